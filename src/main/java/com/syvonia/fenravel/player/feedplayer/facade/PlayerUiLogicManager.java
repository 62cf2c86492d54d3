/*
 * Drives a bound player's UI logic on the main thread. It wires its own listeners onto each player
 * given to bindPlayer, keeps a PlaybackFlags object shared with the UI, and forwards player events
 * to the current PlayerUi and to a PlaybackControl callback. A main-looper Handler runs a progress
 * tick every second that re-posts itself only while the player plays, an auto-hide that reshows
 * controller layer 2 after five seconds, and a message that runs onControllerReady. When the
 * player is prepared it is started through resetAutoHide unless onHide ran meanwhile; completion
 * and errors release it, and releasePlayer nulls the player so later calls do nothing until the
 * next bindPlayer.
 */
package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldevik.player.impl.MediaPlayerCore;
import com.daldevik.player.impl.PlayerControl;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.syvonia.fenravel.player.feedplayer.state.BufferChecker;
import com.syvonia.fenravel.player.feedplayer.state.PlaybackFlags;
import com.syvonia.fenravel.player.feedplayer.module.PlayStyle;
import com.syvonia.fenravel.player.feedplayer.module.PlayerConstants;
import com.syvonia.fenravel.player.feedplayer.module.PlaybackControl;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

import java.lang.ref.WeakReference;

public class PlayerUiLogicManager implements PlayerConstants {
    private static final String TAG = "PlayerUiLogicManager";
    /**
     * The handler answers this message by calling onControllerReady; releasePlayer and
     * onSeekComplete remove it.
     */
    private static final int HIDE_CONTROLLER_MSG = 0x99;
    private static final int MSG_CODE_100 = 0x64;
    /**
     * 更新播放进度
     */
    private static final int PROGRESS_MSG = 0x100;
    /**
     * Progress is polled: one tick each 1000 ms while the player plays.
     */
    private static final int PROGRESS_DELAY_MS = 1000;
    /**
     * 自动隐藏UI
     */
    private static final int AUTO_HIDE_MSG = 0x101;
    /**
     * Each reset restarts the full 5000 ms, because the pending message is removed before a new
     * one is posted.
     */
    private static final int AUTO_HIDE_DELAY_MS = 5000;

    /**
     * 播放器内核
     */
    private PlayerControl player;
    /**
     * The UI that receives progress, tips and visibility changes; set by setController and may be
     * null.
     */
    private PlayerUi controller;
    /**
     * 保存播放器的容器
     */
    private ViewGroup containerView;

    /**
     * 播放器监听
     */
    private MediaPlayerCore.OnCompletionListener completionListener;
    private MediaPlayerCore.OnPreparedListener preparedListener;
    private MediaPlayerCore.OnErrorListener errorListener;
    private MediaPlayerCore.OnVideoSizeChangedListener sizeListener;
    private MediaPlayerCore.OnBufferingUpdateListener bufferListener;
    private MediaPlayerCore.OnInfoListener infoListener;

    private ExtraCallBack extraCallBack;

    /**
     * Receives play, pause, progress, buffering, error and completion events; release nulls it.
     */
    private PlaybackControl callback;
    /**
     * Created once in the constructor and never replaced, so it outlives release.
     */
    private UiHandler handler;
    /**
     * 播放状态模型
     */
    private PlaybackFlags playLogicStatus;
    /**
     * UI 控制器, 计算播放器进度
     */
    private BufferChecker progressManager;
    private Context context;
    private PlayStyle playerMode;

    public PlayerUiLogicManager(Context context, PlayStyle playerMode) {
        this.context = context;
        this.playerMode = playerMode;
        // Handler, flags, checker and listeners are built up front, so bindPlayer can attach the
        // listeners at once.
        initHandlers();
    }


    public void setController(PlayerUi controller) {
        this.controller = controller;

        if (this.controller != null) {
            // Gives the UI a route back to this manager for its own commands.
            this.controller.setPlayerUiLogicManager(PlayerUiLogicManager.this);
        }
    }

    public void bindPlayer(@NonNull PlayerControl playerControl, @NonNull ViewGroup rootView) {
        // The same listener objects are reused for every player bound; the previous player is not
        // released here, and NativePlayerModule releases it through stopInternal before playing
        // again.
        this.containerView = rootView;
        this.player = playerControl;
        this.player.setOnCompletionListener(completionListener);
        this.player.setOnPreparedListener(preparedListener);
        this.player.setOnErrorListener(errorListener);
        this.player.setOnVideoSizeChangedListener(sizeListener);
        this.player.setOnBufferingUpdateListener(bufferListener);
        this.player.setExtraCallback(extraCallBack);
        this.player.setOnInfoListener(infoListener);
    }

