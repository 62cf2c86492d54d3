/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. No share target app
 * is installed here.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final String NOT_INSTALLED = "share target app not installed: ";

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Signs in on a third-party platform: its app is not installed here, so the listener hears an error. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new IllegalStateException(NOT_INSTALLED + platform));
    }

    /** Hands on a share result; no share screen is ever opened here, so there is none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
