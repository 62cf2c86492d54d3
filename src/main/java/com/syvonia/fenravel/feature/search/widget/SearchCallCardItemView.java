package com.syvonia.fenravel.feature.search.widget;

import android.content.Context;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

/**
 * 搜索结果来电秀卡片.
 */
public class SearchCallCardItemView extends AbsPlayerCardItemView {

    public SearchCallCardItemView(Context context) {
        super(context);
    }
}
