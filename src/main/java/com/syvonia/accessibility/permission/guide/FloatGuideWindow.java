/*
 * Manages one full-screen highlight overlay through static state. show builds a HighLightGuideView
 * marking the band between top and bottom, picks a window type the platform accepts and adds the
 * view through the application WindowManager. dismiss removes the view and drops it, while
 * detachImmediately and attach take the same view off screen and put it back with the saved
 * layout. setCountDown forwards a number to the view while one exists, and shown guards against
 * adding the view twice.
 */
package com.syvonia.accessibility.permission.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvonia.accessibility.R;
import com.syvonia.accessibility.view.HighLightGuideView;

/**
 * 权限引导悬浮窗
 */
public class FloatGuideWindow {

    private static WindowManager windowManager;
    private static HighLightGuideView guideView;
    /**
     * True while the view is taken to be in the window manager; set before addView and reset if
     * addView throws.
     */
    private static boolean shown = false;
    /**
     * Chosen on each show call; when true an outside touch removes the overlay, otherwise the view
     * handles that touch itself.
     */
    private static boolean dismissOnTouch = false;
    private static WindowManager.LayoutParams layoutParams;

    public static void show(Context context, int top, int bottom, boolean autoDismiss) {
        // A second show while an overlay is up is ignored, even with new bounds.
        if (!shown) {
            dismissOnTouch = autoDismiss;
            layoutParams = new WindowManager.LayoutParams();
            WindowManager manager = getWindowManager(context);
            guideView = new HighLightGuideView(context);
            float[] coordinates = new float[2];
            coordinates[0] = top;
            coordinates[1] = bottom;
            guideView.setLocation(coordinates);
            guideView.setGuideImage(R.drawable.permission_open_guide);
            guideView.setOnTouchListener((view, event) -> {
                // Because the window is not touchable, taps pass through to the page below and
                // only ACTION_OUTSIDE reaches this listener; returning false consumes nothing.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (dismissOnTouch) {
                        dismiss();
                    } else if (guideView != null) {
                        guideView.handleOutsideTouch();
                    }
                }
                return false;
            });
            // API 26 and above require the overlay type; below that the phone type is used when
            // SYSTEM_ALERT_WINDOW is granted (0 is PERMISSION_GRANTED) or the manufacturer matches
            // one of two names, and the toast type otherwise.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", context.getPackageName()) == 0 ||
                    "Xiaomi".equals(Build.MANUFACTURER) ||
                    "vivo".equals(Build.MANUFACTURER)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            // -1 is MATCH_PARENT, so the window covers the whole screen and the view draws the
            // highlight at the given coordinates.
            layoutParams.width = -1;
            layoutParams.height = -1;
            shown = true;
            try {
                manager.addView(guideView, layoutParams);
            } catch (Exception e) {
                shown = false;
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void setCountDown(int seconds) {
        if (guideView != null) {
            guideView.setCountDownText(seconds);
        }
    }

    private static WindowManager getWindowManager(Context context) {
        // Cached from the application context so the manager does not depend on the calling
        // service or activity.
        if (windowManager == null) {
            Context app = context.getApplicationContext();
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void dismiss() {
        if (guideView != null) {
            boolean attached = true;
            // isAttachedToWindow exists from API 19; on earlier versions the view is assumed
            // attached.
            if (Build.VERSION.SDK_INT >= 19) {
                attached = guideView.isAttachedToWindow();
            }
            if (shown && attached && windowManager != null) {
                windowManager.removeView(guideView);
                // The view is dropped, so attach cannot restore it after a dismiss; the next show
                // builds a new one.
                guideView = null;
                shown = false;
                dismissOnTouch = false;
            }
            Log.i("==TAG==", "移除悬浮窗");
        }
    }

    public static void attach() {
        // Re-adds the view kept by detachImmediately, using the saved layout params.
        if (!shown && windowManager != null && layoutParams != null && guideView != null) {
            windowManager.addView(guideView, layoutParams);
        }
        shown = true;
    }

    public static void detachImmediately() {
        if (shown && windowManager != null && guideView != null) {
            // Removes the view synchronously but keeps guideView and layoutParams so attach can
            // add the same view back.
            windowManager.removeViewImmediate(guideView);
        }
        shown = false;
    }
}
