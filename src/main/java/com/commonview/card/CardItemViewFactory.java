package com.commonview.card;

import android.content.Context;

/**
 * 按卡片类型创建卡片视图.
 */
public interface CardItemViewFactory<D, I> {

    CardItemView<D, I> createCardView(Context context, int cardType);

    int getCardTypeCount();
}
