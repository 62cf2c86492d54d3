/*
 * Card actions; CardItemData passes each constant's ordinal to its base class.
 */
package com.syvonia.fenravel.player.card;

/**
 * Item Action
 */
public enum CardAction {
    Play,
    Item_Click
}
