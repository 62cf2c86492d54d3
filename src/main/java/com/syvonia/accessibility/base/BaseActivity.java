package com.syvonia.accessibility.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.syvonia.accessibility.manager.ActivityStackManager;
import com.syvonia.accessibility.util.SystemUtils;

/**
 * Base of the repair screens: sets the layout, draws behind a transparent status bar with the
 * status padding view as tall as the bar, and keeps the screen in ActivityStackManager.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    /**
     * Id of the view that stands in for the status bar, or 0 for none.
     */
    public abstract int getStatusBarViewId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            View statusView = getStatusBarViewId() != 0 ? findViewById(getStatusBarViewId()) : null;
            if (statusView != null) {
                statusView.getLayoutParams().height = SystemUtils.getStatusBarHeight(this);
            }
        }
    }

    /**
     * Registered once created, so a screen's own onCreate can close the screens before it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActivityStackManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }
}
