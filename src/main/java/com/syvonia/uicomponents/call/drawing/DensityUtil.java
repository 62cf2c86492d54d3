package com.syvonia.uicomponents.call.drawing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * dp/px conversion and the status-bar icon mode.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Dark status-bar icons on a light bar when {@code light} is true. Returns false where the
     * platform cannot do it (below API 23), so the caller tints its status padding instead.
     */
    public static boolean setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * Dark (black) status-bar text, as the ROMs call it: the same as the light bar mode.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) {
        return setStatusBarLightMode(activity, dark);
    }

    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        return setStatusBarLightMode(activity, dark);
    }

    /**
     * 对话框宽度为屏幕宽度的 80%, 高度随内容
     */
    public static void fitDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
