/*
 * Derives pixel sizes for layout from the screen width and height, which are fetched through the
 * app context on every call. It also keeps a static zoom level that maps to a scale factor. Card
 * and content heights use a 16:9 ratio of a width, and content widths subtract a 30dp margin.
 */
package com.mirovex.screen;

import com.base.common.app.AppContextHolder;
import com.platform.base.core.ViewportController;

import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.ScreenUtils;

public final class ScreenLayout {

    private static int scaleLevel;

    /**
     * Nothing is cached, so this must be called again for the viewport to pick up a new screen
     * size.
     */
    public static void applyScreenSize() {
        ViewportController.setSize(getScreenWidth(), getScreenHeight());
    }

    public static int getCardHeight() {
        // Example: width 1080 gives 1080/16*9 = 607.5, plus 0.5 is 608.0, and the floor is 608.
        return (int) Math
                .floor(getScreenWidth() * 1.0f / 16 * 9
                        + 0.5f); // 16:9 height, +0.5 for rounding
    }

    public static int getContentWidth() {
        return getScreenWidth() - SystemUtils.dpToPx(AppContextHolder.getContext(), 30);
    }

    public static int getContentHeight() {
        // This uses ceil after adding 0.5. A content width of 990 gives 556.875 + 0.5 = 557.375,
        // which ceils to 558, whereas the floor form in getCardHeight would give 557.
        return (int) Math
                .ceil((getScreenWidth() - SystemUtils.dpToPx(AppContextHolder.getContext(), 30)) * 1.0f / 16
                        * 9 + 0.5f); // 16:9 height of the content width
    }

    public static int getHalfContentWidth() {
        // The screen is halved first and then the full 30dp is subtracted, so this is not half of
        // getContentWidth. At width 1080, where 30dp converts to 90px, this gives 450 against 495.
        return (getScreenWidth() / 2)
                - SystemUtils.dpToPx(AppContextHolder.getContext(), 30);
    }

    public static int getHalfWidth() {
        return getScreenWidth() / 2;
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth(AppContextHolder.getContext());
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight(AppContextHolder.getContext());
    }

    public static void setScaleLevel(int level) {
        // Levels of 20 and above reset to 0. Any other level is stored as given, but only 5, 10
        // and 15 change getScaleFactor.
        if (level >= 20) {
            scaleLevel = 0;
        } else {
            scaleLevel = level;
        }

    }

    public static float getScaleFactor() {
        float scaleFactor = 1f;
        // Any level other than 5, 10 or 15, including 0 and negative values, keeps the factor at
        // 1.0.
        switch (scaleLevel) {
            case 5:
                scaleFactor = 0.8f;
                break;
            case 10:
                scaleFactor = 0.6f;
                break;
            case 15:
                scaleFactor = 0.4f;
                break;
        }
        return scaleFactor;
    }

    public static final int SUCCESS_CODE = 200;

    public static final String PRIMARY_MARKER = "1+1=3";

    public static final String SECONDARY_MARKER = "1+1=2";
}
