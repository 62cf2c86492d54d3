package com.syvonia.accessibility.presenter;

import android.app.Activity;
import android.provider.Settings;

import com.syvonia.accessibility.activity.GuideActivity;
import com.syvonia.accessibility.overlay.FullScreenProgressWindow;
import com.syvonia.accessibility.permission.guide.FloatGuideWindow;
import com.syvonia.accessibility.repair.ManualRepairInfo;
import com.syvonia.accessibility.state.PermissionIdSet;
import com.syvonia.accessibility.util.ActivityLauncher;
import com.syvonia.accessibility.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The end screen's helper: the "repairing" overlay shown while the service finishes, and the
 * list of permissions the automatic run could not switch on, each with a way to do it by hand.
 */
public class PermissionGuidePresenter {

    private static final long PROGRESS_DURATION = 8000;

    private final Activity activity;
    private FullScreenProgressWindow progressWindow;

    public PermissionGuidePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the progress overlay when the app may draw over other apps; false when it may not.
     */
    public boolean showFloatWindow() {
        if (!ActivityLauncher.isFloatWindowGranted(activity)) {
            return false;
        }
        progressWindow = FullScreenProgressWindow.getInstance(activity.getApplicationContext());
        progressWindow.show();
        progressWindow.startCountdown(PROGRESS_DURATION);
        return true;
    }

    public void removeFloatWindow() {
        closeProgressWindow();
    }

    public void detachFloatWindow() {
        closeProgressWindow();
    }

    /**
     * Also closes a guide band the service may have left on screen.
     */
    public void dismissFloatWindow() {
        closeProgressWindow();
        FloatGuideWindow.dismiss();
    }

    private void closeProgressWindow() {
        if (progressWindow != null) {
            progressWindow.dismiss();
            progressWindow = null;
        }
    }

    /**
     * The permissions walked in this run that are still not allowed.
     */
    public List<ManualRepairInfo> buildGuideItems() {
        List<ManualRepairInfo> items = new ArrayList<>();
        for (int id : PermissionIdSet.getInstance().getIds()) {
            if (PermissionChecker.getInstance().checkPermission(activity, id) == PermissionChecker.STATUS_ALLOWED) {
                continue;
            }
            ManualRepairInfo info = new ManualRepairInfo();
            info.code = id;
            info.name = nameOf(id);
            info.description = descriptionOf(id);
            items.add(info);
        }
        return items;
    }

    /**
     * Opens the settings page of the permission, with the guide over it where there is one.
     */
    public void handleItemClick(int code) {
        switch (code) {
            case 27:
                ActivityLauncher.startSettingsAction(activity, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                break;
            case 256:
                ActivityLauncher.startSettingsAction(activity, Settings.ACTION_MANAGE_WRITE_SETTINGS);
                break;
            default:
                ActivityLauncher.openFloatWindowSettings(activity);
                break;
        }
        if (code == 5 || code == 8 || code == 11 || code == 27 || code == 256) {
            GuideActivity.start(activity, code);
        }
    }

    private static String nameOf(int id) {
        switch (id) {
            case 5:
                return "悬浮窗";
            case 8:
                return "锁屏显示";
            case 11:
                return "自启动";
            case 25:
                return "后台弹出界面";
            case 27:
                return "通知使用权";
            case 33:
                return "拨打电话";
            case 256:
                return "修改系统设置";
            default:
                return "权限 " + id;
        }
    }

    private static String descriptionOf(int id) {
        switch (id) {
            case 5:
            case 8:
            case 25:
                return "显示来电视频";
            case 11:
                return "保持来电视频正常出现";
            case 27:
                return "接收来电时的通知";
            case 256:
                return "设置来电铃声";
            default:
                return "接听和挂断来电";
        }
    }
}
