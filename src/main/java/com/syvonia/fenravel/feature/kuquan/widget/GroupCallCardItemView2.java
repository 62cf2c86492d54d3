package com.syvonia.fenravel.feature.kuquan.widget;

import android.content.Context;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

/**
 * 圈子来电秀卡片 (样式二).
 */
public class GroupCallCardItemView2 extends AbsPlayerCardItemView {

    public GroupCallCardItemView2(Context context) {
        super(context);
    }
}
