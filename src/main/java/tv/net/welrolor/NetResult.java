/*
 * Pairs an optional parsed value with the NetResponse it came from. Closing the result closes that
 * response.
 */
package tv.net.welrolor;

import java.io.Closeable;
import java.io.IOException;

public class NetResult<T> implements Closeable {

    private final T data;
    /**
     * Owned by this result; close() releases it.
     */
    private final NetResponse response;

    private NetResult(NetNetResultBuilder<T> builder) {
        this.data = builder.data;
        this.response = builder.response;
    }

    public T getData() {
        return data;
    }

    /**
     * -1 means no response was attached, as opposed to an HTTP status.
     */
    public int getCode() {
        return response == null ? -1 : response.getCode();
    }

    @Override
    public void close() throws IOException {
        if (response != null) {
            response.close();
        }
    }

    /**
     * Both setters are optional; build() accepts nulls for either field.
     */
    public static class NetNetResultBuilder<T> {
        private T data;
        private NetResponse response;

        public NetNetResultBuilder<T> setData(T data) {
            this.data = data;
            return this;
        }

        public NetNetResultBuilder<T> setResponse(NetResponse response) {
            this.response = response;
            return this;
        }

        public NetResult<T> build() {
            return new NetResult<>(this);
        }
    }
}
