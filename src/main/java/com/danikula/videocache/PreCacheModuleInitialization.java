package com.danikula.videocache;

import android.content.Context;

/**
 * 视频缓存代理的单例持有者.
 */
public class PreCacheModuleInitialization {

    private static HttpProxyCacheServer proxy;

    private PreCacheModuleInitialization() {
    }

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
