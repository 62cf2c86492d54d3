/*
 * Sets up the application process: it installs MultiDex, fills the static context holders, then
 * initializes analytics, crash reporting, image loading, routing, logging and the network SDK. The
 * work is split by process. Activity lifecycle tracking runs only where ProcessChecker reports a
 * service or remote process. Fresco, ARouter and the viewport size are set only where the process
 * name equals the package name. The static getters expose the application and its context once
 * onCreate has run.
 */
package com.syvonia.fenravel;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.base.router.RouteTable;
import com.base.common.app.AppContextHolder;
import com.base.common.debug.DebugConfig;
import com.fenravel.commonmodule.image.pipeline.PipelineLoader;
import com.fenravel.commonmodule.image.request.ImageEngine;
import com.fenravel.commonmodule.image.request.ImageLoader;
import com.fenravel.commonmodule.image.request.ImageLoaderConfig;
import com.mirovex.config.GlobalConfig;
import com.mirovex.screen.ScreenLayout;
import com.mirovex.statistic.ActivityLifecycle;
import com.mirovex.statistic.EventDeliverer;
import com.mirovex.util.ChannelReader;
import com.platform.base.core.ViewportController;
import com.syvonia.accessibility.crash.CrashHandlerHolder;
import com.syvonia.fenravel.analytics.StatsManager;
import com.syvonia.call.brand.AppContext2;
import com.syvonia.fenravel.entity.crash.AccessCrashReportImp;
import com.syvonia.fenravel.player.tip.PlayerContext;
import com.syvonia.fenravel.utils.ClipboardWatcher;
import com.syvonia.log.LogManager;
import com.syvonia.log.config.LogConfigBuilder;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.verify.ProcessChecker;

import java.io.File;

import lib.common.base.utils.log.DebugLogger;
import tv.app.http.core.ContextProvider;
import tv.sdk.network.SdkBootstrap;

/**
 * Application（即原 feature.kuquan.KuApplication）
 */

public class AppContext extends Application {

    private static final String TAG = "AppContext";
    /**
     * 微信 app id
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 推送状态更新广播 action
     */
    public static final String ACTION_UPDATE_STATUS = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * context
     */
    private static Context appContext;
    /**
     * Set in onCreate and null until then, as is appContext.
     */
    private static AppContext instance;
    /**
     * Resolved once when the class loads, so it reflects the external storage directory at that
     * moment and always ends with a separator.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory() + File.separator;//外部存储根路径
    /**
     * Used as the Fresco disk cache directory in initFresco; for example, a root of /sdcard/ gives
     * /sdcard/KuCall.
     */
    public static final String KU_CALL_DIR = externalRoot + "KuCall";//完整路径

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists, and before onCreate so
        // classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static holders are filled before any other setup in this method; getAppContext,
        // getContext and getInstance return null before this point.
        instance = this;
        appContext = getApplicationContext();
        GlobalConfig.setContext(getApplicationContext());
        PlayerContext.setAppContext(appContext);
        SdkConfig.setAppContext(appContext);
        AppContext2.setAppContext(appContext);
        // The process name is read once and reused as the GlobalConfig token and for both process
        // checks below.
        String currentProcessName = ProcessChecker.getProcessName(this);
        GlobalConfig.setToken(currentProcessName);
        //AppContext init
        AppContextHolder.init(getApplicationContext());
        //-------初始化debug配置类
        DebugLogger.setEnabled(DebugConfig.isDebug());
        // Fixed platform and package identifiers, plus the channel from ChannelReader, are kept as
        // globals on AppContextHolder.
        AppContextHolder.PLATFORM = "ANDROID";
        AppContextHolder.APP_PACKAGE = "com.syvonia.fenravel";
        AppContextHolder.channel = ChannelReader.getChannel(getApplicationContext());

        boolean isMain = ProcessChecker.isServiceProcess(this, currentProcessName);
        boolean isRemote = ProcessChecker.isRemoteProcess(this, currentProcessName);
        // Lifecycle and clipboard listeners are attached only in processes that ProcessChecker
        // reports as service or remote. The same ActivityLifecycle instance receives both activity
        // and component callbacks.
        if (isMain || isRemote) {
            // registerActivityLifecycleCallbacks exists only from API 14, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityLifecycle lifecycle = new ActivityLifecycle();
                registerActivityLifecycleCallbacks(lifecycle);
                registerComponentCallbacks(lifecycle);
                // 回到前台时看剪贴板里有没有视频分享链接
                ActivityLifecycle.addAppStateListener(ClipboardWatcher.getInstance().getLifecycleListener(this));
            }
        }
        // 页面与事件统计：StatisticsDispatcher 的监听者
        StatsManager.getInstance().register();
        // Statistics registration and the crash listener run in every process, outside both
        // process checks.
        CrashHandlerHolder.setExceptionListener(new AccessCrashReportImp());
        // This check uses isMainProcess, which compares the process name with the package name,
        // not the ProcessChecker results above. RouteTable.register must follow ARouter.init.
        if (isMainProcess()) {
            initFresco();
            ARouter.init(this);
            RouteTable.register();
            DebugConfig.init();
            ViewportController.setSize(ScreenLayout.getScreenWidth(), ScreenLayout.getScreenHeight());
        }
        // Logging is set up in every process, with events delivered through EventDeliverer.
        // DebugConfig.init above has run only when isMainProcess is true.
        LogManager.init(new LogConfigBuilder(appContext)
              .setEnabled(true)
              .setServerUrl(DebugConfig.getLogServer())
              .setLogLevel(4)
              .setBatchSize(10)
              .setMaxFileSize(819200L)
              .setFlushInterval(30)
              .setDeliverer(new EventDeliverer()).build());

        // The network SDK is built and started last, in every process.
        new SdkBootstrap.Builder(appContext, new ContextProvider())
                .build()
                .start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs and releases nothing; the log call is skipped unless debug logging was enabled
        // in onCreate.
        if (DebugLogger.isEnabled()) {
            DebugLogger.log(TAG, "onTrimMemory");
        }
    }

    /**
     * @return app context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @return the Application
     */
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * @return app context
     */
    public static Context getContext() {
        // Returns the same value as getAppContext.
        return appContext;
    }

    /**
     * Initialize fresco
     */
    private void initFresco() {
        // Configures the shared ImageLoader with the Fresco engine and KU_CALL_DIR as its cache
        // directory; it is called only from the main-process branch of onCreate.
        ImageLoaderConfig config = new ImageLoaderConfig.Builder(ImageEngine.FRESCO, new PipelineLoader())
                .setCacheSize(Long.valueOf(268435456L)) // 256 MB
                .setCacheDir(KU_CALL_DIR)
                .build();
        ImageLoader.getInstance().init(this, config);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String readProcessName() {
        // Scans the running processes for this pid and returns that process's name. It returns
        // null when the ActivityManager is unavailable and an empty string when no entry matches;
        // if several entries match, the last one wins.
        int mPid = android.os.Process.myPid();
        String currentProcessName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == mPid) {
                currentProcessName = processInfo.processName;
            }
        }
        return currentProcessName;
    }

    /**
     * 判断当前进程是主进程还是远程进程
     *
     * @return true表示是主进程, false表示是远程进程
     */
    public boolean isMainProcess() {
        // TextUtils.equals is false for a null name, so an unavailable ActivityManager makes this
        // return false.
        return TextUtils.equals(getApplicationContext().getPackageName(),
                readProcessName());
    }


}
