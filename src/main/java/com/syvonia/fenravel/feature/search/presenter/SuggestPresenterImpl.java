/*
 * Presenter for typing suggestions. Each fetchSuggestions call takes a new request number, and a
 * response updates the view only if no newer call has started and the view is still active. Empty
 * input hides the list and keyboard without any request. submitSearch records the keyword, opens
 * the result route and closes the suggestion UI.
 */
package com.syvonia.fenravel.feature.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.feature.search.contract.SuggestContract.SuggestPresenter;
import com.syvonia.fenravel.feature.search.contract.SuggestContract.SuggestView;
import com.syvonia.fenravel.feature.search.data.SearchRepository;
import com.syvonia.fenravel.feature.search.entity.TipsList;
import com.syvonia.fenravel.feature.search.data2.SearchHistory;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class SuggestPresenterImpl implements SuggestPresenter {

    private SuggestView view;

    /**
     * Number of the newest fetchSuggestions call; each callback compares its own number with it
     * and drops itself if they differ.
     */
    private int latestRequest;

    @Override
    public void attachView(SuggestView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
    }

    @Override
    public void submitSearch(CharSequence keyword) {
        // Empty input does nothing; the list and keyboard close only if the view is active.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory.addKeyword(keyword.toString());
            ARouter.getInstance()
                   .build("/search/result")
                   .withString("KEYWORD", keyword.toString())
                   .navigation();
            if (view != null && view.isActive()) {
                view.hideSuggestions();
                UIUtil.hideKeyboard(view.getActivity());
            }
        }
    }

    @Override
    public void saveKeyword(CharSequence keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory.addKeyword(keyword.toString());
        }
    }

    @Override
    public void fetchSuggestions(CharSequence constraint) {
        // Counted even for empty input, so clearing the box also discards replies to earlier text.
        // Example: "a" gets 1 and "ab" gets 2; if reply 1 arrives last, 1 != 2 and it is ignored.
        final int request = ++latestRequest;

        if (TextUtils.isEmpty(constraint)) {
            // This branch does not check the view, so one must be attached.
            view.hideSuggestions();
            UIUtil.hideKeyboard(view.getActivity());
        } else {
            SearchRepository.getInstance().fetchTips(new NetworkCallback<TipsList>() {

                @Override
                public void onSuccess(BaseResponse<TipsList> baseResponse, String response) {
                    if (request == latestRequest && view != null && view.isActive()) {
                        TipsList info = baseResponse.vdata;
                        if (info != null && info.getSuggestList() != null && !info.getSuggestList()
                                                                                  .isEmpty()) {
                            view.showSuggestions(info.getSuggestList());
                        } else {
                            // Null tells the view there is nothing to show, both for an empty list
                            // and for a missing body.
                            view.showSuggestions(null);
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (request == latestRequest && view != null && view.isActive()) {
                        view.showSuggestions(null);
                    }
                }
            }, constraint.toString());
        }
    }

}
