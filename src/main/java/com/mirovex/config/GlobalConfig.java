/*
 * Holds process-wide static settings: a play mode flag, an Android Context and a token set by
 * callers, and a card style read from remote config on every call.
 */
package com.mirovex.config;

import android.content.Context;

import com.base.common.app.RemoteConfig;

public class GlobalConfig {

    /**
     * Starts at -1. isSpecialMode counts only 1 and 3 as special, so the unset value reads as not
     * special.
     */
    public static int playMode = -1;

    /**
     * Marked volatile, so a context set on one thread is visible to hasContext and getContext on
     * other threads.
     */
    private static volatile Context context;

    private static String token;

    public static Context getContext() {
        return GlobalConfig.context;
    }

    public static void setContext(Context context) {
        GlobalConfig.context = context;
    }

    public static void setToken(String token) {
        GlobalConfig.token = token;
    }

    public static String getToken() {
        return GlobalConfig.token;
    }

    public static boolean hasContext() {
        return context != null;
    }

    public static int getCardStyle() {
        // Not cached: each call queries RemoteConfig, with 1 passed as the default value.
        return RemoteConfig.getInstance().getInt("kg_index_card_style", 1);
    }

    public static boolean isSpecialMode() {
        return playMode == 1 || playMode == 3;
    }
}
