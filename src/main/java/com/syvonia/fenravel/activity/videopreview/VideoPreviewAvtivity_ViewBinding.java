/*
 * Connects the preview activity's six annotated fields to their views. The constructors look each
 * view up by id under the given root, which defaults to the window's decor view, and assign it to
 * the matching field. unbind clears the target reference first and then nulls each field, so a
 * second call throws.
 */
package com.syvonia.fenravel.activity.videopreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.plugin.videoplayer.KuVideoPreviewView;
import com.syvonia.fenravel.widget.ProgressView;
import com.syvonia.uicomponents.call.smooth.SmoothLayout;

public class VideoPreviewAvtivity_ViewBinding implements Unbinder {
  private VideoPreviewAvtivity target;

  @UiThread
  public VideoPreviewAvtivity_ViewBinding(VideoPreviewAvtivity target) {
    // With no root given, views are searched for under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPreviewAvtivity_ViewBinding(VideoPreviewAvtivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name appears in that error message.
    target.activityAideopreviewKuvideo = Utils.findRequiredViewAsType(source, R.id.preview_video, "field 'activityAideopreviewKuvideo'", KuVideoPreviewView.class);
    target.activityAideopreviewName = Utils.findRequiredViewAsType(source, R.id.preview_name, "field 'activityAideopreviewName'", TextView.class);
    target.operate = Utils.findRequiredViewAsType(source, R.id.preview_operate, "field 'operate'", SmoothLayout.class);
    target.mExitBtn = Utils.findRequiredViewAsType(source, R.id.iv_exit, "field 'mExitBtn'", ImageView.class);
    target.mRingTV = Utils.findRequiredViewAsType(source, R.id.set_ring_TV, "field 'mRingTV'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.toastView, "field 'progressView'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPreviewAvtivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, which is why the check above catches a
    // second unbind.
    this.target = null;

    target.activityAideopreviewKuvideo = null;
    target.activityAideopreviewName = null;
    target.operate = null;
    target.mExitBtn = null;
    target.mRingTV = null;
    target.progressView = null;
  }
}
