/*
 * Builds one OkHttpClient when the class loads and creates Retrofit service proxies that share it.
 * Each request passes AuthInterceptor, which sets user headers, then a RequestInterceptor that
 * adds the device id field _udid to POST form and multipart bodies. Services get an RxJava 2 call
 * adapter and no converter, so they return raw ResponseBody.
 */
package com.syvonia.fenravel.network;

import android.text.TextUtils;
import android.util.Log;

import com.mirovex.config.GlobalConfig;
import com.device.id.util.UdidUtil;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.utils.PreferenceHelper;
import com.syvonia.fenravel.utils.SystemUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static OkHttpClient client;
    static {
        // Runs once at class load, so the device id is read a single time and reused for every
        // request.
        initClient(new RequestInterceptor.Builder().addFormParam("_udid", UdidUtil.getUdid(GlobalConfig.getContext())).build());
    }

    /**
     * Retrofit requires the base URL to end in '/', and paths starting with '/' resolve against
     * the host root, not the base path.
     */
    public static <T> T createService(Class<T> service){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.API_BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * Works the same way, with a base URL chosen by the caller but the same shared client.
     */
    public static <T> T createService(Class<T> service, String baseUrl){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);

    }

    private static void initClient(Interceptor interceptor) {
        // The class lock and the second null check keep concurrent callers from building two
        // clients.
        if (client == null) {
            synchronized (RetrofitClient.class) {
                if (client == null) {
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    try {
                        // Application interceptors run in the order added, so AuthInterceptor's
                        // headers are set before the given interceptor merges its fields; the
                        // connect timeout is 5 s, and read and write are 10 s each.
                        builder.addInterceptor(new AuthInterceptor())
                                .addInterceptor(interceptor)
                                .retryOnConnectionFailure(true)
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS);

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    client = builder.build();
                }
            }
        }
    }

    private static void logMessage(String string) {
        Log.i("RetrofitLog", "retrofitBack = " + string);
    }

    private static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = SystemUtils.isNetworkAvailable(AppContext.getInstance())
                    ? request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()
                    : request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();

            Response response = chain.proceed(request);
            if (SystemUtils.isNetworkAvailable(AppContext.getInstance())) {
                return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" + 3600).build();
            } else {
                return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + 86400).build();
            }
        }
    }

    private static class AuthInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any umid already present; the user id is read on each request, so
            // a new login applies to the next call.
            Request.Builder resultRequest = request.newBuilder().header("umid", UserPrefs.getInstance().getUserId());

            String userCookie = PreferenceHelper.getInstance().getString("user_cookie", "");
            // access_token is set only when the stored user_cookie is non-empty.
            if (!TextUtils.isEmpty(userCookie)) {
                resultRequest.header("access_token", userCookie);
            }

            Response response = null;
            try {
                response = chain.proceed(resultRequest.build());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return response;
        }
    }

}
