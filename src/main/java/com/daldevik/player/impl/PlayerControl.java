package com.daldevik.player.impl;

import android.os.Bundle;
import android.view.View;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.util.Map;

/**
 * 播放器控制接口, 由 PlayerImpl 实现.
 */
public interface PlayerControl {

    boolean isInPlaybackState();

    int getBufferPercentage();

    void setVolume(float volume);

    float getVolume();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void pause();

    void seekTo(int msec);

    void start();

    /**
     * extras: isLoop, checkNeedLoop, isMute.
     */
    void setVideoPath(String videoPath, Map<String, String> headers, Bundle extras);

    int getVideoWidth();

    int getVideoHeight();

    boolean isRotated();

    void stopPlayback(boolean isRemoveCallBack);

    void reset(boolean isForReuse);

    void setSkipUpdate(boolean skipUpdate);

    boolean isAutoResumable();

    int getPlayerType();

    int invoke(int methodId, Object args);

    void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayerCore.OnErrorListener listener);

    void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener);

    void setOnBufferingUpdateListener(MediaPlayerCore.OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener);

    void setOnInfoListener(MediaPlayerCore.OnInfoListener listener);

    void setOnSeekCompleteListener(MediaPlayerCore.OnSeekCompleteListener listener);

    void setExtraCallback(ExtraCallBack listener);

    Bundle getExtras();

    void putExtras(Bundle extras);

    View getRenderView();

    void setDisplaySize(int w, int h, boolean shouldExchange);

    void setDisplaySizeAdjusted(int adjustType, int adjustValue);
}
