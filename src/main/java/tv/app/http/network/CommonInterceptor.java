package tv.app.http.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import tv.net.welrolor.NetConstants;

/**
 * Adds the User-Agent every request carries. {@code general} tells the general (API) client from
 * the stream client.
 */
public class CommonInterceptor implements Interceptor {
    private final boolean general;

    public CommonInterceptor(boolean general) {
        this.general = general;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) {
            builder.header(NetConstants.HEADER_USER_AGENT, agent);
        }
        return chain.proceed(builder.build());
    }
}
