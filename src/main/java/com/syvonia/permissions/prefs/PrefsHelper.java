/*
 * Typed wrappers over one SharedPreferences file, obtained through SdkConfig.dialogListener with
 * SdkConfig.appContext, so both must be set before any call. Writes use apply(), which updates the
 * in-memory values at once and writes to disk later.
 */
package com.syvonia.permissions.prefs;

import android.content.SharedPreferences;

import com.syvonia.permissions.config.SdkConfig;

public class PrefsHelper {
	public static final String CONFIG_NAME = "auth_guide_config_sdk";
	private static final String MS_CUR_VER_KEY = "ms_cur_ver";

	public static SharedPreferences getConfigPrefs() {
		// The preferences object is fetched anew on every call, and each put opens and applies its
		// own editor.
		return SdkConfig.dialogListener.getSharedPreferences(SdkConfig.appContext,CONFIG_NAME);
	}
	
	/**
	 * RequestActivityPrefs uses this to reach a separate file.
	 */
	public static SharedPreferences getPrefs(String name){
		return SdkConfig.dialogListener.getSharedPreferences(SdkConfig.appContext, name);
	}

	public static void putString2(String strKey, String strValue) {
		getConfigPrefs().edit().putString(strKey, strValue).apply();
	}

	public static String getString3(String strKey, String strDefaultValue) {
		return getConfigPrefs().getString(strKey, strDefaultValue);
	}

	public static void putBoolean3(String strKey, boolean bValue) {
		getConfigPrefs().edit().putBoolean(strKey, bValue).apply();
	}

	public static boolean getBoolean3(String strKey, boolean bDefaultValue) {
		return getConfigPrefs().getBoolean(strKey, bDefaultValue);
	}

	public static void putInt2(String strKey, int nValue) {
		getConfigPrefs().edit().putInt(strKey, nValue).apply();
	}

	/**
	 * Per SharedPreferences, reading a key that was stored with a different type throws
	 * ClassCastException.
	 */
	public static int getInt2(String strKey, int nDefaultValue) {
		return getConfigPrefs().getInt(strKey, nDefaultValue);
	}

	public static void putFloat2(String strKey, float fValue) {
		getConfigPrefs().edit().putFloat(strKey, fValue).apply();
	}

	public static float getFloat2(String strKey, float fDefaultValue) {
		return getConfigPrefs().getFloat(strKey, fDefaultValue);
	}

	public static void putLong2(String strKey, long lValue) {
		getConfigPrefs().edit().putLong(strKey, lValue).apply();
	}

	public static long getLong2(String strKey, long lDefaultValue) {
		return getConfigPrefs().getLong(strKey, lDefaultValue);
	}

	public static boolean contains2(final String strKey) {
		return getConfigPrefs().contains(strKey);
	}

	/**
	 * Returns true without checking whether the key existed.
	 */
	public static boolean remove2(String strKey) {
		getConfigPrefs().edit().remove(strKey).apply();
		return true;
	}
}
