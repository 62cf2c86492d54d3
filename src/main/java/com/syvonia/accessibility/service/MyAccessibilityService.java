package com.syvonia.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.syvonia.accessibility.EventBusEntity;
import com.syvonia.accessibility.base.EventListener;
import com.syvonia.accessibility.crash.CrashHandlerHolder;
import com.syvonia.accessibility.page.PageSet;
import com.syvonia.accessibility.state.PermissionIdSet;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.accessibility.vendor.BrandSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无障碍服务
 */
public class MyAccessibilityService extends AccessibilityService {
    /**
     * Brand-specific handler. It stays null until startAccessibility runs, so events that arrive
     * earlier are dropped.
     */
    private EventListener accessibilityHandler;
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if(null != accessibilityHandler) {
            // Events are forwarded only when they carry a source node.
            if (event.getSource() != null){
                accessibilityHandler.onAccessibilityEvent(event);
            }

        }

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("==TAG==","辅助服务 onStartCommand");
        // Same gate as onServiceConnected. Whichever of the two runs first clears the clicked flag
        // and marks the service enabled, so the other one does not start the handler again.
        if (AccessibilityPrefs.isButtonClicked(this) && !AccessibilityPrefs.isAccessibilityEnabled(this)) {
            AccessibilityPrefs.clearButtonClicked(this);
            AccessibilityPrefs.markAccessibilityEnabled(this);
            startAccessibility();
            Log.i("==TAG==","辅助服务 onStartAccessibility");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onInterrupt() {

    }
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i("==TAG==","辅助服务 onServiceConnected");
        if (AccessibilityPrefs.isButtonClicked(this) && !AccessibilityPrefs.isAccessibilityEnabled(this)) {
            AccessibilityPrefs.clearButtonClicked(this);
            AccessibilityPrefs.markAccessibilityEnabled(this);
            startAccessibility();
            Log.i("==TAG==","辅助服务 onServiceConnected  onStartAccessibility");
        }
    }

    private void startAccessibility() {
        // Both sets are emptied before a new controller starts, so each start begins without pages
        // or ids from an earlier run.
        PageSet.getInstance().clear();
        PermissionIdSet.getInstance().clear();
        accessibilityHandler = BrandSelector.getInstance().getController();
        // If the controller fails to start, the error is reported and the user is told the phone
        // is not supported. The subscription below still happens either way.
        try {
            Log.i("==TAG==","辅助服务 onStartAccessibility  onStart");
            accessibilityHandler.onServiceConnected(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (CrashHandlerHolder.getExceptionListener() != null) {
                CrashHandlerHolder.getExceptionListener().postCatchedException(e);
            }
            Toast.makeText(MyAccessibilityService.this, "很抱歉,您的手机暂不支持一键修复", Toast.LENGTH_SHORT).show();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Code 1 opens system settings (skipped on xiaomi), then Recents, after two 500 ms delays.
     * Code 2 presses Back and relaunches the activity named by the value. Code 3 turns the service
     * off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEntity entity) {
        switch (entity.getCode()) {
            case 1:
                new Handler().postDelayed(() -> {
                    if(!"xiaomi".equals(SystemUtils.getBrand())) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    new Handler().postDelayed(()-> {
                        this.performGlobalAction(GLOBAL_ACTION_RECENTS);
                    }, 500);
                }, 500);
                break;
            case 2:
                performGlobalAction(GLOBAL_ACTION_BACK);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The value must be a fully qualified activity class name inside this app's
                // package.
                intent.setClassName(this, entity.getValue().toString());
                startActivity(intent);
                break;

            case 3:

                // disableSelf exists only from API 24, so on older versions code 3 does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        //本语句用于禁用无障碍服务
                        disableSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
        }
    }
}
