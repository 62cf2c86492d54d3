/*
 * Client-side error codes, all negative, so none equals any value in HttpStatusCodes.
 */
package tv.net.welrolor;

public interface ErrorCodes {
    int NO_NETWORK = -1000;
    int TIMEOUT = -1001;
    int PARSE_ERROR = -1002;
    int IO_ERROR = -1003;
    int CANCELLED = -1004;
    String ERROR_TYPE = "Error";
}
