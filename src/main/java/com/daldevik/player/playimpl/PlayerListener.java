package com.daldevik.player.playimpl;

/**
 * 播放器标记接口.
 */
public interface PlayerListener {
}
