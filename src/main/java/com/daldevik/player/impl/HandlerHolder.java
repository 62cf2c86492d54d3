package com.daldevik.player.impl;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 单个播放器独占的后台线程; quit 之后再取会新建线程.
 */
public class HandlerHolder {

    private HandlerThread thread;
    private Handler handler;

    public synchronized Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("PlayerHolder");
            thread.start();
            handler = new PlayerMessageHandler(thread.getLooper());
        }
        return handler;
    }

    public synchronized void quit() {
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        handler = null;
    }
}
