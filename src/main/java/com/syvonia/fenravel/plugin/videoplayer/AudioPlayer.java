/*
 * Plays one looping audio source at a time through a single MediaPlayer that belongs to a
 * background HandlerThread. Every public control method only posts a message, and AudioHandler
 * handles the messages in posting order on that thread, moving state among IDLE, PREPARED, PLAYING
 * and PAUSED. createPlayer must be posted before load; otherwise the prepare message finds no
 * player and does nothing. After release, a new createPlayer is needed. Starting and resuming both
 * need audio focus from an AudioFocusHelper whose owner is this instance, and that helper in turn
 * pauses or stops the player on focus loss.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.danikula.videocache.PreCacheModuleInitialization;
import com.syvonia.fenravel.AppContext;

/**
 * 单例音频播放器, 在独立线程中处理播放消息.
 */
public class AudioPlayer {

    /** 初始化播放器 */
    private static final int MSG_INIT = 0;
    /** 准备 */
    private static final int MSG_PREPARE = 1;
    /** 暂停 */
    private static final int MSG_PAUSE = 2;
    /** 继续 */
    private static final int MSG_RESUME = 3;
    /** 停止 */
    private static final int MSG_STOP = 4;
    /** 释放资源 */
    private static final int MSG_RELEASE = 5;
    /** 播放器空闲状态 */
    private static final int STATE_IDLE = 0;
    /** 播放器已准备状态 */
    private static final int STATE_PREPARED = 1;
    /** 播放器正在播放状态 */
    private static final int STATE_PLAYING = 2;
    /** 播放器暂停状态 */
    private static final int STATE_PAUSED = 3;
    /** 播放器线程名称 */
    public static String threadName = "KuAudioPlayer";

    /**
     * Created lazily in getInstance. Its constructor starts the player thread, so the first
     * getInstance call also starts that thread.
     */
    private static AudioPlayer instance;

    /**
     * Null until MSG_INIT is handled and null again after MSG_RELEASE. Every handler case checks
     * for null before using it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Written only on the player thread and read through the is* methods by other callers,
     * AudioFocusHelper among them.
     */
    private int state = STATE_IDLE;
    private AudioHandler handler;
    /**
     * Its owner is this object, so focus callbacks take the AudioPlayer branches of the helper.
     */
    private AudioFocusHelper audioFocusHelper;
    
