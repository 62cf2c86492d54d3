/*
 * Wraps a pluggable MediaPlayerCore behind PlayerControl and tracks a current state and a target
 * state, so that requests made before the player is ready take effect once it prepares. The
 * caller-facing open, start, seek, stop and reset methods only update that state and post numbered
 * messages carrying this instance to a work handler: a per-instance HandlerHolder for player type
 * 4, otherwise one from BackgroundHandlerPool. Package-private *Impl methods carry out the
 * matching operations on the core. Core callbacks arrive through internal listeners, which update
 * sizes, buffering, looping and error state and then re-post each event to a main-looper handler
 * that forwards it to the listeners the caller registered. A RenderView created in the constructor
 * supplies the surface; the core is opened only once both a surface and a URI exist, and playback
 * starts either right after prepare or after the surface reports a usable size.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;
import app.player.util.PlayerPreferences;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlayerListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Besides PlayerControl it implements PlayerListener; its mutable playback state is read and
 * written by caller threads, by work-handler messages and by core callbacks, which is why the
 * state flags are volatile.
 */
public class PlayerImpl implements PlayerControl, PlayerListener {
    //播放内核
    private MediaPlayerCore mPlayer;
    //播放地址
    private Uri mUri;
    //播放配置
    private PlayerConfig mPlayerConfig;
    /**
     * Log tag passed to every PlayerLog and Log call in this class.
     */
    private String mTag = "labPlayer";
    private Map<String, String> mHeaders;
    private Context mContext;

    /**
     * Video dimensions reported by the core at prepare or on a size change; 0 means unknown, and
     * onPrepared and onSurfaceChanged both treat a non-positive size as not ready to start.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Last size from onSurfaceChanged; onPrepared compares it with the video size to decide
     * whether a surface-changed callback is still to come.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Last accepted buffered percentage, always within 0..100, set only on the 65670 info path and
     * reset to 0 on each open.
     */
    private int mBufferPercent;

    /**
     * Values for mCurrentState and mTargetState. PREPARED, PLAYING, PAUSED and COMPLETION count as
     * playback states in isInPlaybackState, and calls that touch the core are forwarded only in
     * those.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETION = 5;

    // mCurrentState is the player's current state.
    // mTargetState is the state that a method caller intends to reach.
    private volatile int mCurrentState = STATE_IDLE;
    private volatile int mTargetState = STATE_IDLE;
    /**
     * Wall-clock start of the prepare; onPrepared subtracts it to get mPrepareCostTime, which
     * invoke(260) returns and which stays 0 until prepared.
     */
    private long mPrepareStartTime;
    private long mPrepareCostTime;
    /**
     * Completions counted since setVideoPath or invoke(256); with mCheckNeedLoop set, it limits
     * the replays forced in onCompletion to one.
     */
    private int mLooperCount = 0;
    /**
     * Requested looping, from the isLoop extra or from invoke(262/263); it is applied to each new
     * core before prepare and may be overridden in onPrepared when mCheckNeedLoop is set.
     */
    private volatile boolean mLoop = false;
    private volatile boolean mMute = false;
    /**
     * From the checkNeedLoop extra: only clips whose duration is within the looper_duration_limit
     * preference are looped (see isLoopDurationShort).
     */
    private volatile boolean mCheckNeedLoop = false;
    /**
     * Set when the core reports info 1021 with ±90 or ±270 degrees; cleared by resetState and by a
     * full stop.
     */
    private volatile boolean mRotated = false;

    private boolean mAlreadyHandleOnCompletion = false;     //已经处理过 onCompletion 事件
    private boolean mAlreadyHandleOnError = false;     //已经处理过 onError 事件

    private int mSeekWhenPrepared;  // recording the seek position while preparing
    /**
     * Cached duration in ms: -1 while a core is opening, replaced by the first positive value the
     * core returns, and 0 after resetState.
     */
    private long mDuration;
    /**
     * Last position read through getCurrentPosition. The error listener combines it with mDuration
     * to decide whether an error near the end counts as completion, so it is only as fresh as the
     * last poll.
     */
    private long mProgress;

    private RenderView.RenderSurface mSurfaceHolder;

    /**
     * Copy of the last extra-callback message that arrived while no ExtraCallBack was registered.
     */
    private Message mPendingMessage;

    /**
     * Listeners registered by the caller. The internal listeners below never call them directly;
     * they post to mMainHandler, whose dispatchMessage invokes them on the main looper.
     */
    private MediaPlayerCore.OnPreparedListener mOnPreparedListener;
    private MediaPlayerCore.OnCompletionListener mOnCompletionListener;
    private MediaPlayerCore.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayerCore.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayerCore.OnErrorListener mOnErrorListener;
    private MediaPlayerCore.OnInfoListener mOnInfoListener;
    private ExtraCallBack mExtraCallBack;
    private Bundle mExtras;

