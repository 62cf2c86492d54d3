package com.commonview.card;

/**
 * 卡片视图回调 (卡片视图本身实现).
 */
public interface CardCallback<D, I> extends CardItemView<D, I> {

    /**
     * 对卡片执行一个动作, 例如开始播放.
     */
    void performAction(int action);
}
