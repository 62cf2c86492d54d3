/*
 * Holds string key constants and one boolean constant, with no behaviour of its own.
 */
package com.syvonia.fenravel.db.prefs;

public class CommonKeys {

    /**
     * The string value of each key, not the field name, is what gets stored, so editing a value
     * leaves data saved under the old one unreachable.
     */
    public static final String KEY_VIDEO_ACTIVITY = "VIDEOACTIVITY";
    public static final String KEY_CLICK_COUNT = "CLICK_COUNT";
    public static final String KEY_FILE_NAME = "FILE_NAME";
    public static final String KEY_FILE_TITLE = "FILE_TITLE";
    public static final String KEY_FILE_ARTIST = "FILE_ARTIST";
    public static final String KEY_FILE_ALBUM = "FILE_ALUBOM";
    public static final String KEY_WE_TOKEN = "WETOKEN";
    public static final String KEY_WE_APP_ID = "WE_APPID";
    public static final boolean FLAG_OFF = false;
    public static final String KEY_USER_SEX = "USER_SEX";
    public static final String KEY_USER_DATE = "USER_DATE";
    public static final String KEY_USER_NAME = "USER_NAME";

}
