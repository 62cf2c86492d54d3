/*
 * Plays a looping video through an IjkMediaPlayer that is rebuilt for each play request, with
 * every player call made on one HandlerThread. Public methods post messages that VideoHandler
 * handles in order. State goes from IDLE to PREPARING on play, from PREPARING or PAUSED to PLAYING
 * on resume, from PLAYING to PAUSED on pause, and to IDLE on release. Loading is asynchronous: the
 * prepared listener asks for audio focus and posts a resume, so playback starts on the handler
 * thread once loading ends. An AudioFocusHelper owned by this instance pauses and restarts the
 * player when focus changes.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.daldevik.player.impl.MediaPlayerCore;
import com.syvonia.fenravel.AppContext;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 通话播放器, 单例模式, 走ijk播放;
 *
 */
public class CallVideoPlayer {

    /** 设置Surface */
    private static final int MSG_SET_SURFACE = 1;
    /** 提交mp4地址 */
    private static final int MSG_PLAY = 2;
    /** 全局暂停 */
    private static final int MSG_PAUSE = 3;
    /** 全局恢复 */
    private static final int MSG_RESUME = 4;
    /** 释放资源 */
    private static final int MSG_RELEASE = 5;
    /** 空闲状态 */
    private static final int STATE_IDLE = 1;
    /** 准备状态 */
    private static final int STATE_PREPARING = 2;
    /** 播放器正在播放 **/
    private static final int STATE_PLAYING = 3;
    /** 播放器暂停播放 **/
    private static final int STATE_PAUSED = 4;
    /** 静音标志, 为MUTE_VOLUME时静音 */
    public static final int MUTE_VOLUME = 1;
    /**
     * play compares arg1 only with MUTE_VOLUME, so this value and any other leave the newly built
     * player's volume untouched.
     */
    public static final int UNMUTE_VOLUME = 2;

    /** 播放器的线程名称 */
    public static String threadName = "KuCallVideoPlayer";
    private static CallVideoPlayer instance;
    /**
     * Static, and replaced on every MSG_PLAY. Only the handler thread assigns it.
     */
    private static IjkMediaPlayer player;
    /**
     * Static but assigned in the private constructor, so it exists only after getInstance has run.
     */
    private static VideoHandler handler;

    /**
     * Read through the is* methods and by AudioFocusHelper. It is written last in every handler
     * case.
     */
    private int state = STATE_IDLE;
    private AudioFocusHelper audioFocusHelper;

    private CallVideoPlayer() {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new VideoHandler(thread.getLooper());
        // Focus callbacks for this helper take the CallVideoPlayer branches, which pause the
        // player through pause and restart it through resume.
        audioFocusHelper = new AudioFocusHelper(AppContext.getContext(), this);
    }

    /**
     * Ijk监听器回调
     */
    private MediaPlayerCore.OnPreparedListener onPreparedListener = mediaPlayer -> {
        // Runs when the asynchronous prepare ends, and acts only if state is still PREPARING; a
        // release handled in between leaves state at IDLE, so nothing starts. resume posts a
        // message, so start runs on the handler thread and not on the callback's thread.
        if (isPrepared()) {
            // 声音焦点处理
            audioFocusHelper.requestFocus();
            // 播放资源
            resume();
        }
    };

    public static CallVideoPlayer getInstance() {
        if (instance == null) {
            synchronized (CallVideoPlayer.class) {
                if (instance == null) {
                    instance = new CallVideoPlayer();
                }
            }
        }
        return instance;
    }

    /** 播放器，设置Surface（TextureView） */
    public void setSurface(Surface surface) {
        Message message = new Message();
        message.what = MSG_SET_SURFACE;
        message.obj = surface;
        handler.sendMessage(message);
    }

