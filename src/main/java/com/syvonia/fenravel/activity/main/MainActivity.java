/*
 * Hosts the three bottom tabs and, on start, launches background services, analytics setup, a
 * delayed upgrade check and two network requests whose results are stored in AppSettings. initTabs
 * adds the first fragment and wires the tab views to onClick, which calls selectTab for icon and
 * text colors and switchTab to hide or show fragments and post a TabChangedEvent. The other two
 * tab fragments are created on their first switch and are only hidden or shown after that. A
 * "select" intent extra is applied in onResume, so onNewIntent must store the new intent first.
 * The permission request starts when a HomeDataResultEvent arrives over EventBus, which needs the
 * registration made in onCreate and removed in onDestroy; onRequestPermissionsResult then picks
 * between a retry dialog and an app-settings dialog.
 */
package com.syvonia.fenravel.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.syvonia.accessibility.dialog.PermissionRequestDialog;
import com.syvonia.accessibility.prefs.PermissionPrefs;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.ActivityLauncher;
import com.syvonia.accessibility.util.MainHandler;
import com.syvonia.accessibility.util.PermissionHelper;
import com.syvonia.call.service.resident.ResidentService;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.mine.ProblemActivity;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.constant.BrandNames;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.ad.AdOpenState;
import com.syvonia.fenravel.entity.ad.AdSpalshDomain;
import com.syvonia.fenravel.entity.ad.SplashAdDbDomain;
import com.syvonia.fenravel.entity.event.GroupRefreshEvent;
import com.syvonia.fenravel.entity.event.HomeDataResultEvent;
import com.syvonia.fenravel.entity.event.HomeRefreshEvent;
import com.syvonia.fenravel.entity.event.TabChangedEvent;
import com.syvonia.fenravel.feature.kuquan.fragment.GroupFragment;
import com.syvonia.fenravel.fragment.home.HomeFragment;
import com.syvonia.fenravel.fragment.mine.NewMineFragment;
import com.syvonia.fenravel.network.api2.HomeDataApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.upload.UploadPartUtil;
import com.syvonia.fenravel.player.tip.PlayerContext;
import com.syvonia.fenravel.service.accept.AcceptService;
import com.syvonia.fenravel.service.common.InitService;
import com.syvonia.fenravel.service.upgrade.UpgradeService;
import com.syvonia.fenravel.statistics.AppLifeStatistics;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.ToastUtils;
import com.syvonia.fenravel.utils.result.ActivityResultDispatcher;
import com.syvonia.uicomponents.call.dialog.NewbiesHomeGuideDialog;
import com.syvonia.uicomponents.call.dialog.RingInquireDialog;
import com.syvonia.uicomponents.call.drawing.DensityUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the OnClickListener for all three tab views, so onClick tells them apart by view
 * id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initTabs and used by switchTab, so switchTab must not run before initTabs.
     */
    private FragmentManager fm;
    /**
     * Created in initTabs; groupFragment and mineFragment stay null until their tab is first
     * switched to, and hideAllFragments skips the null ones.
     */
    private Fragment homeFragment;// 首页
    private Fragment groupFragment;// 酷圈
    private Fragment mineFragment;// 我的
    /**
     * Only switchTab touches it: it releases and nulls the lock when the posted event's tab index
     * is not 1.
     */
    private PowerManager.WakeLock wl;

    /**
     * Order matters: index 0 to 2 here matches the index used by selectTab, switchTab, the icon
     * arrays and the labels in initTabs.
     */
    private View[] tab_views;

    /**
     * Requested below Android 9; it differs from PermissionsWithCallLog in one entry,
     * READ_PHONE_STATE where that list has READ_CALL_LOG.
     */
    private String[] Permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };

    /**
     * Used on Android 9 and above, both for the startup request and for the retry dialog in
     * onRequestPermissionsResult.
     */
    private String[] PermissionsWithCallLog = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };

    /**
     * Shared by every permission request in this class; onRequestPermissionsResult does not
     * compare it, so every permission result goes through the same handling.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Time of the back press that showed the exit toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long lastBackPressTime = 0;


    /**
     * Its only uses are the save in onSaveInstanceState and the restore in onCreate.
     */
    private int variable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only "variable" is carried over. The support library's saved fragment entry is removed
        // from the bundle before super.onCreate restores fragments from it.
        if (savedInstanceState != null) {
            // Falls back to 0 when the bundle has no "variable" key.
            variable = savedInstanceState.getInt("variable", 0);
            // 移除保存的 Fragment 状态
            savedInstanceState.remove("android:support:fragments");
        }
        // Without the removal above, restored fragments would stay in main_content beside the new
        // HomeFragment that initTabs adds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyTransparentStatusBar();
        if (!DensityUtil.setStatusBarLightMode(MainActivity.this, true) && getStatusBarViewId() != 0)
            findViewById(getStatusBarViewId()).setBackgroundColor(getResources().getColor(R.color.status_bar_color));

        // 注册eventbus
        EventBus.getDefault().register(this);
        // Runs before the first onResume, which calls handleSelectExtra and needs tab_views and fm
        // to be set.
        initTabs(); // 初始化首页、酷圈、我的的tab切换和fragment替换功能
        initServices(); // 初始化各种联网请求，service，以及开启一些辅助应用
    }

    /**
     * Applies a tab chosen by the launching intent: the "select" extra holds the tab index as a
     * decimal string, so "2" selects and shows the third tab. setIntent(null) makes it one-shot,
     * so later resumes change nothing until a new intent arrives.
     */
    private void handleSelectExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("select");
            if (str != null) {
                // The extra must parse as an integer in 0 to 2; other text throws here and other
                // numbers throw at the array access.
                Integer i = Integer.valueOf(str);
                selectTab(i, tab_views[i]);
                switchTab(i);
                setIntent(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that the next onResume reads the new "select" extra through handleSelectExtra;
        // otherwise getIntent still returns the old intent.
        setIntent(intent);
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the shared dispatcher, whatever its request code.
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
    }

    /*初始化首页、酷圈、我的”的tab切换和fragment替换功能*/
    public void initTabs() {
        // HomeFragment is added here rather than through switchTab so the home tab has content at
        // start; the selectTab(0) call below only recolors the tab.
        fm = getSupportFragmentManager();
        homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, homeFragment);
        transaction.commit();

        // 三个tab的布局
        tab_views = new View[]{findViewById(R.id.fragment_home_tab_layout_item1),// [0]首页
                findViewById(R.id.fragment_home_tab_layout_item3),// [1]酷圈
                findViewById(R.id.fragment_home_tab_layout_item4)// [2]我的
        };
        // 分别设置“首页”、“酷圈”和“我的”的图标和文字
        String[] strings = {"来电", "酷圈", "我的"};
        // Relies on strings, defaultTabIcons and tab_views each having three entries in the same
        // order.
        for (int i = 0; i < tab_views.length; i++) {
            View find_part_view = tab_views[i];
            TextView txt = find_part_view.findViewById(R.id.fragment_home_tab_layout_item_txt);
            txt.setText(strings[i]);// 设置文字
            ImageView icon = find_part_view.findViewById(R.id.fragment_home_tab_layout_item_icon);// 设置为defaultTabIcons中的默认图标
            icon.setImageResource(defaultTabIcons[i]);
            find_part_view.setOnClickListener(this);
        }

        // 采用选中“首页”tab的方式进入程序
        selectTab(0, tab_views[0]);
    }

    /**
     * 初始化各种联网请求，service，以及开启一些辅助应用
     */
    private void initServices() {
        AppSettings.saveCurrentVersionStart();
        // 启动常驻服务
        ResidentService.start(this);
        // 核心服务：前台通知保活（闹钟与任务调度器再拉起的也是它）
        AcceptService.launch(this);
        // 启动初始化服务
        InitService.start(this);
        // 设置log打印开关
        UMConfigure.setLogEnabled(true);
        // 统一设置自动化页面采集为false
        MobclickAgent.openActivityDurationTrack(false);
        // 设置何种类型的场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 如果来电异常问题排查弹窗未显示过，则显示一次。
        if (AppSettings.isRingOccurred(this) && !AppSettings.isRingInquireShown(this)) {
            // Marked before the dialog is shown, so it appears at most once even when it is
            // dismissed without a click.
            AppSettings.markRingInquireShown(this);

            RingInquireDialog ringInquireDialog = new RingInquireDialog.Builder(this)
                    .setClickListener((View.OnClickListener)v -> ProblemActivity.start(MainActivity.this))// 设置view的点击事件
                    .create();

            ringInquireDialog.show();
        }

        // Runs one second later on the main handler. With no upgrade info or no network it starts
        // UpgradeService; with both present only upgradeType 2 calls Beta.checkUpgrade, and any
        // other type does nothing.
        MainHandler.getMainHandler().postDelayed(
                () -> {
                    UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
                    if (upgradeInfo == null || !UploadPartUtil.isNetworkAvailable())// 如果没有升级信息或网络不可用
                        UpgradeService.start(MainActivity.this);
                    else if (upgradeInfo.upgradeType == 2)
                        Beta.checkUpgrade(false,false);
                },
                1000);

        // Both requests are asynchronous; their results only update AppSettings and nothing here
        // waits for them.
        fetchScreenConfig();

        // 加载开屏广告缓存
        loadSplashAd();
    }

    /**
     * Sends the version name, the version code as a string and the UMENG_CHANNEL manifest value,
     * then stores the returned isAcEnableScreen flag through AppSettings.setAdOpenState. On error
     * the stored flag is left as it was.
     */
    private void fetchScreenConfig() {
        Map<String, Object> params = new HashMap<String, Object>(3);
        params.put("versionName", SystemUtils.getVersionName());
        params.put("versionCode", String.valueOf(SystemUtils.getVersionCode()));
        params.put("channel", SystemUtils.getMetaDataString(MainActivity.this, "UMENG_CHANNEL"));
        HomeDataApi.getInstance().getAdOpenState(params, new NetworkCallback<AdOpenState>() {
            @Override
            public void onSuccess(BaseResponse<AdOpenState> response, String message) {
                AdOpenState adOpenState = response.vdata;
                if (adOpenState.isAcEnableScreen()) {
                    AppSettings.setAdOpenState(true);
                } else {
                    AppSettings.setAdOpenState(false);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    // 获取开屏广告数据
    private void loadSplashAd() {
        // 获取数据，请求网络，并将第一条数据保存到本地
        HomeDataApi.getInstance().getSplashAds("app-open", new NetworkCallback<List<AdSpalshDomain>>() {
            @Override
            public void onSuccess(BaseResponse<List<AdSpalshDomain>> response, String message) {
                // Only the first OperateBusinesss entry of the first ad is kept; a null or empty
                // list or a null element at any level falls through to saveEmptySplash, so the
                // cache is replaced on every success.
                List<AdSpalshDomain> data = response.vdata;
                if (data != null && !data.isEmpty()
                        && data.get(0) != null) {
                    List<AdSpalshDomain.OperateBusinesssBean> obData = data.get(0).getOperateBusinesss();
                    if (obData != null && obData.size() > 0) {
                        AdSpalshDomain.OperateBusinesssBean bean = obData.get(0);
                        if (bean != null) {
                            SplashAdDbDomain splashAd =
                                    new SplashAdDbDomain(bean.getObContent(), bean.getObData(), bean.getObName());
                            AppSettings.saveSplashAd(getApplicationContext(), splashAd);
                            // Returns so that the empty save below does not overwrite the record
                            // just stored.
                            return;
                        }
                    }
                }
                saveEmptySplash();
            }

            private void saveEmptySplash() {
                AppSettings.saveSplashAd(getApplicationContext(), null);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request clears the cache as well, the same as an empty response.
                saveEmptySplash();
            }

        });
    }

    /**
     * Indexed by tab index 0 to 2, parallel to selectedTabIcons and tab_views.
     */
    private static final int[] defaultTabIcons = {R.drawable.main_first_default,
            R.drawable.main_kuquan_default,
            R.drawable.main_mine_default};
    private static final int[] selectedTabIcons = {R.drawable.main_first_select,
            R.drawable.main_kuquan_select,
            R.drawable.main_mine_select};

    /**
     * -1 means no tab is highlighted yet, so the first selectTab call has no previous tab to
     * restore.
     */
    private int current_tab = -1;
    /**
     * Uses 1 to 3 rather than the 0 to 2 tab index, with 0 meaning no click yet; onClick reads it
     * only to spot a repeated click on the group tab.
     */
    private int lastTabClicked = 0;// 1:首页 2:酷圈 3:我的

    /**
     * Only hides; the caller's transaction then shows or adds the target, so after the commit only
     * that fragment is visible.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (groupFragment != null) {
            transaction.hide(groupFragment);
        }
        // 隐藏我的fragment
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but acts only while the current intent carries a "select" extra.
        handleSelectExtra();
    }


    /**
     * Does not recolor the tab views, so callers pair it with selectTab. The event index differs
     * from the tab index: tab 0 posts 0, tab 1 posts 2 and tab 2 posts 3.
     */
    public void switchTab(int index) {
        TabChangedEvent event = new TabChangedEvent();
        FragmentTransaction transaction = fm.beginTransaction();
        // The hides and the show or add below are committed together in this single transaction.
        hideAllFragments(transaction);

        switch (index) {
            case 0:// 首页
                event.setTabIndex(0);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;

            case 1:// 酷圈
                event.setTabIndex(2);
                if (groupFragment == null) {
                    groupFragment = new GroupFragment();
                    transaction.add(R.id.main_content, groupFragment);
                } else {
                    transaction.show(groupFragment);
                }
                break;

            case 2:// 我的
                event.setTabIndex(3);
                if (mineFragment == null) {
                    mineFragment = new NewMineFragment();
                    transaction.add(R.id.main_content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;

            default:
                break;
        }

        if (event.getTabIndex() != 1 && wl != null) {
            wl.release();
            wl = null;
        }
        EventBus.getDefault().post(event);
        // Allows the commit after onSaveInstanceState, for example when a click or
        // handleSelectExtra runs late; such a change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Clicks that SystemUtils.isRapidClick filters out are ignored entirely.
        if (SystemUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.fragment_home_tab_layout_item1: {// 首页
                selectTab(0, v);// 改变tabView里对应文本和图标的颜色
                switchTab(0);// 隐藏其他fragment，切换到首页
                DensityUtil.setStatusBarLightMode(this, true);// 设置状态栏
                // Each home click posts a refresh, even when home is already the shown tab.
                EventBus.getDefault().post(new HomeRefreshEvent());// 发送事件
                lastTabClicked = 1;
            }
            break;

            case R.id.fragment_home_tab_layout_item3: {// 酷圈
                // needReload is true only when the previous accepted click was also on this tab:
                // home then group gives false, group then group gives true.
                boolean needReload = false;
                if (lastTabClicked == 2) {// 再次点击酷圈时，需要进行数据的重新加载
                    needReload = true;
                }
                selectTab(1, v);
                switchTab(1);
                DensityUtil.setStatusBarLightMode(this, true);
                // Posted after switchTab, so the TabChangedEvent for this tab has already been
                // posted.
                EventBus.getDefault().post(new GroupRefreshEvent(needReload));
                lastTabClicked = 2;
            }
            break;

            case R.id.fragment_home_tab_layout_item4: {// 我的
                selectTab(2, v);
                switchTab(2);
                DensityUtil.setStatusBarLightMode(this, true);
                // Unlike the other two tabs, this tab posts no refresh event.
                lastTabClicked = 3;
            }
            break;

            default:
                break;
        }
    }

    /**
     * 点击底部的"首页”“酷圈”和“我的”tab，切换其图标和文字颜色
     *
     * @param index   切换至哪个tab
     * @param tabView 被点击的tab
     */
    private void selectTab(int index, View tabView) {
        // Selecting the tab that is already current changes nothing.
        if (current_tab != index) {
            // 获取被点击tab的icon和text
            ImageView imageView = tabView.findViewById(R.id.fragment_home_tab_layout_item_icon);
            TextView textView = tabView.findViewById(R.id.fragment_home_tab_layout_item_txt);

            // 改变被点击的tab的image和text的颜色
            imageView.setImageResource(selectedTabIcons[index]);
            textView.setTextColor(Color.parseColor("#351D47"));

            // 恢复其他项的颜色
            if (current_tab != -1) {
                ImageView lastImageView = tab_views[current_tab].findViewById(R.id.fragment_home_tab_layout_item_icon);
                lastImageView.setImageResource(defaultTabIcons[current_tab]);

                TextView lastTextView = tab_views[current_tab].findViewById(R.id.fragment_home_tab_layout_item_txt);
                lastTextView.setTextColor(Color.parseColor("#7F8185"));
            }

            // 当前的tab的记录
            current_tab = index;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeDataResult(HomeDataResultEvent event) {
        // The guide dialog appears at most once: its flag is set before the dialog is built, and
        // only when the service is not on its first start.
        if (!AccessibilityPrefs.isServiceFirstStart(this) && !AppSettings.isSetGuideShown(this)) {
            AppSettings.markSetGuideShown(PlayerContext.getAppContext());
            // The dialog is placed with the event's x, y, width and height; its guide click opens
            // the call detail page for the event model's video id, if there is one.
            new NewbiesHomeGuideDialog.NewbiesHomeGuideBuilder(this)
                    .setGuideClickListener(v -> {
                        // 监听完成引导
                        String videoId = event.model.getVideoId();
                        if (!TextUtils.isEmpty(videoId)) {
                            ARouter.getInstance()
                                    .build("/detail/call")
                                    .withInt("from", 4)
                                    .withString("vtMid", videoId)
                                    .navigation();
                            MobclickAgent.onEvent(MainActivity.this, "call_clicK", "call_home_clicK");
                            MobclickAgent.onEvent(MainActivity.this, "guide_video");
                        }
                    })
                    .setCloseClickListener(v -> {
                        // 取消引导
                        MobclickAgent.onEvent(MainActivity.this, "guide_close");
                    })
                    .create(event.x, event.y, event.width, event.height)
                    .show();
        }

        // Runs on every HomeDataResultEvent, not just the first, so the permission request repeats
        // each time home data is delivered.
        requestStartupPermissions();
    }

    /**
     * Skips the request on the one brand compared from BrandNames unless the service is on its
     * first start; Android 9 and above ask for the list that contains READ_CALL_LOG.
     */
    private void requestStartupPermissions() {
        // 弹出授权主窗口
        if (!BrandNames.XIAOMI.equals(SystemUtils.getBrand()) || AccessibilityPrefs.isServiceFirstStart(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                PermissionHelper.requestPermissions(this, PermissionsWithCallLog, REQUEST_CODE);
            else
                PermissionHelper.requestPermissions(this, Permissions, REQUEST_CODE);
        }
    }

    /**
     * Picks a dialog from the denied subset of permissions and the set stored under
     * "set_denied_refused_prompt". With no stored set, a dialog offers to request again. With a
     * stored set, only entries that are still denied are kept; if that covers every denied
     * permission, a settings dialog shows the first time and a request-again dialog after that,
     * otherwise a request-again dialog shows. The stored set then becomes that still-denied
     * subset, and it is cleared when nothing is denied.
     */
    private void checkDeniedPermissions(@NonNull String[] permissions) {
        if (!BrandNames.XIAOMI.equals(SystemUtils.getBrand()) || AccessibilityPrefs.isServiceFirstStart(this)) {
            List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(MainActivity.this, permissions);
            if (deniedPermissions.size() > 0) {// 有被拒绝的权限
                Set<String> promptPermSet = PermissionPrefs.getStringSet2(MainActivity.this, "set_denied_refused_prompt");
                if (promptPermSet != null && promptPermSet.size() > 0) {// 弹出过提醒窗
                    Set<String> tempPromptPermSet = new HashSet<String>();// 此集合是上次被提醒后依然未被允许的权限
                    for (String s : promptPermSet) {
                        if (deniedPermissions.contains(s)) {
                            tempPromptPermSet.add(s);
                        }
                    }
                    // The subset can never be larger than the denied list, so equal sizes mean
                    // every denied permission was stored. Example: stored {A, B} and denied {A, C}
                    // give the subset {A}, size 1 against 2, so the else branch runs and {A} is
                    // stored.
                    if (deniedPermissions.size() == tempPromptPermSet.size()) {// 此时被拒绝的权限个数和上次已提醒过弹窗的个数相同
                        // 只弹一次窗
                        if (!PermissionPrefs.getBoolean2(this, "boolean_no_tip_dialog_home_show")) {
                            PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                                    Builder(MainActivity.this)
                                    .setClickListener(v -> {
                                        ActivityLauncher.openAppSettings(this);
                                    })
                                    .setText("去设置")
                                    .create();
                            refuseDialog.show();
                            PermissionPrefs.putBoolean2(this, "boolean_no_tip_dialog_home_show", true);
                        } else {// 已经弹出过提醒窗，点击确定后重新调起权限弹窗
                            PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                                    Builder(MainActivity.this)
                                    .setClickListener(v -> {
                                        PermissionHelper.requestPermissions(MainActivity.this, permissions, REQUEST_CODE);
                                    })
                                    .create();
                            refuseDialog.show();
                        }
                    } else {// 被拒绝的权限个数和上次已提醒过弹窗的个数不同
                        // 再次弹窗
                        PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                                Builder(MainActivity.this)
                                .setClickListener(v -> {
                                    PermissionHelper.requestPermissions(MainActivity.this, permissions, REQUEST_CODE);
                                })
                                .create();
                        refuseDialog.show();
                    }
                    PermissionPrefs.putStringSet2(MainActivity.this, "set_denied_refused_prompt", tempPromptPermSet);
                } else {// 未弹出过提醒窗
                    // 弹出提醒窗
                    PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                            Builder(MainActivity.this)
                            .setClickListener(v -> {
                                PermissionHelper.requestPermissions(MainActivity.this, permissions, REQUEST_CODE);
                            })
                            .create();
                    refuseDialog.show();
                }
            } else// 全部允许
                PermissionPrefs.putStringSet2(MainActivity.this, "set_denied_refused_prompt", null);
        }
    }

    /**
     * Set once the retry dialog has been shown in this activity instance; after that it suppresses
     * the app-settings dialog for the rest of the instance's life.
     */
    private boolean permissionErrorProcessed = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // InitService is started again after every permission result, whether granted or not.
        InitService.start(this);
        Logger2.error("==TAG==", "权限回调==================================================================");
        // Only the permissions named in this result are checked.
        List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(MainActivity.this, permissions);
        if (deniedPermissions.size() > 0) {
            // Example: 3 denied, 1 of them permanently, gives 3 > 1 and the retry dialog; 2 denied
            // and both permanent gives the settings dialog, unless it is suppressed.
            List<String> permanentlyDeniedPermissions = PermissionHelper.getPermanentlyDeniedPermissions(MainActivity.this, permissions);
            if (deniedPermissions.size() > permanentlyDeniedPermissions.size()) {// 有被拒绝的权限，且并非所有被拒绝的权限都被永久拒绝
                PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                        Builder(MainActivity.this)
                        .setClickListener(v -> {
                            // 点击“好”按钮，如果系统版本为Android 9及以上，则请求包含通话记录的权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                PermissionHelper.requestPermissions(MainActivity.this, PermissionsWithCallLog, REQUEST_CODE);
                            else
                                PermissionHelper.requestPermissions(MainActivity.this, permissions, REQUEST_CODE);
                        })
                        .create();
                refuseDialog.show();
                permissionErrorProcessed = true;
            } else if (deniedPermissions.size() == permanentlyDeniedPermissions.size()) {// 被拒绝的权限全部被永久拒绝
                // The settings dialog is skipped if a retry dialog was already shown in this
                // instance or the stored flag is set; showing it sets that flag, so it appears at
                // most once across launches.
                boolean promptPermissionError = permissionErrorProcessed ||
                        PermissionPrefs.getBoolean2(this, "boolean_no_tip_dialog_home_show");
                if (!promptPermissionError) {
                    PermissionRequestDialog refuseDialog = new PermissionRequestDialog.
                            Builder(MainActivity.this)
                            .setClickListener(v -> {
                                ActivityLauncher.openAppSettings(this);
                            })
                            .setText("去设置")
                            .create();
                    refuseDialog.show();
                    PermissionPrefs.putBoolean2(this, "boolean_no_tip_dialog_home_show", true);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit: a press at 0 ms shows the toast, one at 1500 ms
        // exits, and one at 2500 ms shows the toast again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast("再按一次退出应用");
            } else {
                AppLifeStatistics.getInstance().recordAppExit(1);
                AppLifeStatistics.getInstance().reset();
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            // The back key is always consumed here and never reaches the default handling that
            // would finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before super.onCreate runs.
        outState.putInt("variable", variable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
