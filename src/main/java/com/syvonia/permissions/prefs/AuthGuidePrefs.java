/*
 * Named accessors over PrefsHelper's shared config file for auth-guide state: a version, per-index
 * and aggregate timestamps in milliseconds, guide counters, statuses, a root-process flag, and the
 * ROM name and version. Per-index keys come from formats filled with the index, so index 12's
 * status lives under key_auth_12_status. Numeric values default to 0 and ROM strings to an empty
 * string when unset. The reporters in the authguide package read these values and reset some of
 * them.
 */
package com.syvonia.permissions.prefs;

public class AuthGuidePrefs {
    
    public static final long DAY_MS = 24*3600*1000L;
    
    private static final String KEY_CURRENT_VERSION = "key_current_version";
    private static final String KEY_ANY_AUTH_LAST_GUIDE = "key_any_auth_last_guide";
    /**
     * Each format is filled by String.format with the auth index. Any int works, including values
     * outside the 1 to 83 range that the daily report walks.
     */
    private static final String KEY_AUTH_LAST_GUIDE_FORMAT = "key_auth_%d_last_guide";
    private static final String KEY_AUTH_TOTAL_GUIDE_COUNT = "key_auth_total_guide_count";
    private static final String KEY_AUTH_GUIDE_COUNT_FORMAT = "key_auth_%d_guide_count";
    private static final String KEY_ANY_AUTH_LAST_CHANGE = "key_any_auth_last_change";
    private static final String KEY_AUTH_LAST_CHANGE_FORMAT = "key_auth_%d_last_change";
    private static final String KEY_ANY_AUTH_LAST_SHOW = "key_any_auth_last_show";
    private static final String KEY_AUTH_LAST_SHOW_FORMAT = "key_auth_%d_last_show";
    private static final String KEY_AUTH_STATUS_FORMAT = "key_auth_%d_status";
    private static final String KEY_TIMEOUT_STATUS_LAST_REFRESH = "key_timeout_status_last_refresh";
    private static final String KEY_AUTH_COMMON_STATUS_LAST_REPORT = "key_auth_common_status_last_report";
    /**
     * Public because RequestActivityPrefs stores its auth code under this key, in its own
     * preference file rather than this one.
     */
    public static final String REQ_ACTIVITY_AUTHCODE_KEY = "show_req_activity_authcode";
    private static final String KEY_ROOT_PROCESS_STATUS = "key_root_process_status";
    

    /**
     * Returns 0 until a version is stored.
     */
    public static int getCurrentVersion(){
        return PrefsHelper.getInt2(KEY_CURRENT_VERSION, 0);
    }
    
    public static void setCurrentVersion(int nCurrentVerison){
        PrefsHelper.putInt2(KEY_CURRENT_VERSION, nCurrentVerison);
    }
    
    public static long getAnyAuthLastGuide(){
        return PrefsHelper.getLong2(KEY_ANY_AUTH_LAST_GUIDE, 0);
    }
    
    public static void setAnyAuthLastGuide(long lTimeMS){
        PrefsHelper.putLong2(KEY_ANY_AUTH_LAST_GUIDE, lTimeMS);
    }
    
    /**
     * A result of 0 means no guide time was recorded for the index.
     */
    public static long getAuthLastGuide(int iAuthIndex){
        return PrefsHelper.getLong2(String.format(KEY_AUTH_LAST_GUIDE_FORMAT, iAuthIndex), 0);
    }
    
    public static void setAuthLastGuide(int iAuthIndex, long lTimeMS){
        PrefsHelper.putLong2(String.format(KEY_AUTH_LAST_GUIDE_FORMAT, iAuthIndex), lTimeMS);
    }
    
    /**
     * DailyAuthReporter zeroes these counters after reporting them, so they hold only counts since
     * the last daily report.
     */
    public static int getAuthGuideCount(int iAuthIndex){
        return PrefsHelper.getInt2(String.format(KEY_AUTH_GUIDE_COUNT_FORMAT, iAuthIndex), 0);
    }
    
    public static void setAuthGuideCount(int iAuthIndex, int iGuideCount){
        PrefsHelper.putInt2(String.format(KEY_AUTH_GUIDE_COUNT_FORMAT, iAuthIndex), iGuideCount);
    }
    
    public static int getTotalGuideCount(){
        return PrefsHelper.getInt2(KEY_AUTH_TOTAL_GUIDE_COUNT, 0);
    }
    
    public static void setTotalGuideCount(int iGuideCount){
        PrefsHelper.putInt2(KEY_AUTH_TOTAL_GUIDE_COUNT, iGuideCount);
    }
    
    /**
     * Unset statuses read as 0, which DailyAuthReporter reports as status 0 with flag 9.
     */
    public static int getAuthStatus(int iAuthIndex){
        return PrefsHelper.getInt2(String.format(KEY_AUTH_STATUS_FORMAT, iAuthIndex), 0);
    }
    
