/*
 * Replaces the main API prefix in every request URL with a base URL fixed at construction, then
 * logs the final URL and passes the request on. Unlike the debug interceptor, it checks no switch,
 * so it applies to every request it sees.
 */
package tv.app.http.core;

import android.support.annotation.NonNull;

import java.io.IOException;

import lib.common.base.utils.log.DebugLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Api Url替换
 */
class HostReplaceInterceptor implements Interceptor {

    /**
     * Inserted in place of ClientFactory.apiUrl; nothing here checks it for null or format.
     */
    final String baseUrl;

    HostReplaceInterceptor(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        boolean rewrite = false;

        if (url.contains(ClientFactory.apiUrl)) {
            rewrite = true;
            url = url.replace(ClientFactory.apiUrl, baseUrl);
        }

        // Rebuilding only on a match avoids allocating a new Request for URLs on other hosts.
        if (rewrite) {
            request = request.newBuilder().url(url).build();
        }

        DebugLogger.log("NetModuleTag", "request url: " + request.url());

        return chain.proceed(request);
    }
}
