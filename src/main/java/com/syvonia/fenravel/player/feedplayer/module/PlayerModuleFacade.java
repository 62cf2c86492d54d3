/*
 * Implements PlayerModule by delegating to a PlayerImpl, which is always a NativePlayerModule, and
 * by turning that impl's listener callbacks into named PlayerEvents messages. The impl is created
 * only through onPlayRequest, via the private startPlayerImpl. Before that, most lifecycle calls
 * do nothing, except that onPause records a pause to apply right after the next play. playState is
 * set to preparing by startPlayerImpl, later follows the states the impl reports through
 * ListenerAdapter, and goes back to idle in onDestroy.
 */
package com.syvonia.fenravel.player.feedplayer.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.player.feedplayer.source.VideoSource;
import com.syvonia.fenravel.player.feedplayer.facade.NativePlayerModule;
import com.syvonia.fenravel.player.feedplayer.facade.PlayerEvents;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

import java.util.List;

public class PlayerModuleFacade implements PlayerModule {

    private static final String TAG = "PlayerModuleFacade";

    private Context context;
    /**
     * Null until the first onPlayRequest and again after onDestroy, which is why every delegating
     * method checks it.
     */
    private PlayerImpl impl;
    /**
     * The one ListenerAdapter created in the constructor is handed to each new NativePlayerModule.
     */
    private PlayerListener listener;
    /**
     * Set by setView and cleared by onDestroy; a new impl is attached to whatever view is current
     * when it is created.
     */
    private PolyView view;

    private PlayStyle playStyle;
    // 재생 상태를 기록
    private int playState = STATE_IDLE;

    /**
     * Set by onPause when no impl exists yet; cleared by onResume.
     */
    private boolean pendingPause = false;

    /**
     * 播放回调
     */
    private PlayerEvents callback;

    private int volumeIndex;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private PlayerModuleFacade(Context context, PlayStyle playStyle) {
        this.context = context;
        this.playStyle = playStyle;
        listener = new ListenerAdapter();
    }

    /**
     * Always starts in PlayStyle.Default and keeps the Activity as its context until onDestroy.
     */
    public static PlayerModuleFacade create(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.Default);
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public int queryState(int flag) {
        return 0;
    }

    @Override
    public void notifyState(int progress, int duration) {
        // The arguments change order here, because updateProgress takes (total, cursor):
        // notifyState(3000, 60000) passes 60000 first.
        if (impl != null) {
            impl.updateProgress(duration, progress);
        }
    }

    @Override
    public void sendMessage(int flag, Message message) {

    }

