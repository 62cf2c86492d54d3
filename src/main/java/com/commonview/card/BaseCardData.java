package com.commonview.card;

/**
 * 卡片条目数据的基类.
 *
 * @param <C> 处理该条目的回调类型
 */
public class BaseCardData<C> {

    private final int type;

    public BaseCardData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
