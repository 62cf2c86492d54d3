package com.syvonia.log.event;

/**
 * The same event logging as EventLogger, under the name part of the app calls.
 */
public class EventLogger2 extends EventLogger {
}
