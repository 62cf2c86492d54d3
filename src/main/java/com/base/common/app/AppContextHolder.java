package com.base.common.app;

import android.content.Context;

/**
 * 应用级 Context 与公共参数（渠道、用户）
 */
public class AppContextHolder {
    private static Context context;

    public static String PLATFORM;
    public static String APP_PACKAGE;
    public static String channel;
    public static String userId;
    public static String token;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
