/*
 * Source kinds PlayModeResolver checks; an unset type resolves to Simple.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

public enum  VideoType {
    LocalVideo,
    OnlineVideo
}
