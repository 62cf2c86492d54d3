/*
 * Reacts to accessibility node trees by finding a settings label for the current permission step
 * and marking its row with a highlight overlay or an image toast. PermissionGuideFlow sets the
 * step through handlePage and resets state through init before each step, and it feeds each event
 * source into processNode. Label bounds are stored in fields, shifted up by the status-bar height,
 * and read by a callback posted 500 ms later, so the step in force when that callback runs decides
 * what is shown. For the two app-list steps the search is handed to AppSearcher, which reports
 * back through onAppFound and onSearchFinished. attach must run before processNode, since it
 * supplies the service and the status-bar height.
 */
package com.syvonia.accessibility.permission.guide;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.accessibility.AccessibilityNodeInfo;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.base.ServiceCallback;
import com.syvonia.accessibility.page.PageType;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.AppSearcher;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.accessibility.util.ToastUtils;

import java.util.List;

/**
 * 无障碍节点指引主类
 */
public class AccessibilityGuide implements ServiceCallback,
        AppSearcher.AppSearchListener {

    /**
     * Lazily created singleton shared by PermissionGuideFlow and the AppSearcher callbacks.
     */
    private static AccessibilityGuide instance;
    private AccessibilityService service;
    /**
     * Subtracted from screen bounds so stored positions start below the status bar; it stays 0
     * until attach runs.
     */
    private int statusBarHeight;
    /**
     * Top and bottom of the row holding the step's label; both are 0 after init or release, and
     * only a positive top lets showGuideFor schedule anything.
     */
    private int guideTop;
    private int guideBottom;
    /**
     * Bounds of the trust text on the call-phone step; preferred over the guide bounds when its
     * top is positive.
     */
    private int callTop;
    private int callBottom;
    /**
     * Replaced by the app_name resource in attach; used as the search text for the notice and
     * app-list steps.
     */
    private String appName = "酷来电";
    /**
     * One-shot latch: once set, showGuideFor schedules nothing more until init clears it.
     */
    private boolean guideShown;
    /**
     * Created by the field initializer, so it binds to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler();
    /**
     * Null until handlePage or init; processNode ignores nodes while it is null, and the delayed
     * display callback reads it when it runs, not when it is posted.
     */
    private PageType currentStep;

    public static AccessibilityGuide getInstance() {
        if (instance == null) {
            synchronized (AccessibilityGuide.class) {
                if (instance == null) {
                    instance = new AccessibilityGuide();
                }
            }
        }
        return instance;
    }

    private AccessibilityGuide() {
    }

    @Override
    public void attach(AccessibilityService service) {
        this.service = service;
        appName = this.service.getResources().getString(R.string.app_name);
        statusBarHeight = SystemUtils.getStatusBarHeight(this.service);
        // Registers this guide to receive onAppFound and onSearchFinished from the shared
        // searcher.
        AppSearcher.getInstance().setOnSearchAppListener(this);
    }

    @Override
    public void handlePage(PageType pageType) {
        currentStep = pageType;
    }

    @Override
    public void processNode(AccessibilityNodeInfo nodeInfo) {
        // Nodes are dropped while no step is set; otherwise the node is recycled once the step's
        // handling returns.
        if (nodeInfo != null && currentStep != null) {
            switch (currentStep) {
                case SCREEN_LOCK_SHOW:
                    showGuideFor(nodeInfo, "锁屏显示");
                    break;
                case SETTING:
                    showGuideFor(nodeInfo, "允许修改系统设置");
                    break;
                case NOTICE:
                    showGuideFor(nodeInfo, appName);
                    break;
                // Besides highlighting the floating-window label, this page is scanned for the
                // lock-screen and background-popup labels, and their presence is remembered so the
                // later steps 8 and 25 are offered.
                case WINDOW:
                    showGuideFor(nodeInfo, "悬浮窗");
                    handleWindow(nodeInfo);
                    break;
                case WINDOW2:
                    showSearchAppGuide(nodeInfo);
                    break;
                case AUTO_START:
                    showGuideFor(nodeInfo, "自启动");
                    break;
                case AUTO_START2:
                    handleAutoStart2(nodeInfo);
                    break;
                case BACKGROUND_DIALOG:
                    showGuideFor(nodeInfo, "后台弹出界面");
                    break;
                // The trust text is located first so that callTop is already set when the delayed
                // callback chooses between the two sets of bounds.
                case CALL_PHONE:
                    locateCallText(nodeInfo, "信任该软件");
                    showGuideFor(nodeInfo, "拨打电话");
                    break;
                default:
                    break;
            }
            nodeInfo.recycle();
        }
    }

    @Override
    public void init() {
        guideTop = 0;
        guideBottom = 0;
        callTop = 0;
        callBottom = 0;
        guideShown = false;
        // Resets positions and the latch before each step and clears the searcher's filters with
        // start(null), so nothing from the previous step carries over.
        currentStep = PageType.IDLE;
        AppSearcher.getInstance().start(null);
    }

    @Override
    public void release() {
        guideTop = 0;
        guideBottom = 0;
        callTop = 0;
        callBottom = 0;
        // Unlike init, this leaves the latch set, so events arriving after the flow ends cannot
        // raise another overlay.
        guideShown = true;
        currentStep = PageType.IDLE;
        AppSearcher.getInstance().start(null);
    }

    public boolean isShown() {
        return guideShown;
    }

    /**
     * Makes the same three searcher calls in the same order as handleAutoStart2; a match arrives
     * later through onAppFound.
     */
    private void showSearchAppGuide(AccessibilityNodeInfo nodeInfo) {
        AppSearcher.getInstance().locateTargetNode(nodeInfo);
        AppSearcher.getInstance().clickNext();
        AppSearcher.getInstance().searchAppList(nodeInfo, appName);
    }

    private void handleAutoStart2(AccessibilityNodeInfo nodeInfo) {
        AppSearcher.getInstance().locateTargetNode(nodeInfo);
        AppSearcher.getInstance().clickNext();
        AppSearcher.getInstance().searchAppList(nodeInfo, appName);
    }

    private void showGuideFor(AccessibilityNodeInfo nodeInfo, String target) {
        locateGuideText(nodeInfo, target);
        // Example: a label row at screen top 300 with a 72 px status bar gives guideTop 228 and
        // schedules the display once; a label that is not found leaves guideTop at 0 after init,
        // so nothing is scheduled.
        if (guideTop > 0 && !guideShown) {
            guideShown = true;
            if (handler == null) {
                handler = new Handler();
            }
            // The boolean passed to FloatGuideWindow.show chooses whether a touch outside the
            // overlay dismisses it.
            handler.postDelayed(() -> {
                switch (currentStep) {
                    case SCREEN_LOCK_SHOW:
                    case BACKGROUND_DIALOG:
                        FloatGuideWindow.show(service, guideTop, guideBottom, false);
                        break;
                    case SETTING:
                    case NOTICE:
                        FloatGuideWindow.show(service, guideTop, guideBottom, true);
                        break;
                    case WINDOW:
                        ToastUtils.showImageToast(
                                service,
                                R.drawable.guide_float_window_open,
                                Gravity.TOP,
                                guideTop
                        );
                        break;
                    case WINDOW2:
                        ToastUtils.showImageToast(
                                service,
                                R.drawable.guide_search_app_open,
                                Gravity.TOP,
                                guideTop
                        );
                        break;
                    case AUTO_START:
                    case AUTO_START2:
                        // From API 28 the auto-start overlay stays up on outside touches; below
                        // that an outside touch dismisses it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            FloatGuideWindow.show(service, guideTop, guideBottom, false);
                        } else {
                            FloatGuideWindow.show(service, guideTop, guideBottom, true);
                        }
                        break;
                    case CALL_PHONE:
                        // A positive callTop means the trust text was found, so its own bounds are
                        // highlighted instead of the call row.
                        if (callTop > 0) {
                            FloatGuideWindow.show(service, callTop, callBottom, false);
                        } else {
                            FloatGuideWindow.show(service, guideTop, guideBottom, false);
                        }
                        break;
                    default:
                        break;
                }
            }, 500);
        }
    }

    private void locateGuideText(AccessibilityNodeInfo nodeInfo, String target) {
        if (nodeInfo != null) {
            // Only the first match counts, and its parent's bounds are used so the whole settings
            // row is highlighted, not just the label; with no match or no parent the previous
            // values remain.
            List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(target);
            if (list.size() > 0) {
                AccessibilityNodeInfo info = list.get(0);
                if (info != null) {
                    AccessibilityNodeInfo parent = info.getParent();
                    if (parent != null) {
                        Rect rect = new Rect();
                        parent.getBoundsInScreen(rect);
                        guideTop = rect.top - statusBarHeight;
                        guideBottom = rect.bottom - statusBarHeight;
                    }
                }
            }
        }
    }

    private void locateCallText(AccessibilityNodeInfo nodeInfo, String target) {
        if (nodeInfo != null) {
            List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(target);
            if (list.size() > 0) {
                AccessibilityNodeInfo info = list.get(0);
                if (info != null) {
                    Rect rect = new Rect();
                    // Unlike locateGuideText, this keeps the matched node's own bounds, not its
                    // parent's.
                    info.getBoundsInScreen(rect);
                    callTop = rect.top - statusBarHeight;
                    callBottom = rect.bottom - statusBarHeight;
                }
            }
        }
    }

    private void handleWindow(AccessibilityNodeInfo nodeInfo) {
        // Ids 8 and 25 are the ones prepareStep reads back from AccessibilityPrefs before guiding
        // those steps.
        if (hasText(nodeInfo, "锁屏显示")) {
            AccessibilityPrefs.markPermissionGranted(service, 8);
        }
        if (hasText(nodeInfo, "后台弹出界面")) {
            AccessibilityPrefs.markPermissionGranted(service, 25);
        }
    }

    private boolean hasText(AccessibilityNodeInfo nodeInfo, String target) {
        return nodeInfo != null && nodeInfo.findAccessibilityNodeInfosByText(target).size() > 0;
    }

    @Override
    public void onAppFound(AccessibilityNodeInfo nodeInfo) {
        // Only the two app-list steps react; the found node is handled like a settings page, with
        // appName as the label to highlight.
        switch (currentStep) {
            case WINDOW2:
            case AUTO_START2:
                showGuideFor(nodeInfo, appName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchFinished() {
        switch (currentStep) {
            case WINDOW2:
            case AUTO_START2:
                // When the search ends, either app-list step shows a full-screen image toast with
                // offset 0.
                ToastUtils.showImageToast(
                        service,
                        R.drawable.guide_search_app_open,
                        Gravity.FILL,
                        0
                );
                break;
            default:
                break;
        }
    }
}
