package com.daldevik.player.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 后台消息分发: 1 打开, 2 停止 (arg1==1 移除回调), 3 释放 (arg1==1 复用), 4 开始, 5 定位 (arg1 毫秒).
 */
class PlayerMessageHandler extends Handler {

    PlayerMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof PlayerImpl)) {
            return;
        }
        PlayerImpl player = (PlayerImpl) msg.obj;
        switch (msg.what) {
            case 1:
                player.openVideoImpl();
                break;
            case 2:
                player.stopPlaybackImpl(msg.arg1 == 1);
                break;
            case 3:
                player.releaseImpl(msg.arg1 == 1);
                break;
            case 4:
                player.startImpl();
                break;
            case 5:
                player.seekToImpl(msg.arg1);
                break;
            default:
                break;
        }
    }
}
