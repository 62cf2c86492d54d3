package com.syvonia.fenravel.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvonia.fenravel.R;
import com.syvonia.uicomponents.call.portrait.ClipImageLayout;

/**
 * Holds the view lookups and click bindings for PortraitEditorActivity. Each required lookup
 * throws if the id is missing or has another view type.
 */
public class PortraitEditorActivity_ViewBinding implements Unbinder {
  private PortraitEditorActivity target;

  private View backView;

  private View doneView;

  @UiThread
  public PortraitEditorActivity_ViewBinding(PortraitEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PortraitEditorActivity_ViewBinding(final PortraitEditorActivity target, View source) {
    this.target = target;

    View view;
    target.clipImageLayout = Utils.findRequiredViewAsType(source, R.id.portrait_clipImageLayout, "field 'clipImageLayout'", ClipImageLayout.class);
    view = Utils.findRequiredView(source, R.id.portrait_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.portrait_done, "method 'onUse'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PortraitEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clipImageLayout = null;

    backView.setOnClickListener(null);
    backView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
