/*
 * Stores app-wide flags and small values in the private KuCall preferences file, with one static
 * getter and setter pair per key. Some methods reach the file through the global application
 * context and others through a Context the caller passes, but both open the same file, so
 * getRingId and getRingIdFromContext return the same stored value. Most writes use apply, which
 * updates memory at once and saves to disk in the background. saveRingId and setAdOpenState use
 * commit instead and return whether the disk write succeeded. Every boolean flag reads false until
 * a method here stores a value for it.
 */
package com.syvonia.fenravel.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.entity.ad.SplashAdDbDomain;
import com.syvonia.fenravel.utils.SystemUtils;

public class AppSettings {

    /**
     * Renaming the file or any key below leaves values saved under the old name unreachable, so
     * every flag would read as unset again.
     */
    private static final String PREFS_NAME = "KuCall";
    private static final String KEY_VERSION_START = "current_version_start";
    private static final String KEY_RING_ID = "ring_id";
    private static final String KEY_HOME_MAKE_GUIDE = "home_make_guide";
    private static final String KEY_CALL_MEDIA_INDEX = "call_media_index";
    private static final String KEY_RING_AUDIO_REPAIR = "ring_audio_repair_2";
    private static final String KEY_AD_OPEN_STATE = "ad_open_state";
    private static final String KEY_NEWBIES_GUIDE_STATE = "newbies_guide_state";
    private static final String KEY_NEWBIES_MINE_VIDEO_SHOW = "newbies_mine_video_show_state";
    private static final String KEY_SET_GUIDE_SHOW = "set_guide_show";
    private static final String KEY_SET_GUIDE_SHOW_STEP2 = "set_guide_show_step2";
    private static final String KEY_SET_GUIDE_SHOW_CHANNEL = "set_guide_show_channel";
    private static final String KEY_RING_OCCUR_STATE = "ring_occur_state";
    private static final String KEY_RING_INQUIRE_SHOW = "ring_inquire_show";
    private static final String KEY_SPLASH_AD_DATA = "splash_ad_data";

    /**
     * A missing entry reads 0 and is compared with the running build's version code, so after an
     * upgrade the older stored code no longer matches and this returns false until
     * saveCurrentVersionStart runs.
     */
    public static boolean isCurrentVersionStarted() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int startedVersionCode = prefs.getInt(KEY_VERSION_START, 0);
        return startedVersionCode == SystemUtils.getVersionCode();
    }

    /**
     * Stores the running build's version code, which makes isCurrentVersionStarted true for this
     * build only.
     */
    public static void saveCurrentVersionStart() {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_VERSION_START, SystemUtils.getVersionCode())
                .apply();
    }

    /**
     * commit writes synchronously and returns false if the file could not be saved; passing a null
     * ringId removes the key.
     */
    public static boolean saveRingId(String ringId) {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_RING_ID, ringId)
                .commit();
    }

    /**
     * Returns an empty string, not null, when no ring id has been saved.
     */
    public static String getRingId() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_RING_ID, "");
    }

    /**
     * Reads the same key with the same default as getRingId, through the caller's context instead
     * of the global one.
     */
    public static String getRingIdFromContext(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_RING_ID, "");
    }

    public static boolean isHomeMakeGuideShown() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_HOME_MAKE_GUIDE, false);
    }

    /**
     * Once marked, the home make guide flag stays true, because no method in this class resets it.
     */
    public static void markHomeMakeGuideShown() {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HOME_MAKE_GUIDE, true)
                .apply();
    }

    /**
     * Reads the stored counter, adds one, then stores and returns the result, so on a fresh file
     * the first call returns 1 and the next returns 2. apply updates the in-memory value at once,
     * so a following call sees the new count even before the disk write finishes.
     */
    public static int nextCallMediaIndex() {
        int index = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CALL_MEDIA_INDEX, 0) + 1;
        saveCallMediaIndex(index);
        return index;
    }

    private static void saveCallMediaIndex(int index) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_CALL_MEDIA_INDEX, index)
                .apply();
    }

    public static boolean isRingAudioRepaired() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RING_AUDIO_REPAIR, false);
    }

    /**
     * Writes only when the flag is not already true, which skips a disk write on repeat calls;
     * nothing here clears it afterwards.
     */
    public static void markRingAudioRepaired() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!isRingAudioRepaired()) {
            prefs.edit()
                    .putBoolean(KEY_RING_AUDIO_REPAIR, true)
                    .apply();
        }
    }

    /**
     * Unlike the other flags, this one can be set either way, and commit reports whether the write
     * reached disk.
     */
    public static boolean setAdOpenState(boolean state) {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AD_OPEN_STATE, state)
                .commit();
    }

    public static boolean isAdOpen() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AD_OPEN_STATE, false);
    }

    /**
     * The default here is false, like the other flags. A missing key reads as not shown.
     */
    public static boolean isNewbiesGuideShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_NEWBIES_GUIDE_STATE, false);
    }

    public static void markNewbiesGuideShown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_NEWBIES_GUIDE_STATE, true)
                .apply();
    }

    public static boolean isSetGuideShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SET_GUIDE_SHOW, false);
    }

    public static void markSetGuideShown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SET_GUIDE_SHOW, true)
                .apply();
    }

    /**
     * Step two is kept under its own key, separate from the first set guide flag, so marking one
     * leaves the other false.
     */
    public static boolean isSetGuideStep2Shown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SET_GUIDE_SHOW_STEP2, false);
    }

    public static void markSetGuideStep2Shown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SET_GUIDE_SHOW_STEP2, true)
                .apply();
    }

    public static boolean isSetGuideChannelShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SET_GUIDE_SHOW_CHANNEL, false);
    }

    public static void markSetGuideChannelShown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SET_GUIDE_SHOW_CHANNEL, true)
                .apply();
    }

    public static boolean isRingOccurred(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RING_OCCUR_STATE, false);
    }

    public static void markRingOccurred(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_RING_OCCUR_STATE, true)
                .apply();
    }

    public static boolean isRingInquireShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RING_INQUIRE_SHOW, false);
    }

    public static void markRingInquireShown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_RING_INQUIRE_SHOW, true)
                .apply();
    }

    public static boolean isNewbiesMineVideoShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_NEWBIES_MINE_VIDEO_SHOW, false);
    }

    public static void markNewbiesMineVideoShown(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_NEWBIES_MINE_VIDEO_SHOW, true)
                .apply();
    }

    // A null ad removes the stored splash ad
    public static void saveSplashAd(Context context, SplashAdDbDomain ad) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (ad == null) {
            prefs.edit().remove(KEY_SPLASH_AD_DATA).apply();
        } else {
            // The whole ad object becomes one JSON string through Gson, so getSplashAd must read
            // it back as the same class.
            prefs.edit().putString(KEY_SPLASH_AD_DATA, new Gson().toJson(ad)).apply();
        }
    }

    public static SplashAdDbDomain getSplashAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives null here, and the empty check below also sends an empty stored
        // string to the null return, so callers must handle a null ad.
        String json = prefs.getString(KEY_SPLASH_AD_DATA, null);
        if (!TextUtils.isEmpty(json)) {
            // Gson fills the object from the stored JSON, and it does not set fields that are
            // missing from that JSON.
            return new Gson().fromJson(json, SplashAdDbDomain.class);
        }

        return null;
    }
}
