/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. No share target app
 * is installed here.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    static final String NOT_INSTALLED = "share target app not installed: ";

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Hands on a share result; no share screen is ever opened here, so there is none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
