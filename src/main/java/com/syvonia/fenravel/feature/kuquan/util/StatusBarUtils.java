/*
 * Holds static helpers for screen size, status bar height, device model, app version and manifest
 * meta-data, plus routines that change the status bar's look. setLightStatusBar chains three ways
 * of asking for dark status bar icons: the reflective setMiuiDarkMode, then the reflective
 * setMeizuDarkMode, then the plain SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, stopping at the first that
 * reports success. Several methods call setSystemUiVisibility, which replaces the whole flag set,
 * so the last call made wins.
 */
package com.syvonia.fenravel.feature.kuquan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's size in pixels through the window service.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context != null) {
            // Looks up the platform's own dimension resource; returns 0 for a null context or when
            // the resource id is not found.
            int statusHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusHeightId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelOffset(statusHeightId);
            }
        }

        return statusBarHeight;
    }

    public static boolean isZteDevice() {
        // Lowercases the trimmed model name and checks for a fixed substring.
        return getDeviceModel().toLowerCase().contains("zte");
    }

    public static String getDeviceModel() {
        return Build.MODEL.trim();
    }

    public static String getVersionName(Context context) {
        String appVersionName = "";
        try {
            // Returns an empty string when the package lookup fails.
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * Does nothing below API 23; FLAG_TRANSLUCENT_STATUS must be cleared and the bar background
     * flag set for setStatusBarColor to take effect.
     */
    public static void setStatusBarColor2(Activity activty, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activty.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏
            activty.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            View decor = activty.getWindow().getDecorView();
            // This replaces any earlier system UI flags, such as LAYOUT_STABLE set by
            // setLayoutFullscreen.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activty.getWindow().setStatusBarColor(color); // 设置状态栏颜色
        }
    }

    /**
     * 获取Meta数据
     *
     * @param context Context
     * @return 结果
     */
    public static String getMetaData(Context context, final String key) {
        String result = null;
        // Null comes back for a null context, an empty key, a null package manager or when the app
        // has no meta-data bundle.
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    // Concatenation turns any stored type into text; a key absent from the bundle
                    // gives the string "null", not null.
                    result = ai.metaData.get(key) + "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();

            // Each step returns false when its reflective lookups fail, which moves on to the
            // next.
            boolean bresult = setMiuiDarkMode(window, true);
            if (!bresult) {
                bresult = setMeizuDarkMode(window, true);
                if (!bresult) {
                    setLightStatusBarFlag(window, true);
                }
            }
        }
    }

    /**
     * 内容延伸到状态栏下方
     */
    public static void setLayoutFullscreen(Activity activity) {
        // LAYOUT_STABLE keeps insets fixed while LAYOUT_FULLSCREEN draws content under the status
        // bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 沉浸式状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // From API 21 the bar is made transparent by drawing its background in the app's
            // color; older versions fall back to the translucent flag.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置 MIUI 系统 状态栏字体颜色
     */
    public static boolean setMiuiDarkMode(Window window, boolean dark) {
        // Returns true only when the extra-flags class, field and method are all found and the
        // call succeeds.
        boolean ret = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                //系统标志和MIUI扩展标志都要设置
                setLightStatusBarFlag(window, dark);
                if (dark) {
                    // The first argument is the value and the second the mask, so passing 0 with
                    // the mask clears the bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                ret = true;
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Does nothing below API 23 or for a null window.
     */
    private static void setLightStatusBarFlag(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
            if (dark) {
                // Keeps LAYOUT_FULLSCREEN in both branches, since setting the visibility replaces
                // all flags.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                //恢复状态栏白色字体
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * 设置 魅族 状态栏字体颜色，根据不同ROM判断是否生效
     */
    public static boolean setMeizuDarkMode(Window window, boolean dark) {
        // Starts true and turns false for a null window or when any reflective step throws.
        boolean ret = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so it is read with a null target, while meizuFlags
                // is read from the window's attributes object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified attributes take effect only when set back on the window.
                window.setAttributes(lp);
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
