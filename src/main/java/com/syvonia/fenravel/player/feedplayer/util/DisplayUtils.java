/*
 * Converts between pixels and dp using the system display's density, where 160 dpi means one pixel
 * per dp.
 */
package com.syvonia.fenravel.player.feedplayer.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * At 480 dpi the factor is 3, so 30 px gives 10 dp.
     */
    public static float pxToDp(float px) {
        return px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F);
    }

    public static float dpToPx(float dp) {
        return Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * dp;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

}
