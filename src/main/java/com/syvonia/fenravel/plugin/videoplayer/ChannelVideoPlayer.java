/*
 * Runs one software-decoded IjkMediaPlayer for channel playback on its own HandlerThread, behind a
 * lazily created singleton. Public methods only post messages, so every create, start, pause,
 * surface change and release runs in order inside ChannelPlayerHandler, and any exception there
 * sets error code 1 in PlayStatistics. A play moves state to PREPARING. The prepared callback then
 * records the duration, notifies the ready listener, sets PAUSED and posts a resume, which sets
 * PLAYING. stop() clears the ready and completion listeners on the caller's thread before the stop
 * message is queued.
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

public class ChannelVideoPlayer {

    /**
     * Created once by getInstance. The constructor also fills the static handler, so the handler
     * exists only after the first getInstance call.
     */
    private static ChannelVideoPlayer instance;

    private static final int MSG_SET_SURFACE = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESUME = 4;
    private static final int MSG_STOP = 5;

    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private static ChannelPlayerHandler handler;
    /**
     * Assigned only inside handleMessage on the player thread. Other threads read it through
     * hasPlayer and getPlayer.
     */
    private static IjkMediaPlayer mediaPlayer;

    private ReadyListener readyListener;
    private CompletionListener completionListener;
    /**
     * Written by the handler and by the prepared callback and read by the isX methods. The handler
     * cases use it to drop commands that do not fit the current state, such as a pause while not
     * playing.
     */
    private int state = STATE_IDLE;
    private AudioFocusHelper playbackController;

    /**
     * Sequence id of the latest play call, set on the caller's thread before the play message is
     * queued, and compared by setSurface. After play(url, 7), setSurface(s, 6) is dropped and
     * setSurface(s, 7) is queued.
     */
    private int playId;
    /**
     * Read only in the constructor, so changing it after the first getInstance has no effect.
     */
    public static String threadName = "KuChannelVideoPlayer";

    private ChannelVideoPlayer() {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new ChannelPlayerHandler(handlerThread.getLooper());
        playbackController = new AudioFocusHelper(AppContext.getContext(), this);
    }

    public static ChannelVideoPlayer getInstance() {
        if (instance == null) {
            synchronized (ChannelVideoPlayer.class) {
                if (instance == null) {
                    instance = new ChannelVideoPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only while state is PREPARING, so a callback that arrives after a stop or a newer play
     * has changed the state does nothing. It clears the error code, records the duration, takes
     * audio focus and calls the ready listener. It then sets PAUSED, so the MSG_RESUME that
     * start() posts passes the handler's idle and preparing check and begins playback.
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
     * Listener installed on each new player. The internal start logic runs first, then the outline
     * listener, which is called even when the internal one returned early.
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
     * Queues the surface for the player thread. A null surface later detaches the current one.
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
     * An empty or null url is ignored and playId stays unchanged. Otherwise the play message
     * queues behind earlier ones, so a pause or stop sent before it still runs first.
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
     * Only queues MSG_RESUME. The handler ignores it unless a player exists and state is PAUSED or
     * PLAYING.
     */
    public void start() {
        Message msg = new Message();
        msg.what = MSG_RESUME;
        handler.sendMessage(msg);
    }

    public void stop() {
        // Listeners are cleared at once on this thread. The player itself is released later, when
        // the handler reaches MSG_STOP.
        release();
        Message msg = new Message();
        msg.what = MSG_STOP;
        handler.sendMessage(msg);
    }

    /**
     * Reflects the player thread's latest assignment, so the result can change as soon as a queued
     * play or stop runs.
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
     * Only clears callbacks and leaves the player alone. The outline prepared listener is kept.
     * stop() calls this before it enqueues, so ready and completion listeners must be set again
     * before the next play.
     */
    public void release() {
        this.readyListener = null;
        this.completionListener = null;
    }

    /**
     * Runs the task on the player thread after the messages already queued, so it sees the player
     * as those messages left it.
     */
    public void postTask(Runnable task) {
        handler.post(task);
    }

    public class ChannelPlayerHandler extends Handler {

        private ChannelPlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Each case checks state and mediaPlayer first, because commands can arrive in any
                // order and may find no player.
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
                        // Each play builds a fresh player. The previous one is released here
                        // without detaching its surface or dropping audio focus.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }

                        mediaPlayer = new IjkMediaPlayer.Builder(AppContext.getContext()).hardCodec(false).build();
                        // Start-on-prepared is turned off, so playback begins only through the
                        // prepared callback and the resume message it posts.
                        mediaPlayer.setOption(4, "start-on-prepared", 0);
                        // Without looping, the stream ends and reports completion instead of
                        // restarting.
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnCompletionListener(playerCompletionListener);
                        mediaPlayer.setDataSource(String.valueOf(msg.obj));
                        mediaPlayer.prepareAsync();
                        // Set only after prepareAsync. If an earlier step throws, state keeps its
                        // old value and the catch below sets error code 1.
                        state = STATE_PREPARING;
                        break;

                    case MSG_RESUME:
                        // Accepted while paused or playing. A resume while preparing is dropped,
                        // and the prepared callback still starts playback. A resume while already
                        // playing calls start and resumePlay again.
                        if (isIdle() || isPreparing() || mediaPlayer == null) {
                            break;
                        }
                        PlayStatistics.getInstance().resumePlay();
                        mediaPlayer.start();
                        playbackController.requestFocus();
                        state = STATE_PLAYING;
                        break;

                    case MSG_STOP:
                        // Play time is accumulated even when there is no player to release.
                        PlayStatistics.getInstance().accumulatePlayDuration();
                        if (mediaPlayer == null) {
                            state = STATE_IDLE;
                            break;
                        }

                        // The surface is detached before release, so the released player no longer
                        // holds it.
                        mediaPlayer.setSurface(null);
                        mediaPlayer.release();
                        mediaPlayer = null;

                        playbackController.abandonFocus();
                        state = STATE_IDLE;
                        break;

                    case MSG_SET_SURFACE:
                        if (mediaPlayer == null) {
                            break;
                        }

                        // A null object detaches the surface. A surface that is no longer valid is
                        // skipped, which leaves the current surface in place.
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
                // Failures from any case end here, so the player thread keeps running. Error code
                // 1 is reset to 0 only by a later prepared callback.
                PlayStatistics.getInstance().setErrorCode(1);
                e.printStackTrace();
            }
        }
    }

    /**
     * The isX methods compare only the state field and never query the media player.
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
