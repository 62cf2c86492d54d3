package com.syvonia.accessibility.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.accessibility.view.CountdownView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Singleton side window with a countdown ring. On the brand below, before API 25, only a Toast is
 * built and no window params exist.
 */
public class CountdownWindow {

    private static CountdownWindow instance;

    private View view;
    private CountdownView countdownView;
    private Toast toast;
    private boolean shown = false;
    private Object toastTarget;
    private String brand;
    private Handler handler;
    private Context context;
    private Method showMethod;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public static CountdownWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (CountdownWindow.class) {
                if (instance == null) {
                    instance = new CountdownWindow(context);
                }
            }
        }
        return instance;
    }

    private CountdownWindow(Context context) {
        this.context = context;
        // The handler binds to the constructing thread's looper, so that thread needs one. Hide
        // tasks run there.
        this.handler = new Handler();
        this.brand = SystemUtils.getBrand();
        // On the brand matched below API 25, view, windowManager and layoutParams stay null.
        switch (brand) {
            case "vivo":
                if (android.os.Build.VERSION.SDK_INT >= 25) {
                    initWindowParams();
                } else {
                    if (toast == null) {
                        toast = new Toast(this.context);
                    }
                }
                break;
            default:
                initWindowParams();
        }
    }

    private void initWindowParams() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.guide_countdown, null);
        this.countdownView = (CountdownView) this.view.findViewById(R.id.countdown_progress);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Hugs the leading edge, vertically centred.
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        //设置窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, only TYPE_APPLICATION_OVERLAY is accepted for app overlays; older
            // releases use the legacy system type.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        //设置窗口中view的参数标志
        //FLAG_NOT_TOUCH_MODAL该标记表示窗口区域外的触摸事件由下面的窗口处理；区域内的触摸事件还是自己处理
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //根据图片设置背景为透明,否则是用的xml中根布局设置的背景背景
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    // Shows the view through the toast's internal TN window, reached by reflection
    private void showWithReflection() {
        // Runs once. shown becomes true even if the reflection failed.
        if (!shown) {
            try {
                this.view = LayoutInflater.from(this.context).inflate(R.layout.guide_countdown, null);
                this.countdownView = (CountdownView) this.view.findViewById(R.id.countdown_progress);
                toast.setView(this.view);
                Field tnField = toast.getClass().getDeclaredField("mTN");
                tnField.setAccessible(true);
                toastTarget = tnField.get(toast);
                // TN's show is invoked directly rather than Toast.show. The view is therefore
                // copied into TN's mNextView by hand below.
                this.showMethod = toastTarget.getClass().getMethod("show");
                Field paramsField = toastTarget.getClass().getDeclaredField("mParams");
                paramsField.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(toastTarget);
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //根据图片设置背景为透明,否则是用的xml中根布局设置的背景背景
                params.format = PixelFormat.RGBA_8888;

                Field nextViewField = toastTarget.getClass().getDeclaredField("mNextView");
                nextViewField.setAccessible(true);
                nextViewField.set(toastTarget, toast.getView());

                toast.setGravity(Gravity.START, 0, 0);
                windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If any reflective step above failed, showMethod is null and the
                // NullPointerException is caught here.
                this.showMethod.invoke(toastTarget);
            } catch (NullPointerException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
            shown = true;
        }
    }

    public void show(final long duration) {
        // Removing the current view first keeps the same view from being added twice.
        this.hide();
        try {
            switch (brand) {
                case "vivo":
                    if (android.os.Build.VERSION.SDK_INT >= 25) {
                        this.windowManager.addView(this.view, this.layoutParams);
                    } else {
                        showWithReflection();
                    }
                    break;
                default: {
                    this.windowManager.addView(this.view, this.layoutParams);
                }
            }
            this.countdownView.setDuration(duration);
            // The hide task removes the countdown after duration ms.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(HideTask.create(this), duration);
            this.shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a view is attached. The countdown is reset so the next show starts from
     * full.
     */
    public void hide() {
        try {
            if (this.view != null && shown) {
                this.windowManager.removeView(this.view);
                this.countdownView.reset();
                this.shown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
