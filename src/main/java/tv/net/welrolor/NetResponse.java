/*
 * Wraps an OkHttp Response that may be null. Each accessor falls back to a neutral value when it
 * is missing: false, -1 or null.
 */
package tv.net.welrolor;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Response;
import okhttp3.Headers;

import tv.sdk.network.DataTooLargeException;

public class NetResponse implements Closeable {

    private final Response response;

    public NetResponse(NetResponseBuilder builder) {
        this.response = builder.response;
    }

    public boolean isSuccessful() {
        // Also false for a missing response, so callers need no separate null check.
        return response != null && response.isSuccessful();
    }

    public int getCode() {
        return response != null ? response.code() : -1;
    }

    public Headers getHeaders() {
        return response == null ? null : response.headers();
    }

    @Nullable
    public String getBodyString() throws Exception {
        String body = null;
        if (response != null && response.body() != null) {
            long contentLength = response.body().contentLength();
            // 2 MB limit
            if (contentLength > 2097152L) {
                throw new DataTooLargeException("<too big data : " + contentLength + ">");
            }
            body = response.body().string();
        }

        return body;
    }

    @Override
    public void close() throws IOException {
        if (response != null) {
            response.close();
        }
    }

    public static class NetResponseBuilder {
        private Response response;

        public NetResponseBuilder setResponse(Response response) {
            this.response = response;
            return this;
        }

        public NetResponse build() {
            return new NetResponse(this);
        }
    }
}
