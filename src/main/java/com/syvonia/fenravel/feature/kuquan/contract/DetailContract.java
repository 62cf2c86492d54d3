/*
 * Pairs a group detail view with the presenter that drives it: the presenter gets the view and a
 * group id through attachView, loads the group and its count, and handles join, share, back and
 * tab clicks. It reports back through the view's loading, content, joined-state, member and
 * tab-index methods.
 */
package com.syvonia.fenravel.feature.kuquan.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;

public interface DetailContract {
    interface DetailPresenter extends BasePresenter {
        void attachView(DetailView view, String groupId);

        void loadGroup(String id);

        void loadCount();

        void joinGroup(String id);

        void setTab(int position);

        void refresh();

        void onClickJoin();

        void onResume();

        int getTabIndex();

        KuquanGroupDetail getGroupDetail();

        boolean isJoined();

        void onClickShare();

        void onClickBack();
    }

    interface DetailView extends MvpPresenter<DetailPresenter> {
        void showContent();

        void setJoinedState(boolean isJoined);

        void refreshMembers();

        boolean isJoinable();

        void showLoading();

        void hideLoading();

        void setTabIndex(int position);
    }
}
