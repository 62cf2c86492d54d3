package com.syvonia.log;

import org.json.JSONObject;

/**
 * Logs a record built whole by the caller (eventId and its own fields).
 */
public class JsonLogger {

    public static void log(JSONObject jsonObject) {
        LogManager.logJson(jsonObject);
    }
}
