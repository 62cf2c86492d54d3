/*
 * Creates request builders and listeners for a URL, and cancels in-flight work by request id.
 * Cancelling rebuilds a RequestTag from the id and mode, gets the OkHttp client for that mode from
 * ConfigProxy, and cancels each queued or running call on it whose tag equals the rebuilt one.
 */
package tv.app.http;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import tv.sdk.network.ConfigProxy;
import tv.sdk.network.RequestTag;
import tv.app.http.request.Listener;
import tv.app.http.request.RequestBuilder;

public final class HttpRequests {

    public static <T> RequestBuilder<T> createCallback(String url) {
        return new RequestBuilder<>(url);
    }

    public static <T> Listener<T> createListener(String url) {
        return new Listener<>(url);
    }

    /**
     * A null or empty id cancels nothing.
     */
    public static void cancelByTag(final String reqId, final int mode) {
        if (!TextUtils.isEmpty(reqId)) {
            doCancel(reqId, mode);
        }
    }

    private static void doCancel(final String reqId, final int mode) {
        RequestTag requestTagToCancel = new RequestTag.Builder().setMode(mode).setReqId(reqId).build();
        cancelMatchingCalls(ConfigProxy.getInstance().getCachedResponse(mode), requestTagToCancel);
    }

    private static void cancelMatchingCalls(OkHttpClient mClient, final RequestTag requestTag) {
        if (mClient == null || requestTag == null) {
            return;
        }

        // Queued calls are scanned before running ones. Matching relies on RequestTag equality, so
        // the mode and id must agree with the tag the call was made with.
        for (final Call call : mClient.dispatcher().queuedCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (final Call call : mClient.dispatcher().runningCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
