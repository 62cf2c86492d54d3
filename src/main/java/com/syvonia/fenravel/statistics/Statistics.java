/*
 * Forwards analytics events to EventLogger with GlobalConfig's application context, with or
 * without a string parameter map; AppLifeStatistics and PlayStatistics send their events through
 * logEventWithParams.
 */
package com.syvonia.fenravel.statistics;

import com.mirovex.config.GlobalConfig;
import com.syvonia.log.event.EventLogger;

import java.util.Map;

public class Statistics implements StatisticsKeys {
    private static final String TAG = "Statistics";
    private boolean enabled = true;

    /**
     * Equals 51,200 (50 * 1024).
     */
    public static final int MAX_LOG_SIZE = 50 * 1024;

    public String extraInfo;

    //内部类实现单例
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, on the first getInstance call.
         */
        static Statistics INSTANCE = new Statistics();
    }

    public static Statistics getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (Statistics.class) { //多线程支持
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new Statistics();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private Statistics() {
    }

    /**
     * 打点
     */
    public static void logEvent(String event) {
        EventLogger.onEvent(GlobalConfig.getContext(), event);
    }

    /**
     * 带参数的打点
     *
     * @param event  打点事件名
     * @param params 事件参数
     */
    public static void logEventWithParams(String event, Map<String, String> params) {
        // The map is handed over as given; neither the event name nor the keys are checked here.
        EventLogger.onEventWithParams(GlobalConfig.getContext(), event, params);
    }
}
