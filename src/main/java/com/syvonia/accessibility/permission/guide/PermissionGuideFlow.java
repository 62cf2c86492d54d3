/*
 * Drives a fixed sequence of permission steps from the accessibility service. Each advance resets
 * AccessibilityGuide, sets its page type and opens a settings screen through prepareStep, then
 * posts a GuideCheckTask one second later to poll the result. A grant, or the end of a six-second
 * countdown after a failure, moves to the next id, while a timeout, the last step or a single-step
 * request ends the flow in finishGuide. The chain runs 5, 256, 27, 11, 8, 25, 33, and a step that
 * opens no screen is skipped at once. Service events go straight to AccessibilityGuide as nodes.
 */
package com.syvonia.accessibility.permission.guide;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.syvonia.accessibility.activity.PermissionCompleteActivity;
import com.syvonia.accessibility.base.EventListener;
import com.syvonia.accessibility.page.PageType;
import com.syvonia.accessibility.state.PermissionIdSet;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.ActivityLauncher;
import com.syvonia.accessibility.util.AppSearcher;
import com.syvonia.accessibility.util.PermissionChecker;
import com.syvonia.accessibility.util.VersionConfig;
import com.syvonia.permissions.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限引导入口
 */
public class PermissionGuideFlow implements EventListener {

    private static PermissionGuideFlow instance;
    /**
     * The connected service once onServiceConnected has run; advance falls back to
     * SdkConfig.appContext if it is called earlier.
     */
    private Context context;
    private Handler handler;
    /**
     * Parsed from VersionConfig in the constructor and compared against 3.0 by isRomAboveThree.
     */
    private float romVersion;

