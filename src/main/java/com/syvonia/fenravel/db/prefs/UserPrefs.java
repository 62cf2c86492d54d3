/*
 * Tracks the signed-in user. The KuUser preferences file holds the current user id and a login
 * flag, while the profile itself lives in the UserDatabase row with that id. saveUser stores the
 * id, writes the profile row and, when the avatar image is not yet on disk, downloads it and
 * records its local path on the row. getUserInfo reads the row back and picks either the local
 * file or the remote URL for display, and clearUser removes both the row and the preference
 * entries.
 */
package com.syvonia.fenravel.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.UserDatabase;
import com.syvonia.fenravel.entity.event.LoginEvent;
import com.syvonia.fenravel.entity.user.UserInfo;
import com.syvonia.fenravel.service.download.FileDownloadTask;
import com.syvonia.fenravel.utils.CryptoUtils;

import java.io.File;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class UserPrefs {

    private static UserPrefs instance;

    private static final String PREFS_NAME = "KuUser";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN_STATE = "user_login_state";

    private SharedPreferences prefs;

    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    private UserPrefs() {
        this.prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGIN_STATE, false);
    }

    public void setLoggedIn() {
        prefs.edit().putBoolean(KEY_LOGIN_STATE, true).commit();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    /**
     * Loads the cookies saved by the cookie jar library's SharedPrefsCookiePersistor and returns
     * the first one as text, or null when none are stored.
     */
    public String getFirstCookie() {
        SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(AppContext.getContext());
        List<Cookie> cookies = persistor.loadAll();
        if (cookies != null && cookies.size() > 0) {
            return cookies.get(0).toString();
        }
        return null;
    }

    public boolean saveUser(UserInfo info) {
        boolean exist = false;
        if (info == null) {
            return exist;
        }
        // The result reflects only this id commit; the database save that follows does not change
        // it.
        exist = prefs.edit().putString(KEY_USER_ID, info.getId()).commit();
        if (exist) {
            UserDatabase.getInstance().saveUser(info);

            // Download the head portrait once and remember its local path
            String headPortraitUrl = info.getHeadPortraitUrl();
            if (!TextUtils.isEmpty(headPortraitUrl)) {
                // The file name comes from CryptoUtils.md5 of the URL, so the same URL always maps
                // to the same file and a repeat save skips the download once that file exists.
                String savePath = AppConfig.HEAD_DIR + "/" + CryptoUtils.md5(headPortraitUrl) + ".jpg";
                if (!(new File(savePath).exists())) {
                    FileDownloadTask headDownloadTask = new FileDownloadTask();
                    // When the download finishes, the path is stored against whatever user id is
                    // saved at that moment, and then a LoginEvent(2) is posted on the default
                    // EventBus.
                    headDownloadTask.setDataFinishedListener(filePath -> {
                        saveHeadPortraitPath(filePath);
                        EventBus.getDefault().post(new LoginEvent(2));
                    });
                    headDownloadTask.execute(headPortraitUrl, savePath);
                }
            }
        }
        return exist;
    }

    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).commit();
    }

    public UserInfo getUserInfo() {
        // When no row is found, including when no user id has been saved, the result is an empty
        // UserInfo instead of null.
        UserInfo info = UserDatabase.getInstance().getUser(getUserId());
        if (info == null) {
            info = new UserInfo();
        } else {
            String localRoot = info.getHeadPortraitPath();
            if (!TextUtils.isEmpty(localRoot) && (new File(localRoot).exists())) {
                info.setHeadPortraitShowPath("file://" + localRoot);
            } else {
                info.setHeadPortraitShowPath(info.getHeadPortraitUrl());
            }
        }
        return info;
    }

    public void saveHeadPortraitPath(String filePath) {
        UserDatabase.getInstance().updateHeadPortraitPath(getUserId(), filePath);
    }

    public void clearUser() {
        // The row is deleted before the preferences are cleared, because clearing first would drop
        // the user id and deleteUser ignores an empty id. Clearing also resets the login flag to
        // false.
        UserDatabase.getInstance().deleteUser(getUserId());
        prefs.edit().clear().apply();
    }
}
