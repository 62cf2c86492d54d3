/*
 * Forwards each callback of the statistics library's listener to the app's own trackers and stored
 * settings. Page resume and pause reach EventLogger2 and PageLogger together. Named events open
 * and close pages in both loggers, while one-off, parameterised and JSON events go to Statistics
 * and JsonLogger. App entries, exits and start completion are recorded through AppLifeStatistics.
 * Timestamps saved in RemoteConfig keep the last use time in seconds and the last startup time in
 * milliseconds.
 */
package com.syvonia.fenravel.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.mirovex.statistic.StatisticUtils;
import com.mirovex.statistic.StatisticsListener;
import com.base.common.app.RemoteConfig;
import com.syvonia.fenravel.statistics.AppLifeStatistics;
import com.syvonia.fenravel.statistics.Statistics;
import com.syvonia.fenravel.activity.main.SplashActivity;
import com.syvonia.log.JsonLogger;
import com.syvonia.log.LogManager;
import com.syvonia.log.tracker.EventLogger2;
import com.syvonia.log.tracker.PageLogger;

import java.util.Map;

import org.json.JSONObject;

public class StatsCallback implements StatisticsListener {
    @Override
    public void onPageStart(Activity act) {
        // Resumes of the splash screen are not counted as an app entry; every other page start
        // records entry type 2.
        if (act instanceof SplashActivity) {
            return;
        }
        AppLifeStatistics.getInstance().recordAppEnterByType(2);
    }

    @Override
    public void onPageStop(Activity act) {
        // Stored in seconds, unlike kg_last_startup_time in recordCounter, which is stored in
        // milliseconds.
        RemoteConfig.getInstance().putLong("kg_last_used_time", System.currentTimeMillis() / 1000L);
    }

    @Override
    public void onPageDuration(Activity act, long duration) {
        // Pause is reported to both loggers from here rather than from onPageStop; the duration
        // argument is not used.
        EventLogger2.onPause(act);
        PageLogger.onPause(act);
    }

    @Override
    public void onPageResume(Activity act) {
        EventLogger2.onResume(act);
        PageLogger.onResume(act);
        // Writes 200 only when checkActivity(act, true) is false and the stored value (read with
        // -1 when absent) is not already 200, so repeated resumes do not rewrite the key.
        if (!StatisticUtils.checkActivity(act, true) && RemoteConfig.getInstance().getLong("f_init_time", -1L) != 200L) {
            RemoteConfig.getInstance().putLong("f_init_time", 200L);
        }
    }

    @Override
    public void recordCounter(int number) {
        // Only a counter value of exactly 20 stores the startup time and records a default exit;
        // every other value is ignored.
        if (number == 20) {
            RemoteConfig.getInstance().putLong("kg_last_startup_time", System.currentTimeMillis());
            AppLifeStatistics.getInstance().recordDefaultExit();
        }
    }

    @Override
    public void onEventStart(String event) {
        // isEmpty also covers null, so null names are dropped here. onEventTrigger passes them on
        // unchecked.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        EventLogger2.onPageStart(event);
        PageLogger.onPageStart(event);
    }

    @Override
    public void onEventEnd(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        EventLogger2.onPageEnd(event);
        PageLogger.onPageEnd(event);
    }

    @Override
    public void onEventTrigger(String event) {
        Statistics.logEvent(event);
    }

    @Override
    public void onJsonEvent(JSONObject jsonObject) {
        JsonLogger.log(jsonObject);
    }

    @Override
    public void onEventWithParams(String event, Map<String, String> map) {
        Statistics.logEventWithParams(event, map);
    }

    @Override
    public void onCounterChange(int counter) {
        // Unlike onPageStart, which always uses type 2, the counter value itself is passed on as
        // the entry type.
        AppLifeStatistics.getInstance().recordAppEnterByType(counter);
    }

    @Override
    public void flush() {
        AppLifeStatistics.getInstance().recordAppStartFinish();
        // 把已排队的统计发出去
        LogManager.flush();
    }
}
