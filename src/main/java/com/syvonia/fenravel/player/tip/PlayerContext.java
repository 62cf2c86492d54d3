/*
 * Static holder for the app context and a channel id, both null until set; only the context is
 * volatile, so its writes are visible across threads.
 */
package com.syvonia.fenravel.player.tip;

import android.content.Context;

public class PlayerContext {

    private static volatile Context appContext;

    private static String channelId;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        PlayerContext.appContext = appContext;
    }

    public static void setChannelId(String channelId) {
        PlayerContext.channelId = channelId;
    }

    public static String getChannelId() {
        return channelId;
    }
}
