/*
 * Tracks one app session in a process-wide singleton and reports app_start, app_start_finish and
 * app_exit events through Statistics. enterTime and exitTime act as open markers: recordAppStart
 * sets both to the same moment, recordAppStartFinish measures from enterTime and clears it, and
 * recordAppExitDetail measures from exitTime and clears it. A new enter is ignored while exitTime
 * is still set, except for type 3. reset closes everything and marks the exit as already handled.
 */
package com.syvonia.fenravel.statistics;

import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;

import java.util.Map;

import lib.common.base.utils.log.DebugLogger;

public class AppLifeStatistics implements StatisticsKeys {

    private static final String TAG = "StatisticsForAppLife";

    private long enterTime;
    private long exitTime;
    private int enterType = TYPE_ONE;
    private int exitType;

    //内部类实现单例
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the instance at
         * that point.
         */
        static AppLifeStatistics INSTANCE = new AppLifeStatistics();
    }

    public static AppLifeStatistics getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (AppLifeStatistics.class) { //多线程支持
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new AppLifeStatistics();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private AppLifeStatistics() {
    }

    public int getEnterType() {
        return enterType;
    }

    private void recordAppStart(int type, Map params) {
        enterType = type;
        enterTime = System.currentTimeMillis();
        exitTime = enterTime;
        exitType = 0;
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(type));
        // Caller parameters are copied after from, so a from key in params replaces the type
        // value.
        if (params != null && params.size() > 0) {
            map.putAll(params);
        }
        Statistics.logEventWithParams("app_start", map);
    }

    private void recordAppStartSimple(int type) {
        recordAppStart(type, null);
    }

    /**
     * 启动完成
     */
    public void recordAppStartFinish() {
        // Zero means there is no open start; a finish also sets it back to zero, so a second call
        // only logs a warning.
        if (enterTime == 0) {
            if (DebugLogger.isEnabled()) {
                DebugLogger.warn(TAG, "not enter app");
            }
            return;
        }
        long timeGap = (System.currentTimeMillis() - enterTime);
        // Gaps over one day (86,400,000 ms) are dropped without clearing enterTime, so a later
        // call checks the same old start again.
        if (timeGap > DateUtils.DAY_IN_MILLIS) {
            return;
        }
        if (DebugLogger.isEnabled()) {
            DebugLogger.info(TAG, "timeGap = " + timeGap + "; type = " + enterType);
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(enterType));
        map.put("spend", String.valueOf(timeGap));
        Statistics.logEventWithParams("app_start_finish", map);
        enterTime = 0L;
    }

    public void recordAppExitDetail(int type, String currentVideoId, String currentVideoLocation) {
        if (exitTime == 0) {
            if (DebugLogger.isEnabled()) {
                DebugLogger.warn(TAG, "already exit app");
            }
            return;
        }
        // exitType is stored before the day check, so even a dropped exit decides whether
        // recordDefaultExit fires later.
        exitType = type;
        long timeGap = (System.currentTimeMillis() - exitTime);
        if (timeGap > DateUtils.DAY_IN_MILLIS) {
            return;
        }
        if (DebugLogger.isEnabled()) {
            DebugLogger.info(TAG, "timeGap = " + timeGap + "; type = " + type);
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("exitType", String.valueOf(type));
        map.put("exitAt", String.valueOf(System.currentTimeMillis()));
        // Example: an enter at 1,000 and this call at 61,000 give exitTime 60000, because exitTime
        // was set equal to enterTime at start.
        map.put("exitTime", String.valueOf(timeGap));
        Statistics.logEventWithParams("app_exit", map);
        exitTime = 0L;
    }

    public void recordAppExit(int type) {
        recordAppExitDetail(type, null, null);
    }

    /**
     * 记录进入APP
     *
     * @param type
     */
    public void recordAppEnterByType(int type) {
        recordAppEnter(type, null);
    }

    /**
     * 记录进入APP
     *
     * @param type
     */
    public void recordAppEnter(int type, Map params) {
        if (exitTime != 0) {
            if (DebugLogger.isEnabled()) {
                DebugLogger.warn(TAG, "already enter app");
            }
            // type 3 starts a new record even when already entered
            if (type == 3) {
                recordAppStart(type, params);
            }
            return;
        }
        recordAppStart(type, params);

    }

    public void recordDefaultExit() {
        // Reports exit type 2 unless reset has run or the last recorded exit had type 1.
        if (exitType != 1) {
            recordAppExit(2);
        }
    }

    public void reset() {
        exitType = 1;
        enterTime = 0;
        exitTime = 0;
        enterType = 1;
    }
}
