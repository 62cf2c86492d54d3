package com.syvonia.accessibility.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvonia.accessibility.repair.RepairStatus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Progress overlay shown through a Toast's internal window, reached by reflection. The base
 * layoutParams are not used for showing.
 */
public class ToastProgressWindow extends ProgressOverlay {

    private static ToastProgressWindow instance;
    private Method showMethod;
    private Object toastTarget;
    private int progress = 0;
    private boolean shown = false;
    private Toast toast;

    private ToastProgressWindow(Context context) {
        super(context);
        // toast has no initializer, so this always builds one. It runs after super(), so the base
        // constructor cannot use it.
        if (toast == null) {
            toast = new Toast(context);
        }
    }

    public static ToastProgressWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastProgressWindow.class) {
                if (instance == null) {
                    instance = new ToastProgressWindow(context);
                }
            }
        }
        return instance;
    }

    public void startCountdown(long duration) {
        // The interval is duration/100, so each tick adds about one percent; onFinish sets 100 in
        // case ticks fall short.
        CountDownTimer timer = new CountDownTimer(duration, duration / 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                progress = progress + 1;
                setProgress(progress);
            }

            @Override
            public void onFinish() {
                progress = 100;
                setProgress(progress);

            }
        };
        timer.start();
    }

    /**
     * Left empty: the toast's own mParams are configured in showByToast instead.
     */
    @Override
    protected void configureWindowType() {

    }

    @Override
    protected void initWindow() {
        super.initWindow();
    }

    @Override
    protected void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public void updateOption(int code, RepairStatus status) {
        super.updateOption(code, status);
    }

    // Shows the content view through the toast's internal TN window, reached by reflection
    private void showByToast() {
        try {
            toast.setView(this.contentView);
            // mTN, mParams and mNextView are private framework fields. If one is missing, the
            // exception is printed and the steps after it are skipped.
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            this.toastTarget = tnField.get(toast);
            this.showMethod = this.toastTarget.getClass().getMethod("show");
            Field paramsField = this.toastTarget.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(this.toastTarget);
            //设置窗口中view的参数标志
            //FLAG_NOT_TOUCH_MODAL该标记表示窗口区域外的触摸事件由下面的窗口处理；区域内的触摸事件还是自己处理
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //设置参数
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            //根据图片设置背景为透明,否则是用的xml中根布局设置的背景背景
            params.format = PixelFormat.RGBA_8888;
            Field nextViewField = this.toastTarget.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            nextViewField.set(this.toastTarget, toast.getView());
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null showMethod lands in the NullPointerException catch. The text still resets
            // below.
            this.showMethod.invoke(this.toastTarget);
        } catch (NullPointerException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // show() does not call super.show(), so the checking animation is not started on this
        // path.
        this.progress = 0;
        this.progressText.setText("0%");
        this.shown = true;
    }

    @Override
    public void show() {
        try {
            this.showByToast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            // removeView goes through the base windowManager; any failure is printed.
            if (this.shown && this.contentView != null) {
                this.windowManager.removeView(this.contentView);
                this.shown = false;
            }
            // The singleton is cleared even if nothing was shown.
            ToastProgressWindow.instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
