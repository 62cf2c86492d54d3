package com.syvonia.fenravel.player.card.view;

import android.content.Context;

/**
 * 广场 (Circle) 视频卡片.
 */
public class PlaySquareCardViewImpl extends AbsPlayerCardItemView {

    public PlaySquareCardViewImpl(Context context) {
        super(context);
    }
}