    public static PermissionGuideFlow getInstance() {
        if (instance == null) {
            synchronized (PermissionGuideFlow.class) {
                if (instance == null) {
                    instance = new PermissionGuideFlow();
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so the first getInstance must
     * come from a looper thread. An empty or non-numeric version counts as 3.0.
     */
    private PermissionGuideFlow() {
        handler = new Handler();
        String version = VersionConfig.getInstance().getVersion();
        romVersion = 3.0f;
        if (!TextUtils.isEmpty(version)) {
            try {
                romVersion = Float.parseFloat(version);
            } catch (NumberFormatException e) {
                romVersion = 3.0f;
            }
        }
    }

    @Override
    public void onServiceConnected(AccessibilityService service) {
        context = service;
        // The guide gets the service and status-bar height before any step, and starts idle so
        // early events draw nothing.
        AccessibilityGuide.getInstance().attach(service);
        AccessibilityGuide.getInstance().handlePage(PageType.IDLE);
        // Starts the chain at id 5 in full mode, so each step leads on to the next.
        advance(5, false, null);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The event source may be null; processNode ignores null and recycles any other node.
        AccessibilityNodeInfo root = event.getSource();
        AccessibilityGuide.getInstance().processNode(root);
    }

    public boolean isRomAboveThree() {
        // With no parsable version this is true on every API 23+ device, because romVersion
        // defaults to 3.0.
        return android.os.Build.VERSION.SDK_INT >= 23 && romVersion >= 3.0f;
    }

    public boolean isMarshmallowRange() {
        return android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.VERSION.SDK_INT <= 25;
    }

    /**
     * 引导至权限页
     *
     * @param permissionId 权限 id
     * @param ignoreResult 是否只引导该权限，不继续引导下一项
     * @param packageName  应用包名
     */
    public void advance(final int permissionId, final boolean ignoreResult, String packageName) {
        if (context == null) {
            context = SdkConfig.appContext;
        }
        // When no screen was opened, for instance because the permission already reads as granted,
        // the next step is taken at once without polling.
        if (prepareStep(permissionId)) {
            // Polling starts one second after the settings screen opens; a failure leads to a
            // countdown, and a timeout ends the whole flow with the given package.
            handler.postDelayed(
                    new GuideCheckTask(
                            context,
                            permissionId,
                            handler,
                            new GuideCheckTask.GuideCallback() {
                                @Override
                                public void onGranted(int permissionType) {
                                    fallback(permissionType, ignoreResult, packageName);
                                }

                                @Override
                                public void onFailed(int permissionType) {
                                    countdownThen(permissionType, ignoreResult, packageName);
                                }

                                @Override
                                public void onTimeout(int permissionType) {
                                    finishGuide(packageName);
                                }
                            }
                    ),
                    1000
            );
        } else {
            fallback(permissionId, ignoreResult, packageName);
        }
    }

    /**
     * Returns true only when a screen for this step was opened; the screen is chosen from the id
     * and device checks, and the page type tells AccessibilityGuide which label to look for.
     */
    private boolean prepareStep(int permissionId) {
        boolean started = false;
        // init must come before handlePage, because it resets the step to idle and clears the
        // search filters.
        AccessibilityGuide.getInstance().init();
        int result = PermissionChecker.getInstance().checkPermission(context, permissionId);
        // An id already at 1 leaves started false, so advance moves on without guiding it; ids not
        // listed below also leave it false.
        if (result != 1) {
            switch (permissionId) {
                case 5:
                    // On a high enough version the floating-window label is highlighted on its
                    // settings page; otherwise the app manager is opened and AppSearcher is
                    // limited to the two listed entries.
                    if (isRomAboveThree()) {
                        AccessibilityGuide.getInstance().handlePage(PageType.WINDOW);
                        started = checkPermissionGranted();
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.WINDOW2);
                        List<String> filters = new ArrayList<>();
                        filters.add("软件管理");
                        filters.add("悬浮窗管理");
                        AppSearcher.getInstance().start(filters);
                        started = ActivityLauncher.openAppManager(context);
                    }
                    break;
                case 8:
                    // Offered only if the floating-window page earlier showed this label and
                    // AccessibilityGuide recorded id 8 in preferences.
                    if (isRomAboveThree() && AccessibilityPrefs.isPermissionGranted(context, 8)) {
                        AccessibilityGuide.getInstance().handlePage(PageType.SCREEN_LOCK_SHOW);
                        started = checkPermissionGranted();
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.IDLE);
                    }
                    break;
                case 11:
                    if (isRomAboveThree()) {
                        AccessibilityGuide.getInstance().handlePage(PageType.AUTO_START);
                        started = checkPermissionGranted();
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.AUTO_START2);
                        List<String> filters = new ArrayList<>();
                        filters.add("软件管理");
                        filters.add("自启动管理");
                        AppSearcher.getInstance().start(filters);
                        started = ActivityLauncher.openAppManager(context);
                    }
                    break;
                case 25:
                    // Offered only if id 25 was recorded the same way from the floating-window
                    // page.
                    if (isRomAboveThree() && AccessibilityPrefs.isPermissionGranted(context, 25)) {
                        AccessibilityGuide.getInstance().handlePage(PageType.BACKGROUND_DIALOG);
                        started = checkPermissionGranted();
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.IDLE);
                    }
                    break;
                case 27:
                    AccessibilityGuide.getInstance().handlePage(PageType.NOTICE);
                    started = ActivityLauncher.startSettingsAction(
                            context,
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                    );
                    break;
                case 33:
                    // Guided only on API 23 to 25.
                    if (isMarshmallowRange()) {
                        AccessibilityGuide.getInstance().handlePage(PageType.CALL_PHONE);
                        started = checkPermissionGranted();
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.IDLE);
                    }
                    break;
                case 256:
                    // The write-settings screen is used from API 23; below that the step is
                    // skipped.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        AccessibilityGuide.getInstance().handlePage(PageType.SETTING);
                        started = ActivityLauncher.startSettingsAction(
                                context,
                                "android.settings.action.MANAGE_WRITE_SETTINGS"
                        );
                    } else {
                        AccessibilityGuide.getInstance().handlePage(PageType.IDLE);
                    }
                    break;
                default:
                    break;
            }
        }
        return started;
    }

    /**
     * Shared by three steps: true if the floating-window permission is already granted, otherwise
     * the result of opening its settings screen.
     */
    private boolean checkPermissionGranted() {
        boolean granted = ActivityLauncher.isFloatWindowGranted(context);
        if (!granted) {
            granted = ActivityLauncher.openFloatWindowSettings(context);
        }
        return granted;
    }

    /**
     * With ignoreResult the flow ends after this one step; otherwise the overlay is removed, the
     * next id is started and then the current id is added to PermissionIdSet, while id 33 and
     * unlisted ids end the flow and record nothing.
     */
    private void fallback(int permissionId, boolean ignoreResult, String packageName) {
        if (ignoreResult) {
            finishGuide(packageName);
        } else {
            FloatGuideWindow.dismiss();
            switch (permissionId) {
                case 5:
                    advance(256, false, null);
                    PermissionIdSet.getInstance().addId(5);
                    break;
                case 8:
                    advance(25, false, null);
                    PermissionIdSet.getInstance().addId(8);
                    break;
                case 11:
                    advance(8, false, null);
                    PermissionIdSet.getInstance().addId(11);
                    break;
                case 25:
                    advance(33, false, null);
                    PermissionIdSet.getInstance().addId(25);
                    break;
                case 27:
                    advance(11, false, null);
                    PermissionIdSet.getInstance().addId(27);
                    break;
                case 33:
                    finishGuide(null);
                    break;
                case 256:
                    advance(27, false, null);
                    PermissionIdSet.getInstance().addId(256);
                    break;
                default:
                    finishGuide(null);
                    break;
            }
        }
    }

    private void countdownThen(int permissionId, boolean ignoreResult, String packageName) {
        if (ignoreResult) {
            finishGuide(packageName);
        } else {
            // The timer runs 6050 ms with 1000 ms ticks; the extra 50 ms makes the first tick
            // compute 6050/1000 - 1 = 5, so the overlay counts 5, 4, 3, 2, 1, 0.
            new CountDownTimer(6050, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Numbers are sent only while isShown reports true, which init clears and
                    // showGuideFor or release sets.
                    if (AccessibilityGuide.getInstance().isShown()) {
                        int seconds = (int) ((millisUntilFinished / 1000) - 1);
                        FloatGuideWindow.setCountDown(seconds < 0 ? 0 : seconds);
                    }
                }

                @Override
                public void onFinish() {
                    FloatGuideWindow.dismiss();
                    // Uses the same successor table as fallback, so the flow moves on after the
                    // countdown even though the permission was not granted.
                    switch (permissionId) {
                        case 5:
                            advance(256, false, null);
                            PermissionIdSet.getInstance().addId(5);
                            break;
                        case 8:
                            advance(25, false, null);
                            PermissionIdSet.getInstance().addId(8);
                            break;
                        case 11:
                            advance(8, false, null);
                            PermissionIdSet.getInstance().addId(11);
                            break;
                        case 25:
                            advance(33, false, null);
                            PermissionIdSet.getInstance().addId(25);
                            break;
                        case 27:
                            advance(11, false, null);
                            PermissionIdSet.getInstance().addId(27);
                            break;
                        case 33:
                            finishGuide(null);
                            break;
                        case 256:
                            advance(27, false, null);
                            PermissionIdSet.getInstance().addId(256);
                            break;
                        default:
                            finishGuide(null);
                            break;
                    }
                }
            }.start();
        }
    }

    private void finishGuide(String packageName) {
        // Removes any overlay and sets the guide's latch so late events show nothing, then brings
        // the app to the front.
        FloatGuideWindow.dismiss();
        AccessibilityGuide.getInstance().release();
        Context ctx = context != null ? context : SdkConfig.appContext;
        ActivityLauncher.bringAppToFront(ctx);
        // With a package name that app's settings page opens; otherwise the completion screen
        // starts.
        if (!TextUtils.isEmpty(packageName)) {
            ActivityLauncher.openSettingsPage(ctx, packageName);
        } else {
            PermissionCompleteActivity.start(ctx);
        }
        handler.removeMessages(0);
    }
}
