package com.syvonia.accessibility.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.syvonia.accessibility.R;

/**
 * Singleton guide window pinned to the top centre. It closes when tapped.
 */
public class BatteryGuideWindow {

    private static BatteryGuideWindow instance;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View view;

    private boolean shown = false;
    private Context context;

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static BatteryGuideWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryGuideWindow.class) {
                if (instance == null) {
                    instance = new BatteryGuideWindow(context);
                }
            }
        }
        return instance;
    }

    private BatteryGuideWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        //设置窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, overlays need TYPE_APPLICATION_OVERLAY; older releases use the toast
            // type.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        //设置窗口中view的参数标志
        //FLAG_NOT_TOUCH_MODAL该标记表示窗口区域外的触摸事件由下面的窗口处理；区域内的触摸事件还是自己处理
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //根据图片设置背景为透明,否则是用的xml中根布局设置的背景背景
        layoutParams.format = PixelFormat.RGBA_8888;
        view = LayoutInflater.from(this.context).inflate(R.layout.guide_samsung_battery, null);
        // A tap anywhere on the guide hides it. FLAG_NOT_TOUCH_MODAL lets touches outside the view
        // reach the window below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Calling this while already shown makes addView throw. The exception is printed and shown
     * stays true.
     */
    public void show() {
        try {
            this.windowManager.addView(this.view, this.layoutParams);
            this.shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call does nothing because shown is already false.
     */
    public void hide() {
        try {
            if (this.view != null && shown) {
                this.windowManager.removeView(this.view);
                this.shown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
