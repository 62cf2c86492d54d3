/*
 * Supplies the network SDK with app-side settings: the context, host and URL rules, the pooled
 * client for a request mode, and the alternative endpoint list for a host.
 */
package tv.app.http.core;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import okhttp3.OkHttpClient;

import com.base.common.api.ApiEndpoints;
import com.base.common.app.AppContextHolder;
import com.base.common.debug.DebugConfig;
import tv.sdk.network.ClientConfig;
import tv.app.http.network.host.ConfigEntry;

public class ContextProvider implements ClientConfig {
    @Override
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * The host argument is ignored. The result is false only when a debug build is pointed at the
     * test environment.
     */
    @Override
    public boolean isAllowed(String host) {
        return !DebugConfig.isDebug() || !DebugConfig.isTestEnv();
    }


    @Override
    public int getMode() {
        return 0;
    }


    /**
     * Any URL that is null or does not start with the API base URL counts as blocked.
     */
    @Override
    public boolean isBlocked(String url) {
        boolean allowed = url != null && url.startsWith(ApiEndpoints.BASE_URL + "");
        return !allowed;
    }

    @NonNull
    @Override
    public OkHttpClient getCachedResponse(int requestMode) {
        // Returns a pooled client through ClientPool's request-mode mapping rather than building
        // one per call.
        return ClientPool.getInstance().getClient(requestMode);
    }

    @Override
    public List<ConfigEntry> getEntries(String host) {
        return HostConfig.getInstance().getHostList(host);
    }


    @Override
    public String getToken() {
        return HostConfig.getApiHost();
    }
}
