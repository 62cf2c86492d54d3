/*
 * Settings screen. Views reach the @BindView fields through SettingActivity_ViewBinding, and every
 * clickable row routes to the single loginOut handler, which branches by view id to repair, help,
 * notification settings, cache cleaning, update check, about page or logout. initData fills the
 * version label, sets an update badge from Bugly's upgrade info and shows or hides the logout row
 * by login state. onResume refreshes the repair badge and onStart reads the notification
 * permission. onRestart compares that permission with the value stored at the previous onStart, so
 * it can log when the user switched notifications on. Most actions also send a MobclickAgent
 * analytics event.
 */
package com.syvonia.fenravel.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.analytics.MobclickAgent;
import com.syvonia.accessibility.activity.PermissionCheckActivity2;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.event.LoginEvent;
import com.syvonia.fenravel.network.cookie.AppCookieJar;
import com.syvonia.fenravel.service.common.CleanCacheService;
import com.syvonia.fenravel.utils.PreferenceHelper;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.ToastUtils;
import com.syvonia.uicomponents.call.drawing.DensityUtil;
import com.syvonia.uicomponents.call.common.TitleBar;
import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.setting_title_bar)
    TitleBar titleBar;
    @BindView(R.id.setting_repair_red_point)
    ImageView repairRedPoint;
    @BindView(R.id.setting_repair_state)
    TextView repairState;
    @BindView(R.id.setting_notification_state)
    TextView notificationState;
    @BindView(R.id.setting_clear_memory_occupy)
    TextView clearMemoryOccupy;
    @BindView(R.id.setting_clear_memory_progress)
    ProgressBar clearMemoryProgress;
    @BindView(R.id.setting_update_red_point)
    ImageView updateRedPoint;
    @BindView(R.id.setting_update_state)
    TextView updateState;
    @BindView(R.id.setting_logout_top_line)
    View logoutTopLine;
    @BindView(R.id.setting_logout_layout)
    LinearLayout logoutLayout;
    @BindView(R.id.setting_version_name)
    TextView versionName;

    /**
     * Set when a cache clean starts and never reset in this class, so further taps in the same
     * activity instance do nothing.
     */
    private boolean clearingCache;
    /**
     * Notification permission as read at the last onStart. onRestart runs before the next onStart,
     * so it still sees the old value and can detect a change from off to on.
     */
    private boolean notificationEnabled;

    /**
     * When SystemUtils.isRapidClick reports true, the call neither starts the activity nor logs
     * the event.
     */
    public static void start(Context context) {
        if (!SystemUtils.isRapidClick()) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
            MobclickAgent.onEvent(context,"my_setup");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        applyTransparentStatusBar();
        // The placeholder view gets an explicit background only when dark status-bar mode could
        // not be applied and a placeholder id exists. getStatusBarViewId returns
        // R.id.status_padding here, so the second check passes.
        if (!DensityUtil.setStatusBarDarkMode(this, true)
                && getStatusBarViewId() != 0) {
            findViewById(getStatusBarViewId()).setBackgroundColor(getResources()
                    .getColor(R.color.status_bar_color));
        }
        titleBar.setLeftOnClickListener(v -> finish());

    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The version label is a fixed literal, not read from the package info.
        versionName.setText("2.0.7");

        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // The badge and state text appear only when upgrade info exists, its type is not 2 and its
        // versionCode exceeds 21001642. With null upgrade info both views are left untouched.
        if ((upgradeInfo != null) && (upgradeInfo.upgradeType != 2) && upgradeInfo.versionCode > 21001642) {
            updateRedPoint.setVisibility(View.VISIBLE);
            updateState.setVisibility(View.VISIBLE);
        }

        // The logout row and its divider are shown only to a logged-in user.
        if (UserPrefs.getInstance().isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
            logoutTopLine.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
            logoutTopLine.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this one handler serves all seven rows listed and branches by view id.
     */
    @OnClick({R.id.setting_repair_layout,R.id.setting_problem_layout, R.id.setting_notification_layout,
            R.id.setting_clear_memory_layout, R.id.setting_update_layout,
            R.id.setting_we_layout, R.id.setting_logout_layout })
    protected void loginOut(View view) {
        switch (view.getId()) {
            case R.id.setting_repair_layout:
                PermissionCheckActivity2.start(this);
                MobclickAgent.onEvent(this,"my_fix");
                break;
            case R.id.setting_problem_layout:
                ProblemActivity.start(this);
                MobclickAgent.onEvent(this,"my_QA","my_help");
                break;
            case R.id.setting_notification_layout:
                ToastUtils.showToast("找到通知权限,并打开允许通知。");
                Intent intent = new Intent();
                // Opens the system app-details page for this package. The toast beforehand tells
                // the user to find the notification permission there and allow notifications.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                break;
            case R.id.setting_clear_memory_layout:
                if (!clearingCache) {
                    clearingCache = true;
                    CleanCacheService.start(this);
                    clearMemoryProgress.setVisibility(View.VISIBLE);
                    // The progress bar is hidden after a fixed 1200 ms, independent of when
                    // CleanCacheService finishes.
                    new Handler().postDelayed(() -> clearMemoryProgress.setVisibility(View.GONE), 1200);
                    MobclickAgent.onEvent(this,"my_clean_cache");
                }
                break;
            case R.id.setting_update_layout:
                MobclickAgent.onEvent(this,"my_update");
                // In Bugly's Beta API the first argument marks this as a manual check and the
                // second turns silent mode off.
                Beta.checkUpgrade(true, false);
                break;
            case R.id.setting_we_layout:
                MobclickAgent.onEvent(this,"my_about_us");
                AboutActivity.start(this);
                break;
            case R.id.setting_logout_layout:
                // Logout clears user prefs, local likes and behaviour records, then the cookies in
                // memory and in preferences. Only after that does it broadcast, so subscribers see
                // the cleared state when they receive the LoginEvent.
                MobclickAgent.onEvent(this,"login_out");
                //清除用户信息
                UserPrefs.getInstance().clearUser();
                //清楚点赞记录
                ContactBehaviorDao.getInstance().clearLikes();

                //清除所有用户行为数据
                ContactBehaviorDao.getInstance().clearBehaviorPlay();
                ContactBehaviorDao.getInstance().clearBehaviorSet();
                ContactBehaviorDao.getInstance().clearBehaviorShare();

                //清空内存中的cookie
                AppCookieJar.getInstance().clear();
                //清空SP中的cookie
                PreferenceHelper.getInstance().removeWithCommit("user_cookie", true);

                EventBus.getDefault().post(new LoginEvent(4));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the badge updates after returning from the repair screen.
        if (PermissionCheckActivity2.RepairChecker.getRepairCount(this) > 0) {
            repairRedPoint.setVisibility(View.VISIBLE);
            repairState.setVisibility(View.VISIBLE);
        } else {
            repairRedPoint.setVisibility(View.GONE);
            repairState.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        notificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // "已开启" means enabled and "已关闭" means disabled.
        notificationState.setText(notificationEnabled ? "已开启" : "已关闭");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Logs the event only for an off-to-on change since the last onStart. Switching
        // notifications off, or leaving them on, logs nothing.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() && !notificationEnabled) {
            MobclickAgent.onEvent(this, "my_notification_on");
        }
    }
}
