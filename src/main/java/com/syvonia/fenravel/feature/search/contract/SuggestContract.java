/*
 * MVP contract for suggestions while typing. The presenter fetches suggestions, saves keywords and
 * submits searches. The view shows or hides the list and gets null from showSuggestions when
 * nothing matches.
 */
package com.syvonia.fenravel.feature.search.contract;

import android.app.Activity;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

import java.util.List;

public interface SuggestContract {

    interface SuggestPresenter extends BasePresenter {
        void attachView(SuggestView view);

        void submitSearch(CharSequence item);

        void saveKeyword(CharSequence item);

        void fetchSuggestions(CharSequence constraint);
    }

    interface SuggestView extends MvpPresenter<SuggestPresenter> {

        Activity getActivity();

        void showSuggestions(List<String> result);

        void hideSuggestions();

        /**
         * 若未激活，则不可显示界面
         */
        boolean isActive();

    }
}
