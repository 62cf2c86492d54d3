package com.syvonia.fenravel.feature.kuquan.widget;

import android.content.Context;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

/**
 * 圈子来电秀卡片.
 */
public class GroupCallCardItemView extends AbsPlayerCardItemView {

    public GroupCallCardItemView(Context context) {
        super(context);
    }
}
