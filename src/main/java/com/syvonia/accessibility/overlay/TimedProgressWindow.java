package com.syvonia.accessibility.overlay;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.syvonia.accessibility.util.SystemUtils;

/**
 * Progress overlay whose percentage is driven by a CountDownTimer that starts after a delay.
 */
public class TimedProgressWindow extends ProgressOverlay {

    private static TimedProgressWindow instance;

    private int progress = 0;
    private DelayedShowTask delayedShow;
    private boolean shown = false;
    private String brand;

    private TimedProgressWindow(@NonNull Context context) {
        super(context);

    }

    public static TimedProgressWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (TimedProgressWindow.class) {
                if (instance == null) {
                    instance = new TimedProgressWindow(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void configureWindowType() {
        // brand has no field initializer, so the value set here during the base constructor
        // survives.
        brand = SystemUtils.getBrand();
        // From O on, every brand gets TYPE_APPLICATION_OVERLAY. Before that, the first three use
        // the system-error type. The next uses system-error from M and toast below it. The rest
        // use toast.
        switch (brand) {
            case "huawei":
            case "honor":
            case "xiaomi":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                break;
            case "samsung":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
        }
    }

    /**
     * The countdown starts after delay ms, but only if show() has attached the view by then.
     * dismiss removes a pending task.
     */
    public void showDelayed(long duration, long delay) {
        this.delayedShow = new DelayedShowTask(duration);
        this.handler.postDelayed(delayedShow, delay);
    }

    public void startCountdown(long duration) {
        // The interval is duration/100, so each tick adds about one percent. For example, 5000 ms
        // ticks every 50 ms.
        CountDownTimer timer = new CountDownTimer(duration, duration / 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                progress++;
                setProgress(progress);
            }

            @Override
            public void onFinish() {
                // Ticks can fall short of 100, so onFinish forces the final value.
                progress = 100;
                setProgress(progress);
            }
        };
        timer.start();
    }

    @Override
    public void show() {
        super.show();
        try {
            this.progress = 0;
            this.windowManager.addView(this.contentView, this.layoutParams);
            this.shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (this.shown && this.contentView != null) {
                this.windowManager.removeView(this.contentView);
                shown = false;
                if (this.handler != null && this.delayedShow != null) {
                    this.handler.removeCallbacks(this.delayedShow);
                }
                // The singleton is cleared only after a successful remove, so the next getInstance
                // builds a fresh window.
                TimedProgressWindow.instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DelayedShowTask implements Runnable {

        long delayMillis;

        /**
         * Receives the countdown length passed to showDelayed.
         */
        DelayedShowTask(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            if (shown) {
                startCountdown(delayMillis);
            }
        }
    }
}
