/*
 * An unchecked exception for failed requests. It carries an internal error code and an optional
 * HTTP status. Instances come only from HttpExceptionBuilder, since every constructor is private.
 * canRetryMore lets callers decide whether another attempt is worthwhile.
 */
package tv.net.welrolor;

import tv.sdk.network.DataTooLargeException;
import tv.app.http.lib.net.util.NetUtils;

public class HttpException extends RuntimeException implements ErrorCodes {

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -8963317737530560456L;

    /**
     * Set by the builder after construction and stays 0 if setStatusCode was never called.
     */
    private int statusCode;
    private int errorCode;

    private HttpException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }


    private HttpException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    private HttpException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }


    /**
     * Returns false for an oversized body, a cancelled call or no network, as judged by the
     * NetUtils checks. Every other failure counts as retryable.
     */
    public boolean canRetryMore() {
        Throwable cause = getCause();
        return !(cause instanceof DataTooLargeException)
                && !NetUtils.isCanceled(this)
                && !NetUtils.isNoNetwork(this);
    }

    public static class HttpExceptionBuilder {

        int statusCode;
        final int errorCode;
        String message;
        Throwable cause;

        public HttpExceptionBuilder(@ErrorCodeDef int errorCode) {
            this.errorCode = errorCode;
        }

        public HttpExceptionBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpExceptionBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public HttpExceptionBuilder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        /**
         * Picks the constructor by which of message and cause are set. With cause only, the
         * message becomes cause.toString(). With neither and error code -1002, the message is
         * "Http request failed with error code: -1002".
         */
        public HttpException build() {
            HttpException httpException;
            if (cause != null && message != null) {
                httpException = new HttpException(message, cause, errorCode);
            } else if (cause != null) {
                httpException =  new HttpException(cause, errorCode);
            } else if (message != null) {
                httpException =   new HttpException(message, errorCode);
            } else {
                httpException = new HttpException("Http request failed with error code: " + errorCode, errorCode);
            }
            // Applied after construction because none of the constructors takes a status code.
            httpException.statusCode = statusCode;

            return httpException;
        }
    }
}
