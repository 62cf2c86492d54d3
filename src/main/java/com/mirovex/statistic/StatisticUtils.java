package com.mirovex.statistic;

import android.app.Activity;
import android.os.Build;

/**
 * Helpers of the statistics module.
 */
public class StatisticUtils {

    /**
     * True when the activity is gone for statistics: null or finishing, and with
     * {@code checkDestroyed} also when it is destroyed.
     */
    public static boolean checkActivity(Activity activity, boolean checkDestroyed) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return checkDestroyed && Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}
