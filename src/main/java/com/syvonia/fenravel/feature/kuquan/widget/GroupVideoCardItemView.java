package com.syvonia.fenravel.feature.kuquan.widget;

import android.content.Context;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

/**
 * 圈子视频卡片.
 */
public class GroupVideoCardItemView extends AbsPlayerCardItemView {

    public GroupVideoCardItemView(Context context) {
        super(context);
    }
}
