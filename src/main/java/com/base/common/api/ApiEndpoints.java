package com.base.common.api;

import com.base.common.debug.DebugConfig;

/**
 * tv/ 网络 SDK 的服务地址
 */
public class ApiEndpoints {
    public static String BASE_URL = "http://api.service.example/";
    public static String CONFIG_URL = "http://cfg.service.example/";
    public static String LOG_REPORT_URL = DebugConfig.redirect("http://log.service.example/log/report");
}
