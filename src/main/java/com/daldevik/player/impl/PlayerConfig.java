package com.daldevik.player.impl;

/**
 * 播放配置: 播放器类型 (1 系统, 2 其它, 4 使用独立线程).
 */
public class PlayerConfig {

    private final int playerType;

    public PlayerConfig(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }
}
