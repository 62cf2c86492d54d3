/*
 * Connects SettingActivity's annotated fields and its loginOut handler to the inflated views. The
 * constructor looks up each required view by id, casting where a concrete type is needed. It
 * installs a DebouncingOnClickListener on seven clickable rows, each forwarding to
 * target.loginOut, and keeps references to those rows so unbind can detach the listeners. unbind
 * is valid once after construction: it nulls every bound field and stored row, and a second call
 * throws IllegalStateException.
 */
package com.syvonia.fenravel.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvonia.fenravel.R;
import com.syvonia.uicomponents.call.common.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Each row view is kept only so unbind can remove its click listener.
   */
  private View repairLayoutView;

  private View problemLayoutView;

  private View notificationLayoutView;

  private View clearMemoryLayoutView;

  private View updateLayoutView;

  private View weLayoutView;

  private View logoutLayoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the window's decor view, so the activity's content must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // description is used in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.setting_title_bar, "field 'titleBar'", TitleBar.class);
    target.repairRedPoint = Utils.findRequiredViewAsType(source, R.id.setting_repair_red_point, "field 'repairRedPoint'", ImageView.class);
    target.repairState = Utils.findRequiredViewAsType(source, R.id.setting_repair_state, "field 'repairState'", TextView.class);
    target.notificationState = Utils.findRequiredViewAsType(source, R.id.setting_notification_state, "field 'notificationState'", TextView.class);
    target.clearMemoryOccupy = Utils.findRequiredViewAsType(source, R.id.setting_clear_memory_occupy, "field 'clearMemoryOccupy'", TextView.class);
    target.clearMemoryProgress = Utils.findRequiredViewAsType(source, R.id.setting_clear_memory_progress, "field 'clearMemoryProgress'", ProgressBar.class);
    target.updateRedPoint = Utils.findRequiredViewAsType(source, R.id.setting_update_red_point, "field 'updateRedPoint'", ImageView.class);
    target.updateState = Utils.findRequiredViewAsType(source, R.id.setting_update_state, "field 'updateState'", TextView.class);
    // The divider is stored as a plain View, so no cast is needed.
    target.logoutTopLine = Utils.findRequiredView(source, R.id.setting_logout_top_line, "field 'logoutTopLine'");
    // The logout row is both a field and a click target. It is found once as a plain View, cast
    // for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.setting_logout_layout, "field 'logoutLayout' and method 'loginOut'");
    target.logoutLayout = Utils.castView(view, R.id.setting_logout_layout, "field 'logoutLayout'", LinearLayout.class);
    logoutLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still pending
    // on the main thread, so a fast double tap calls loginOut once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    target.versionName = Utils.findRequiredViewAsType(source, R.id.setting_version_name, "field 'versionName'", TextView.class);
    // The remaining six rows are click targets only and have no matching field in SettingActivity.
    view = Utils.findRequiredView(source, R.id.setting_repair_layout, "method 'loginOut'");
    repairLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_problem_layout, "method 'loginOut'");
    problemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_notification_layout, "method 'loginOut'");
    notificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clear_memory_layout, "method 'loginOut'");
    clearMemoryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_update_layout, "method 'loginOut'");
    updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_we_layout, "method 'loginOut'");
    weLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The field is read into a local and checked first, so a repeated unbind fails here before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.repairRedPoint = null;
    target.repairState = null;
    target.notificationState = null;
    target.clearMemoryOccupy = null;
    target.clearMemoryProgress = null;
    target.updateRedPoint = null;
    target.updateState = null;
    target.logoutTopLine = null;
    target.logoutLayout = null;
    target.versionName = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the activity, reachable after unbind.
    logoutLayoutView.setOnClickListener(null);
    logoutLayoutView = null;
    repairLayoutView.setOnClickListener(null);
    repairLayoutView = null;
    problemLayoutView.setOnClickListener(null);
    problemLayoutView = null;
    notificationLayoutView.setOnClickListener(null);
    notificationLayoutView = null;
    clearMemoryLayoutView.setOnClickListener(null);
    clearMemoryLayoutView = null;
    updateLayoutView.setOnClickListener(null);
    updateLayoutView = null;
    weLayoutView.setOnClickListener(null);
    weLayoutView = null;
  }
}
