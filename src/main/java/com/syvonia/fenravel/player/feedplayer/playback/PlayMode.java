/*
 * Delivery modes chosen by PlayModeResolver; only Simple gets a PlayerFactory engine.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

public enum  PlayMode {
    Simple,
    Online
}
