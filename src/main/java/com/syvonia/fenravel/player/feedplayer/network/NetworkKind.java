/*
 * Lists connectivity states, adding MOBILE_4G beyond NetworkUtils.NetworkType.
 */
package com.syvonia.fenravel.player.feedplayer.network;

public enum NetworkKind {
    OFF,
    MOBILE_3G,
    MOBILE_2G,
    WIFI,
    OTHER,
    MOBILE_4G,
}
