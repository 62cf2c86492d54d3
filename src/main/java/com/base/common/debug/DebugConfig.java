package com.base.common.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.base.common.api.ApiEndpoints;
import com.base.common.app.AppContextHolder;

/**
 * 调试配置：可调试包（FLAG_DEBUGGABLE）为调试模式；测试环境等开关默认关闭
 */
public class DebugConfig {
    /** 手动打开的调试开关 */
    public static boolean debugEnabled;

    private static boolean debuggable;

    /**
     * 读取应用是否为可调试包（需先 AppContextHolder.init）
     */
    public static void init() {
        Context context = AppContextHolder.getContext();
        debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debuggable;
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isTestServerEnabled() {
        return false;
    }

    public static boolean isPlatformTestEnabled() {
        return false;
    }

    public static boolean isNoEncryptEnabled() {
        return false;
    }

    public static String getAbTestKey() {
        return "";
    }

    public static String getLogServer() {
        return redirect(ApiEndpoints.LOG_REPORT_URL);
    }

    /**
     * 本机后端的地址（系统属性 fenravel.server，如 http://127.0.0.1:8080）；未设置时为 null，各主机保持原样
     */
    public static String getServer() {
        String server = System.getProperty("fenravel.server");
        return server == null || server.isEmpty() ? null : server;
    }

    /**
     * 设置了 fenravel.server 时，把 url 的协议和主机换成它的；否则原样返回
     */
    public static String redirect(String url) {
        String server = getServer();
        if (server == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
