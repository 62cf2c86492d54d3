/*
 * Presenter for the search home screen. Keyword history lives in SearchHistory, hot words in a
 * static list shared by all instances, and results open through an ARouter route. Hot words show
 * from cache at once and are then refreshed from the server. The view is told to show or hide that
 * section by whether a non-empty list is present. View calls made from network callbacks are
 * guarded by isActive.
 */
package com.syvonia.fenravel.feature.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.feature.search.contract.SearchContract.SearchPresenter;
import com.syvonia.fenravel.feature.search.contract.SearchContract.SearchView;
import com.syvonia.fenravel.feature.search.data.SearchRepository;
import com.syvonia.fenravel.feature.search.entity.SearchHotList;
import com.syvonia.fenravel.feature.search.data2.SearchHistory;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import java.util.List;

public class SearchPresenterImpl implements SearchPresenter {

    /**
     * Static so the cache outlives any one presenter; HotWordPresenterImpl clears it through
     * resetHotWordCache. Null before the first successful load.
     */
    private static List<String> hotWords = null;
    private SearchView view;

    @Override
    public void attachView(SearchView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
    }

    @Override
    public void loadHotWords() {

        // The fetch below runs even when the cache is shown; this call is unguarded, so a view
        // must already be attached.
        if (hotWords != null && !hotWords.isEmpty()) {
            view.showHotWords(true);
        }
        SearchRepository.getInstance()
                        .fetchHotWords(new NetworkCallback<SearchHotList>() {

                            @Override
                            public void onSuccess(BaseResponse<SearchHotList> baseResponse, String response) {
                                // A missing body keeps the old cache but hides the section.
                                if (baseResponse == null || baseResponse.vdata == null) {
                                    if (view != null && view.isActive()) {
                                        view.showHotWords(false);
                                    }
                                } else {
                                    // The cache is replaced even by a null or empty list, so an
                                    // empty server answer empties the cache too.
                                    hotWords = baseResponse.vdata.getHotWordList();
                                    if (view != null && view.isActive() && hotWords != null && !hotWords
                                            .isEmpty()) {
                                        view.showHotWords(true);
                                    } else if (view != null && view.isActive()) {
                                        view.showHotWords(false);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view != null && view.isActive()) {
                                    // Errors keep the cache but hide the section.
                                    view.showHotWords(false);
                                }
                            }
                        });
    }

    /**
     * Package-private hook used by HotWordPresenterImpl.clearCache.
     */
    static void resetHotWordCache() {
        hotWords = null;
    }

    @Override
    public void onViewResumed() {
        if (view != null && view.isActive()) {
            view.showRefresh(true);
        }
    }

    @Override
    public List<String> getHistory() {
        return SearchHistory.getKeywords();
    }

    @Override
    public List<String> getHotWords() {
        // Returns the shared list itself, which may be null.
        return hotWords;
    }

    @Override
    public void clearHistory() {
        // Stored history is cleared even when the view is gone; only the UI update is guarded.
        SearchHistory.clear();
        if (view != null && view.isActive()) {
            view.showLoading();
            view.showHistory(false);
        }
    }

    @Override
    public void openSearchResult(String keyword) {
        // Unlike saveKeyword, there is no empty check here: the keyword is recorded and the route
        // opened as given.
        SearchHistory.addKeyword(keyword);
        ARouter.getInstance().build("/search/result").withString("KEYWORD", keyword).navigation();

        if (view != null && view.isActive()) {
        }

    }

    @Override
    public void submitFeedback(final String feedback) {
        SearchRepository.getInstance()
                        .submitFeedback(new NetworkCallback<String>() {

                            @Override
                            public void onSuccess(BaseResponse<String> baseResponse, String response) {
                                // Only success echoes the feedback to the view; failures are
                                // silent.
                                if (view != null && view.isActive()) {
                                    view.showFeedback(feedback);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                            }
                        }, feedback);
    }

    @Override
    public void saveKeyword(CharSequence keyword) {
        // Null or empty input is not recorded.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory.addKeyword(keyword.toString());
        }
    }
}