    public void setPlayerMode(PlayStyle mode) {
        this.playerMode = mode;
    }

    public PlayerControl getPlayer() {
        return player;
    }

    public PlaybackFlags getPlayLogicStatus() {
        return playLogicStatus;
    }

    public PlayStyle getPlayerMode() {
        return playerMode;
    }

    /**
     * 全局处理监听
     */
    public boolean handleBack(int state) {
        // Pauses only a playing player; with state 6 the progress ticks stop even when not
        // playing. The controller is hidden and onPause reported in every case, and true is always
        // returned, which onHide relies on.
        if (player != null && (player.isPlaying() || state == 6)) {
            if (player.isPlaying()) {
                player.pause();
            }
            scheduleProgress(false);
        }

        if (controller != null) {
            controller.setControllerVisible(false);
        }

        if (callback != null) {
            callback.onPause();
        }
        return true;
    }

    /**
     * 全局监听状态改变行为
     */
    public void onPlayerStateChanged(int state) {
        // Only state 1 passes true as stopped; reuse is always false here, so stopPlayback
        // receives true.
        releasePlayer(state == 1, false);
    }

    /**
     * Removes every child of the player view's parent, not just the player view. It then nulls
     * player, so later calls do nothing until bindPlayer. stopPlayback(!reuse) passes true unless
     * the player is being reused.
     */
    public void releasePlayer(boolean stopped, boolean reuse) {
        // Pending hide messages are dropped so onControllerReady cannot run for a player that is
        // gone.
        handler.removeMessages(HIDE_CONTROLLER_MSG);
        if (controller != null) {
            controller.onVideoEnd();
        }
        if (player != null) {
            View view = player.getRenderView();
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            player.stopPlayback(!reuse);
            player = null;
        }
        scheduleProgress(false);
    }

    public void onShow() {
        // Starting ticks before a player is bound does no harm: the first tick finds no playing
        // player and does not re-post.
        scheduleProgress(true);

        playLogicStatus.setReleased(false);
        playLogicStatus.setReady(false);
        playLogicStatus.setError(false);
        playLogicStatus.setEnded(false);
        playLogicStatus.setBuffering(false);

        resetAutoHide();
    }

    public void onHide() {
        scheduleProgress(false);

        // The released flag makes a later onPrepared pause the player instead of starting it.
        playLogicStatus.setReleased(true);
        if (player != null && player.isPlaying()) {
            // handleBack always returns true, so a playing player is paused and the error flag
            // set.
            if (handleBack(1)) {
                playLogicStatus.setError(true);
            }
        }
    }

    public void onRelease() {

    }

    public void release() {
        // Clears references so the UI and callback can be collected; the handler and flags object
        // remain.
        completionListener = null;
        bufferListener = null;
        errorListener = null;
        preparedListener = null;
        player = null;
        progressManager = null;
        controller = null;
        callback = null;
        extraCallBack = null;
    }

    public void setCallback(PlaybackControl callback) {
        this.callback = callback;
    }

    // ====================
    // LOGIC METHOD
    // ====================
    protected void showController(int state, boolean needAutoHide) {
        // A request without auto-hide is ignored unless the flags say paused. Otherwise the timer
        // is armed when the player is playing, and always for auto-hide requests.
        if (!needAutoHide && playLogicStatus != null && !playLogicStatus.isPaused()) {
            PlayerLog.warn(TAG, "ignore show controller view cmd");
            return;
        }
        showControllerDelayed(state, needAutoHide, !needAutoHide ? isPlayingNow() : true);
    }

    protected void showControllerDelayed(int state, boolean needAutoHide, boolean delayed) {
        // Removing first keeps at most one auto-hide pending. The timer is armed when showLayer
        // returns 1, or when a request without auto-hide comes with delayed true; with no UI,
        // showLayer counts as 0.
        handler.removeMessages(AUTO_HIDE_MSG);
        int duration = controller != null ? controller.showLayer(state, needAutoHide) : 0;
        if (duration == 1 || (!needAutoHide && delayed)) {
            handler.sendEmptyMessageDelayed(AUTO_HIDE_MSG, AUTO_HIDE_DELAY_MS);
        }
    }

