package com.syvonia.log.event;

import android.content.Context;

import com.syvonia.log.LogManager;

import java.util.Map;

/**
 * Event logging: an event id, optionally with a label or parameters, queued by LogManager.
 */
public class EventLogger {

    public static void onEvent(Context context, String eventId) {
        LogManager.onEvent(eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        LogManager.onEvent(eventId, label, null);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        LogManager.onEvent(eventId, null, params);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
