/*
 * Wires the child views of one detail list row to the matching fields of a
 * SeekDetailAdapter.VideoViewHolder, and later releases them. The constructor looks up each of the
 * fifteen views in the row by its ID and casts it to the field's type. unbind clears the holder
 * reference first and then sets every one of those fields back to null. Each binding can be
 * unbound only once, because a second call finds the reference already gone and throws.
 */
package com.syvonia.fenravel.adapter.seek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenravel.commonmodule.widget.shinebutton.ShineButton;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.plugin.videoplayer.KuVideoView;
import com.syvonia.uicomponents.call.view.LoveView;

public class SeekDetailAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled in. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private SeekDetailAdapter.VideoViewHolder target;

  @UiThread
  public SeekDetailAdapter$VideoViewHolder_ViewBinding(SeekDetailAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the ID is missing from source or if the view has a
    // different type, and the error message names the field. A layout change that drops or retypes
    // one of these views therefore fails here at bind time instead of later, when the field is
    // first used.
    target.userName = Utils.findRequiredViewAsType(source, R.id.seek_detail_user_name, "field 'userName'", TextView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.seek_detail_title, "field 'videoTitle'", TextView.class);
    target.musicIcon = Utils.findRequiredViewAsType(source, R.id.seek_detail_music_icon, "field 'musicIcon'", ImageView.class);
    target.musicName = Utils.findRequiredViewAsType(source, R.id.seek_detail_music_name, "field 'musicName'", TextView.class);
    target.playCount = Utils.findRequiredViewAsType(source, R.id.seek_detail_play_count, "field 'playCount'", TextView.class);
    target.downCount = Utils.findRequiredViewAsType(source, R.id.seek_detail_down_count, "field 'downCount'", TextView.class);
    target.userButton = Utils.findRequiredViewAsType(source, R.id.seek_detail_user, "field 'userButton'", ImageView.class);
    target.likeButton = Utils.findRequiredViewAsType(source, R.id.seek_detail_like, "field 'likeButton'", ShineButton.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.seek_detail_like_text, "field 'likeCount'", TextView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.seek_detail_share, "field 'shareButton'", ImageView.class);
    target.shareCount = Utils.findRequiredViewAsType(source, R.id.seek_detail_share_text, "field 'shareCount'", TextView.class);
    target.setButton = Utils.findRequiredViewAsType(source, R.id.seek_detail_set, "field 'setButton'", ImageView.class);
    target.setProgress = Utils.findRequiredViewAsType(source, R.id.seek_detail_down_progress, "field 'setProgress'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.seek_detail_video, "field 'videoView'", KuVideoView.class);
    target.loveView = Utils.findRequiredViewAsType(source, R.id.seek_detail_love, "field 'loveView'", LoveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local before this.target is cleared, so the fields below can
    // still be reached and nulled.
    SeekDetailAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views once the binding is
    // released.
    target.userName = null;
    target.videoTitle = null;
    target.musicIcon = null;
    target.musicName = null;
    target.playCount = null;
    target.downCount = null;
    target.userButton = null;
    target.likeButton = null;
    target.likeCount = null;
    target.shareButton = null;
    target.shareCount = null;
    target.setButton = null;
    target.setProgress = null;
    target.videoView = null;
    target.loveView = null;
  }
}
