package com.syvonia.accessibility.page;

/**
 * The settings page the guide expects next.
 */
public enum PageType {
    IDLE,
    WINDOW,
    WINDOW2,
    SCREEN_LOCK_SHOW,
    AUTO_START,
    AUTO_START2,
    BACKGROUND_DIALOG,
    NOTICE,
    CALL_PHONE,
    SETTING
}
