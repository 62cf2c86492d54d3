/*
 * Implements the log library's delivery hook. Each event gets a timestamp and a unique id derived
 * from its event id, and a whole batch is sent in one HTTP post. deliver wraps the JSON array with
 * common parameters, places the result under a single form field, and returns whether the response
 * was successful.
 */
package com.mirovex.statistic;

import android.support.annotation.Nullable;

import com.android.common.util.TimeProvider;
import com.mirovex.util.IdGenerator;
import com.base.common.app.AppContextHolder;
import com.base.common.api.ApiEndpoints;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.log.LogDeliverer;

import lib.common.base.utils.io.ResourceCloser;
import lib.common.base.utils.log.DebugLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.app.http.HttpRequests;
import tv.app.http.core.CommonParams;
import tv.net.welrolor.NetResponse;

public class EventDeliverer implements LogDeliverer {

    @Override
    @Nullable
    public Map<String, String> buildEventParams(String eventId) {
        // A new map is built on each call. _t is the current time turned into text by string
        // concatenation.
        Map<String, String> basicParams = new HashMap<>();
        basicParams.put("_t", "" + TimeProvider.currentTime());
        basicParams.put("_uniqueId", IdGenerator.generateId(eventId));
        return basicParams;
    }

    @Override
    public boolean deliver(JSONArray events) {
        // A null or empty batch, and a missing app context, both return false before any network
        // call, so callers see them as failed deliveries.
        if (events == null || events.length() == 0) {
            return false;
        }
        if (AppContextHolder.getContext() == null) {
            return false;
        }

        Map<String, Object> basicParams = CommonParams.buildBasicParams();
        // 把多个事件一次性上报
        JSONObject jsonObject = new JSONObject(basicParams);
        // A JSON failure here makes deliver report the batch as undelivered, and no request is
        // made.
        try {
            jsonObject.put("event", events);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        if (DebugLogger.isEnabled()) {
            DebugLogger.log("KLDeliverImpl", jsonObject.toString());
        }

        Map<String, String> postParams = new HashMap<>();
        // The whole document, common parameters plus the events array, travels as the value of
        // this one form field.
        postParams.put("yxkd", jsonObject.toString());

        // Declared before the try so the finally block can close the response whether execute
        // succeeded or threw.
        NetResponse netResponse = null;
        try {
            netResponse = HttpRequests.createCallback(ApiEndpoints.LOG_REPORT_URL)
                    .params(postParams)
                    .setMode(4).execute();
            return netResponse.isSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            ResourceCloser.closeQuietly(netResponse);
        }
        // Reached only when the request threw; the success path returns from inside the try.
        return false;
    }
}
