package com.syvonia.fenravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvonia.fenravel.AppContext;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 当前连接的网络类型，没有连接时为 TYPE_NONE
     */
    public static NetworkType getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TYPE_WIFI : NetworkType.TYPE_MOBILE;
    }
}
