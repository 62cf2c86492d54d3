/*
 * Adapts the feed player's module interface to a native player. attachView or setPlayStyle
 * inflates the player layout into a host container. initialize creates a PlayerController that
 * loads media and a PlayerUiLogicManager that runs the UI logic, then shows a controller UI chosen
 * by play style. play cancels any current load, releases the bound player, shows a loading tip and
 * hands the source to the PlayerController; when that controller creates a player,
 * PlayerViewCallback mounts its render view and binds it to the manager, whose events return
 * through ModuleCallback as listener state codes. Calls must come in the order attachView,
 * initialize, play; destroy clears the manager and listener, so later calls do nothing.
 */
package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.player.core.PlayerCoreLib;

import com.daldevik.player.impl.PlayerControl;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.player.feedplayer.DecodeType;
import com.syvonia.fenravel.player.feedplayer.source.VideoSource;
import com.syvonia.fenravel.player.feedplayer.module.BasePlayerModule;
import com.syvonia.fenravel.player.feedplayer.module.PlayStyle;
import com.syvonia.fenravel.player.feedplayer.module.PlayerConstants;
import com.syvonia.fenravel.player.feedplayer.module.PlayerListener;
import com.syvonia.fenravel.player.feedplayer.module.PlaybackControl;
import com.syvonia.fenravel.player.feedplayer.playback.PlayResult;
import com.syvonia.fenravel.player.feedplayer.playback.PlayerController;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NativePlayerModule extends BasePlayerModule implements PlayerConstants {
    private static final String TAG = "PlayerModuleNativeImpl";
    /**
     * 播放内核
     */
    private static PlayerControl mediaPlayer;

    /**
     * Created in initialize and nulled in destroy; most public methods test it for null to tell
     * whether the module is live.
     */
    private PlayerUiLogicManager uiLogicManager;
    /**
     * Loads sources and reports each created player through playerCallback; stopInternal cancels
     * it.
     */
    private PlayerController playerController;
    /**
     * Host container the layout is inflated into; attachView, or setPlayStyle with a different
     * container, replaces it.
     */
    private ViewGroup rootView;
    /**
     * Child of rootView that receives the player's render view; it is looked up again after each
     * inflate.
     */
    private ViewGroup surfaceContainer;
    private PlayerViewCallback playerCallback;
    /**
     * The UI shown now; lifecycle, progress and tip calls are forwarded to it.
     */
    private PlayerUi currentUi;

    /**
     * Weak references: a UI held nowhere else can be collected, and setPlayStyle then builds a new
     * one.
     */
    private Map<PlayStyle, WeakReference<PlayerUi>> uiCache = new HashMap<>();

    /**
     * 重试播放次数
     */
    private int retryPlayCount = 0;

    public NativePlayerModule(Context context, PlayStyle playerStyle, PlayerListener listener) {
        super(context, playerStyle, listener);
    }

    // ==================================================
    //    页面生命周期
    // ==================================================
    @Override
    public void prepare() {
    }

    /**
     * With a null container no layout is inflated and no view is attached.
     */
    @Override
    public void attachView(ViewGroup container) {
        // 初始化View
        rootView = container;
        if (rootView != null) {
            // Clearing first means repeated calls leave one copy of the layout in the container.
            rootView.removeAllViews();
            LayoutInflater.from(context).inflate(R.layout.player_native_view, rootView);
            surfaceContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_container);
        }
    }

    /**
     * Runs after attachView. The order matters: the manager must exist before showUi, which calls
     * setController and reads the manager's status.
     */
    @Override
    public void initialize() {
        // 绑定player管理器
        playerController = new PlayerController(context);
        // The callback is set before anything is played, so onPlayerCreated can mount the first
        // player.
        playerCallback = new PlayerViewCallback();
        playerController.setCallback(playerCallback);

        // 绑定控制逻辑
        uiLogicManager = new PlayerUiLogicManager(context, playStyle);
        // ModuleCallback turns the manager's play, pause, progress, buffering, error and
        // completion events into listener calls.
        uiLogicManager.setCallback(new ModuleCallback());
        currentUi = createUi(playStyle);
        showUi(currentUi, false);
    }

    /**
     * Forwards only to the UI; the manager's progress and auto-hide state are left untouched.
     */
    public void onResume() {
        if (currentUi != null) {
            currentUi.onResume();
        }
    }

    /**
     * Forwards only to the UI, while resume also restarts the manager.
     */
    public void onStart() {
        if (currentUi != null) {
            currentUi.onStart();
        }
    }

    @Override
    public void resume() {
        // onShow restarts progress ticks, clears the status flags and runs resetAutoHide, which
        // starts a bound player that is not playing; the UI then gets onStart.
        if (uiLogicManager != null) {
            uiLogicManager.onShow();
        }
        if (currentUi != null) {
            currentUi.onStart();
        }
    }

    @Override
    public void suspend() {
        // onHide stops progress ticks, marks the status released and pauses a playing player, so a
        // player that finishes preparing while suspended stays paused.
        if (uiLogicManager != null) {
            uiLogicManager.onHide();
        }
        if (currentUi != null) {
            currentUi.onStop();
        }
    }

    /**
     * Forwards release to the manager and the UI without stopping playback; destroy is what stops
     * and clears.
     */
    public void onRelease() {
        if (uiLogicManager != null) {
            uiLogicManager.onRelease();
        }
        if (currentUi != null) {
            currentUi.onRelease();
        }
    }

    @Override
    public void destroy() {
        // Stops first, while playerController and uiLogicManager are still set, because
        // stopInternal skips whichever is null.
        stopInternal(2);

        // Drops the controller's player state before the manager clears its listeners and
        // references.
        if (playerController != null) {
            playerController.reset();
        }
        if (uiLogicManager != null) {
            uiLogicManager.release();
        }
        if (currentUi != null) {
            currentUi.onRecycle();
        }

        // After this, play only logs, and isPlaying, isReady and isBuffering return false.
        uiLogicManager = null;
        listener = null;
        playerController = null;
    }

    // =======================================================
    //    对外交互
    // =======================================================

    @Override
    public int sendCommand(int message) {
        // Only 267 and 268 are handled: 267 runs resetAutoHide, which starts a bound paused player
        // and shows the controller; 268 runs handleBack(5), which pauses a playing player and
        // hides the controller. Other values are ignored, and 0 is returned in every case.
        switch (message) {
            case 267:
                if (uiLogicManager != null) {
                    uiLogicManager.resetAutoHide();
                }
                break;
            case 268:
                if (uiLogicManager != null) {
                    uiLogicManager.handleBack(5);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void reset() {
        // State 0 releases the player without marking it stopped.
        stopInternal(0);
    }

    @Override
    public void pause() {
        // Same as suspend: the player is paused through the manager's onHide, not stopped.
        suspend();
    }

    @Override
    public void setActive(boolean active) {
        // true maps to resume and false to suspend, so repeated calls with the same value repeat
        // that work.
        if (active) {
            resume();
        } else {
            suspend();
        }
    }

    @Override
    public void updateProgress(int total, int cursor) {
        // Arguments arrive as total then cursor, while the UI takes position first, so they are
        // swapped here; updateProgress(60000, 15000) becomes onProgressChanged(15000, 60000).
        if (currentUi != null) {
            currentUi.onProgressChanged(cursor, total);
        }
    }

    @Override
    public boolean isReady() {
        // Between releasePlayer and the next onPlayerCreated the manager holds no player, so this
        // is false then.
        return uiLogicManager != null && uiLogicManager.getPlayer() != null
                && uiLogicManager.getPlayer().isInPlaybackState();
    }

    @Override
    public boolean isBuffering() {
        // Reads the flags object shared with the UI; the manager's onShow clears its buffering
        // flag.
        return uiLogicManager != null && uiLogicManager.getPlayLogicStatus().isBuffering();
    }

    @Override
    public void setLooping(boolean looping) {
        // Without a bound player the looping choice is dropped, not stored, so it must be set
        // after the player exists.
        if (uiLogicManager != null && uiLogicManager.getPlayer() != null) {
            uiLogicManager.getPlayer().invoke(looping ? 262 : 263, null);
        }
    }

    @Override
    public void play(@Nullable VideoSource source, int from, boolean autoPlay, Bundle extras) {
        // Ignored before initialize or after destroy, since both leave uiLogicManager null.
        if (uiLogicManager == null) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(TAG, "PlayerControlLogic",
                        "activity not init ok or activity has destroy, so we should ignore execute start command");
            }
        } else {
            // A call with from equal to 4 shows the loading tip without the retry refresh flag;
            // every other value sets it.
            boolean refreshRetry = 4 != from;
            // Cancels a pending load and releases any bound player before starting again, so each
            // play call replaces the previous one.
            stopInternal(0);
            // Clears the manager's pending hide message, progress checker and ticks, and hides any
            // tip, before the loading tip goes up.
            onPlayerStop(mediaPlayer != null ? 2 : 0);
            showTip(AbsUiPlayerTipLayer.TipListener.Loading, null, refreshRetry);
            if (mediaPlayer != null) {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.warn("remotePlay", "PlayerControlLogic", "execute start for remote");
                }
            } else {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug("remotePlay", "PlayerControlLogic",
                            "execute start for normal from = " + from + "; haveRetryPlay = " + retryPlayCount);
                }
                // A null source is handled like an empty URL.
                String url = source != null ? source.getUrl() : null;
                if (!TextUtils.isEmpty(url)) {
                    // A count of 2 is reset to 0 here; ModuleCallback.isRetrying reports true only
                    // while it is 1.
                    if (retryPlayCount == 2) {
                        retryPlayCount = 0;
                    }
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.debug(TAG, "PlayerControlLogic",
                                "normal start road\uff1b haveRetryPlay = " + retryPlayCount);
                    }
                    // Mute comes from extras under the key isMute and is false when extras or the
                    // key is missing.
                    boolean isMute = extras != null && extras.getBoolean("isMute", false);
                    playerController.play(source, autoPlay, isMute);
                } else {
                    // An empty URL goes to changeUri with type 1280, which skips the extra stop
                    // that type 1281 would cause.
                    changeUri(url, 1280);
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return uiLogicManager != null ? uiLogicManager.isPlayingNow() : false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    // =========================================================
    //    管理 UI
    // =========================================================

    @Override
    public void setPlayStyle(@NonNull PlayStyle style, @Nullable ViewGroup container) {
        // 检查容器是否改变
        attachContainer(container);

        // 获取缓存
        WeakReference<PlayerUi> wrRef = uiCache.get(style);
        PlayerUi targetUi = (wrRef != null ? wrRef.get() : null);

        // Only an outgoing UI is hidden; reselecting a style whose cached UI is current leaves its
        // controller as it is.
        if (targetUi != currentUi && currentUi != null) {
            currentUi.hideController();
        }

        // A cached UI is told it is visible again before it is reattached.
        if (targetUi != null) {
            targetUi.onUiShow();
        }

        // cached is read before createUi, so a UI rebuilt after collection counts as new and plays
        // its entry animation.
        boolean cached = targetUi != null;
        if (targetUi == null) {
            targetUi = createUi(style);
        }

        this.currentUi = targetUi;
        showUi(targetUi, cached);
    }

    public void setProportion(int proportionWidth, int proportionHeight) {

    }

    public void setButtonVisible(boolean showButton) {

    }

    /**
     * rootView may be null; it is cleared, when present, if the container changes. A null container
     * keeps the current root. A new one gets a fresh layout and a fresh
     * surface container, and this method does not move the player view.
     */
    private void attachContainer(ViewGroup container) {
        // 检查容器
        if (container != rootView && container != null) {
            if (rootView != null) {
                rootView.removeAllViews();
            }
            // 更新root
            rootView = container;
            LayoutInflater.from(context).inflate(R.layout.player_native_view, rootView);
            surfaceContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_container);
        }
    }

    /**
     * Clears the controller area so exactly one UI view is attached. A UI view still held by the
     * controller area of a previous container is taken out of it first.
     */
    private void showUi(PlayerUi ui, boolean cached) {
        // Clear all
        if (rootView != null) {
            // The lookup is repeated on every call because attachContainer may have inflated a new
            // layout; with a null rootView nothing is cleared or attached.
            ViewGroup controllerViewContainer = (ViewGroup) rootView
                    .findViewById(R.id.player_fragment_controller_ui_container);
            controllerViewContainer.removeAllViews();
        }

        // Add view
        if (ui != null && rootView != null) {
            // Needs the manager built in initialize; setController passes the manager to the UI,
            // and the UI then shares the manager's flags object.
            uiLogicManager.setController(ui);
            ui.setPlayLogicStatus(uiLogicManager.getPlayLogicStatus());

            ViewGroup controllerViewContainer = (ViewGroup) rootView
                    .findViewById(R.id.player_fragment_controller_ui_container);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // addView would throw IllegalStateException for a view that still has a parent.
            if (ui.getView().getParent() != null) {
                ((ViewGroup) ui.getView().getParent()).removeView(ui.getView());
            }
            controllerViewContainer.addView(ui.getView(), lp);

            // Only a freshly built UI animates; a cached one has been on screen before.
            if (!cached) {
                ui.onAnimate();
            }
        }

        prepare();
    }


    private PlayerUi createUi(PlayStyle playStyle) {
        AbsPlayerUiNativeImpl playerUi;
        // Default and any unlisted style get PlayerUiSimpleImpl, CALL gets VideoCallPlayerUiImpl
        // and Square gets null; showUi attaches nothing for null.
        if (playStyle == PlayStyle.Default) {
            playerUi = new PlayerUiSimpleImpl(context);
        } else if (playStyle == PlayStyle.Square) {
            playerUi = null;
        } else if (playStyle == PlayStyle.CALL) {
            playerUi = new VideoCallPlayerUiImpl(context);
        } else {
            playerUi = new PlayerUiSimpleImpl(context);
        }
        // Each call replaces the cached reference for that style, so the newest UI is the one
        // found later.
        uiCache.put(playStyle, new WeakReference<PlayerUi>(playerUi));
        return playerUi;
    }

    // ===============================================
    //    播放器控制
    // ===============================================
    private void stopInternal(int state) {
        // Cancels the controller's load, then has the manager release its player; only state 1
        // makes onPlayerStateChanged pass true as the first releasePlayer argument, while 0 and 2
        // pass false.
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(TAG, "PlayerControlLogic", "stop start");
        }

        if (playerController != null) {
            playerController.cancel();
        }

        if (uiLogicManager != null) {
            uiLogicManager.onPlayerStateChanged(state);
        }
    }

    private void changeUri(String videoUrl, int type) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(TAG, "PlayerControlLogic", "change uri start " + videoUrl);
        }
        // 设置播放类型
        DecodeType decodeType = playerController.getDecodeType();
        // A decode type already held by the controller is kept; otherwise soft decoding is chosen
        // when the ffmpeg or ijk core library is loaded, and system decoding when neither is.
        if (decodeType == null) {
            if (PlayerCoreLib.isLoaded("ffmpeg")
                    || PlayerCoreLib.isLoaded("ijk")) {
                decodeType = DecodeType.Soft;
            } else {
                decodeType = DecodeType.System;
            }
        }

        // Only type 1281 stops the current player first.
        if (type == 1281) {
            stopInternal(1);
        }

        playerController.playUri(videoUrl, decodeType);
    }

    // ===========================================
    //    提示相关
    // ===========================================
    private void showTip(AbsUiPlayerTipLayer.TipListener tipType, String
            attachState, boolean refreshRetry) {
        dispatchTip(tipType, attachState, refreshRetry, null);
    }

    private void showTipWithData(AbsUiPlayerTipLayer.TipListener tipType, String attachState, boolean refreshRetry, Bundle extraData) {
        dispatchTip(tipType, attachState, refreshRetry, extraData);
    }


    /**
     * Tips are dropped when no UI is current.
     */
    private void dispatchTip(AbsUiPlayerTipLayer.TipListener tipType, String attachState, boolean refreshRetry, Bundle extraData) {
        if (currentUi != null) {
            currentUi.showTip(tipType, attachState, refreshRetry, extraData);
        }
    }

    /**
     * Called by play as well; state is handed to the manager's onSeekComplete, which drops the
     * pending hide message, resets the progress checker and stops ticks.
     */
    public void onPlayerStop(int state) {
        if (uiLogicManager != null) {
            uiLogicManager.onSeekComplete(state);
        }
        if (currentUi != null) {
            currentUi.onTipHide();
        }
    }

    // =========================================================
    //    回调 PlaybackControl
    // =========================================================
    private class ModuleCallback implements PlaybackControl {

        /**
         * Maps manager events to listener state codes: 2 ready, 4 play, 5 pause, 6 and 7 buffering
         * on and off. The listener is nulled in destroy, so every call checks it.
         */
        @Override
        public void onProgress(int positon, int duration) {
            if (listener != null) {
                listener.onProgress(positon, duration);
            }
        }

        @Override
        public void onPlay() {
            if (listener != null) {
                listener.onStateChanged(4);
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.onStateChanged(5);
            }
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.onStateChanged(2);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public boolean isRetrying() {
            // Reads the module's counter, which play resets when it reaches 2.
            return retryPlayCount == 1;
        }

        @Override
        public boolean interceptPlay(int id, String playUrl) {
            return false;
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            if (listener != null) {
                listener.onStateChanged(buffering ? 6 : 7);
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (listener != null) {
                listener.onStateChanged(PlayerListener.STATE_ERROR);
            }
        }

        /**
         * The manager releases the player before calling this, so the listener receives the end
         * event with no player bound.
         */
        @Override
        public int onCompletion() {
            if (listener != null) {
                listener.handleEvent(PlayerListener.EVENT_PLAY_END);
            }
            return 0;
        }
    }

    private class PlayerViewCallback implements PlayerController.PlayerControllerCallback {

        @Override
        public void onPlayerCreated(@NonNull PlayerControl playerControl) {
            // 清除已有View
            ViewGroup container = surfaceContainer;
            // With no surface container the render view is still detached below but added nowhere.
            if (container != null) {
                container.removeAllViews();
            }

            // Clears the render view's old parent entirely, siblings included, so the view can be
            // added again.
            if (playerControl.getRenderView().getParent() != null) {
                ((ViewGroup) playerControl.getRenderView().getParent()).removeAllViews();
            }

            // The render view is mounted before bindPlayer, and rootView is passed as the view the
            // manager resizes once the source is prepared.
            if (container != null) {
                container.addView(playerControl.getRenderView());
            }

            // 绑定底层player ui逻辑管理器
            if (uiLogicManager != null) {
                // 绑定player
                uiLogicManager.bindPlayer(playerControl, rootView);
            }
        }

        @Override
        public void onPlayFailed(String error) {
            // Shows the error tip with the retry refresh flag and reports STATE_ERROR; the error
            // text is not used.
            showTip(AbsUiPlayerTipLayer.TipListener.Error, null, true);
            if (listener != null) {
                listener.onStateChanged(PlayerListener.STATE_ERROR);
            }
        }

        @Override
        public void onPlayerReady(@NonNull PlayerControl instance, @NonNull PlayResult result) {
        }

        @Override
        public void onPlayerCreatedMode(@NonNull PlayerControl instance, int changeType) {

        }
    }

}
