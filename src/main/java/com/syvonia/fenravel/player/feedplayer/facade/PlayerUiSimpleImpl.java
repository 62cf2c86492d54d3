package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;

/**
 * 默认样式的播放 UI.
 */
public class PlayerUiSimpleImpl extends AbsPlayerUiNativeImpl {

    public PlayerUiSimpleImpl(Context context) {
        super(context);
    }
}
