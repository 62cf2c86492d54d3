/*
 * Names the string events and actions a player reports, such as start, pause, buffering, progress,
 * tip layer show and hide, back and replay, and declares a factory that wraps one of them in an
 * android.os.Message with type and action codes and optional data.
 */
package com.syvonia.fenravel.player.feedplayer.facade;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerEvents {

    /**
     * 视频source 相关
     */
    String PREPARE_EVENT = "onPrepare";
    String ERROR_EVENT = "onError";
    /**
     * 播放器状态相关的事件
     */
    String START_EVENT = "onStart";
    String PAUSE_EVENT = "onPause";
    String BUFFER_EVENT = "onBuffer";
    String REPEAT_EVENT = "onRepeatPlay";
    String PROGRESS_EVENT = "onPlayProgressChange";
    String OTHER_VIDEO_EVENT = "onPlayOtherVideo";
    String TIP_SHOW_EVENT = "onPlayerTipLayerShow";
    String TIP_HIDE_EVENT = "onPlayerTipLayerHide";
    String BACK_ACTION = "Back";
    String TOGGLE_SCREEN_ACTION = "ToggleScreen";
    String STOP_ACTION = "StopPlay";
    String REPLAY_ACTION = "RePlay";
    String DOUBLE_CLICK_ACTION = "doubleClick";
    /**
     * 播放器 的事件 携带 绑定数据
     */
    String BUNDLE_DATA_KEY = "bundle_data";
    String COMPLETE_EVENT = "onComplete";

    /**
     * data may be null; the event name is required.
     */
    Message obtainMessage(@NonNull String event, int type, int action, @Nullable Message data);

    /**
     * Source retention: the annotation is dropped by the compiler and cannot be read through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RetentionSource {

    }
}
