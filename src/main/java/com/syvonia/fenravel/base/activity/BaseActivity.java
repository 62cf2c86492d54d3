/*
 * Base for AppCompat screens that adds shared lifecycle behaviour. After creation, onPostCreate
 * hands the saved state to initData. Every setContentView overload binds ButterKnife views as soon
 * as the layout is installed. onStart, onResume, onPause and onStop report the page to two
 * analytics libraries. The timestamp taken in onResume is read in onPause to report time on
 * screen, so the two must stay paired. The shared handler is cleared and dropped in onDestroy, and
 * the fragment helpers commit while allowing state loss.
 */
package com.syvonia.fenravel.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.mirovex.statistic.StatisticsDispatcher;
import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.utils.ScreenUtils;
import com.syvonia.fenravel.utils.SystemUtils;

import lib.common.base.utils.log.DebugLogger;

/** Activity 基类 */
@SuppressLint({"Registered", "NewApi"})
public abstract class BaseActivity extends AppCompatActivity {

  // Shared handler for subclasses, created with the activity. It is set to null in onDestroy, so
  // code posting to it after destruction needs a null check.
  protected Handler handler = new Handler();

  // Wall-clock time of the latest onResume, which onPause subtracts. For example, resuming at
  // 10000 ms and pausing at 13500 ms reports 3500 ms.
  private long resumeTimeMillis;

  // 为 false 时拦截快速重复的按下事件
  private boolean touchBlocked = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Runs initData only after onCreate and the restore of instance state have completed, so
    // subclasses can use views set up in their onCreate.
    initData(savedInstanceState);
  }

  /**
   * initData
   *
   * <p>数据初始化
   *
   * @param savedInstanceState savedInstanceState
   */
  protected void initData(Bundle savedInstanceState) {}

  /**
   * getStatusBarViewId
   *
   * @return 状态栏占位View的id
   */
  public abstract int getStatusBarViewId();

  /**
   * 设置透明状态栏
   *
   * @return 是否已设置
   */
  public boolean applyTransparentStatusBar() {
    // Stays false below Lollipop, where the window status-bar colour API does not exist, so
    // callers can tell the layout was not extended.
    boolean result = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 透明状态栏
      getWindow().setStatusBarColor(Color.TRANSPARENT);
      // 布局延伸到状态栏下
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // 为状态栏预留位置
      if (getStatusBarViewId() != 0) {
        // A non-zero id from getStatusBarViewId names a placeholder view whose height is set to
        // the status bar height, so content sits below the now transparent bar. Returning 0 skips
        // this step.
        View statueBarView = findViewById(getStatusBarViewId());
        ViewGroup.LayoutParams lp = statueBarView.getLayoutParams();
        lp.height = ScreenUtils.getStatusBarHeight();
      }
      result = true;
    }
    return result;
  }

  @Override
  protected void onStart() {
    super.onStart();
    StatisticsDispatcher.pageStart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeTimeMillis = System.currentTimeMillis();
    // The page name is the runtime subclass's simple name, so each subclass is counted separately,
    // and onPause ends the same name.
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Removing with a null token drops every pending callback and message, so nothing queued
      // runs against a destroyed activity.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  /** 系统memory管理 回调方法 */
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (DebugLogger.isEnabled()) {
      DebugLogger.log("BaseActivity", "onTrimMemory");
    }
  }

  @TargetApi(14)
  @Override
  @CallSuper
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding after super installs the layout lets ButterKnife find the views. Overrides of these
    // overloads must call super, as CallSuper marks.
    ButterKnife.bind(this);
  }

  @TargetApi(14)
  @Override
  @CallSuper
  public void setContentView(View view) {
    super.setContentView(view);
    ButterKnife.bind(this);
  }

  @Override
  @CallSuper
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    ButterKnife.bind(this);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Consumes a down event when touchBlocked is false and SystemUtils reports a rapid click, so
    // that gesture never reaches the views. Any other event is dispatched normally.
    if (!touchBlocked && ev.getAction() == MotionEvent.ACTION_DOWN && SystemUtils.isRapidClick()) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 默认为true；为 false 时拦截快速重复的按下事件
   *
   * @param touchBlocked 状态
   */
  public void setTouchBlocked(boolean touchBlocked) {
    this.touchBlocked = touchBlocked;
  }

  /** 替换Fragment */
  public void replaceFragment(
      @NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int contentId) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(contentId, fragment);
    // commitAllowingStateLoss lets the transaction run even after state has been saved, but the
    // change can then be lost if the activity is recreated.
    transaction.commitAllowingStateLoss();
  }

  public void removeFragment(
      @NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.remove(fragment);
    transaction.commitAllowingStateLoss();
  }

  public void replaceFragmentWithTag(
      @NonNull FragmentManager fragmentManager,
      @NonNull Fragment fragment,
      int contentId,
      String tag) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(contentId, fragment, tag);
    transaction.commitAllowingStateLoss();
  }
}
