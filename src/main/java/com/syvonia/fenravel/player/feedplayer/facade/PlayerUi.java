/*
 * Contract for a controller UI that NativePlayerModule attaches to its layout and forwards
 * lifecycle calls to, while PlayerUiLogicManager drives it: it shares its PlaybackFlags, toggles
 * visibility through showLayer and setControllerVisible, and pushes progress, buffering and tips
 * into it.
 */
package com.syvonia.fenravel.player.feedplayer.facade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syvonia.fenravel.player.feedplayer.state.PlaybackFlags;

public interface PlayerUi {
    int STATE_IDLE = 0;
    int STATE_SHOWN = 1;
    int STATE_HIDDEN = 2;
    int STATE_LOCKED = 3;

    int MSG_CLEAR_TIP = 4;
    int MSG_UPDATE_STATE = 5;
    int MSG_SHOW_TIP = 6;
    int MSG_HIDE_TIP = 7;

    String WHAT_CLEAR_TIP_LAYER_CACHE = "what_clearTipLayerCache";
    String WHAT_UPDATE_CONTROLLER = "what_updateController";

    /**
     * PlayerUiLogicManager arms its five-second auto-hide timer when this returns 1.
     */
    int showLayer(int layer, boolean needAutoHide);

    void reset();

    void onStateChanged(int event);

    void onProgressChanged(int position, int duration);

    void showTip(AbsUiPlayerTipLayer.TipListener listener, String text, boolean add, Bundle bundle);

    void sendCommand(String what, int cmd, Message message);

    void setControllerVisible(boolean visible);

    void onResume();

    /**
     * The manager passes its progress checker's buffering flag here.
     */
    void setMuted(boolean muted);

    void onStart();

    void onStop();

    void onPlayerHide();

    void onRelease();

    void onRecycle();

    boolean getUiScreenOrientation();

    /**
     * The module detaches this view from any parent before adding it.
     */
    View getView();

    void hideController();

    void onUiShow();

    void onTipHide();

    void onVideoEnd();

    void onAnimate();

    boolean isShowing();

    void onSeek();

    void onLayoutChange();

    boolean isLocked();

    boolean isFullscreen();

    boolean isReady();

    void setPlayLogicStatus(PlaybackFlags status);

    void setPlayerUiLogicManager(PlayerUiLogicManager manager);

}
