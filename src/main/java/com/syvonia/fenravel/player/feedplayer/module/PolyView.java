package com.syvonia.fenravel.player.feedplayer.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 承载播放器的容器 View, 记录播放样式和是否在播放.
 */
public class PolyView extends FrameLayout {

    private boolean playing;
    private PlayStyle playStyle = PlayStyle.Default;
    private int playState;

    public PolyView(Context context) {
        super(context);
    }

    public PolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        setKeepScreenOn(playing);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * @param playState PlayerModule.STATE_*
     */
    public void applyStyle(PlayStyle style, int playState) {
        this.playStyle = style;
        this.playState = playState;
    }

    public PlayStyle getPlayStyle() {
        return playStyle;
    }
}