    /**
     * 播放器，播放资源
     * @param videoUrl 播放资源的地址
     * @param isVolume 为MUTE_VOLUME时静音
     */
    public void play(String videoUrl, int isVolume) {
        // An empty or null URL is dropped. The mute flag travels in arg1.
        if (!TextUtils.isEmpty(videoUrl)) {
            Message message = new Message();
            message.what = MSG_PLAY;
            message.obj = videoUrl;
            message.arg1 = isVolume;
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

    /** 播放器，释放资源 */
    public void release() {
        Message message = new Message();
        message.what = MSG_RELEASE;
        handler.sendMessage(message);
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
     * 判断是否处于准备状态
     * @return true:准备状态; 否则false
     */
    public boolean isPrepared() {
        // Despite its name, true only during PREPARING. There is no separate prepared state,
        // because resume moves straight to PLAYING.
        return state == STATE_PREPARING;
    }

    /**
     * 判断当前空闲状态
     * @return true:当前是空闲状态; 否则false
     */
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public class VideoHandler extends Handler {
        private VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // One try covers the whole switch, so an exception stops the rest of that message's
            // steps. Because state is assigned last in each case, a failure leaves state at its
            // previous value.
            try {
                switch (message.what) {
                    case MSG_SET_SURFACE: // 设置Surface
                        // A null surface detaches the current output, and a surface that is no
                        // longer valid is ignored. Both need a player built by an earlier play
                        // message.
                        if (message.obj == null) {
                            player.setSurface(null);
                        } else {
                            Surface surface = (Surface) message.obj;
                            // 是否创建
                            if (surface.isValid()) {
                                player.setSurface(surface);
                            }
                        }
                        break;
                    case MSG_PLAY: // 设置播放资源
                        // 释放上一个播放器
                        if (player != null) {
                            // The previous player is released before the new one is built, so only
                            // one player exists at a time.
                            player.release();
                        }
                        // 是否静音
                        int muteState = message.arg1;
                        // ijk播放器, 不使用硬解码;
                        player = new IjkMediaPlayer.Builder(AppContext.getContext()).hardCodec(false).build();
                        // 播放器类选项: 准备完成后不自动播放
                        player.setOption(4, "start-on-prepared", 0L);
                        // 循环播放
                        player.setLooping(true);
                        // 播放视频时保持屏幕打开
                        player.setScreenOnWhilePlaying(true);
                        // 监听器
                        player.setOnPreparedListener(onPreparedListener);
                        // 静音
                        if (muteState == MUTE_VOLUME) {
                            // Mute is applied to each new player, so it holds only for the video
                            // in this message.
                            player.setVolume(0f, 0f);
                        }
                        // 资源链接
                        player.setDataSource(String.valueOf(message.obj));
                        // 异步加载
                        player.prepareAsync();
                        // 更改状态为准备中
                        state = STATE_PREPARING;
                        // The prepared listener checks for this state before it starts playback.
                        break;
                    case MSG_PAUSE: // 暂停播放
                        // 在播放，非空闲状态，播放器不为空
                        if (isPlaying() && !isIdle() && player != null) {
                            // 暂停播放
                            player.pause();
                            // 更改状态为暂停播放
                            state = STATE_PAUSED;
                        }
                        break;
                    case MSG_RESUME: // 继续播放
                        // 播放器不是播放状态，非空闲状态，播放器不为空
                        if (!isPlaying() && !isIdle() && player != null) {
                            // 开始播放
                            player.start();
                            // 获取声音焦点
                            audioFocusHelper.requestFocus();
                            // 更改状态为正在播放
                            state = STATE_PLAYING;
                        }
                        break;
                    case MSG_RELEASE: // 释放播放器
                        if (player == null) {
                            state = STATE_IDLE;
                        } else {
                            // The surface is detached before the player is released. Focus is
                            // abandoned only when a player existed.
                            player.setSurface(null);
                            player.release();
                            player = null;
                            // 释放声音焦点
                            audioFocusHelper.abandonFocus();
                            state = STATE_IDLE;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
