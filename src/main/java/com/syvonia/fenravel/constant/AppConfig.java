/*
 * Central constants: version and build numbers, server hosts, page and API URLs, and storage paths
 * under external storage. The URLs are computed once, when the class is initialized, and most pass
 * through DebugConfig.redirect. Static fields are set in the order they are written, so each one
 * must come after the fields it uses.
 */
package com.syvonia.fenravel.constant;

import android.os.Environment;

import com.base.common.debug.DebugConfig;

import java.io.File;

public class AppConfig {

    public static final String VERSION_NAME = "1.2.2";

    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * The scheme and host fields are not compile-time constants, so they must stay above the URLs
     * built from them; if moved below, those URLs would read null.
     */
    private static String SCHEME = "https";

    private static String API_HOST = "api2.app.example";

    private static String ACCOUNT_HOST = "account2.app.example";

    private static String UI_HOST = "ui2.app.example";

    private static String PROD_HOST = "prod.app.example";

    private static String WEB_HOST = "www.app.example";

    public static String OBJECT_BUCKET = "example-object";

    public static String VIDEO_BUCKET = "example-video";

    public static final int ORIGIN_CODE = 0;

    public static final int BUILD_CODE = 17320;

    /**
     * redirect runs once, at class load; the final value is whatever it returns then.
     */
    public static final String PROBLEM_PAGE_URL = DebugConfig.redirect("https://www.app.example/Course/app-problem.html");

    /**
     * 保存教程url
     */
    public static final String SAVE_TUTORIAL_URL = DebugConfig.redirect("https://app.example/Course/Course-baocun.html");

    /**
     * 网络教程url
     */
    public static final String NETWORK_TUTORIAL_URL = DebugConfig.redirect("https://app.example/Course/Course-network.html");

    /**
     * mobile目录压缩包下载地址
     */
    public static final String MOBILE_ZIP_URL = DebugConfig.redirect("https://cdn-object.app.example/Mobile/Mobile.zip");

    /**
     * oss的endpoint（保留主机名：OSS SDK 对 IP 地址的 endpoint 不发 Host 头；本机由代理设置 http.proxyHost 转到后端替身）
     */
    public static final String OSS_ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";

    public static final String API_PATH = "/api";

    public static final String API_BASE_URL = DebugConfig.redirect(SCHEME + "://" + API_HOST);

    public static final String ACCOUNT_BASE_URL = DebugConfig.redirect(SCHEME + "://" + ACCOUNT_HOST);

    private static final String UI_BASE_URL = DebugConfig.redirect(SCHEME + "://" + UI_HOST);

    public static final String PROD_BASE_URL = DebugConfig.redirect("https://" + PROD_HOST);

    public static final String WEB_BASE_URL = DebugConfig.redirect("https://" + WEB_HOST);

    /**
     * Ends with a query parameter name, so callers append the id value directly.
     */
    public static final String SHARE_URL = WEB_BASE_URL + "/Course/shares.html?vt_mid=";

    /*邀请**/
    public static final String INVITATION_URL = WEB_BASE_URL + "/newstyle/invitation/invitation.html?vtMid=";

    /*渠道邀请**/
    public static final String CHANNEL_SHARE_URL = WEB_BASE_URL + "/newstyle/channel/channelshare.html?vt_mid=";

    public static final String REGARDS_URL = UI_BASE_URL + "/app/regards";

    /**
     * 用户协议
     **/
    public static final String AGREEMENT_URL = UI_BASE_URL + "/app/User/agreement ";

    /**
     * Read once, at class load, with a trailing separator; every directory below is built from it.
     */
    private static final String SD_ROOT = Environment.getExternalStorageDirectory() + File.separator;

    public static final String APP_ROOT_DIR = SD_ROOT + "KuCall";

    private static final String CALL_DIR = APP_ROOT_DIR + "/call";

    public static final String VIDEO_DIR = APP_ROOT_DIR + "/video";

    /**
     * No trailing slash: callers join file names with "/", as PortraitEditorActivity does.
     */
    public static final String HEAD_DIR = APP_ROOT_DIR + "/head";

    private static final String DIY_DIR = APP_ROOT_DIR + "/diy";

    public static final String CALL_VIDEO_DIR = CALL_DIR + "/video";

    public static final String AUDIO_DIR = CALL_DIR + "/audio";

    public static final String PICTURE_DIR = CALL_DIR + "/picture";

    public static final String DB_DIR = CALL_DIR + "/db";

    public static final String MOBILE_ZIP_PATH = DB_DIR + "/Mobile.zip";

    public static final String SQLITE_PATH = DB_DIR + "/Dm_Mobile.sqlite";

    public static final String DIY_COVER_DIR = DIY_DIR + "/cover";

    /**
     * Unlike the folders above, this one and the two below end with "/", so callers append a file
     * name with no separator.
     */
    public static final String CACHE_DIR = APP_ROOT_DIR + "/cache/";

    public static final String CUTTER_DIR = APP_ROOT_DIR + "/cutter/";

    public static final String IMAGES_DIR = APP_ROOT_DIR + "/KuImages/";
}
