package com.commonview.card;

/**
 * 卡片事件监听.
 */
public interface CardListener<D> {

    void onCardAction(int action, D data);
}
