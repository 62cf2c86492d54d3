/*
 * MVP contract for call search. The presenter runs paged keyword searches, sharing, likes and
 * navigation. It also holds the result list and statistics that the view reads back after
 * callbacks such as showResults and appendResults. The view reports isActive so the presenter can
 * skip UI updates once it is gone.
 */
package com.syvonia.fenravel.feature.search.contract;

import android.app.Activity;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.search.entity.SearchCallEntity;
import com.syvonia.fenravel.feature.search.entity.SearchCallListDesc;

import java.util.List;

public interface CallSearchContract {

    interface CallSearchPresenter extends BasePresenter{
        void attachView(CallSearchView view);

        void shareVideo(VideoInfo entity);

        void search(String keyword);

        void recordLike(String vtMid, boolean isChecked);

        void loadMore();

        void openGroup(String groupId);

        List<SearchCallEntity>getEntities();

        void openMusic(String vtMid);

        SearchCallListDesc getStatistics();

        /**
         * Returns the last page added by loadMore, or null before one arrives and after
         * clearMoreEntities.
         */
        List<SearchCallEntity> getMoreEntities();

        void clearMoreEntities();

        void reportBehaviors();
    }

    interface CallSearchView extends MvpPresenter<CallSearchPresenter>{
        void notifyItemShared(int position);

        Activity getActivity();

        /**
         * 若未激活，则不可显示界面
         *
         * @return true 激活状态
         */
        boolean isActive();

        void showEmpty();

        void showNoMore();

        void hideLoading();

        void showRefreshing();

        void showResults();

        void appendResults();
    }
}
