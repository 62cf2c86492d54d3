/*
 * Wraps one SharedPreferences file in a process-wide singleton. Reads return the supplied default
 * when the key is null or the preferences are not yet available, and writes go through one cached
 * Editor. The preferences object is fetched lazily from AppContext.getContext(), so AppContext
 * must be initialized before values can be read or stored. Each put has a Commit variant that
 * writes synchronously, while the plain variants use apply.
 */
package com.syvonia.fenravel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

/**
 * SharedPreferences 工具类
 */

public class PreferenceHelper {

	public static final String KEY_USER_COOKIE = "user_cookie";
	public static final String KEY_LOGOUT_SWITCH = "logout_switch";

	public static final String KEY_CIRCLE_VIDEO_SHOW_GUIDE = "circle_video_show_guide";
	public static final String KEY_CIRCLE_VIDEO_MORE_PICK_LIKE_GUIDE = "circle_video_more_pick_like_guide";
	public static final String KEY_PICK_SHOW_HIT_COUNT = "pick_show_hit_count";

	public static final String KEY_NEWBIE_VIDEO_URL = "newbie_video_url";

	/**
	 * Name of the preferences file, set in the constructor; every instance opens the same file.
	 */
	private final String prefsName;

	/**
	 * Both fields are created on first use and then reused; preferences stays null until a context
	 * is available.
	 */
	private SharedPreferences preferences;
	private Editor editor;

	private PreferenceHelper() {
		prefsName = "cool_call_core_sp";
	}

	/**
	 * SingletonHolder's static initializer already builds the instance when that class is first
	 * loaded, so the locked double check only creates one if that field is null.
	 */
	public static PreferenceHelper getInstance() {
		if (SingletonHolder.instance == null) {
			synchronized (PreferenceHelper.class) {
				if (SingletonHolder.instance == null) {
					SingletonHolder.instance = new PreferenceHelper();
				}
			}
		}
		return SingletonHolder.instance;
	}

	/**
	 * When AppContext has no context yet, this logs (if PlayerLog is enabled) and returns null
	 * without caching anything, so a later call tries again.
	 */
	private SharedPreferences getPreferences() {
		if (preferences == null) {
			Context context = AppContext.getContext();
			if (context == null) {
				if (PlayerLog.isEnabled()) {
					PlayerLog.error("SP", "请先调用 AppContext 的初始化方法 !!!");
				}
			} else {
				preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			}
		}
		return preferences;
	}

	/**
	 * Every write shares this one Editor, and each commit or apply flushes its pending changes. It
	 * stays null while the preferences are unavailable, and in that case writes are silently
	 * dropped.
	 */
	private Editor getEditor() {
		if (editor == null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				editor = pref.edit();
			}
		}
		return editor;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		if (key != null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				return pref.getBoolean(key, defaultValue);
			}
		}
		return defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		if (key != null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				return pref.getInt(key, defaultValue);
			}
		}
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		if (key != null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				return pref.getLong(key, defaultValue);
			}
		}
		return defaultValue;
	}

	public float getFloat(String key, float defaultValue) {
		if (key != null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				return pref.getFloat(key, defaultValue);
			}
		}
		return defaultValue;
	}

	public String getString(String key, String defaultValue) {
		if (key != null) {
			SharedPreferences pref = getPreferences();
			if (pref != null) {
				return pref.getString(key, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * Uses commit, so the file is cleared synchronously on the calling thread.
	 */
	public void clear() {
		Editor editor = getEditor();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Removes via apply in the background; call removeWithCommit with true for a synchronous
	 * write.
	 */
	public void remove(String key) {
		removeWithCommit(key, false);
	}

	public void removeWithCommit(String key, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.remove(key);
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	public void putBooleanCommit(String key, boolean value) {
		saveBoolean(key, value, true);
	}

	public void putIntCommit(String key, int value) {
		saveInt(key, value, true);
	}

	public void putLongCommit(String key, long value) {
		saveLong(key, value, true);
	}

	public void putFloatCommit(String key, float value) {
		saveFloat(key, value, true);
	}

	public void putStringCommit(String key, String value) {
		saveString(key, value, true);
	}

	public void putBoolean(String key, boolean value) {
		saveBoolean(key, value, false);
	}

	public void putInt(String key, int value) {
		saveInt(key, value, false);
	}

	public void putLong(String key, long value) {
		saveLong(key, value, false);
	}

	public void putFloat(String key, float value) {
		saveFloat(key, value, false);
	}

	public void putString(String key, String value) {
		saveString(key, value, false);
	}

	private void saveBoolean(String key, boolean value, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.putBoolean(key, value);
				// commit writes to disk on the calling thread and returns a success flag that is
				// ignored here; apply updates memory at once and writes to disk in the background.
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	private void saveInt(String key, int value, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.putInt(key, value);
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	private void saveLong(String key, long value, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.putLong(key, value);
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	private void saveFloat(String key, float value, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.putFloat(key, value);
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	private void saveString(String key, String value, boolean commit) {
		if (key != null) {
			Editor editor = getEditor();
			if (editor != null) {
				editor.putString(key, value);
				if (commit) {
					editor.commit();
				} else {
					editor.apply();
				}
			}
		}
	}

	/**
	 * Loaded on the first getInstance call, which creates the instance in this class's static
	 * initializer.
	 */
	private static class SingletonHolder {
		static PreferenceHelper instance = new PreferenceHelper();
	}

}
