package com.syvonia.fenravel.feature.kuquan.widget;

import android.content.Context;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

/**
 * 圈子视频卡片 (样式二).
 */
public class GroupVideoCardItemView2 extends AbsPlayerCardItemView {

    public GroupVideoCardItemView2(Context context) {
        super(context);
    }
}