    @Override
    public void reset() {
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setView(@NonNull PolyView view) {
        this.view = view;
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
        // Leaving view calls pause, whereas the lifecycle onPause calls suspend.
        if (impl != null) {
            impl.pause();
        }
    }

    @Override
    public void onResume() {
        // Cleared before anything else, so a play request that comes after a resume is not
        // suspended, even when no impl existed yet.
        pendingPause = false;

        if (impl != null) {
            impl.resume();
        }

        // The view is marked playing only when there was an impl to resume.
        if (view != null) {
            if (impl != null) {
                view.setPlaying(true);
            }
        }
    }

    @Override
    public void onPause() {
        // With no impl yet, the pause is only recorded, so that onPlayRequest can suspend right
        // after playback starts.
        if (impl != null) {
            impl.suspend();
        } else {
            pendingPause = true;
        }

        if (view != null) {
            view.setPlaying(false);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void releasePlayer() {
        // The impl is reset but kept, so the next onPlayRequest reuses it instead of building a
        // new one.
        if (impl != null) {
            impl.reset();
        }
    }

    @Override
    public void onDestroy() {
        // The impl is destroyed before its reference is dropped; playState returns to STATE_IDLE
        // (0).
        if (impl != null) {
            impl.destroy();
        }
        playState = STATE_IDLE;
        view = null;
        impl = null;
        context = null;
    }

    @Override
    public void onPlaylistChange(VideoSource source, int playIndex, List<VideoSource> list) {

    }

    @Override
    public void onPlayRequest(VideoSource source, int playIndex, @Nullable Bundle bundle) {
        // 准备播放器后播放
        startPlayerImpl();
        // impl is non-null here, because startPlayerImpl either keeps the existing
        // NativePlayerModule or creates one. The play index is passed as the start position, and
        // muted is always false.
        impl.play(source, playIndex, false, bundle);
        // pendingPause is not cleared here, so each later play request is also suspended until
        // onResume runs.
        if (pendingPause) {
            impl.suspend();
        }
    }

    @Override
    public void onNext() {
        if (impl != null) {
            impl.sendCommand(PlayerImpl.ACTION_NEXT);
        }
    }

    @Override
    public void onPrevious() {
        if (impl != null) {
            impl.sendCommand(PlayerImpl.ACTION_PREVIOUS);
        }
    }

    @Override
    public boolean isPlaying() {
        return impl != null && impl.isPlaying();
    }

    @Override
    public boolean onKeyEvent(int action) {
        // 재생 비활성화
        if (impl != null) {
            // Any action value has the same effect: playback is deactivated, the view is marked
            // stopped and the event counts as consumed.
            impl.setActive(false);
        }

        // 뷰 상태도 함께 갱신
        if (view != null) {
            view.setPlaying(false);
        }

        return true;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void setCallback(PlayerEvents callback) {
        this.callback = callback;
    }

    @Override
    public void setPlayStyle(@NonNull PlayStyle style, @NonNull PolyView group) {
        // Only a change of style, or a group different from the current view, reaches the impl.
        // The view field itself is not replaced by group.
        if (style != playStyle || view != group) {
            this.playStyle = style;
            if (impl != null) {
                impl.setPlayStyle(style, group);
            }
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int resolveStreamIndex(boolean progress) {
        // A progress request gets NO_VALUE (-1).
        return progress ? NO_VALUE : volumeIndex;
    }

    @Override
    public void setSource(String source) {

    }

    // start or use player
    private void startPlayerImpl() {
        // Set to STATE_PREPARING (1, the same value as STATE_PREPARED) even when the existing impl
        // is reused.
        playState = STATE_PREPARING;
        if (PlayerLog.isEnabled()) {
            PlayerLog.debug(TAG, "request use " + playState + " view start");
        }
        PlayerImpl impl = null;
        // An existing NativePlayerModule is reused: the local impl stays null, so it is not
        // attached or initialized again.
        if (this.impl instanceof NativePlayerModule) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "continue use native view start");
            }
        } else {
            impl = new NativePlayerModule(context, playStyle, listener);
        }
        if (impl != null) {
            // Any other previous impl is destroyed before the new one takes its place.
            if (this.impl != null) {
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug(TAG, "create a new player impl");
                }
                this.impl.destroy();
                this.impl = null;
            }
            // The view is styled while the state is preparing, before the new impl is attached.
            if (view != null) {
                view.applyStyle(playStyle, playState);
            }
            this.impl = impl;
            // The view is attached before initialize, and the view passed may be null.
            this.impl.attachView(view);
            this.impl.initialize();
        }
    }

    /**
     * 监听到 播放器状态 改变
     */
    private class ListenerAdapter implements PlayerListener {

        @Override
        public void onProgress(int progress, int duration) {
            if (callback != null) {
                // The two ints are forwarded in the order received, under the name
                // onPlayProgressChange.
                callback.obtainMessage("onPlayProgressChange", progress, duration, null);
            }
        }

        @Override
        public boolean isKeepScreenOn() {
            return false;
        }

        /**
         * 播放器状态改变, 通知回调
         *
         * @param newState int
         */
        @Override
        public void onStateChanged(int newState) {
            // Inside this class the unqualified STATE_ names resolve to PlayerListener's inherited
            // constants, not PlayerModule's; playState takes PlayerModule's. Unlisted states such as
            // STATE_IDLE send nothing.
            switch (newState) {
                // Only a message is sent; playState was already set to preparing by
                // startPlayerImpl.
                case STATE_PREPARING:
                    if (callback != null) {
                        callback.obtainMessage("onPrepare", 0, 0, null);
                    }
                    break;

                case STATE_ERROR:
                    playState = PlayerModule.STATE_ERROR;
                    if (callback != null) {
                        callback.obtainMessage("onError", 0, 0, null);
                    }
                    break;

                case STATE_STARTED:
                    playState = PlayerModule.STATE_STARTED;
                    if (callback != null) {
                        callback.obtainMessage("onStart", 0, 0, null);
                    }
                    break;

                case STATE_PAUSED:
                    playState = PlayerModule.STATE_PAUSED;
                    if (callback != null) {
                        callback.obtainMessage("onPause", 0, 0, null);
                    }
                    break;

                // The start and end of buffering share the onBuffer message and differ by the
                // first int, 1 or 0; playState is not changed.
                case STATE_BUFFERING:
                    if (callback != null) {
                        callback.obtainMessage("onBuffer", 1, 0, null);
                    }
                    break;

                case STATE_BUFFER_DONE:
                    if (callback != null) {
                        callback.obtainMessage("onBuffer", 0, 0, null);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * 핸들 이벤트
         *
         * @param what int
         */
        @Override
        public int handleEvent(int what) {
            switch (what) {
                // Only the end-of-play event is handled: it sets STATE_COMPLETED and sends
                // onComplete. Every event returns 0.
                case PlayerListener.EVENT_PLAY_END:
                    playState = PlayerModule.STATE_COMPLETED;
                    if (callback != null) {
                        callback.obtainMessage("onComplete", 0, 0, null);
                    }
                    break;

                default:
                    break;
            }
            return 0;
        }

    }
}
