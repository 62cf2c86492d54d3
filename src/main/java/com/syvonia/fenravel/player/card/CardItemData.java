/*
 * Card item carrying a CardAction plus mutable index, height, offset and an untyped payload, which
 * stay 0 or null until set.
 */
package com.syvonia.fenravel.player.card;

import android.support.annotation.NonNull;

import com.commonview.card.BaseCardData;

public class CardItemData extends BaseCardData<CardItemCallback> {
    /**
     * Negative reserved types, so they cannot clash with the non-negative action ordinals passed
     * to the base class.
     */
    public static final int TYPE_SEPARATOR = -2048;
    public static final int TYPE_FOOTER = -2049;
    public static final int TYPE_LOADING = -2050;

    private CardAction action;
    private int index;
    private int height;
    private int offset;
    private Object payload;

    public CardItemData(@NonNull CardAction action) {
        // The base data type is the action's ordinal: Play gives 0, Item_Click gives 1.
        super(action.ordinal());
        this.action = action;
    }

    public CardAction getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
