/*
 * Keeps a list of groups loaded page by page from the repository's recommended-groups call, and
 * pushes loading, error and scroll changes to an attached view. refresh() reloads page 1 into the
 * shared list with a null entry at its head, and loadMore() asks for page+1 and appends the
 * result, moving the page counter only when a non-empty page arrives. Both callbacks change state
 * only while a view is attached and its isEmpty() returns true, so attachView must come first.
 * getJoinedGroups hands out the live list, and getRecommendedGroups hands out the last page
 * fetched.
 */
package com.syvonia.fenravel.feature.kuquan.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.feature.kuquan.contract.GroupListContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroup;
import com.syvonia.fenravel.feature.kuquan.remote.KuquanRepository;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter implements GroupListContract.GroupListPresenter {

    /**
     * Sent with every request; a response with fewer items than this counts as the last page and
     * triggers view.showError() (for example, 30 items is less than 45).
     */
    private final int pageSize = 45;
    private GroupListContract.GroupListView view = null;
    /**
     * Returned as is by getJoinedGroups, so callers see refresh and loadMore changes in place.
     */
    private List<KuquanGroup> groups = new ArrayList<KuquanGroup>(80);

    /**
     * 1-based number of the last page merged into groups; loadMore requests page+1.
     */
    private int page = 1;
    /**
     * Holds the raw vdata list of the latest successful loadMore and stays null until then.
     */
    private List<KuquanGroup> pageGroups = null;


    @Override
    public void detach() {
    }

    private boolean isLoggedIn() {
        return UserPrefs.getInstance().isLoggedIn();
    }

    @Override
    public int getCount() {
        // Depends only on login state: 2 when logged in, 1 otherwise.
        return isLoggedIn() ? 2 : 1;
    }

    @Override
    public void attachView(GroupListContract.GroupListView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // Reset before the request so that page 1 is always fetched.
        page = 1;
        KuquanRepository.getInstance().loadRecommendedGroups(new NetworkCallback<ArrayList<KuquanGroup>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<KuquanGroup>> data, String msg) {
                // Responses are dropped unless a view is attached and reports isEmpty() as true.
                if (view != null && view.isEmpty()) {
                    groups.clear();
                    if (data.vdata != null) {
                        groups.addAll(data.vdata);
                    }
                    if (groups.isEmpty()) {
                        view.onRefreshDone();
                    } else {
                        // Placeholder entry at the head of the list
                        groups.add(0, null);
                        view.hideLoading();
                        // vdata is non-null here because groups can only be non-empty after it was
                        // added; its size excludes the null head entry.
                        if (data.vdata.size() < pageSize) {
                            view.showError();
                        }
                    }
                    view.scrollToTop();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (view != null && view.isEmpty()) {
                    view.onRefreshDone();
                    view.scrollToTop();
                }
            }
        }, page, pageSize);
    }

    @Override
    public List<KuquanGroup> getJoinedGroups() {
        return groups;
    }

    @Override
    public void search(String id) {
        // A null or empty id does nothing; otherwise the group home page route opens with the id
        // as GROUP_ID.
        if (!TextUtils.isEmpty(id)) {
            ARouter.getInstance().build("/kuquan/grouphomepage")
                    .withString("GROUP_ID", id)
                    .navigation();
        }
    }

    @Override
    public List<KuquanGroup> getRecommendedGroups() {
        return pageGroups;
    }

    @Override
    public void clear() {
        pageGroups.clear();
    }

    @Override
    public void loadMore() {
        KuquanRepository.getInstance().loadRecommendedGroups(new NetworkCallback<ArrayList<KuquanGroup>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<KuquanGroup>> data, String msg) {
                if (view != null && view.isEmpty()) {
                    // Keeps a reference to the response list itself, which clear() later empties.
                    pageGroups = data.vdata;
                    if (pageGroups == null || pageGroups.size() <= 0) {
                        view.showError();
                    } else {
                        // The page only advances on a non-empty page, so after an empty or failed
                        // load the next call asks for the same number again.
                        page += 1;
                        groups.addAll(pageGroups);
                        if (groups.isEmpty()) {
                            view.onRefreshDone();
                            view.showError();
                        } else {
                            // Logged-out users get a null head entry unless one is already first;
                            // logged-in users get none added here.
                            if (!isLoggedIn() && groups.get(0) != null) {
                                groups.add(0, null);
                            }
                            view.hideLoading();
                            if (data.vdata.size() < pageSize) {
                                view.showError();
                            }
                        }
                    }
                    view.scrollToTop();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (view != null && view.isEmpty()) {
                    view.onRefreshDone();
                    view.scrollToTop();
                    view.showError();
                }
            }
        }, page+1, pageSize);
    }
}
