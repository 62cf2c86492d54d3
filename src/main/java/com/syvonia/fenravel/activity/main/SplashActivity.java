/*
 * Shows a launch screen, optionally with a splash ad, and then hands off to the next screen.
 * onCreate either asks for ad permissions and loads an ad, or schedules jumpToNext after a delay;
 * the ad paths reach jumpToNext through onNoAD, onADDismissed or the permission result. loadAd
 * prefers a cached record from AppSettings shown by GDTAdViewer, falls back to the SDK's SplashAD
 * otherwise, and uses this activity as the listener in both cases. canJump coordinates ad
 * dismissal with onPause and onResume, while jumpToNext picks the next activity, opens any link
 * passed in the intent and finishes.
 */
package com.syvonia.fenravel.activity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.GlobalConfigManager;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.newbies.NewbiesVideoPlayActivity;
import com.syvonia.fenravel.activity.web.ExternalWebActivity;
import com.syvonia.fenravel.db.DatabaseInitializer;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.deeplink.DeepLinkRouter;
import com.syvonia.fenravel.entity.ad.SplashAdDbDomain;
import com.syvonia.fenravel.statistics.AppLifeStatistics;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.widget.GDTAdViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * As the SplashADListener, it receives callbacks from both the SDK ad and GDTAdViewer.
 */
public class SplashActivity extends Activity implements SplashADListener {
    private ViewGroup adContainer;
    private TextView skipView;
    /**
     * False while paused; onAdFinished jumps only when it is true and otherwise sets it, so a
     * dismissal that arrives while paused is completed by the next onResume.
     */
    public boolean canJump = false;

    private View logoLayout = null;

    /**
     * Set by loadAd from the cache; onADClicked takes the link from it.
     */
    private SplashAdDbDomain adDomain = null;

    /**
     * Static, so it lasts for the life of the process: after the first instance, a launch with ads
     * turned off jumps with no delay instead of waiting splashDelay.
     */
    private static boolean hasShownSplash = false;

    // 闪屏停留时间
    private int splashDelay = 2000;
    /**
     * Set when loadAd starts; onNoAD subtracts it so the screen stays up for splashDelay in total.
     */
    private long adRequestStartTime = 0L;

    /**
     * Format for onADTick: whole seconds left, then the skip label.
     */
    private static final String skipFormat = "%d 跳过";

