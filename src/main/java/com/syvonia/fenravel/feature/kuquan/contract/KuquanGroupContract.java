/*
 * Splits a paged group screen into a view and a presenter. The view shows empty or loading states,
 * redraws item ranges, and reports recommended and joined groups, the current page and the page
 * count. The presenter refreshes or loads groups, follows resume, pause and destroy, and says
 * whether more data remains. Here the view extends BasePresenter and the presenter is typed over
 * the view.
 */
package com.syvonia.fenravel.feature.kuquan.contract;

import android.content.Context;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtGroup;

import java.util.List;

public interface KuquanGroupContract {
    interface GroupView extends BasePresenter {
        void setPresenter(GroupPresenter presenter);

        void showEmpty();

        void showLoading();

        void refresh();

        void onItemRangeChanged(int positionStart, int itemCount);

        List<KuquanExtGroup> getRecommendedGroups();

        List<KuquanExtGroup> getJoinedGroups();

        int getCurrentPage();

        int getPageCount();

        void onTabSelected(int positionDeselect);
    }

    interface GroupPresenter extends MvpPresenter<KuquanGroupContract.GroupView> {
        void refreshGroups();

        void onDestroy();

        void onResume();

        void onClickCreate();

        void loadGroups();

        void onPause();

        void onTabClick();

        Context getContext();

        boolean hasMoreData();
    }
}
