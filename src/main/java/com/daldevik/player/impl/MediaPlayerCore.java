package com.daldevik.player.impl;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Map;

/**
 * 播放内核接口: PlayerImpl 通过它驱动底层播放器, 监听回调的第一个参数是回调它的内核.
 */
public interface MediaPlayerCore {

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setExtraCallback(ExtraCallBack callback);

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setLooping(boolean looping);

    void setVolume(float volume);

    float getVolume();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void detachSurface();

    /**
     * 解码类型, 2 和 3 为硬解.
     */
    int getDecodeType();

    interface OnPreparedListener {
        void onPrepared(MediaPlayerCore mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerCore mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerCore mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerCore mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerCore mp, int width, int height);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerCore mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerCore mp, int what, int extra);
    }
}