    private RenderView mRenderView;
    /**
     * Created lazily in getMessageHandler only for player type 4, and quit by stopPlaybackImpl on
     * a full stop.
     */
    private HandlerHolder mHandlerHolder;
    /**
     * Main-looper handler that receives the MSG_status_* events; it holds this instance only
     * weakly.
     */
    private Handler mMainHandler;

    /**
     * Because the render view is created here, getRenderView and the display-size setters have a
     * view from construction on; no core exists until both a URI and a surface are set.
     */
    public PlayerImpl(@NonNull Context context, @NonNull PlayerConfig config) {
        this.mContext = context;
        this.mPlayerConfig = config;
        this.mMainHandler = new MainHandler(this);
        initRenderView();
    }

    /**
     * Clears per-stream data before a new core is opened. This includes the once-only guards for
     * error and completion, so the next stream reports those events again, and the render view's
     * width/height swap left from an earlier rotation.
     */
    private void resetState() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mBufferPercent = 0;
        mCurrentState = STATE_IDLE;
        mRotated = false;
        mSeekWhenPrepared = 0;
        mDuration = 0;
        mProgress = 0;
        mAlreadyHandleOnError = false;
        mAlreadyHandleOnCompletion = false;
        if (mRenderView != null) {
            mRenderView.setShouldExchangeWidthAndHeight(false);
        }
    }

    /**
     * Posts what=1 with this instance as obj to the work handler; removing any queued what=1 first
     * merges several opens issued before the handler runs into one.
     */
    private void openVideo() {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "watchPreCache", "openVideo");
        }
        Handler handler = getMessageHandler();
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        message.obj = this;
        handler.sendMessage(message);
    }

    /**
     * Does nothing until both a surface and a URI exist. setVideoPath and onSurfaceCreated (when
     * no core exists) both call openVideo, so whichever of the two arrives second triggers the
     * real open.
     */
    void openVideoImpl() {
        if (mSurfaceHolder == null || mUri == null) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(mTag, "openVideoImpl ignore mUri = " + mUri);
            }
            return;
        }

        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "openVideoImpl execute; hashCode = " + hashCode());
        }

        // resetState also clears the pending seek, so a seek requested before this point does not
        // carry over into the new player. The target state is kept, so a start requested before
        // the open still starts playback once prepared.
        resetState();

        // Audio focus is requested with no change listener, so focus loss is not observed here.
        AudioManager am = (mContext != null) ? (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE) : null;
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Stops and releases any previous core but keeps mTargetState, since isForReuse is false.
        releaseImpl(false);

        try {
            mPlayer = PlayerFactory.createPlayer(mContext, mPlayerConfig);

            // Internal listeners are attached before setDataSource and prepareAsync, so early
            // callbacks from the new core reach them.
            mPlayer.setOnBufferingUpdateListener(mInternalBufferingListener);
            mPlayer.setOnCompletionListener(mInternalCompletionListener);
            mPlayer.setOnErrorListener(mInternalErrorListener);
            mPlayer.setOnInfoListener(mInternalInfoListener);
            mPlayer.setOnPreparedListener(mInternalPreparedListener);
            mPlayer.setOnSeekCompleteListener(mInternalSeekCompleteListener);
            mPlayer.setOnVideoSizeChangedListener(mInternalVideoSizeListener);
            mPlayer.setExtraCallback(mInternalExtraCallBack);

            // -1 marks position and duration as unknown, which keeps the near-end check in
            // mInternalErrorListener from firing until a real position has been read.
            mProgress = mDuration = -1;
            bindSurface(mPlayer, mSurfaceHolder);

            mPrepareStartTime = System.currentTimeMillis();
            mPrepareCostTime = 0;
            mPlayer.setDataSource(mContext, mUri, mHeaders);
            // Looping and mute are set before prepare so they apply from the start; mute sets
            // volume 0, otherwise 1.
            mPlayer.setLooping(mLoop);
            mPlayer.setVolume(mMute ? 0.0f : 1.0f);
            // Prepare is asynchronous; mInternalPreparedListener later moves mCurrentState to
            // PREPARED and may start playback.
            mPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = STATE_PREPARING;

        } catch (Exception e) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(mTag, "Unable to open content: " + mUri, ">>" + e);
            }

            // Any failure here sets both states to ERROR and goes through the internal error path,
            // so a registered error listener sees what=1 and extra=0. mPlayer is null if
            // createPlayer itself threw, and the internal listener does not use it.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mInternalErrorListener.onError(mPlayer, 1, 0);
        }
    }

    /**
     * True only when a core exists and the state is PREPARED, PLAYING, PAUSED or COMPLETION; most
     * methods that touch the core check this first.
     */
    @Override
    public boolean isInPlaybackState() {
        return !(mPlayer == null
                || mCurrentState == STATE_ERROR
                || mCurrentState == STATE_IDLE
                || mCurrentState == STATE_PREPARING);
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    @Override
    public void setVolume(float volume) {
        if (null != mPlayer) {
            mPlayer.setVolume(volume);
        }
    }

    /**
     * Reports 1.0 when no core exists, which matches the unmuted volume that openVideoImpl sets.
     */
    @Override
    public float getVolume() {
        return null != mPlayer ? mPlayer.getVolume() : 1.0f;
    }

    /**
     * Also refreshes mProgress, which the error listener relies on; returns 0 outside playback
     * states or if the core throws IllegalStateException.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                mProgress = mPlayer.getCurrentPosition();
                return (int) mProgress;
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns -1 outside playback states. A positive duration is cached for later calls. If the
     * core returns 0 or less, or throws and so leaves the -1 set at open, that value is returned
     * and the core is asked again on the next call.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return (int) mDuration;
            }
            try {
                mDuration = mPlayer.getDuration();
            } catch (IllegalStateException e) {
            }
            return (int) mDuration;
        }

        return -1;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            try {
                return mPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Pauses only if the core is actually playing, but always sets the target to PAUSED. A start
     * message still queued on the work handler, or a start after prepare, then leaves playback
     * paused.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mPlayer.isPlaying()) {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug(mTag, "Call the pause interface...");
                }
                mPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }


    /**
     * Outside playback states the position is only remembered, to be applied from onPrepared or
     * onSurfaceChanged. Otherwise what=5 is posted with the position in arg1, replacing any queued
     * seek so that only the latest one runs.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            Handler handler = getMessageHandler();
            handler.removeMessages(5);
            Message message = handler.obtainMessage(5);
            message.arg1 = msec;
            message.obj = this;
            handler.sendMessage(message);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Re-checks the state because it runs after seekTo returns. A completed seek clears the
     * remembered position, so onSurfaceChanged does not seek again. A pending seek to 0 cannot be
     * remembered, because 0 also means no seek.
     */
    void seekToImpl(int msec) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Sets the target first. When the player is not yet prepared, onPrepared or onSurfaceChanged
     * starts playback later; in a playback state what=4 is posted, replacing any queued start.
     */
    @Override
    public void start() {
        mTargetState = STATE_PLAYING;
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "call start.");
        }

        if (isInPlaybackState()) {
            Handler handler = getMessageHandler();
            handler.removeMessages(4);
            Message message = handler.obtainMessage(4);
            message.obj = this;
            handler.sendMessage(message);
        }
    }

    /**
     * Starts only if the player is still in a playback state and the target is still PLAYING, so a
     * pause or stop issued after start() but before this runs takes precedence.
     */
    void startImpl() {
        long startTime = 0;
        if (PlayerLog.isEnabled()) {
            startTime = System.currentTimeMillis();
        }
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "startImpl.");
        }
        boolean execute = false;
        if (isInPlaybackState() && mTargetState == STATE_PLAYING) {
            execute = true;
            mPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "startImpl. execute = " + execute + "; useTime = " + (System.currentTimeMillis() - startTime) + "; mTargetState = " + mTargetState);
        }
    }

    /**
     * Reads isLoop, checkNeedLoop and isMute from extras, all false when extras is null, and
     * resets the completion counter. It then asks for an open, which is ignored until a surface
     * exists.
     */
    @Override
    public void setVideoPath(String videoPath, @Nullable Map<String, String> headers, @Nullable Bundle extras) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "watchPreCache", "setVideoPath " + videoPath);
        }
        mUri = Uri.parse(videoPath);
        this.mHeaders = headers;
        mLoop = extras != null && extras.getBoolean("isLoop", false);
        mCheckNeedLoop = extras != null && extras.getBoolean("checkNeedLoop", false);
        mLooperCount = 0;
        mMute = extras != null && extras.getBoolean("isMute", false);
        openVideo();
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }


    @Override
    public boolean isRotated() {
        return mRotated;
    }

    /**
     * Removes every queued message and callback on the work handler, dropping pending opens,
     * starts and seeks. It marks both states IDLE at once so isInPlaybackState turns false for
     * callers, then posts what=2 with the flag in arg1.
     */
    @Override
    public void stopPlayback(boolean isRemoveCallBack) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "stopPlayback --- removeCallbacksAndMessages " + isRemoveCallBack);
        }
        Handler handler = getMessageHandler();
        handler.removeCallbacksAndMessages(null);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        handler.removeMessages(2);
        Message msg = handler.obtainMessage(2);
        msg.arg1 = isRemoveCallBack ? 1 : 0;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /**
     * With isRemoveCallBack the instance is torn down for good: URI, looping, rotation and every
     * caller listener are cleared, and a HandlerHolder, if any, is quit. With false, as used by
     * the loop-reopen path in onCompletion, only the core is stopped and released, so the same URI
     * can be opened again.
     */
    void stopPlaybackImpl(boolean isRemoveCallBack) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "stopPlaybackImpl --- start isRemoveCallBack = " + isRemoveCallBack + "; hashCode = " + hashCode());
        }
        long startTime = System.currentTimeMillis();
        if (isRemoveCallBack) {
            mUri = null;
            mLoop = false;
            mRotated = false;
            clearListeners();
        }
        // stop and release are chained with finally, so release runs even if stop throws; an
        // exception from either is only printed, and the core reference is dropped regardless.
        if (mPlayer != null) {
            try {
                try {
                    mPlayer.stop();
                } finally {
                    mPlayer.release();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            mPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }

        if (isRemoveCallBack && mHandlerHolder != null) {
            mHandlerHolder.quit();
        }

        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "stopPlaybackImpl --- end use time = " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Marks the state IDLE immediately and, for reuse, the target as well, then posts what=3 with
     * isForReuse in arg1, replacing any queued reset.
     */
    @Override
    public void reset(boolean isForReuse) {
        mCurrentState = STATE_IDLE;
        if (isForReuse) {
            mTargetState = STATE_IDLE;
        }
        Handler handler = getMessageHandler();
        handler.removeMessages(3);
        Message message = handler.obtainMessage(3);
        message.arg1 = isForReuse ? 1 : 0;
        message.obj = this;
        handler.sendMessage(message);
    }

    /**
     * Runs the same stop-then-release sequence as stopPlaybackImpl but leaves the URI and
     * listeners alone. The target state is cleared only for reuse, which lets openVideoImpl call
     * this with false and keep a pending start.
     */
    void releaseImpl(boolean isForReuse) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "release --- start clear = " + isForReuse + "; hashCode = " + hashCode());
        }
        long startTime = System.currentTimeMillis();
        if (mPlayer != null) {
            try {
                try {
                    mPlayer.stop();
                } finally {
                    mPlayer.release();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            mPlayer = null;
            mCurrentState = STATE_IDLE;
            if (isForReuse) {
                mTargetState = STATE_IDLE;
            }
        }
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "release --- end use time = " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    @Override
    public void setSkipUpdate(boolean skipUpdate) {
    }

    @Override
    public boolean isAutoResumable() {
        return false;
    }

    @Override
    public int getPlayerType() {
        return mPlayerConfig.getPlayerType();
    }

    /**
     * Numeric command channel: 256 resets the loop counter, 259 classifies the URI, 260 returns
     * the prepare time in ms, 261 sets the render canvas type from an Integer argument, and
     * 262/263 turn looping on or off. Any other id returns 0 and does nothing.
     */
    @Override
    public int invoke(int methodId, Object args) {
        int ret = 0;
        switch (methodId) {
            case 261: // set the canvas type of the render view
                if (args instanceof Integer) {
                    int canvasType = (Integer) args;
                    if (mRenderView != null) {
                        mRenderView.setCanvasType(canvasType);
                    }
                }
                break;
            case 260: // prepare cost time
                ret = (int) mPrepareCostTime;
                break;
            case 259: // video type: 1 local file, 2 local proxy
                if (null != mUri) {
                    String path = mUri.toString();
                    if (path.startsWith("file://") || path.startsWith("/")) {
                        ret = 1;
                    } else if (path.contains("127.0.0.1")) {
                        ret = 2;
                    }
                }
                break;

            case 256: // reset the looper count
                mLooperCount = 0;
                break;

            case 262: // looping on
                mLoop = true;
                // The looping change is stored for the next core and applied to the current one
                // only in a playback state.
                if (isInPlaybackState()) {
                    mPlayer.setLooping(true);
                }
                break;

            case 263: // looping off
                mLoop = false;
                if (isInPlaybackState()) {
                    mPlayer.setLooping(false);
                }
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Posts to the main looper and keeps only a weak reference, so messages that arrive after the
     * PlayerImpl has been garbage-collected are dropped instead of keeping it alive.
     */
    private static class MainHandler extends Handler {
        WeakReference<PlayerImpl> mPlayerRef;

        MainHandler(PlayerImpl player) {
            super(Looper.getMainLooper());
            mPlayerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerImpl player = mPlayerRef.get();
            if (null != player) {
                player.dispatchMessage(msg);
            }
        }
    }

    /**
     * Runs on the main looper and hands each MSG_status_* event to the matching caller listener.
     * Only onPrepared receives the current core; every other listener gets null as the player.
     * Events with no listener are logged and dropped, except extra-callback events, which are kept
     * in mPendingMessage.
     */
    private void dispatchMessage(Message msg) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(mTag, "AcosMainHandler what = " + msg.what + "; arg1 = " + msg.arg1 + "; arg2 = " + msg.arg2);
        }
        switch (msg.what) {
            case MSG_status_OnPrepare:
                if (null != mOnPreparedListener) {
                    mOnPreparedListener.onPrepared(mPlayer);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnPrepare");
                    }
                }
                break;
            case MSG_status_OnError:
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(null, msg.arg1, msg.arg2);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnError");
                    }
                }
                break;
            case MSG_status_OnCompletion:
                if (null != mOnCompletionListener) {
                    mOnCompletionListener.onCompletion(null);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnCompletion");
                    }
                }
                break;
            case MSG_status_OnInfo:
                // Info 1021 (rotation) with a positive angle is consumed here to rotate the render
                // view and is not passed to the info listener; zero or negative angles go to the
                // listener.
                if (mRenderView != null
                        && msg.arg1 == 1021
                        && msg.arg2 > 0) {
                    mRenderView.setVideoRotation(msg.arg2);
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.debug(mTag, "info", "rotate = " + msg.arg2);
                    }
                } else {
                    if (null != mOnInfoListener) {
                        mOnInfoListener.onInfo(null, msg.arg1, msg.arg2);
                    } else {
                        if (PlayerLog.isEnabled()) {
                            PlayerLog.warn(mTag, "ignore MSG_status_OnInfo");
                        }
                    }
                }
                break;
            case MSG_status_OnSeekCompletion:
                if (null != mOnSeekCompleteListener) {
                    mOnSeekCompleteListener.onSeekComplete(null);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnSeekCompletion");
                    }
                }
                break;
            case MSG_status_OnSizeChange:
                if (null != mOnVideoSizeChangedListener) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(null, msg.arg1, msg.arg2);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnSizeChange");
                    }
                }
                break;
            case MSG_status_OnExtraCallback:
                if (null != mExtraCallBack) {
                    // The event code travels in the data bundle because arg1, arg2 and obj already
                    // carry the callback's own values.
                    mExtraCallBack.onEvent(msg.getData().getInt("ExtraCallBackWhat"), msg.arg1, msg.arg2, msg.obj);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_OnExtraCallback");
                    }
                    // A copy is taken because the Looper recycles the handled message after
                    // dispatch.
                    mPendingMessage = Message.obtain(msg);
                }
                break;
            case MSG_status_onBufferingUpdate:
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(null, msg.arg1);
                } else {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.warn(mTag, "ignore MSG_status_onBufferingUpdate");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The duration is truncated to whole seconds before it is compared with the
     * looper_duration_limit preference (default 15). For example, 12 500 ms gives 12 and true, 15
     * 999 ms gives 15 and true, and 16 000 ms gives false. Anything under 1 s, or the -1 returned
     * outside playback states, gives 0 or less and false.
     */
    private boolean isLoopDurationShort() {
        int second = getDuration() / 1000;
        if (second > 0 && second <= PlayerPreferences.getInstance().getInt("looper_duration_limit", 15)) {
            return true;
        }
        return false;
    }

    /**
     * Reacts to the render view's surface lifecycle. Each callback ignores surfaces whose
     * getRenderView is not the current mRenderView, so a replaced view cannot rebind the core.
     */
    RenderView.RenderCallback mRenderCallback = new RenderView.RenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderView.RenderSurface surface, int format, int width, int height) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onSurfaceChanged");
            }
            if (surface.getRenderView() != mRenderView) {
                Log.e(mTag, "onSurfaceChanged: unmatched render callback\n");
            } else {
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                // Playback starts here only when the caller wants it and both the video size and
                // the new surface size are positive. onPrepared relies on this path when the
                // surface size differed from the video size. A remembered seek is requested before
                // start.
                boolean isValid = (mTargetState == STATE_PLAYING);
                boolean hasValidSize = !(mVideoWidth <= 0 || width <= 0 || mVideoHeight <= 0 || height <= 0);
                if (mPlayer != null && isValid && hasValidSize) {
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    start();
                }
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.RenderSurface surface, int format, int width) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onSurfaceCreated");
            }
            if (surface.getRenderView() != mRenderView) {
                Log.e(mTag, "onSurfaceCreated: unmatched render callback\n");
            } else {
                mSurfaceHolder = surface;
                if (mPlayer != null) {
                    bindSurface(mPlayer, surface);
                } else {
                    openVideo();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.RenderSurface surface) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onSurfaceDestroyed");
            }
            if (surface.getRenderView() != mRenderView) {
                Log.e(mTag, "onSurfaceDestroyed: unmatched render callback\n");
            } else {
                mSurfaceHolder = null;
                detachSurface();
            }
        }
    };

    /**
     * Runs when the prepare finishes. It records the size and prepare time, sets looping for
     * hardware-decoded clips when mCheckNeedLoop is set, and notifies the caller. It then applies
     * any remembered seek and starts playback if the target is PLAYING.
     */
    private MediaPlayerCore.OnPreparedListener mInternalPreparedListener = new MediaPlayerCore.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerCore mp) {
            mCurrentState = STATE_PREPARED;

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mPrepareCostTime = System.currentTimeMillis() - mPrepareStartTime;

            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "watchPreCache",
                        "onPrepare" + ", mW = " + mVideoWidth + "; mH = " + mVideoHeight + "; t = " + mPrepareCostTime + "ms");
            }

            // Here looping is decided only for hardware decoding (decode types 2 and 3); for other
            // decoders onCompletion decides at each completion. With the default 15 s limit, a 10
            // s clip turns looping on and a 40 s clip turns it off.
            if (mCheckNeedLoop) {
                if (isHardwareDecode(mp)) {
                    if (isLoopDurationShort()) {
                        mLoop = true;
                        mp.setLooping(true);
                    } else {
                        mLoop = false;
                        mp.setLooping(false);
                    }
                }
            }

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                }
            }
            mMainHandler.sendEmptyMessage(MSG_status_OnPrepare);

            // Seek to the position requested while preparing
            int seekToPosition = mSeekWhenPrepared;
            // seekTo now posts a real seek because the state is PREPARED, and seekToImpl then
            // clears the remembered position.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                    // We didn't actually change the size (it was already at the size
                    // we need), so we won't get a "surface changed" callback, so
                    // start the video here instead of in the callback.
                    if (mTargetState == STATE_PLAYING) {
                        start();
                    }
                }
            } else if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private MediaPlayerCore.OnSeekCompleteListener mInternalSeekCompleteListener = new MediaPlayerCore.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerCore mp) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onSeekComplete");
            }
            mMainHandler.sendEmptyMessage(MSG_status_OnSeekCompletion);
        }
    };

    /**
     * Turns core info events into main-looper messages. Code 65670 is converted to a buffered
     * percentage and sent as a buffering update rather than as info. Every other code is forwarded
     * as info, after a 1021 with a quarter-turn angle has marked the video as rotated. Returns
     * true only on the 65670 path.
     */
    private MediaPlayerCore.OnInfoListener mInternalInfoListener = new MediaPlayerCore.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerCore mp, int arg1, int arg2) {
            boolean notify2MainHandler = true;
            // 65670: buffered length info, 1021: video rotation
            if (arg1 == 65670) {
                // The buffered length in arg2 is added to the current position and divided by the
                // duration. For example, position 10 000, buffered 5 000 and duration 60 000 give
                // 25. Values outside 0..100 are dropped; when getDuration returns -1, any positive
                // sum gives a negative percentage.
                int percent = (int) ((getCurrentPosition() + arg2) * 100.0f / getDuration());
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug(mTag, "bufferInfo, percent = " + percent);
                }
                if (percent >= 0 && percent <= 100) {
                    mBufferPercent = percent;
                    Message msg = mMainHandler.obtainMessage(MSG_status_onBufferingUpdate);
                    msg.arg1 = percent;
                    mMainHandler.sendMessage(msg);
                }
            } else {
                if (arg1 == 1021
                        && (arg2 == 90 || arg2 == 270 || arg2 == -90 || arg2 == -270)) {
                    mRotated = true;
                    if (null != mRenderView) {
                        mRenderView.setShouldExchangeWidthAndHeight(true);
                    }
                }

                Message msg = mMainHandler.obtainMessage(MSG_status_OnInfo);
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                mMainHandler.sendMessage(msg);

                notify2MainHandler = false;
            }
            return notify2MainHandler;
        }
    };

    /**
     * Handles only the first error per opened stream, since mAlreadyHandleOnError is reset in
     * resetState, and sets both states to ERROR. An error close to the end of a known duration is
     * reported as info 22202 carrying the error code, and false is returned. Any other error, like
     * an ignored repeat, returns true, and a first error also goes to the caller's error listener.
     */
    private MediaPlayerCore.OnErrorListener mInternalErrorListener = new MediaPlayerCore.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerCore mp, int framework_err, int impl_err) {
            boolean notify2MainHandler = true;
            if (PlayerLog.isEnabled()) {
                PlayerLog.error(mTag, "onError, what = " + framework_err + "; extra = " + impl_err
                        + "; mProgress = " + mProgress + "; mDuration = " + mDuration + "; mAlreadyHandleOnError = " + mAlreadyHandleOnError);
            }
            if (mAlreadyHandleOnError) {
                PlayerLog.warn(mTag, "onError ignore !!!");
            } else {
                mAlreadyHandleOnError = true;
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;

                // The margin is 5 s for clips over 20 s and 2.5 s otherwise. For example, duration
                // 30 000 with last position 26 000 (4 000 left) becomes completion-like info,
                // while 30 000 with 20 000 is an error. Duration 15 000 with 13 000 (2 000 left)
                // also becomes info. While position or duration is still -1 or 0, every error is
                // reported as an error.
                if (mProgress > 0 && mDuration > 0) {
                    if (mDuration > 20000 && mDuration - mProgress < 5000) {
                        notify2MainHandler = false;
                    } else if (mDuration <= 20000 && mDuration - mProgress < 2500) {
                        notify2MainHandler = false;
                    }

                    if (!notify2MainHandler) {
                        if (PlayerLog.isEnabled()) {
                            PlayerLog.error(mTag, "onError, just change to onComplete");
                        }
                        Message msg = mMainHandler.obtainMessage(MSG_status_OnInfo);
                        msg.arg1 = 22202; //播放出错，但是直接播放完成
                        msg.arg2 = framework_err;
                        mMainHandler.sendMessage(msg);
                    }
                }

                if (notify2MainHandler) {
                    Message msg = mMainHandler.obtainMessage(MSG_status_OnError);
                    msg.arg1 = framework_err;
                    msg.arg2 = impl_err;
                    mMainHandler.sendMessage(msg);
                }
            }

            return notify2MainHandler;
        }
    };

    /**
     * Chooses between looping in place, reopening the stream for another pass, and reporting
     * completion. mLooperCount is incremented first, so the short-clip check counts this
     * completion. With checkNeedLoop on a short clip, the first completion loops and the second
     * reports completion; with plain isLoop, every completion in a playback state loops.
     */
    private MediaPlayerCore.OnCompletionListener mInternalCompletionListener = new MediaPlayerCore.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerCore mp) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onCompletion " + mLoop + "; mCurrentState = " + mCurrentState
                        + "; mAlreadyHandleOnCompletion = " + mAlreadyHandleOnCompletion + "; mCurrentLooperCount = " + mLooperCount);
            }
            mLooperCount++;
            boolean isLoop = mLoop;

            if (mCheckNeedLoop) {
                if (isLoopDurationShort()) {
                    if (mLooperCount >= 2) {//循环播放
                        isLoop = false;
                    } else {
                        isLoop = true;
                    }
                }
            }
            // To loop in place, info 22201 with arg2 1 is sent through the info path, and playback
            // restarts with seekTo(0) on hardware decode or with start() otherwise.
            if (isLoop && isInPlaybackState()) {
                mInternalInfoListener.onInfo(mp, 22201, 1);

                if (isHardwareDecode(mp)) {
                    seekTo(0);
                } else {
                    start();
                }
            } else {
                // When not looping, or outside a playback state, the rest runs once per opened
                // stream.
                if (mAlreadyHandleOnCompletion) {
                    PlayerLog.warn(mTag, "onCompletion ignore !!!");
                } else {
                    mAlreadyHandleOnCompletion = true;

                    // After an earlier error the state stays ERROR, but completion is still
                    // delivered below.
                    if (mCurrentState != STATE_ERROR) {
                        mCurrentState = STATE_COMPLETION;
                        mTargetState = STATE_COMPLETION;
                    }

                    // Looping that cannot continue in place sends info 22201 with arg2 2 and
                    // reopens the stream. An http URI is first switched to the local path the
                    // caller's ExtraCallBack returns, if it returns one. stopPlayback(false)
                    // clears the work handler's queue but keeps listeners and URI, and openVideo
                    // then posts the reopen.
                    if (isLoop) {
                        mInternalInfoListener.onInfo(mp, 22201, 2);

                        String uri = null == mUri ? null : mUri.toString();
                        if (!TextUtils.isEmpty(uri) && uri.startsWith("http")) {
                            String tempPath = mInternalExtraCallBack.queryLocalPath();
                            if (PlayerLog.isEnabled()) {
                                PlayerLog.debug(mTag, "queryLocalPath " + tempPath);
                            }
                            if (!TextUtils.isEmpty(tempPath)) {
                                mUri = Uri.parse(tempPath);
                            }
                        }
                        stopPlayback(false);
                        openVideo();
                    } else {
                        mMainHandler.sendEmptyMessage(MSG_status_OnCompletion);
                    }
                }
            }
        }
    };

    /**
     * Codes for events posted to mMainHandler; they are separate from the what values 1 to 5
     * posted to the work handler.
     */
    private static final int MSG_status_OnPrepare = 0x0032;
    private static final int MSG_status_OnInfo =  0x0034;
    private static final int MSG_status_OnError = 0x0033;
    private static final int MSG_status_OnSeekCompletion = 0x0039;
    private static final int MSG_status_OnSizeChange = 0x0036;
    private static final int MSG_status_OnCompletion = 0x0035;
    private static final int MSG_status_OnExtraCallback = 0x0037;
    private static final int MSG_status_onBufferingUpdate = 0x003a;

    /**
     * Hardware-decoded cores report buffering as info 600 with the percentage in arg2; other cores
     * go to the buffering listener. Neither path updates mBufferPercent.
     */
    private MediaPlayerCore.OnBufferingUpdateListener mInternalBufferingListener = new MediaPlayerCore.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayerCore mp, int percent) {
            if (isHardwareDecode(mp)) {
                Message msg = mMainHandler.obtainMessage(MSG_status_OnInfo);
                msg.arg1 = 600;
                msg.arg2 = percent;
                mMainHandler.sendMessage(msg);
            } else {
                Message msg = mMainHandler.obtainMessage(MSG_status_onBufferingUpdate);
                msg.arg1 = percent;
                mMainHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Stores the new size and passes it to the render view before notifying the caller, so
     * getVideoWidth and getVideoHeight already match when the listener runs.
     */
    private MediaPlayerCore.OnVideoSizeChangedListener mInternalVideoSizeListener = new MediaPlayerCore.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerCore mp, int width, int height) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(mTag, "onVideoSizeChanged " + width + "; " + height
                        + " >> mVideoWidth = " + mVideoWidth + "; mVideoHeight = " + mVideoHeight);
            }
            mVideoWidth = width;
            mVideoHeight = height;

            if (mRenderView != null) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            }

            Message msg = mMainHandler.obtainMessage(MSG_status_OnSizeChange);
            msg.arg1 = width;
            msg.arg2 = height;
            mMainHandler.sendMessage(msg);
        }
    };

    /**
     * Forwards extra events from the core to the caller's ExtraCallBack on the main looper.
     * onPlayStatusChange is not forwarded. queryLocalPath is answered at once on the calling
     * thread, and gives null when no callback is registered.
     */
    private ExtraCallBack mInternalExtraCallBack = new ExtraCallBack() {
        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            Message msg = mMainHandler.obtainMessage(MSG_status_OnExtraCallback);
            msg.getData().putInt("ExtraCallBackWhat", what);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            mMainHandler.sendMessage(msg);
        }

        @Override
        public void onPlayStatusChange(int status) {
        }

        @Override
        public String queryLocalPath() {
            return mExtraCallBack != null ? mExtraCallBack.queryLocalPath() : null;
        }
    };

    /**
     * Drops every caller listener; only a full stopPlaybackImpl calls it, and events still queued
     * on mMainHandler then take the ignore branches.
     */
    private void clearListeners() {
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mExtraCallBack = null;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setExtraCallback(ExtraCallBack listener) {
        mExtraCallBack = listener;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Merges into a bundle created on first use. A null or empty argument still creates the
     * bundle, so getExtras returns null only before the first putExtras.
     */
    @Override
    public void putExtras(Bundle extras) {
        if (null == mExtras) {
            mExtras = new Bundle();
        }
        if (null != extras && !extras.isEmpty()) {
            mExtras.putAll(extras);
        }
    }

    /**
     * initRenderView in the constructor always attaches a view, so these delegates call it without
     * a null check.
     */
    @Override
    public View getRenderView() {
        return mRenderView.getView();
    }

    @Override
    public void setDisplaySize(int w, int h, boolean shouldExchange) {
        mRenderView.setDisplaySize(w, h, shouldExchange);
    }

    @Override
    public void setDisplaySizeAdjusted(int adjustType, int adjustValue) {
        mRenderView.setVideoSize(adjustType, adjustValue);
    }

    /**
     * Picks SurfaceRenderView on API 18 and 19 and TextureRenderView on every other level. For a
     * TextureRenderView, an existing core is bound to it and given the current video size.
     */
    private void initRenderView() {
        boolean useSurfaceView = Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT <= 19;
        RenderView renderView;
        switch (useSurfaceView ? 1 : 0) {
            case 1:
                renderView = new SurfaceRenderView(mContext);
                break;
            default:
                TextureRenderView textureRenderView = new TextureRenderView(mContext);
                renderView = textureRenderView;
                if (mPlayer != null) {
                    textureRenderView.getSurfaceHolder().bindToMediaPlayer(mPlayer);
                    textureRenderView.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
                }
                break;
        }
        attachRenderView(renderView);
    }

    /**
     * Before the views are swapped, the core's display is cleared and the old view's callback
     * removed, so surface events from the old view no longer reach this player. A known video size
     * is passed to the new view before its callback is added.
     */
    private void attachRenderView(RenderView renderView) {
        if (this.mRenderView != null) {
            if (mPlayer != null) {
                mPlayer.setDisplay(null);
            }
            this.mRenderView.removeRenderCallback(mRenderCallback);
            this.mRenderView = null;
        }
        if (renderView != null) {
            this.mRenderView = renderView;
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                renderView.setVideoSize(mVideoWidth, mVideoHeight);
            }
            this.mRenderView.addRenderCallback(mRenderCallback);
        }
    }

    /**
     * Clears the display and detaches the surface so the core stops rendering to a destroyed
     * surface; does nothing when there is no core.
     */
    private void detachSurface() {
        if (null != mPlayer) {
            mPlayer.setDisplay(null);
            mPlayer.detachSurface();
        }
    }

    /**
     * A null surface clears the core's display; otherwise the surface binds itself to the core.
     * Nothing happens without a core.
     */
    private void bindSurface(MediaPlayerCore mediaPlayer, RenderView.RenderSurface renderSurface) {
        if (mediaPlayer != null) {
            if (renderSurface == null) {
                mediaPlayer.setDisplay(null);
            } else {
                renderSurface.bindToMediaPlayer(mediaPlayer);
            }
        }
    }

    /**
     * Decode types 2 and 3 count as hardware decoding; a null core counts as not hardware.
     */
    protected static boolean isHardwareDecode(MediaPlayerCore mp) {
        boolean isHardwareDecode = (mp != null)
                && (mp.getDecodeType() == 2
                || mp.getDecodeType() == 3);
        return isHardwareDecode;
    }

    /**
     * Player type 4 gets its own HandlerHolder, created on first use and quit by stopPlaybackImpl
     * on a full stop; every other type takes a handler from the BackgroundHandlerPool singleton.
     */
    private Handler getMessageHandler() {
        Handler handler;
        if (mPlayerConfig.getPlayerType() != 4) {
            handler = BackgroundHandlerPool.getInstance().getHandler();
        } else {
            if (null == mHandlerHolder) {
                mHandlerHolder = new HandlerHolder();
            }
            handler = mHandlerHolder.getHandler();
        }
        return handler;
    }

}
