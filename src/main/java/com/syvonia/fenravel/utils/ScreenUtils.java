package com.syvonia.fenravel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syvonia.fenravel.AppContext;

/**
 * 屏幕宽高与状态栏高度（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return getScreenWidth(AppContext.getContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppContext.getContext());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 系统资源 status_bar_height；没有时为 0
     */
    public static int getStatusBarHeight() {
        Context context = AppContext.getContext();
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
