/*
 * Card kinds looked up by ordinal; getCardType scans all values, so 2 yields Circle_VIDEO2, and
 * reordering the constants changes every mapping.
 */
package com.syvonia.fenravel.player.card;

public enum CardType {
    Circle,// 以 Circle 开头
    Circle_VIDEO,
    Circle_VIDEO2,
    Circle_CALL,
    Circle_CALL2,
    Search_CALL;

    public static CardType getCardType(int value) {
        for (CardType state : CardType.values()) {
            if (state.ordinal() == value) {
                return state;
            }
        }
        // Any value outside 0 to 5, such as -1 or 6, ends here.
        throw new IllegalArgumentException("invalid ordinal to find a special CardType");
    }
}
