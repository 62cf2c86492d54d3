package com.commonview.card;

/**
 * 列表中的一张卡片视图.
 *
 * @param <D> 卡片数据
 * @param <I> 卡片内条目数据
 */
public interface CardItemView<D, I> {

    void bindData(D data);

    D getCardDataItem();
}
