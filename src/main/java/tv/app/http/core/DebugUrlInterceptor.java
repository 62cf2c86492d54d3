/*
 * Redirects outgoing requests to test servers when debug switches are on. The first block swaps
 * one known production prefix for a test prefix, mostly read from remote config through the
 * private getters. The second block then moves log traffic to the platform test host. The request
 * is rebuilt only if something changed or the no-encrypt switch is on.
 */
package tv.app.http.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

import com.base.common.api.ApiEndpoints;
import com.base.common.app.RemoteConfig;
import com.base.common.debug.DebugConfig;
import lib.common.base.utils.log.DebugLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor holds no state, so one instance can serve every call.
 */
class DebugUrlInterceptor implements Interceptor {


    /**
     * Reads the debug switches on every request, so toggling them takes effect on the next call.
     */
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        boolean rewrite = false;

        // The else-if chain rewrites at most one prefix, the first that matches, even if the URL
        // contains several of them.
        if (DebugConfig.isTestServerEnabled()) {
            if (url.contains(ClientFactory.apiUrl)) {
                rewrite = true;
                // String.replace swaps every occurrence of the prefix, not only the leading one.
                url = url.replace(ClientFactory.apiUrl, getApiUrl());
            } else if (url.contains(ClientFactory.secondaryHostUrl)) {
                rewrite = true;
                url = url.replace(ClientFactory.secondaryHostUrl, getLogUrl());
            } else if (url.contains(ClientFactory.wxrbUrl)) {
                rewrite = true;
                url = url.replace(ClientFactory.wxrbUrl, getRedPackageUrl());
            } else if (url.contains(ApiEndpoints.CONFIG_URL)) {
                rewrite = true;
                url = url.replace(ApiEndpoints.CONFIG_URL, getConfigUrl());
            } else if(url.contains("http://ads-a.example/")){
                rewrite = true;
                url = url.replace("http://ads-a.example/", "http://ads-test.example:85/");
            } else if(url.contains("http://ads-b.example/")){
                rewrite = true;
                url = url.replace("http://ads-b.example/", "http://ads-test.example:86/");
            }
        }

        // This block runs after the first one and sees its output. With both switches on and the
        // log key unset, getLogUrl first turns a secondary-host URL into the log test default, and
        // the second branch here then moves it on to the platform test host.
        if(DebugConfig.isPlatformTestEnabled()){
            //优先中台测试接口
            if (url.contains(ClientFactory.secondaryHostUrl)) {
                rewrite = true;
                url = url.replace(ClientFactory.secondaryHostUrl, "http://platform-test.example:8888/");
            }else if(url.contains("http://log-test.example:80/")){
                rewrite = true;
                url = url.replace("http://log-test.example:80/", "http://platform-test.example:8888/");
            }

        }

        // If nothing was rewritten and no-encrypt is off, the original request goes on untouched.
        if (rewrite || DebugConfig.isNoEncryptEnabled()) {
            // Request.Builder.url(String) throws IllegalArgumentException if the rewritten text is
            // not a valid HTTP URL.
            Request.Builder builder = request.newBuilder().url(url);
            // header() replaces any NoEncrypt value already on the request rather than adding a
            // second one.
            if(DebugConfig.isNoEncryptEnabled()){
                //走中台测试接口，需要添加header，NoEncrypt=1
                builder.header("NoEncrypt","1");
            }
            request = builder.build();
        }

        DebugLogger.log("NetModuleTag", "request url: " + request.url());

        return chain.proceed(request);
    }

    /**
     * The empty check also covers a key that exists with an empty value, which the default
     * argument alone would not replace.
     */
    private String getApiUrl() {
        String apiUrl = RemoteConfig.getInstance().getString("test_uri_bb_api", "http://203.0.113.10:9111/");
        if (TextUtils.isEmpty(apiUrl)) {
            return "http://203.0.113.10:9111/";
        }
        return apiUrl;
    }

    /**
     * Same fallback pattern as getApiUrl.
     */
    private String getLogUrl() {
        String logUrl = RemoteConfig.getInstance().getString("test_uri_bb_log_api", "http://log-test.example:80/");
        if (TextUtils.isEmpty(logUrl)) {
            return "http://log-test.example:80/";
        }
        return logUrl;
    }

    private String getRedPackageUrl() {
        String redPackageUrl = RemoteConfig.getInstance().getString("test_uri_bb_red_package", "http://redpacket-test.example/");
        if (TextUtils.isEmpty(redPackageUrl)) {
            return "http://redpacket-test.example/";
        }
        return redPackageUrl;
    }

    private String getConfigUrl() {
        String configUrl = RemoteConfig.getInstance().getString("test_uri_bb_config", "http://203.0.113.11:20001/");
        if (TextUtils.isEmpty(configUrl)) {
            return "http://203.0.113.11:20001/";
        }
        return configUrl;
    }
}
