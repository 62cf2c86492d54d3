/*
 * Builds an OkHttp client for one of four usage modes, with timeouts and an interceptor chain
 * chosen by the mode. Every client first wraps exceptions, and debug builds add URL and host
 * rewriting. Each mode then adds its own signing, encryption and common-parameter steps, and
 * general and stream clients end with a memory-plus-disk cache. ClientPool calls createClient for
 * each client kind and keeps the result.
 */
package tv.app.http.core;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import com.base.common.app.AppContextHolder;
import com.base.common.app.RemoteConfig;
import com.base.common.debug.DebugConfig;
import tv.app.http.network.CommonInterceptor;
import tv.sdk.network.ExceptionWrapInterceptor;
import tv.sdk.network.RequestEncryptInterceptor;
import tv.sdk.network.ResponseDecryptInterceptor;
import tv.app.http.network.ShortClientInterceptor;
import tv.app.http.network.store.CachedStore;
import tv.app.http.network.store.disk.DiskStore;
import tv.app.http.network.store.memory.MemoryCache;

public class ClientFactory {
    /**
     * Client types accepted by createClient. They differ from the request modes that
     * ClientPool.getClient maps onto them.
     */
    public static final int MODE_GENERAL = 0;
    public static final int MODE_STREAM = 1;
    public static final int MODE_SHORT = 2;
    public static final int MODE_UPLOAD = 3;

    //测试服
    static final String testWxrbUrl = "http://web-test.service.example/";
    static final String testLogUrl = "http://test-log.service.example:80/";
    static final String directServerUrl = "http://203.0.113.10:9111/";
    //主服
    static final String apiUrl = "http://" + HostConfig.getApiHost() + "/";
    static final String secondaryHostUrl = "http://" + HostConfig.getSecondaryHost() + "/";
    static final String wxrbUrl = "https://" + HostConfig.getWxrbHost() + "/";

    public static OkHttpClient createClient(@Marker int clientType) {

        // Connect and read timeout in seconds: 12 for general, 40 for stream, and 10 for short and
        // upload. For example, MODE_UPLOAD fails both checks and keeps 10.
        int timeout = 10;
        if (clientType == MODE_GENERAL)
            timeout = 12;
        if (clientType == MODE_STREAM)
            timeout = 40;

        // Application interceptors run in the order they are added. ExceptionWrapInterceptor is
        // therefore outermost and receives any exception thrown further down the chain.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new ExceptionWrapInterceptor());

        if (DebugConfig.isDebug() || DebugConfig.debugEnabled) {
            builder.addInterceptor(new DebugUrlInterceptor());
        }

        // Host replacement is added only in debug builds, and only when the remote-config entry
        // holds a non-empty value.
        if (DebugConfig.isDebug()) {
            String hosts = RemoteConfig.getInstance().getString("kg_server_dns_config_url", null);
            if (!TextUtils.isEmpty(hosts)) {
                builder.addInterceptor(new HostReplaceInterceptor(hosts));
            }
        }

        switch (clientType) {
            // General requests are signed with common parameters, then encrypted, then passed to
            // the common interceptor. ResponseDecryptInterceptor is innermost of these, so it sees
            // the response before the others do.
            case MODE_GENERAL:
                builder.addInterceptor(new SignInterceptor(true));
                builder.addInterceptor(new RequestEncryptInterceptor());
                builder.addInterceptor(new CommonInterceptor(true));
                builder.addInterceptor(new ResponseDecryptInterceptor());
                try {
                    // Connection specs are tried in list order: modern TLS limited to 1.1 and 1.2,
                    // then the compatible spec, and cleartext last so that plain http URLs are
                    // still permitted. If building the specs throws, the builder keeps OkHttp's
                    // default specs.
                    ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                            .build();
                    List<ConnectionSpec> connectionSpecs = new ArrayList<>();
                    connectionSpecs.add(tlsSpec);
                    connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
                    connectionSpecs.add(ConnectionSpec.CLEARTEXT);
                    builder.connectionSpecs(connectionSpecs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MODE_STREAM:
                // Stream clients sign without common parameters and add no encryption step.
                builder.addInterceptor(new SignInterceptor(false));
                builder.addInterceptor(new CommonInterceptor(false));
                break;
            // MODE_UPLOAD matches no case and gets only the shared interceptors added above.
            case MODE_SHORT:
                builder.addInterceptor(new ShortClientInterceptor());
                break;
        }

        // Only general and stream clients get the cache. It is added last, so it sits closest to
        // the network among the application interceptors.
        if (clientType == MODE_GENERAL || clientType == MODE_STREAM)
            builder.addInterceptor(new CachedStore(new MemoryCache(), new DiskStore(AppContextHolder.getContext())));

        return builder.build();
    }

    /**
     * Source-only marker for int parameters that take a MODE_ value. It declares no allowed
     * values, so nothing is enforced at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }
}
