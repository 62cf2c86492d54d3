/*
 * MVP contract for the search home screen. The presenter manages keyword history, cached hot
 * words, feedback submission and opening results. The view toggles its history, hot-word and
 * refresh sections, and presenters check isActive before driving it.
 */
package com.syvonia.fenravel.feature.search.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

import java.util.List;

public interface SearchContract {


    interface SearchPresenter extends BasePresenter {

        void attachView(SearchView view);

        void saveKeyword(CharSequence keyword);

        /**
         * 开始搜索
         */
        void openSearchResult(String keyword);

        List<String> getHistory();

        /**
         * 提交意见反馈
         */
        void submitFeedback(String feedback);

        List<String> getHotWords();

        void clearHistory();

        void loadHotWords();

        void onViewResumed();
    }

    interface SearchView extends MvpPresenter<SearchPresenter> {

        void showLoading();

        void showHistory(boolean visible);

        void showFeedback(String keyword);

        void showHotWords(boolean visible);

        void showRefresh(boolean refresh);

        /**
         * 若未激活，则不可显示界面
         *
         * @return true 激活状态
         */
        boolean isActive();

    }
}
