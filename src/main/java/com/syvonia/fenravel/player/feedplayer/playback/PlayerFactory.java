/*
 * Builds the engine for a resolved mode. Simple gives a UrlPlayMode bound to the context and
 * listener, and a null mode throws IllegalArgumentException. Online matches no case, so null is
 * returned and PlayerController then runs nothing.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

import android.content.Context;

import com.syvonia.fenravel.player.feedplayer.playback.mode.UrlPlayMode;

public class PlayerFactory {

    public static com.syvonia.fenravel.player.feedplayer.playback.mode.PlayMode create(Context context,
                                                                                       PlayMode mode,
                                                                                       PlayModeListener listener,
                                                                                       boolean retry) {
        if (mode == null) {
            throw new IllegalArgumentException("play mode is invalid");
        }
        com.syvonia.fenravel.player.feedplayer.playback.mode.PlayMode playMode = null;
        switch (mode) {
            case Simple:
                playMode = new UrlPlayMode(context, listener);
                break;
        }
        return playMode;
    }
}
