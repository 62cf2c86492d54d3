/*
 * A static facade that forwards page lifecycle, event and counter calls to the single
 * StatisticsListener it holds. Each method checks the listener first, so until setListener runs,
 * or after it is given null, every call does nothing and events raised before registration are
 * dropped. reportNetCheck is the only method that adds data itself: it stamps the JSON with an
 * event id, time and unique id before forwarding.
 */
package com.mirovex.statistic;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

import com.android.common.util.TimeProvider;
import com.mirovex.util.IdGenerator;

public class StatisticsDispatcher {

    /**
     * Each setListener call replaces the previous listener, so at most one receives calls.
     */
    private static StatisticsListener listener;

    public static void setListener(StatisticsListener l) {
        listener = l;
    }

    public static void pageStart(Activity activity) {
        if (listener != null) {
            listener.onPageStart(activity);
        }
    }

    public static void pageResume(Activity activity) {
        if (listener != null) {
            listener.onPageResume(activity);
        }
    }

    public static void pageStop(Activity activity) {
        if (listener != null) {
            listener.onPageStop(activity);
        }
    }

    public static void pageDuration(Activity activity, long duration) {
        if (listener != null) {
            listener.onPageDuration(activity, duration);
        }
    }

    public static void eventStart(String eventId) {
        if (listener != null) {
            listener.onEventStart(eventId);
        }
    }

    public static void eventTrigger(String eventId) {
        if (listener != null) {
            listener.onEventTrigger(eventId);
        }
    }

    public static void eventEnd(String eventId) {
        if (listener != null) {
            listener.onEventEnd(eventId);
        }
    }

    public static void eventWithParams(String eventId, Map<String, String> paramMap) {
        if (listener != null) {
            listener.onEventWithParams(eventId, paramMap);
        }
    }

    public static void recordCounter(int delta) {
        if (listener != null) {
            listener.recordCounter(delta);
        }
    }

    public static void reportNetCheck(JSONObject jsonObject) {
        // A null JSON object is ignored even when a listener is set.
        if (jsonObject != null && listener != null) {
            // Changes the caller's object in place: eventId, _t and _uniqueId replace any keys of
            // the same name it already had.
            try {
                jsonObject.put("eventId", EventNames.NET_CHECK_EVENT);
                jsonObject.put("_t", TimeProvider.currentTime());
                jsonObject.put("_uniqueId", IdGenerator.generateId(EventNames.NET_CHECK_EVENT));

                // An exception thrown here, whether from the puts or from the listener, is caught
                // below and never reaches the caller.
                listener.onJsonEvent(jsonObject);
            } catch (Exception e) {
                // NOP
            }

        }
    }

    public static void counterChange(int count) {
        if (listener != null) {
            listener.onCounterChange(count);
        }
    }

    public static void flush() {
        if (listener != null) {
            listener.flush();
        }
    }
}
