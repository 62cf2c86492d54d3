package com.syvonia.log;

import java.util.Map;

import org.json.JSONArray;

/**
 * Hands queued events to the log server. Supplied by the app through LogConfigBuilder.setDeliverer.
 */
public interface LogDeliverer {

    /**
     * Parameters added to every event when it is queued (time, unique id...).
     */
    Map<String, String> buildEventParams(String eventId);

    /**
     * Sends one batch of events; true when the server took it, so the batch can be dropped.
     */
    boolean deliver(JSONArray events);
}
