/*
 * Builds players through PlayerCoreLib. It asks for core type 1 when system playback is requested
 * and for type 2 otherwise. PlayerController.preparePlayer calls it with the request's system-play
 * flag.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

import android.content.Context;

import app.player.core.PlayerCoreLib;
import com.daldevik.player.impl.PlayerControl;

public class MediaPlayerFactory {

    private static final String TAG = "MediaPlayerFactory";

    private MediaPlayerFactory() {
    }


    public static boolean isHardwareDecodeEnabled() {
        return false;
    }

    public static PlayerControl create(Context context, boolean enabledExtractor, boolean enabledSystem) {
        int type = enabledSystem ? 1 : 2;
        return PlayerCoreLib.getInstance().createPlayer(context, type);
    }
}
