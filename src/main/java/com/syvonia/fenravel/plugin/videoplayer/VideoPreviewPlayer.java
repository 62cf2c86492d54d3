/*
 * Plays a looping, software-decoded IjkMediaPlayer for previews on a dedicated HandlerThread,
 * behind a lazily created singleton, with no outside listeners and no statistics. Public calls
 * post messages that PreviewPlayerHandler runs one at a time in order. The prepared callback takes
 * audio focus, sets PAUSED and posts a resume that sets PLAYING. Exceptions in the handler are
 * only printed, and state stays as the failing case left it.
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

public class VideoPreviewPlayer {

    /**
     * Made once by getInstance, and the constructor also fills the static handler, so the handler
     * exists only after that first call.
     */
    private static VideoPreviewPlayer instance;

    private static final int MSG_SET_SURFACE = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESUME = 4;
    private static final int MSG_STOP = 5;

    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private static PreviewPlayerHandler handler;
    /**
     * Assigned only in handleMessage on the player thread.
     */
    private static IjkMediaPlayer mediaPlayer;

    /**
     * Written by the handler and the prepared callback. The handler cases check it before acting,
     * and the isX methods read it.
     */
    private int state = STATE_IDLE;
    private AudioFocusHelper playbackController;

    /**
     * Id from the latest play call. setSurface drops surfaces tagged with any other id.
     */
    private int playId;
    public static String threadName = "KuVideoPreviewPlayer";

    private VideoPreviewPlayer() {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new PreviewPlayerHandler(handlerThread.getLooper());
        playbackController = new AudioFocusHelper(AppContext.getContext(), this);
    }

    public static VideoPreviewPlayer getInstance() {
        if (instance == null) {
            synchronized (VideoPreviewPlayer.class) {
                if (instance == null) {
                    instance = new VideoPreviewPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless state is still PREPARING, so a callback after a stop or a newer play is
     * ignored. Setting PAUSED lets the resume posted by start() pass the handler's check and start
     * the player.
     */
    private final MediaPlayerCore.OnPreparedListener preparedListener = mp -> {
        if (!isPreparing()) {
            return;
        }

        playbackController.requestFocus();
        state = STATE_PAUSED;
        start();
    };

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

    /**
     * An empty or null url is ignored and playId stays unchanged. Otherwise playId is updated
     * first and the play message is queued behind earlier ones.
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
     * Only posts MSG_RESUME. The handler starts the player only from PAUSED.
     */
    public void start() {
        Message msg = new Message();
        msg.what = MSG_RESUME;
        handler.sendMessage(msg);
    }

    /**
     * Only posts MSG_STOP. Release and focus abandonment happen later on the player thread.
     */
    public void stop() {
        Message msg = new Message();
        msg.what = MSG_STOP;
        handler.sendMessage(msg);
    }

    public class PreviewPlayerHandler extends Handler {

        private PreviewPlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                switch (msg.what) {
                    // Acts only while PLAYING. A pause in any other state is dropped.
                    case MSG_PAUSE:
                        if (!isPlaying() || isIdle() || mediaPlayer == null) {
                            break;
                        }
                        mediaPlayer.pause();
                        state = STATE_PAUSED;
                        break;

                    case MSG_PLAY:
                        // A previous player is released before a new one is built, without
                        // detaching its surface or dropping focus.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        // Marking the player idle first means that if building or preparing
                        // throws, later pause and resume messages are dropped instead of acting on
                        // a released or unprepared player.
                        state = STATE_IDLE;

                        mediaPlayer = new IjkMediaPlayer.Builder(AppContext.getContext()).hardCodec(false).build();
                        // With start-on-prepared off, playback begins only through the prepared
                        // callback's resume.
                        mediaPlayer.setOption(4, "start-on-prepared", 0);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setDataSource(String.valueOf(msg.obj));
                        mediaPlayer.prepareAsync();
                        // Set only after prepareAsync succeeds, so an exception above leaves the
                        // state IDLE.
                        state = STATE_PREPARING;
                        break;

                    case MSG_RESUME:
                        // A resume while already playing is skipped, so start is not called twice. A
                        // resume while preparing is dropped, and the prepared callback still starts
                        // playback.
                        if (isPlaying() || isIdle() || isPreparing() || mediaPlayer == null) {
                            break;
                        }
                        mediaPlayer.start();
                        playbackController.requestFocus();
                        state = STATE_PLAYING;
                        break;

                    case MSG_STOP:
                        // With no player, only the state is reset.
                        if (mediaPlayer == null) {
                            state = STATE_IDLE;
                            break;
                        }

                        // The surface is detached before release, and audio focus is abandoned
                        // afterward.
                        mediaPlayer.setSurface(null);
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playbackController.abandonFocus();

                        state = STATE_IDLE;
                        break;

                    case MSG_SET_SURFACE:
                        // A null object detaches the surface, and an invalid surface is skipped.
                        if (msg.obj == null) {
                            mediaPlayer.setSurface(null);
                        } else {
                            Surface surface = (Surface) msg.obj;
                            if (surface.isValid()) {
                                mediaPlayer.setSurface(surface);
                            }
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // The exception is printed and nothing else is recorded, and the player thread
                // keeps handling later messages.
                e.printStackTrace();
            }
        }
    }

    /**
     * The isX methods compare only the state field and do not query the media player.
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
}
