/*
 * Plays one looping, software-decoded IjkMediaPlayer on a dedicated HandlerThread, behind a lazily
 * created singleton. Public calls only post messages, so creation, start, pause, surface changes
 * and release all run in order inside VideoPlayerHandler, and an exception there sets error code 1
 * in PlayStatistics. A play sets PREPARING. The prepared callback records the duration, notifies
 * the ready listener, sets PAUSED and posts a resume that sets PLAYING. stop() only queues a
 * message, and the handler then releases the player, drops audio focus and clears all three
 * listeners.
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
import com.syvonia.fenravel.statistics.PlayStatistics;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {

    /**
     * Built once by getInstance, and the constructor also fills the static handler, so no message
     * can be sent before the first getInstance call.
     */
    private static VideoPlayer instance;

    private static final int MSG_SET_SURFACE = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESUME = 4;
    private static final int MSG_STOP = 5;

    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private static VideoPlayerHandler handler;
    /**
     * Assigned only on the player thread in handleMessage. hasPlayer and getPlayer read it from
     * other threads.
     */
    private static IjkMediaPlayer mediaPlayer;

    private ReadyListener readyListener;
    private CompletionListener completionListener;
    /**
     * Changed by the handler and the prepared callback. Handler cases check it to skip commands
     * that do not fit, such as pausing while preparing.
     */
    private int state = STATE_IDLE;
    private AudioFocusHelper playbackController;

    /**
     * Last sequence id passed to play. setSurface drops any surface tagged with an older id.
     */
    private int playId;
    /**
     * Used only when the constructor names the thread, so changes after the first getInstance do
     * nothing.
     */
    public static String threadName = "KuVideoPlayer";

    private VideoPlayer() {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new VideoPlayerHandler(handlerThread.getLooper());
        playbackController = new AudioFocusHelper(AppContext.getContext(), this);
    }

    public static VideoPlayer getInstance() {
        if (instance == null) {
            synchronized (VideoPlayer.class) {
                if (instance == null) {
                    instance = new VideoPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Ignored unless state is still PREPARING, which filters out callbacks that arrive after a
     * stop or a newer play. It then clears the error code, stores the duration, takes audio focus
     * and notifies the ready listener. Finally it sets PAUSED so that the resume posted by start()
     * is accepted and starts the player.
     */
    private final MediaPlayerCore.OnPreparedListener preparedStartListener = mp -> {
        if (!isPreparing()) {
            return;
        }
        PlayStatistics.getInstance().setErrorCode(0);
        PlayStatistics.getInstance().setDuration(mediaPlayer.getDuration());
        playbackController.requestFocus();

        if (readyListener != null) {
            readyListener.onReady();
        }
        state = STATE_PAUSED;
        start();
    };

    private MediaPlayerCore.OnPreparedListener outlinePreparedListener = null;
    /**
     * Installed on every new player. The internal start logic always runs first, and the outline
     * listener runs afterward even if the internal one returned early.
     */
    private final MediaPlayerCore.OnPreparedListener preparedListener = mp -> {
        preparedStartListener.onPrepared(mp);
        if (outlinePreparedListener != null) {
            outlinePreparedListener.onPrepared(mp);
        }
    };

    private final MediaPlayerCore.OnCompletionListener playerCompletionListener = mp -> {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    };

    public void setOutlinePreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        this.outlinePreparedListener = listener;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Posts the surface to the player thread. A null surface there detaches the current one.
     */
    public void setSurface(Surface surface, int playId) {
        // Surfaces for a superseded play request are ignored
        if (this.playId != playId) {
            return;
        }

        Message msg = new Message();
        msg.what = MSG_SET_SURFACE;
        msg.obj = surface;
        handler.sendMessage(msg);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * A null or empty url changes nothing, including playId. Otherwise the play message joins the
     * queue behind any earlier pause or stop.
     */
    public void play(String url, int sequenceId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        this.playId = sequenceId;

        Message msg = new Message();
        msg.what = MSG_PLAY;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    public void pause() {
        Message msg = new Message();
        msg.what = MSG_PAUSE;
        handler.sendMessage(msg);
    }

    /**
     * Only posts MSG_RESUME. The handler acts on it only when a player exists and state is PAUSED
     * or PLAYING.
     */
    public void start() {
        Message msg = new Message();
        msg.what = MSG_RESUME;
        handler.sendMessage(msg);
    }

    /**
     * Listeners stay set until the handler reaches MSG_STOP, and they are cleared there only when
     * a player existed.
     */
    public void stop() {
        Message msg = new Message();
        msg.what = MSG_STOP;
        handler.sendMessage(msg);
    }

    /**
     * Returns the player thread's latest assignment, which a queued play or stop can change at any
     * moment.
     */
    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    public IjkMediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public void clearReadyListener() {
        this.readyListener = null;
    }

    /**
     * Clears all three listeners, including the outline one. The player is left untouched.
     */
    public void release() {
        this.readyListener = null;
        this.completionListener = null;
        this.outlinePreparedListener = null;
    }

    /**
     * Queues the task on the player thread behind pending messages, so it observes the player
     * after those messages have run.
     */
    public void postTask(Runnable task) {
        handler.post(task);
    }

    public class VideoPlayerHandler extends Handler {

        private VideoPlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Commands can arrive in any order, so each case checks state and mediaPlayer
                // before touching the player.
                switch (msg.what) {
                    case MSG_PAUSE:
                        if (!isPlaying() || isIdle() || mediaPlayer == null) {
                            break;
                        }
                        PlayStatistics.getInstance().pausePlay();
                        mediaPlayer.pause();
                        state = STATE_PAUSED;
                        break;

                    case MSG_PLAY:
                        // Any previous player is released before a new one is built. Its surface
                        // and audio focus are left as they were.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }

                        mediaPlayer = new IjkMediaPlayer.Builder(AppContext.getContext()).hardCodec(false).build();
                        // With start-on-prepared off, playback begins only when the prepared
                        // callback posts its resume.
                        mediaPlayer.setOption(4, "start-on-prepared", 0);
                        // Looping is on, so the stream restarts when it reaches its end.
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnCompletionListener(playerCompletionListener);
                        mediaPlayer.setDataSource(String.valueOf(msg.obj));
                        mediaPlayer.prepareAsync();
                        // Set only after prepareAsync. If any earlier step throws, state keeps its
                        // previous value and the catch sets error code 1.
                        state = STATE_PREPARING;
                        break;

                    case MSG_RESUME:
                        // Accepted while paused or playing. A resume while preparing is dropped,
                        // and the prepared callback still starts playback. A resume while playing
                        // repeats start and resumePlay.
                        if (isIdle() || isPreparing() || mediaPlayer == null) {
                            break;
                        }
                        PlayStatistics.getInstance().resumePlay();
                        mediaPlayer.start();
                        playbackController.requestFocus();
                        state = STATE_PLAYING;
                        break;

                    case MSG_STOP:
                        // Play duration is accumulated even when no player exists.
                        PlayStatistics.getInstance().accumulatePlayDuration();
                        if (mediaPlayer == null) {
                            state = STATE_IDLE;
                            break;
                        }

                        // The surface is detached before the player is released.
                        mediaPlayer.setSurface(null);
                        mediaPlayer.release();
                        mediaPlayer = null;

                        playbackController.abandonFocus();
                        // Clears the ready, completion and outline listeners on the player thread.
                        // On the no-player path above, they stay set.
                        VideoPlayer.this.release();
                        state = STATE_IDLE;
                        break;

                    case MSG_SET_SURFACE:
                        if (mediaPlayer == null) {
                            break;
                        }

                        // A null object detaches the surface, while an invalid surface is skipped
                        // and the current one stays attached.
                        if (msg.obj == null) {
                            mediaPlayer.setSurface(null);
                        } else {
                            Surface surface = (Surface) msg.obj;
                            if (surface != null && surface.isValid()) {
                                mediaPlayer.setSurface(surface);
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // The catch keeps the player thread alive. Error code 1 stays until a later
                // prepared callback sets it back to 0.
                PlayStatistics.getInstance().setErrorCode(1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Each isX method compares only the state field and does not query the media player.
     */
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public interface ReadyListener {
        void onReady();
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