    /**
     * Carries every delayed jump; onDestroy clears it so no jump runs after the activity is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the task root goes on. Any other instance opens a passed link, then finishes and
        // shows nothing.
        if (!this.isTaskRoot()) {// 如果不是task的根activity
            // The link is handled here because jumpToNext never runs for this instance.
            openDeepLink(getIntent().getData());
            finish();// 直接finish
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 数据库初始化
        DatabaseInitializer.ensureDatabaseOpened(getApplicationContext());
        // 加载ui
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        logoLayout = findViewById(R.id.app_logo_layout);

        // 获取Intent中传来的数据，如果不是需要Logo闪屏，则隐藏Logo
        Intent intent = getIntent();
        // The logo stays visible only when the intent sets need_logo; onADPresent shows it again.
        if (!intent.getBooleanExtra("need_logo", false) && logoLayout != null) {
            logoLayout.setVisibility(View.INVISIBLE);
        }

        // 确定是否显示开屏广告
        if (AppSettings.isAdOpen()) {// 如果在线配置开屏广告已开启
            // Runtime permissions exist from Android 6.0, so below that the ad loads at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果是Android6.0及以上的手机，需要动态请求权限
                requestAdPermissions();
            } else {// 如果是Android6.0以下手机，直接加载广告
                this.loadAd(this, adContainer, skipView, "GDT_APP_ID_PLACEHOLDER", getPosId(), this, 0);
            }
        } else {
            // 如果开屏广告不开启，则延时跳转
            handler.postDelayed(this::jumpToNext, hasShownSplash ? 0 : splashDelay);
        }

        // 记录App被用户操作唤起的次数和状态的统计
        AppLifeStatistics.getInstance().recordAppEnterByType(1);
        // 用于标识闪屏广告弹出过了
        hasShownSplash = true;
        // 获取全局配置信息
        GlobalConfigManager.getInstance().fetchConfig();
    }

    private String getPosId() {
        // 使用外部传入的posid
        String posid = getIntent().getStringExtra("pos_idsss");
        // A missing or empty pos_idsss extra falls back to the built-in position id.
        if (TextUtils.isEmpty(posid)) {
            posid = "GDT_SPLASH_POS_ID_PLACEHOLDER";
        }
        return posid;
    }

    /**
     * 请求开屏广告所需的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestAdPermissions() {
        // Only the missing permissions are requested; once all three are held, the ad loads
        // without a prompt.
        List<String> ads_permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ads_permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ads_permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ads_permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ads_permissions.size() == 0) {// 全部都有了，直接加载广告
            this.loadAd(this, adContainer, skipView, "GDT_APP_ID_PLACEHOLDER", getPosId(), this, 0);
        } else {// 有权限没有通过，向用户请求
            String[] permissions = new String[ads_permissions.size()];
            ads_permissions.toArray(permissions);
            // onRequestPermissionsResult checks for request code 1024 before it loads the ad.
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * An empty array counts as all granted, so a result for code 1024 with no entries loads the
     * ad.
     */
    private boolean allPermissionsGranted(final int[] grantResults) {
        boolean result = true;
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or any other request code, skips the ad and jumps after 500 ms.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            this.loadAd(this, adContainer, skipView, "GDT_APP_ID_PLACEHOLDER", getPosId(), this, 0);
        } else {
            // 应用权限被拒绝
            handler.postDelayed(this::jumpToNext, 500);
        }
    }

    /**
     * 拉取开屏广告，有可用的本地缓存广告时优先显示缓存广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void loadAd(final Activity activity, final ViewGroup adContainer, final View skipContainer,
                        final String appId, final String posId, final SplashADListener adListener, final int fetchDelay) {
        // 记录广告网络请求的开始时间
        this.adRequestStartTime = System.currentTimeMillis();
        // 从本地读取广告的缓存
        this.adDomain = AppSettings.getSplashAd(SplashActivity.this);
        // 如果广告缓存有效，直接显示缓存广告
        if (adDomain != null && !TextUtils.isEmpty(adDomain.getThumbUri())) {
            // 初始化广告播放器，显示广告，设置监听器
            GDTAdViewer viewer = new GDTAdViewer(activity);
            // A cached record with a non-empty thumb uri is shown through GDTAdViewer instead of
            // requesting an SDK ad, and its callbacks reach this activity just like the SDK's.
            viewer.setAdListener(this);
            viewer.showAd(adDomain.getThumbUri(), skipView);// 播放广告
            if (adContainer != null) {
                adContainer.addView(viewer);
            }
            // 不用加载GDT开屏广告
        } else {
            // Without a usable cache, meaning a null record or an empty thumb uri, the SDK request
            // is made instead.
            showSplashAd(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);// 加载GDT开屏广告
        }
    }

    private void showSplashAd(final Activity activity, final ViewGroup adContainer, final View skipContainer,
                              final String appId, final String posId, final SplashADListener adListener, final int fetchDelay) {
        // The listener shows the skip view as soon as a child view is added to the ad container.
        if (skipContainer != null) {
            adContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (skipContainer != null) {
                        skipContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
        // The created SplashAD is not stored; its callbacks arrive through adListener, which is
        // this activity.
        new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 广告展示时回调
     */
    @Override
    public void onADPresent() {
        // Runs when an ad is shown, whether it comes from the cache or from the SDK.
        getWindow().setBackgroundDrawableResource(R.color.white);
        // 刷新ui，显示APP ICON以及名称
        if (logoLayout != null) {
            logoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击跳转
     */
    @Override
    public void onADClicked() {
        // With no cached record, the click opens nothing from this activity.
        if (adDomain != null) {
            ExternalWebActivity.start(this, adDomain.getTitle(), adDomain.getDataUri());
        }
    }

    // 没有广告时，补足闪屏停留时间后跳转
    @Override
    public void onNoAD(AdError error) {
        long delta = System.currentTimeMillis() - this.adRequestStartTime;
        // Example: with splashDelay 2000, a failure after 700 ms waits 1300 ms more, while a
        // failure after 2500 ms jumps at once.
        long delay = delta > this.splashDelay ? 0 : this.splashDelay - delta;

        this.handler.postDelayed(this::jumpToNext, delay);
    }

    /**
     * 读秒回调
     *
     * @param millisUntilFinished 广告剩余展示时间
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounded to whole seconds: 2400 ms shows 2 and 2600 ms shows 3.
        this.skipView.setText(String.format(skipFormat, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        // Shows the skip view on exposure, as the hierarchy listener does for SDK ads.
        skipView.setVisibility(View.VISIBLE);
    }

    /**
     * 广告关闭
     */
    @Override
    public void onADDismissed() {
        // Goes through onAdFinished so that a dismissal while paused waits for onResume.
        onAdFinished();
    }

    /**
     * Called from onADDismissed and onResume. A dismissal while resumed, with canJump true, jumps
     * now; a dismissal while paused only sets canJump, and the next onResume sees it and jumps.
     */
    private void onAdFinished() {
        if (canJump) {
            jumpToNext();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Holds off the jump while another screen, such as the ad's link page, is in front.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only when a dismissal arrived while paused, because onPause cleared it.
        if (canJump) {
            onAdFinished();
        }
        // Set after the check so the first resume does not jump by itself.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending jumpToNext posts so a destroyed activity does not start the next
            // screen.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置加载下一页
     */
    public void jumpToNext() {
        // Picks one of three targets: DataLoadingActivity for the version name checked below on a
        // first service start before this version has started, the intro video once when the
        // service is not on its first start, and MainActivity otherwise.
        Class<?> next = MainActivity.class;
        // 版本为1.2.2且当前版本尚未启动过时，进入数据加载页面
        if ("1.2.2".equals(SystemUtils.getVersionName()) && AccessibilityPrefs.isServiceFirstStart(this)
                && !AppSettings.isCurrentVersionStarted()) {
            next = DataLoadingActivity.class;
        } else if (!AppSettings.isNewbiesGuideShown(this) && !AccessibilityPrefs.isServiceFirstStart(this)) {// 如果新手引导视频没有播放过
            // Marked before the start, so the intro video is chosen at most once.
            AppSettings.markNewbiesGuideShown(this);
            next = NewbiesVideoPlayActivity.class;
        } else {
            AppSettings.markNewbiesMineVideoShown(this);
            next = MainActivity.class;
        }
        Intent intent = new Intent(this, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // 外部打开的链接（清单里的VIEW过滤器）：详情链接在下一页之上打开视频详情
        openDeepLink(getIntent().getData());
        // Finishes so that going back from the next screen does not return to the splash.
        finish();
    }

    private void openDeepLink(Uri uri) {
        // A launch without link data opens nothing extra.
        if (uri == null) {
            return;
        }
        DeepLinkRouter router = DeepLinkRouter.getInstance();
        Bundle link = router.parseUri(uri);
        String videoId = router.getVideoId(link);
        // A HOME-type link, or one without a video id, opens no detail page.
        if (router.getLinkType(link) != DeepLinkRouter.LinkType.HOME && !TextUtils.isEmpty(videoId)) {
            ARouter.getInstance().build("/detail/call").withString("vtMid", videoId).navigation(this);
        }
    }
}
