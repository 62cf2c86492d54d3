package com.syvonia.log.tracker;

/**
 * The same page tracking as PageLogger, under the name part of the app calls.
 */
public class EventLogger2 extends PageLogger {
}
