/*
 * Turns card type codes into card item views. createCardView converts the int code with
 * CardType.getCardType and hands the result to createView, which switches over six CardType
 * constants and builds the matching view with the given Context. getCardTypeCount reports how many
 * CardType constants exist. One lazily built instance is served through getInstance.
 */
package com.syvonia.fenravel.player.card.view;

import android.content.Context;

import com.commonview.card.CardItemView;
import com.commonview.card.CardItemViewFactory;
import com.syvonia.fenravel.feature.kuquan.widget.GroupCallCardItemView;
import com.syvonia.fenravel.feature.kuquan.widget.GroupCallCardItemView2;
import com.syvonia.fenravel.feature.kuquan.widget.GroupVideoCardItemView;
import com.syvonia.fenravel.feature.kuquan.widget.GroupVideoCardItemView2;
import com.syvonia.fenravel.feature.search.widget.SearchCallCardItemView;
import com.syvonia.fenravel.player.card.CardDataItemForMain;
import com.syvonia.fenravel.player.card.CardItemCallback;
import com.syvonia.fenravel.player.card.CardItemData;
import com.syvonia.fenravel.player.card.CardType;

public class CardViewFactory implements CardItemViewFactory<CardDataItemForMain, CardItemData> {

    private static CardViewFactory instance = null;

    public static CardViewFactory getInstance() {
        if (instance == null) {
            instance = new CardViewFactory();
        }
        return instance;
    }

    @Override
    public CardItemView<CardDataItemForMain, CardItemData> createCardView(Context context, int cardType) {
        return createView(context, CardType.getCardType(cardType));
    }

    @Override
    public int getCardTypeCount() {
        // The count covers every CardType constant, including any that createView has no case for.
        return CardType.values().length;
    }

    public static CardItemCallback createView(Context context, CardType type) {
        // Any CardType without a case leaves view null and reaches the exception below. A constant
        // added to CardType without a case here therefore makes createCardView throw for that
        // code.
        AbsPlayerCardItemView view = null;
        switch (type) {
            case Circle:
                view = new PlaySquareCardViewImpl(context);
                break;
            case Circle_VIDEO:
                view = new GroupVideoCardItemView(context);
                break;
            case Circle_VIDEO2:
                view = new GroupVideoCardItemView2(context);
                break;
            case Circle_CALL:
                view = new GroupCallCardItemView(context);
                break;
            case Circle_CALL2:
                view = new GroupCallCardItemView2(context);
                break;
            case Search_CALL:
                view = new SearchCallCardItemView(context);
                break;
        }
        if (view != null) {
            return view;
        }
        // 都不是的话，就抛异常
        throw new IllegalArgumentException("CardType <" + type + "> is not implement !!!");
    }

    /**
     * Ignores type and always returns a PlaySquareCardViewImpl, the same view createView builds
     * for Circle.
     */
    public static CardItemCallback createDefaultView(Context context, CardType type) {
        return new PlaySquareCardViewImpl(context);
    }

}
