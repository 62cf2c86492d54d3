/*
 * Keeps request-activity state in its own preference file, written with synchronous commit(): an
 * enabled flag, an auth code, per-group dialog show times and a show timestamp. isRecentlyShown
 * treats the enabled flag as valid only within 30 seconds of the previous stamp. recordAuthShown
 * writes status and change times to AuthGuidePrefs instead.
 */
package com.syvonia.permissions.prefs;

import android.content.SharedPreferences;

import com.syvonia.permissions.authguide.AuthTimeoutChecker;

public class RequestActivityPrefs {

	public static final String REQ_ACTIVITY_SHOW_KEY = "show_req_activity";
	public static final String SHOW_TIME_KEY = "key_request_activity_show_auth_time";
	
	public static final String PERM_GROUP_DIALOG_KEY_FORMAT = "key_request_perm_group_%s_dialog_last_show";
	
	public static final long WINDOW_MS = 30*1000L;
	public static final String PREFS_FILE_NAME = "tmp_req_activity_show_file";

	/**
	 * refreshLastChange runs before the new status is saved, so it sees the old one. The
	 * last-change time is then set to ct regardless of what it did.
	 */
	public static void recordAuthShown(int iAuthIndex, int status) {
		long ct = System.currentTimeMillis();
		
		AuthTimeoutChecker.refreshLastChange(iAuthIndex);
		AuthGuidePrefs.setAuthStatus(iAuthIndex, status);
		AuthGuidePrefs.setAuthLastChange(iAuthIndex, ct);
		
		AuthGuidePrefs.setAnyAuthLastChange(ct);
	}
	
	public static boolean isRecentlyShown() {
		boolean authed = false;
		SharedPreferences prefs = getPrefs();
		long last_show_time = prefs.getLong(SHOW_TIME_KEY, 0);
		// The stamp is overwritten before the comparison, so each call opens a new 30-second
		// window for the next one. For example, a previous stamp 10 s ago gives a delta of 10000,
		// which is within 30000, so the stored flag is returned. A first call reads 0, clears the
		// flag and returns false.
		prefs.edit().putLong(SHOW_TIME_KEY, System.currentTimeMillis()).commit();
		long delta = Math.abs(last_show_time-System.currentTimeMillis());
		if(delta<=WINDOW_MS){
			authed = prefs.getBoolean(REQ_ACTIVITY_SHOW_KEY, false);
		}else{
			prefs.edit().putBoolean(REQ_ACTIVITY_SHOW_KEY, false).commit();
		}
		return authed;
	}
	
	
	
	public static void markAuthTime() {
		getPrefs().edit().putLong(SHOW_TIME_KEY, System.currentTimeMillis()).commit();
	}

	public static void enableRequestActivity() {
		getPrefs().edit().putBoolean(REQ_ACTIVITY_SHOW_KEY, true).commit();
	}

	public static int getAuthCode(){
		return getPrefs().getInt(AuthGuidePrefs.REQ_ACTIVITY_AUTHCODE_KEY,0);
	}
	
	public static void disableRequestActivity() {
		getPrefs().edit().putBoolean(REQ_ACTIVITY_SHOW_KEY, false).commit();
	}
	
	public static void setAuthCode(int authCode){
		getPrefs().edit().putInt(AuthGuidePrefs.REQ_ACTIVITY_AUTHCODE_KEY,authCode).commit();
	}
	
	/**
	 * The group string fills the %s in the key format.
	 */
	public static void setPermGroupDialogLastShow(String group, long time){
		getPrefs().edit().putLong(String.format(PERM_GROUP_DIALOG_KEY_FORMAT,group), time).commit();
	}
	
	public static long getPermGroupDialogLastShow(String group){
		return getPrefs().getLong(String.format(PERM_GROUP_DIALOG_KEY_FORMAT,group), 0);
	}
	
	private static SharedPreferences getPrefs(){
		return PrefsHelper.getPrefs(PREFS_FILE_NAME);
	}
}
