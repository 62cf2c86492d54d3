package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.player.feedplayer.state.PlaybackFlags;

/**
 * 播放器控制 UI 的基础实现: 一个铺满播放区的 FrameLayout, 内含提示层 (加载中/出错).
 */
public abstract class AbsPlayerUiNativeImpl implements PlayerUi {

    protected final Context context;
    protected final FrameLayout rootView;
    protected final AbsUiPlayerTipLayer tipLayer;
    protected PlayerUiLogicManager logicManager;
    protected PlaybackFlags playLogicStatus;
    private boolean controllerVisible;

    public AbsPlayerUiNativeImpl(Context context) {
        this.context = context;
        this.rootView = new FrameLayout(context);
        this.tipLayer = new AbsUiPlayerTipLayer(context) {
            @Override
            protected String getDefaultText(TipListener tip) {
                return context.getString(tip == TipListener.Error ? R.string.player_tip_error : R.string.player_tip_loading);
            }
        };
        rootView.addView(tipLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 1 显示控制层 (返回 1 由管理器定时隐藏), 其它值隐藏.
     */
    @Override
    public int showLayer(int layer, boolean needAutoHide) {
        setControllerVisible(layer == 1);
        return layer == 1 && needAutoHide ? 1 : 0;
    }

    @Override
    public void reset() {
        tipLayer.hideTip();
        controllerVisible = false;
    }

    @Override
    public void onStateChanged(int event) {
    }

    @Override
    public void onProgressChanged(int position, int duration) {
        // 有进度说明已在播放, 收起加载提示
        if (tipLayer.getShowingTip() == AbsUiPlayerTipLayer.TipListener.Loading) {
            tipLayer.hideTip();
        }
    }

    @Override
    public void showTip(AbsUiPlayerTipLayer.TipListener listener, String text, boolean add, Bundle bundle) {
        tipLayer.showTip(listener, text);
    }

    @Override
    public void sendCommand(String what, int cmd, Message message) {
        if (WHAT_CLEAR_TIP_LAYER_CACHE.equals(what)) {
            tipLayer.hideTip();
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        controllerVisible = visible;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPlayerHide() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRecycle() {
        logicManager = null;
    }

    @Override
    public boolean getUiScreenOrientation() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void hideController() {
        setControllerVisible(false);
    }

    @Override
    public void onUiShow() {
    }

    @Override
    public void onTipHide() {
        tipLayer.hideTip();
    }

    @Override
    public void onVideoEnd() {
        setControllerVisible(false);
    }

    @Override
    public void onAnimate() {
    }

    @Override
    public boolean isShowing() {
        return controllerVisible;
    }

    @Override
    public void onSeek() {
    }

    @Override
    public void onLayoutChange() {
        // 首帧已渲染
        if (tipLayer.getShowingTip() == AbsUiPlayerTipLayer.TipListener.Loading) {
            tipLayer.hideTip();
        }
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isReady() {
        return playLogicStatus != null && playLogicStatus.isReady();
    }

    @Override
    public void setPlayLogicStatus(PlaybackFlags status) {
        this.playLogicStatus = status;
    }

    @Override
    public void setPlayerUiLogicManager(PlayerUiLogicManager manager) {
        this.logicManager = manager;
    }

    public AbsUiPlayerTipLayer.TipListener getShowingTip() {
        return tipLayer.getShowingTip();
    }
}