    /** MediaPlayer完成准备状态的监听器 */
    private MediaPlayer.OnPreparedListener onPreparedListener = player -> {
        try {
            // Starts playback only from PREPARED, and only when focus is granted. Otherwise the
            // player stays loaded but not started.
            if (isPrepared() && audioFocusHelper.requestFocus()) {
                mediaPlayer.start();
                state = STATE_PLAYING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private AudioPlayer() {
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that has not been started.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new AudioHandler(thread.getLooper());
        audioFocusHelper = new AudioFocusHelper(AppContext.getContext(), this);
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            // Checked again inside the lock, so two threads that both pass the first check still
            // create only one instance.
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /** 新建音频播放器 */
    public void createPlayer() {
        Message message = new Message();
        message.what = MSG_INIT;
        handler.sendMessage(message);
    }

    /**
     * 加载音频
     * @param audioUrl 音频的链接
     */
    public void load(String audioUrl) {
        // An empty or null URL posts nothing. Any other URL is replaced by the URL the cache proxy
        // returns, and the player reads through that proxy.
        if (!TextUtils.isEmpty(audioUrl)) {
            String proxyUrl = PreCacheModuleInitialization.getProxy(AppContext.getContext()).getProxyUrl(audioUrl);
            Message message = new Message();
            message.what = MSG_PREPARE;
            message.obj = proxyUrl;
            handler.sendMessage(message);
        }
    }

    /** 播放器，暂停播放 */
    public void pause() {
        Message message = new Message();
        message.what = MSG_PAUSE;
        handler.sendMessage(message);
    }

    /** 播放器，继续播放 */
    public void resume() {
        Message message = new Message();
        message.what = MSG_RESUME;
        handler.sendMessage(message);
    }

    /** 播放器，停止播放 */
    public void stop() {
        // MSG_STOP resets the player to IDLE, so a later load is needed before playback can start
        // again.
        Message message = new Message();
        message.what = MSG_STOP;
        handler.sendMessage(message);
    }

    /** 播放器，释放资源 */
    public void release() {
        // After this message is handled the player is null. Every control except createPlayer then
        // does nothing until a new player is made.
        Message message = new Message();
        message.what = MSG_RELEASE;
        handler.sendMessage(message);
    }

    /**
     * Returns null before MSG_INIT is handled and after MSG_RELEASE.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 判断是否正在播放状态
     * @return true:正在播放; 否则false
     */
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * 判断是否在暂停状态
     * @return true:暂停状态; 否则false
     */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * 判断是否在已经准备完成
     * @return true:已经准备好; 否则false
     */
    public boolean isPrepared() {
        // PREPARED means loaded but not started yet. The prepared listener and AudioFocusHelper
        // both test for this state.
        return state == STATE_PREPARED;
    }

    /**
     * 判断当前空闲状态
     * @return true:当前是空闲状态; 否则false
     */
    private boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * 在播放器线程中处理播放消息
     */
    public class AudioHandler extends Handler {
        private AudioHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                case MSG_INIT: // 初始化播放器
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    break;
                case MSG_PREPARE: // 加载音频
                    if (mediaPlayer != null) {
                        // reset lets a player in any state take a new source. prepare is
                        // synchronous, so later messages wait until loading ends. The state
                        // becomes PREPARED only if every step succeeds; otherwise it stays IDLE
                        // after the reset.
                        try {
                            // 重置播放器
                            mediaPlayer.reset();
                            state = STATE_IDLE;
                            // 设置媒体资源的路径
                            mediaPlayer.setDataSource(String.valueOf(message.obj));
                            // 设置循环播放
                            mediaPlayer.setLooping(true);
                            // 加载资源， 同步操作
                            mediaPlayer.prepare();
                            // 设置监听
                            mediaPlayer.setOnPreparedListener(onPreparedListener);
                            // 更改状态已准备好
                            state = STATE_PREPARED;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_PAUSE: // 暂停播放
                    // Only PLAYING moves to PAUSED. A prepared player is left as it is by pause.
                    if (mediaPlayer != null) {
                        try {
                            // 是否正在播放
                            if (isPlaying()) {
                                // 暂停播放
                                mediaPlayer.pause();
                                // 更改状态暂停
                                state = STATE_PAUSED;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_RESUME: // 继续播放
                    // Only PAUSED resumes, and only if focus is granted. A denied request leaves
                    // the player PAUSED.
                    if (mediaPlayer != null) {
                        try {
                            // 是否在暂停状态
                            if (isPaused() && audioFocusHelper.requestFocus()) {
                                // 开始播放（继续播放)
                                mediaPlayer.start();
                                // 更改状态为正在播放
                                state = STATE_PLAYING;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_STOP: // 停止播放
                    // Any state except IDLE is reset. The source has to be loaded again
                    // afterwards.
                    if (mediaPlayer != null) {
                        try {
                            // 停止播放器
                            if (!isIdle()) {
                                // 返回初始状态
                                mediaPlayer.reset();
                                // 更改状态为初始状态
                                state = STATE_IDLE;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_RELEASE: // 释放播放器
                    // The null and IDLE assignments sit outside the try, so they happen even if
                    // release or abandonFocus throws. If release throws, focus is not abandoned.
                    if (mediaPlayer != null) {
                        try {
                            // 结束媒体播放进程，清理资源（播放器进入到结束状态）
                            mediaPlayer.release();
                            //  释放音频焦点
                            audioFocusHelper.abandonFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer = null;
                        state = STATE_IDLE;
                    }
                    break;
            }
        }
    }
}
