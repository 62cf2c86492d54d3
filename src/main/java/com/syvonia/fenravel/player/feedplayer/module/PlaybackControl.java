package com.syvonia.fenravel.player.feedplayer.module;

/**
 * 播放逻辑管理器 (PlayerUiLogicManager) 回调给播放模块的事件.
 */
public interface PlaybackControl {

    void onProgress(int position, int duration);

    void onPlay();

    void onPause();

    void onReady();

    void onStop();

    /**
     * 播放出错, 播放器已释放.
     */
    void onError(int what, int extra);

    boolean isRetrying();

    boolean interceptPlay(int id, String playUrl);

    void onBufferingChanged(boolean buffering);

    int onCompletion();
}