    protected void scheduleProgress(boolean enable) {
        // Removing before posting keeps a single tick chain, so progress is not reported twice per
        // second.
        handler.removeMessages(PROGRESS_MSG);
        if (enable) {
            handler.sendEmptyMessageDelayed(PROGRESS_MSG, PROGRESS_DELAY_MS);
        }
    }

    protected boolean isPlayingNow() {
        return player != null ? player.isPlaying() : false;
    }

    protected void handleToggle() {
        if (player != null) {
            if (player.isPlaying()) {
                handleBack(3);
            } else {
                resetAutoHide();
            }
        }
    }

    protected float getVolume() {
        return player != null ? player.getVolume() : 1.0f;
    }

    protected void setMuteState(boolean isMute) {
        if (player != null) {
            player.setVolume(isMute ? 0.0f : 1.0f);
        }
    }

    /**
     * Acts only while a timer is pending; it is then restarted for a full 5000 ms unless
     * autoHideTime is 1, which cancels it.
     */
    protected void cancelAutoHide(int autoHideTime) {
        if (handler.hasMessages(AUTO_HIDE_MSG)) {
            handler.removeMessages(AUTO_HIDE_MSG);
            if (autoHideTime != 1) {
                handler.sendEmptyMessageDelayed(AUTO_HIDE_MSG, AUTO_HIDE_DELAY_MS);
            }
        }
    }

    public void resetAutoHide() {
        // The player is started only when bound and not already playing, along with progress ticks
        // and a fresh auto-hide timer; the controller is shown and onPlay reported even with no
        // player.
        if (player != null && !player.isPlaying()) {
            scheduleProgress(true);
            handler.removeMessages(AUTO_HIDE_MSG);
            handler.sendEmptyMessageDelayed(AUTO_HIDE_MSG, AUTO_HIDE_DELAY_MS);
            player.start();
        }

        if (controller != null) {
            controller.setControllerVisible(true);
        }

        if (callback != null) {
            callback.onPlay();
        }
    }

    public void onSeekComplete(int state) {
        handler.removeMessages(HIDE_CONTROLLER_MSG);
        // Needs progressManager, which release nulls, so this is for use before release only.
        progressManager.reset();
        scheduleProgress(false);
    }

    private void initHandlers() {
        progressManager = new BufferChecker();
        progressManager.setListener(new ControllerListener());
        handler = new UiHandler(PlayerUiLogicManager.this);
        playLogicStatus = new PlaybackFlags();

        createListeners();
    }

    private void createListeners() {
        if (completionListener == null) {
            completionListener = new CompletionListener();
        }
        if (errorListener == null) {
            errorListener = new ErrorListener();
        }
        if (preparedListener == null) {
            preparedListener = new PreparedListener();
        }
        if (sizeListener == null) {
            sizeListener = new VideoSizeListener();
        }
        if (bufferListener == null) {
            bufferListener = new BufferListener();
        }
        if (infoListener == null) {
            infoListener = new InfoListener();
        }
    }

    /**
     * Returns true while the player plays, which keeps the tick chain alive; position and duration
     * reach the UI and callback only when progressManager.update returns false. A null or stopped
     * player returns false and ends the chain.
     */
    private boolean updateProgress() {
        boolean isShownProgress = false;
        if (player != null && player.isPlaying()) {
            isShownProgress = true;

            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            boolean changed = progressManager.update(position);
            if (!changed) {

                if (controller != null) {
                    controller.onProgressChanged(position, duration);
                }

                if (callback != null) {
                    callback.onProgress(position, duration);
                }
            }
        }
        return isShownProgress;
    }

