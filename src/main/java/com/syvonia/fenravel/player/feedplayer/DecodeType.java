/*
 * Decoder kinds that PlayerController records; a successful engine result always sets Soft.
 */
package com.syvonia.fenravel.player.feedplayer;

public enum DecodeType {
    System,
    Soft,
    Hard
}
