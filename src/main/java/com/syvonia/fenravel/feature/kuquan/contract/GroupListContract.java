/*
 * Defines the two sides of a paged group list. The view shows loading, empty, error or group
 * states and is told when a refresh ends. The presenter is given the view through attachView, then
 * refreshes, searches by a condition string and loads further pages. It also exposes the
 * recommended and joined lists and a count.
 */
package com.syvonia.fenravel.feature.kuquan.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroup;

import java.util.List;

public interface GroupListContract {
    interface GroupListView extends MvpPresenter<GroupListContract.GroupListPresenter> {
        void showLoading();

        void hideLoading();

        void showEmpty();

        void showGroups();

        void showError();

        boolean isEmpty();

        void scrollToTop();

        void onRefreshDone();
    }

    interface GroupListPresenter extends BasePresenter {
        void attachView(GroupListContract.GroupListView view);

        void refresh();

        void search(String condition);

        void loadMore();

        int getCount();

        List<KuquanGroup> getRecommendedGroups();

        List<KuquanGroup> getJoinedGroups();

        void clear();
    }
}
