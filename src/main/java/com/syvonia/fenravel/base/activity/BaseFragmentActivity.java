/*
 * Base for title-less support FragmentActivity screens that repeats the analytics lifecycle
 * reporting, gives subclasses preference helpers and a handler, and fans activity results out.
 * onCreate sets up the helpers and a SafeHandler. The SafeHandler holds the activity weakly and
 * forwards messages to dispatchMessage only while the activity is neither finishing nor destroyed.
 * onActivityResult passes each result first to ActivityResultDispatcher, then to every attached
 * fragment and, recursively, to their child fragments. The timestamp taken in onResume is
 * subtracted in onPause to report time on screen.
 */
package com.syvonia.fenravel.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mirovex.statistic.StatisticsDispatcher;
import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.db.prefs.SharedPrefs;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.fenravel.utils.ScreenUtils;
import com.syvonia.fenravel.utils.result.ActivityResultDispatcher;

import lib.common.base.utils.log.DebugLogger;

import java.lang.ref.WeakReference;
import java.util.List;

/** FragmentActivity 基类，仅处理公有逻辑 */
@SuppressLint({"Registered", "NewApi"})
public abstract class BaseFragmentActivity extends FragmentActivity {

  // Tag used for Logger2 and DebugLogger output from this class.
  private String logTag = "MyBaseFragmentActivity";
  protected int pageIndex;
  private long resumeTimeMillis;
  protected int sourceType;

  // Both helpers come from SharedPrefs.getInstance called with the application context rather than
  // the activity.
  protected SharedPrefs dbHelper;
  protected SharedPrefs cacheDbHelper;
  /** Handler */
  protected Handler uiHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before any content view is set, which is why it
    // runs here in onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    dbHelper = SharedPrefs.getInstance(getApplicationContext());
    cacheDbHelper = SharedPrefs.getInstance(getApplicationContext());

    // Created only while still null, so a handler already assigned by a subclass is kept.
    if (uiHandler == null) {
      uiHandler = new SafeHandler(this);
    }
  }

  /** 处理 uiHandler 收到的消息，子类按需重写 */
  protected void dispatchMessage(Message msg) {}

  // isDestroyed exists only from API 17, so older versions can check just the finishing flag. A
  // null activity, such as one already collected behind the weak reference, counts as not alive.
  private static boolean isActivityAlive(Activity activity) {
    if (activity == null) {
      return false;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return !activity.isDestroyed() && !activity.isFinishing();
    } else {
      return !activity.isFinishing();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void applyTransparentStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 透明状态栏
      getWindow().setStatusBarColor(Color.TRANSPARENT);
      // 布局延伸到状态栏下
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // 获取状态栏占位View
      if (getStatusBarViewId() != 0) {
        View statueBarView = findViewById(getStatusBarViewId());
        ViewGroup.LayoutParams layoutParams = statueBarView.getLayoutParams();
        // 为状态栏预留位置
        layoutParams.height = ScreenUtils.getStatusBarHeight();
      }
    }
  }

  // The literal "connectivity" is the ConnectivityManager service name. A missing manager, or no
  // active network, gives false.
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
    if (manager == null) {
      return false;
    }
    NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
    return mNetworkInfo != null && mNetworkInfo.isAvailable();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 分发给Callback
    ActivityResultDispatcher.dispatch(requestCode, resultCode, data);

    // 分发给Fragment
    FragmentManager fragmentManager = getSupportFragmentManager();
    // getFragments is read again on each pass. Null slots are logged with the request code in hex;
    // for example, 65537 logs 0x10001.
    for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
      // 列表中可能有null项
      Fragment fragment = fragmentManager.getFragments().get(i);
      if (fragment == null) {
        Logger2.warn(
            logTag,
            "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
      } else {
        dispatchActivityResult(fragment, requestCode, resultCode, data);
      }
    }
  }

  private void dispatchActivityResult(
      Fragment fragment, int requestCode, int resultCode, Intent data) {

    // Each fragment receives the result before its children, and the recursion reaches nested
    // fragments at any depth.
    fragment.onActivityResult(requestCode, resultCode, data);
    Logger2.error2(logTag, "MyBaseFragmentActivity");
    List<Fragment> childFragment = fragment.getChildFragmentManager().getFragments();
    // 子Fragment列表可能为null
    if (childFragment != null) {
      // 可能child fragment manager尚不存在fragment
      for (Fragment f : childFragment) {
        if (f != null) {
          dispatchActivityResult(f, requestCode, resultCode, data);
        }
      }
    }
    if (childFragment == null) {
      Logger2.error2(logTag, "MyBaseFragmentActivity1111");
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    StatisticsDispatcher.pageStart(this);
  }

  /**
   * onResume
   *
   * <p>友盟页面统计
   */
  @Override
  protected void onResume() {
    super.onResume();
    resumeTimeMillis = System.currentTimeMillis();
    MobclickAgent.onPageStart(getClass().getSimpleName()); // 手动统计页面("activity名称")
    MobclickAgent.onResume(this);
    StatisticsDispatcher.pageResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName()); // 手动统计页面("activity名称")
    MobclickAgent.onPause(this);
    StatisticsDispatcher.pageDuration(this, System.currentTimeMillis() - resumeTimeMillis);
  }

  @Override
  protected void onStop() {
    super.onStop();
    StatisticsDispatcher.pageStop(this);
  }

  /** 系统memory管理 回调方法 */
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (DebugLogger.isEnabled()) {
      DebugLogger.log(logTag, "onTrimMemory");
    }
  }

  /** getStatusBarViewId */
  public abstract int getStatusBarViewId();

  // Static, so it holds no implicit reference to the outer activity. The weak reference lets the
  // activity be collected while messages are still queued.
  private static class SafeHandler extends Handler {
    WeakReference<BaseFragmentActivity> activityRef;

    SafeHandler(BaseFragmentActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      BaseFragmentActivity activity = activityRef.get();
      if (!isActivityAlive(activity)) {
        return;
      }

      // Reaches the subclass's dispatchMessage only after the liveness check, so overrides never
      // run for a finishing or destroyed activity.
      activity.dispatchMessage(msg);
    }
  }
}
