package com.syvonia.accessibility.overlay;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.MainThread;
import android.view.WindowManager;

import com.syvonia.accessibility.repair.RepairStatus;
import com.syvonia.accessibility.util.SystemUtils;

/**
 * Full-screen progress overlay that also advances the option rows as the percentage rises.
 */
public class FullScreenProgressWindow extends ProgressOverlay {

    private static FullScreenProgressWindow instance;

    private int progress = 0;
    private boolean shown = false;
    private volatile String brand = null;

    /**
     * This constructor is public, so instances built directly bypass the singleton.
     */
    public FullScreenProgressWindow(Context context) {
        super(context);
    }

    public static FullScreenProgressWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FullScreenProgressWindow.class) {
                if (instance == null) {
                    instance = new FullScreenProgressWindow(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // Tapping the percentage text dismisses the overlay.
        progressText.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Rows are left alone for the brands listed. Otherwise every 20 points finishes one step and
     * starts the next. 1 starts SHOW_VIDEO, 20 finishes it and starts KEEP_VIDEO, and so on until
     * 80 finishes RINGTONE.
     */
    protected void updateSteps(int progress) {
        switch (SystemUtils.getBrand()) {
            case "huawei":
            case "honor":
            case "xiaomi":
            case "oppo":
            case "vivo":
                break;
            // Only exact values match, so a tick that skips a value also skips that step's update.
            default:
                if (progress == 1) {
                    updateOption(OPTION_SHOW_VIDEO, RepairStatus.EXECUTE);
                } else if (progress == 20) {
                    updateOption(OPTION_SHOW_VIDEO, RepairStatus.SUCCEED);
                    updateOption(OPTION_KEEP_VIDEO, RepairStatus.EXECUTE);
                } else if (progress == 40) {
                    updateOption(OPTION_KEEP_VIDEO, RepairStatus.SUCCEED);
                    updateOption(OPTION_NOTICE, RepairStatus.EXECUTE);
                } else if (progress == 60) {
                    // NOTICE runs before RINGTONE here although RINGTONE's row is listed first.
                    // updateOption finds rows by code, so this order holds.
                    updateOption(OPTION_NOTICE, RepairStatus.SUCCEED);
                    updateOption(OPTION_RINGTONE, RepairStatus.EXECUTE);
                } else if (progress == 80) {
                    updateOption(OPTION_RINGTONE, RepairStatus.SUCCEED);
                }
        }
    }

    @Override
    protected void configureWindowType() {
        brand = SystemUtils.getBrand();
        // Same choice as TimedProgressWindow, with one more brand grouped with the system-error
        // case before O.
        switch (brand) {
            case "huawei":
            case "honor":
            case "xiaomi":
            case "oppo":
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

    public void startCountdown(long duration) {
        // The interval is duration/100; each tick adds one percent and may advance a step.
        CountDownTimer timer = new CountDownTimer(duration, duration / 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                progress = progress + 1;
                setProgress(progress);
                updateSteps(progress);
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
     * addView must run on the UI thread. super.show resets the text and starts the checking
     * animation.
     */
    @MainThread
    @Override
    public void show() {
        super.show();
        try {
            this.progress = 0;
            // From P on, the window may extend into the cutout on the short edges, so the overlay
            // covers the whole screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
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
                this.shown = false;
            }
            // The singleton is cleared even if nothing was shown, so the next getInstance builds a
            // fresh window.
            FullScreenProgressWindow.instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