    public static void setAuthStatus(int iAuthIndex, int status){
        PrefsHelper.putInt2(String.format(KEY_AUTH_STATUS_FORMAT, iAuthIndex), status);
    }
    
    public static long getAnyAuthLastChange(){
        return PrefsHelper.getLong2(KEY_ANY_AUTH_LAST_CHANGE, 0);
    }
    
    public static void setAnyAuthLastChange(long lTimeMS){
        PrefsHelper.putLong2(KEY_ANY_AUTH_LAST_CHANGE, lTimeMS);
    }
    
    public static long getAuthLastChange(int iAuthIndex){
        return PrefsHelper.getLong2(String.format(KEY_AUTH_LAST_CHANGE_FORMAT, iAuthIndex), 0);
    }
    
    /**
     * AuthTimeoutChecker.refreshLastChange skips this write for status 7, while
     * RequestActivityPrefs.recordAuthShown calls it directly.
     */
    public static void setAuthLastChange(int iAuthIndex, long lTimeMS){
        PrefsHelper.putLong2(String.format(KEY_AUTH_LAST_CHANGE_FORMAT, iAuthIndex), lTimeMS);
    }
    
    public static long getAuthLastShow(int iAuthIndex){
        return PrefsHelper.getLong2(String.format(KEY_AUTH_LAST_SHOW_FORMAT, iAuthIndex), 0);
    }
    
    public static void setAuthLastShow(int iAuthIndex, long lTimeMS){
        PrefsHelper.putLong2(String.format(KEY_AUTH_LAST_SHOW_FORMAT, iAuthIndex), lTimeMS);
    }
    
    public static long getAnyAuthLastShow(){
        return PrefsHelper.getLong2(KEY_ANY_AUTH_LAST_SHOW, 0);
    }
    
    public static void setAnyAuthLastShow(long lTimeMS){
        PrefsHelper.putLong2(KEY_ANY_AUTH_LAST_SHOW, lTimeMS);
    }
    
    public static long getTimeoutStatusLastRefresh(){
        return PrefsHelper.getLong2(KEY_TIMEOUT_STATUS_LAST_REFRESH, 0);
    }
    
    public static void setTimeoutStatusLastRefresh(long lTimeMS){
        PrefsHelper.putLong2(KEY_TIMEOUT_STATUS_LAST_REFRESH, lTimeMS);
    }
    
    /**
     * Holds the time of the last daily report. DailyAuthReporter updates it before reporting.
     */
    public static long getCommonStatusLastReport(){
        return PrefsHelper.getLong2(KEY_AUTH_COMMON_STATUS_LAST_REPORT, 0);
    }
    
    public static void setCommonStatusLastReport(long lTimeMS){
        PrefsHelper.putLong2(KEY_AUTH_COMMON_STATUS_LAST_REPORT, lTimeMS);
    }
    
    public static void setRootProcessStatus(boolean status){
        PrefsHelper.putBoolean3(KEY_ROOT_PROCESS_STATUS, status);
    }
    
    /**
     * Defaults to false when never set.
     */
    public static boolean isRootProcessStatus(){
        return PrefsHelper.getBoolean3(KEY_ROOT_PROCESS_STATUS, false);
    }
    
    /**
     * These accept arbitrary keys in the same file, so callers must avoid the named keys above.
     */
    public static long getLongByKey(String key){
        return PrefsHelper.getLong2(key, 0);
    }
    
    /**
     * Stores the current time, which getLongByKey reads back.
     */
    public static void setCurrentTimeByKey(String key){
        PrefsHelper.putLong2(key, System.currentTimeMillis());
    }
    
    
    private static final String KEY_ROM_NAME = "key_authguide_rom_name";
    private static final String KEY_ROM_VERSION = "key_authguide_rom_version";
    
    public static void setRomName(String rom_name){
        PrefsHelper.putString2(KEY_ROM_NAME, rom_name);
    }
    
    /**
     * Returns an empty string when unset, which makes every DailyAuthReporter report method send
     * nothing.
     */
    public static String getRomName(){
        return PrefsHelper.getString3(KEY_ROM_NAME, "");
    }
    
    public static void setRomVersion(String rom_version){
        PrefsHelper.putString2(KEY_ROM_VERSION, rom_version);
    }
    
    public static String getRomVersion(){
        return PrefsHelper.getString3(KEY_ROM_VERSION, "");
    }
    
    /**
     * WeeklyStatusReporter compares this against a seven-day window and resets it once the window
     * has passed.
     */
    private static final String KEY_AUTO_OPEN_AUTH_LAST_TIME = "key_auto_open_auth_lasttime";
    public static long getAutoOpenAuthLastTime(){
        return PrefsHelper.getLong2(KEY_AUTO_OPEN_AUTH_LAST_TIME, 0);
    }
    
    public static void setAutoOpenAuthLastTime(long lTimeMS){
        PrefsHelper.putLong2(KEY_AUTO_OPEN_AUTH_LAST_TIME, lTimeMS);
    }
}
