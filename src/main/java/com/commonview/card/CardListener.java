package com.commonview.card;

import android.view.View;

/**
 * 卡片事件监听.
 */
public interface CardListener<D> {

    /**
     * @param cardView 执行动作的卡片视图
     */
    void onCardAction(int action, D data, View cardView);
}
