/*
 * The callback contract that StatisticsDispatcher forwards to. An implementation receives page
 * lifecycle calls, named events with or without parameters, counter updates, prebuilt JSON events
 * and flush requests.
 */
package com.mirovex.statistic;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

public interface StatisticsListener {

    void onPageStart(Activity activity);

    void onPageResume(Activity activity);

    void onPageStop(Activity activity);

    void onPageDuration(Activity activity, long duration);

    void onEventStart(String eventId);

    void onEventTrigger(String eventId);

    void onEventEnd(String eventId);

    void onEventWithParams(String eventId, Map<String, String> paramMap);

    void recordCounter(int delta);

    void onJsonEvent(JSONObject jsonObject);

    void flush();

    void onCounterChange(int count);
}
