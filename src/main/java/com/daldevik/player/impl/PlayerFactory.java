package com.daldevik.player.impl;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 创建播放内核.
 */
public class PlayerFactory {

    private PlayerFactory() {
    }

    public static MediaPlayerCore createPlayer(Context context, PlayerConfig config) {
        return new IjkMediaPlayer.Builder(context).hardCodec(false).build();
    }
}
