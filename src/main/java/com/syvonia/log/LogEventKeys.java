package com.syvonia.log;

/**
 * Keys and event ids of the records the log SDK queues; apps extend it with their own event ids.
 */
public interface LogEventKeys {
    String KEY_EVENT_ID = "eventId";
    String KEY_LABEL = "label";
    String KEY_DURATION = "duration";
    String EVENT_PAGE_START = "page_start";
    String EVENT_PAGE_END = "page_end";
}
