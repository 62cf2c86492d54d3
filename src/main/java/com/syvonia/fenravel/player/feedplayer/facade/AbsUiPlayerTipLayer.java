package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvonia.fenravel.R;

/**
 * 播放器提示层: 在画面上方显示加载中/出错等提示.
 */
public abstract class AbsUiPlayerTipLayer extends FrameLayout {

    /**
     * 提示类型
     */
    public enum TipListener {
        Loading,
        Error
    }

    private final TextView tipView;
    private TipListener showingTip;

    public AbsUiPlayerTipLayer(Context context) {
        super(context);
        tipView = new TextView(context);
        tipView.setId(R.id.player_tip_text);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    /**
     * 没有给出文字时用该类型的默认文字.
     */
    protected abstract String getDefaultText(TipListener tip);

    public void showTip(TipListener tip, String text) {
        showingTip = tip;
        tipView.setText(text != null && text.length() > 0 ? text : getDefaultText(tip));
        setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        showingTip = null;
        setVisibility(View.GONE);
    }

    /**
     * 正在显示的提示, 隐藏时为 null.
     */
    public TipListener getShowingTip() {
        return showingTip;
    }
}
