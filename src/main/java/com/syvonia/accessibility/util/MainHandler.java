package com.syvonia.accessibility.util;

import android.os.Handler;

public class MainHandler {

    /**
     * Binds to the looper of the thread that loads this class, which must have one.
     */
    private static final Handler mainHandler = new Handler();

    public static Handler getMainHandler(){
        return mainHandler;
    }
}
