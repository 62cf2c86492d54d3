package com.platform.base.core;

/**
 * 记录屏幕尺寸
 */
public class ViewportController {
    private static int screenWidth;
    private static int screenHeight;

    public static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
