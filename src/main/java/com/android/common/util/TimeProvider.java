package com.android.common.util;

/**
 * 当前时间（毫秒）
 */
public class TimeProvider {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
