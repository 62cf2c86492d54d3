package com.daldevik.player.impl;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 播放器共用的后台线程, 依次执行 PlayerImpl 的打开/停止/释放/开始/定位消息.
 */
public class BackgroundHandlerPool {

    private static volatile BackgroundHandlerPool instance;
    private final Handler handler;

    private BackgroundHandlerPool() {
        HandlerThread thread = new HandlerThread("PlayerBackground");
        thread.start();
        handler = new PlayerMessageHandler(thread.getLooper());
    }

    public static BackgroundHandlerPool getInstance() {
        if (instance == null) {
            synchronized (BackgroundHandlerPool.class) {
                if (instance == null) {
                    instance = new BackgroundHandlerPool();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
