package com.syvonia.fenravel.player.card.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syvonia.fenravel.player.card.CardDataItemForMain;
import com.syvonia.fenravel.player.card.CardItemCallback;
import com.syvonia.fenravel.player.card.CardMainListener;
import com.syvonia.fenravel.player.feedplayer.module.PolyView;

/**
 * 可播放的卡片视图: 高度按 16:9 视频比例, 内含承载播放器的 PolyView; 动作 (如 5 = 自动播放) 交给卡片监听.
 */
public abstract class AbsPlayerCardItemView extends FrameLayout implements CardItemCallback {

    private CardDataItemForMain cardDataItem;
    private CardMainListener cardListener;
    private final PolyView polyView;

    public AbsPlayerCardItemView(Context context) {
        super(context);
        polyView = new PolyView(context);
        addView(polyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PolyView getPolyView() {
        return polyView;
    }

    public void setCardListener(CardMainListener cardListener) {
        this.cardListener = cardListener;
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        this.cardDataItem = data;
    }

    @Override
    public CardDataItemForMain getCardDataItem() {
        return cardDataItem;
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void performAction(int action) {
        if (cardListener != null) {
            cardListener.onCardAction(action, cardDataItem, this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(width * 9 / 16, View.MeasureSpec.EXACTLY));
    }
}