    private void fitLayout() {
        // The render view must have a parent here. containerView then takes that parent's current
        // size as FrameLayout parameters; a 1080 by 608 surface parent makes the root 1080 by 608.
        ViewGroup parent = (ViewGroup) player.getRenderView().getParent();
        if (containerView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parent.getWidth(),
            parent.getHeight());
            containerView.setLayoutParams(params);
        }
    }

    private void onControllerReady() {
        if (controller != null) {
            controller.onLayoutChange();
        }

        if (callback != null) {
            callback.onReady();
        }
    }

    // =================================
    //    Listener
    // =================================
    private class VideoSizeListener implements MediaPlayerCore.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayerCore mp, int width, int height) {
            PlayerLog.debug(TAG, "MyOnVideoSizeChangeListener, onVideoSizeChanged:: width = " +
                    width + ", height = " + height);
        }
    }

    private class ErrorListener implements MediaPlayerCore.OnErrorListener {

        @Override
        public boolean onError(MediaPlayerCore mp, int what, int extra) {
            // The player is released before the tip, so the UI shows the error with nothing bound;
            // returning true reports the error as handled to the player.
            releasePlayer(false, false);
            if (controller != null) {
                controller.showTip(AbsUiPlayerTipLayer.TipListener.Error, null, true, null);
            }
            if (callback != null) {
                callback.onError(what, extra);
            }
            return true;
        }
    }

    private class InfoListener implements MediaPlayerCore.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayerCore mp, int what, int extra) {
            // Info code 3 runs onControllerReady, but only while a player is bound; other codes
            // are ignored, and true is returned for every code.
            switch (what) {
                case 3: {
                    if (player != null) {
                        onControllerReady();
                    }
                    break;
                }
                default: {
                    // Do nothing
                }
            }
            return true;
        }
    }

    private class CompletionListener implements MediaPlayerCore.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayerCore mp) {
            // 释放
            releasePlayer(false, false);

            // 播放完毕
            if (callback != null) {
                // Runs after the release above, so the callback sees no bound player.
                callback.onCompletion();
            }
        }
    }

    private class ControllerListener implements BufferChecker.ProgressListener {
        @Override
        public void onBufferingChanged(boolean isBuffering) {
            if (controller != null) {
                // The checker's buffering flag goes to the UI's setMuted and to the callback,
                // which NativePlayerModule maps to listener codes 6 and 7.
                controller.setMuted(isBuffering);
            }
            if (callback != null) {
                callback.onBufferingChanged(isBuffering);
            }
        }
    }

    private class BufferListener implements MediaPlayerCore.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayerCore mp, int percent) {
            // 更新缓冲状态
            if (controller != null) {
                // The buffering percentage is passed unchanged into onStateChanged.
                controller.onStateChanged(percent);
            }
        }
    }

    private class PreparedListener implements MediaPlayerCore.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayerCore mp) {

            // Skipped when release has cleared progressManager or no player is bound.
            if (player != null && progressManager != null) {
                int duration = player.getDuration();
                // The duration becomes the checker's threshold for its later update calls.
                progressManager.setThreshold(duration);

                // Flags are set to paused and not playing; the UI reads them through the shared
                // object.
                playLogicStatus.setPaused(true);
                playLogicStatus.setPlaying(false);

                fitLayout();

                // If onHide ran while the source was loading, the player stays paused and the
                // flags are marked ended; otherwise it is started, ticks begin and controller
                // layer 1 is shown with auto-hide.
                if (playLogicStatus.isReleased()) {
                    playLogicStatus.setEnded(true);
                    handleBack(1);
                } else {
                    resetAutoHide();
                    scheduleProgress(true);
                    showController(1, true);
                }
            } else {
                PlayerLog.warn(TAG, "ignore on prepared message");
            }
        }
    }

    /**
     * Runs on the main looper whatever thread built the manager, and holds the manager weakly so
     * delayed messages do not keep it alive; messages that arrive after it is collected are
     * ignored.
     */
    private static class UiHandler extends Handler {
        private WeakReference<PlayerUiLogicManager> messageRef;

        UiHandler(PlayerUiLogicManager manager) {
            super(Looper.getMainLooper());

            messageRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PlayerUiLogicManager manager = messageRef.get();
            if (msg == null || manager == null) {
                return;
            }

            switch (msg.what) {
                case HIDE_CONTROLLER_MSG: {
                    manager.onControllerReady();
                    break;
                }
                case PROGRESS_MSG: {

                    boolean isShowing = manager.updateProgress();
                    if (isShowing) {
                        // The chain continues only when the tick found the player playing;
                        // resetAutoHide or onShow starts a new one.
                        sendEmptyMessageDelayed(PROGRESS_MSG, PROGRESS_DELAY_MS);
                    }
                    break;
                }
                case AUTO_HIDE_MSG: {
                    // Calls showController(2, true): an auto-hide request skips the paused check
                    // and re-arms the timer only if showLayer returns 1.
                    manager.showController(2, true);
                    break;
                }
                default: {

                }
            }
        }
    }
}
