package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;

/**
 * 来电样式的播放 UI.
 */
public class VideoCallPlayerUiImpl extends AbsPlayerUiNativeImpl {

    public VideoCallPlayerUiImpl(Context context) {
        super(context);
    }
}
