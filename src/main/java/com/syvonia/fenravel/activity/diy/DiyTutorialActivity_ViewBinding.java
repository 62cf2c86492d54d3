package com.syvonia.fenravel.activity.diy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvonia.fenravel.R;
import com.syvonia.uicomponents.call.common.TitleBar;

/**
 * Holds the view lookups for DiyTutorialActivity. Each required lookup throws if the id is
 * missing or has another view type.
 */
public class DiyTutorialActivity_ViewBinding implements Unbinder {
  private DiyTutorialActivity target;

  @UiThread
  public DiyTutorialActivity_ViewBinding(DiyTutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiyTutorialActivity_ViewBinding(DiyTutorialActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tutorial_title_bar, "field 'titleBar'", TitleBar.class);
    target.webLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_web_layout, "field 'webLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiyTutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.webLayout = null;
  }
}
