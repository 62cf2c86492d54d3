package com.syvonia.log.tracker;

import android.app.Activity;
import android.os.SystemClock;

import com.syvonia.log.LogEventKeys;
import com.syvonia.log.LogManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Page tracking: a page start, then its end with the time shown. An Activity is a page named by its
 * simple class name. A start for a page already started, or an end for one not started, is ignored.
 */
public class PageLogger {
    private static final Map<String, Long> startTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    public static void onResume(Activity activity) {
        onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        if (page == null || startTimes.containsKey(page)) {
            return;
        }
        startTimes.put(page, SystemClock.elapsedRealtime());
        LogManager.onEvent(LogEventKeys.EVENT_PAGE_START, page, null);
    }

    public static void onPageEnd(String page) {
        Long start = page == null ? null : startTimes.remove(page);
        if (start == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(LogEventKeys.KEY_DURATION, String.valueOf(SystemClock.elapsedRealtime() - start));
        LogManager.onEvent(LogEventKeys.EVENT_PAGE_END, page, params);
    }
}
