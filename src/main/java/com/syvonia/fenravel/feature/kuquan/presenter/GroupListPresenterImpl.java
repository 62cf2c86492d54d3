/*
 * Loads the group list: the user's joined groups when logged in and at least one valid group
 * returns, otherwise a recommended list. showEmpty chooses the first load, loadMyGroups falls back
 * to loadRecommendGroups when the result is empty or fails, and showLoading appends the next page
 * from whichever source groupCount selects. The shared groups list is both the list data and the
 * lookup for item clicks, and the recommended list gets a null header at index 0 that both click
 * handlers skip. The field named view holds a KuquanGroupContract.GroupPresenter, and its
 * hasMoreData check gates every network callback.
 */
package com.syvonia.fenravel.feature.kuquan.presenter;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.activity.seek.MultiSeekDetailActivity;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.contract.KuquanGroupContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtGroup;
import com.syvonia.fenravel.feature.kuquan.remote.KuquanRepository;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>酷圈首页，展示我的酷圈或者热门酷圈tab数据</p>
 */
public class GroupListPresenterImpl implements KuquanGroupContract.GroupView {

  private KuquanGroupContract.GroupPresenter view = null;

  /**
   * Size of every page request, and the threshold for deciding that a page was the last one.
   */
  private final int pageSize = 20;
  //酷圈列表
  private List<KuquanExtGroup> groups = new ArrayList<>(4 * pageSize);
  /**
   * The last page loaded. First loads reset it to 1, and showLoading requests page + 1, raising it
   * only when a non-empty page arrives.
   */
  private int page = 1;
  /**
   * -1 means nothing loaded yet. 0 means the recommended list is showing, either because the user
   * is logged out or because my groups came back empty or failed. A positive value is the number of
   * valid joined groups.
   */
  private volatile int groupCount = -1;
  //标志下拉刷新的类型
  private int refreshMode = 1;
  /**
   * The raw, unfiltered list from the latest showLoading response; getJoinedGroups returns it and
   * refresh empties it.
   */
  private List<KuquanExtGroup> pendingGroups = null;
  //加载的来源
  private int loadSource = 1;

  public GroupListPresenterImpl() {

  }

  public GroupListPresenterImpl(KuquanGroupContract.GroupPresenter presenter) {
    view = presenter;
  }

  @Override
  public void setPresenter(KuquanGroupContract.GroupPresenter presenter) {
    view = presenter;
  }

  @Override
  public void release() {

  }

  @Override
  public int getPageCount() {
    // Two pages only for a logged-in user with at least one valid joined group; a groupCount of -1
    // or 0 gives one page.
    if (isLoggedIn() && groupCount > 0) {
      return 2;
    } else {
      return 1;
    }
  }

  @Override
  public void showEmpty() {
    // 没有登录用户
    if (!isLoggedIn()) {
      loadRecommendGroups();
    } else {
      // 已登陆
      loadMyGroups();
    }
  }

  /**
   * 当前登录
   */
  private boolean isLoggedIn() {
    return UserPrefs.getInstance().isLoggedIn();
  }

  @Override
  public int getCurrentPage() {
    // Returns the source of the current list: 1 for my groups, 2 for recommended.
    return loadSource;
  }

  /**
   * 过滤无效数据
   */
  @NonNull
  private List<KuquanExtGroup> filterValidGroups(List<KuquanExtGroup> data) {
    // Always returns a new list, empty for null or empty input, so callers can call addAll without
    // a null check.
    List<KuquanExtGroup> validData = new ArrayList<>(data == null ? 0 : data.size());
    if (data == null || data.isEmpty()) {
      return validData;
    }

    for (KuquanExtGroup group : data) {
      // Keeps a group only if it is non-null, has a circle, and isCtStatus is true; for example,
      // [null, a group whose status is false, a valid group] becomes a list holding only the valid
      // group.
      if (group != null && group.getCircle() != null && group.getCircle().isCtStatus()) {
        validData.add(group);
      }
    }

    return validData;
  }

  /**
   * <p>加载我的酷圈</p>
   */
  private void loadMyGroups() {
    loadSource = 1;
    page = 1;
    // Source and page are reset before the request, so a later showLoading continues from page 2
    // of my groups.
    KuquanRepository.getInstance().loadMyGroups(new NetworkCallback<ArrayList<KuquanExtGroup>>() {
      @Override
      public void onSuccess(BaseResponse<ArrayList<KuquanExtGroup>> response, String msg) {
        if (view != null && view.hasMoreData()) {
          // A first load replaces the list instead of appending to it.
          groups.clear();
          groups.addAll(filterValidGroups(response.vdata));
          // 当我的酷圈列表为空,加载热门群
          if (groups.isEmpty()) {
            groupCount = 0;
            // No valid joined groups sets groupCount to 0 and switches to recommended, so
            // getPageCount returns 1.
            loadRecommendGroups();
          } else {
            refreshMode = 1;
            groupCount = groups.size();
            view.loadGroups();
            // 如果返回的数据小于每页的数据就不显示加载更多
            if (response.vdata.size() < pageSize) {
              view.onResume();
            }
            view.onTabClick();
            view.onClickCreate();
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        if (view != null && view.hasMoreData()) {
          // A failure is handled like an empty result: the list is cleared and recommended groups
          // are loaded.
          groupCount = 0;
          groups.clear();
          loadRecommendGroups();
        }
      }
    }, page, pageSize);
  }

  /**
   * 从空数据开始加载推荐部落
   */
  private void loadRecommendGroups() {
    loadSource = 2;
    // groupCount 0 makes showLoading page through recommended groups.
    groupCount = 0;
    page = 1;
    KuquanRepository.getInstance()
        .loadFindRecommendGroups(new NetworkCallback<ArrayList<KuquanExtGroup>>() {
          @Override
          public void onSuccess(BaseResponse<ArrayList<KuquanExtGroup>> response, String msg) {
            // view unavailable
            if (view == null || !view.hasMoreData()) {
              return;
            }

            groups.clear();
            // filter invalid item
            groups.addAll(filterValidGroups(response.vdata));
            if (groups.isEmpty()) {
              view.onPause();
            } else {
              refreshMode = 2;
              // 插入一个空元素作为标识
              groups.add(0, null);
              view.loadGroups();

              // As with my groups, the raw response size decides whether this was the last page.
              if (response.vdata.size() < pageSize) {
                view.onResume();// 暂停加载
              }
            }


            view.onTabClick();
            view.onClickCreate();
          }

          @Override
          public void onError(Throwable e) {
            // view unavailable
            if (view == null || !view.hasMoreData()) {
              return;
            }

            // On failure the list is left as it was and only the view callbacks run.
            view.onPause();
            view.onTabClick();
            view.onClickCreate();
          }
        }, page, pageSize);
  }

  @Override
  public List<KuquanExtGroup> getRecommendedGroups() {
    return groups;
  }

  @Override
  public void showLoading() {
    // One callback serves both sources. It appends the response list after filterValidGroups.
    NetworkCallback<ArrayList<KuquanExtGroup>> loadCallback =
        new NetworkCallback<ArrayList<KuquanExtGroup>>() {
          @Override
          public void onSuccess(BaseResponse<ArrayList<KuquanExtGroup>> response, String msg) {
            if (view == null || !view.hasMoreData()) {
              return;
            }
            if (view == null || !view.hasMoreData()) {
              return;
            }

            pendingGroups = response.vdata;
            // An empty or null page leaves page unchanged, so the same page is requested again
            // next time.
            if (pendingGroups != null && pendingGroups.size() > 0) {
              page++;
              // The filter copies the valid items into a new list, so groups and pendingGroups do
              // not share the list object.
              groups.addAll(filterValidGroups(pendingGroups));

              // groups can be empty here only if it was empty before and this page had no valid
              // items.
              if (groups.isEmpty()) {
                view.onPause();
                view.onResume();
              } else {
                // 如果返回的数据小于每页的数据就不显示加载更多
                if (response.vdata.size() < pageSize) {
                  view.onResume();
                } else {
                  view.refreshGroups();
                }
              }
            }

            view.onTabClick();
            view.onClickCreate();
          }

          @Override
          public void onError(Throwable e) {
            if (view == null || !view.hasMoreData()) {
              return;
            }

            view.onResume();
            view.onTabClick();
            view.onClickCreate();
          }
        };

    // groupCount is positive only after loadMyGroups found valid groups, so -1 (nothing loaded)
    // and 0 both page through recommended groups.
    if (groupCount > 0) {
      KuquanRepository.getInstance().loadMyGroups(loadCallback, page + 1, pageSize);
    } else {
      KuquanRepository.getInstance().loadFindRecommendGroups(loadCallback, page + 1, pageSize);
    }
  }

  @Override
  public void onTabSelected(int position) {
    // Out-of-range positions and the null header open nothing.
    if (groups.size() > position && position >= 0) {
      KuquanExtGroup extGroup = groups.get(position);
      if (extGroup != null) {
        // Opens the group home page route, passing the circle id as GROUP_ID.
        ARouter.getInstance().build("/kuquan/grouphomepage")
            .withString("GROUP_ID", groups.get(position).getCircle().getCtMid())
            .navigation();
      }
    }
  }

  @Override
  public void onItemRangeChanged(int position, int index) {
    // Returns without action for out-of-range positions, the null header, or groups with no
    // videos.
    if (groups.size() <= position || position < 0) {
      return;
    }

    KuquanExtGroup extGroup = groups.get(position);
    if (extGroup == null) {
      return;
    }

    List<VideoInfo> videoInfos = extGroup.getVideo();
    if (videoInfos == null || videoInfos.isEmpty()) {
      return;
    }


    // The transfer holder is cleared before it is filled, so it holds only this group's videos
    // when the detail screen opens.
    DetailDataTransfer.getInstance().clear();
    DetailDataTransfer.getInstance().addVideos(videoInfos);

    // index must be a valid position in this group's video list; only position is bounds-checked
    // above.
    VideoInfo info = videoInfos.get(index);

    // Passes the chosen video's uMid and vtMid and the group's circle id, with the index into the
    // list just stored.
    MultiSeekDetailActivity
        .start(view.getContext(), 9, index, 20, 20, info.getuMid(), info.getVtMid(), extGroup.getCircle().getCtMid(), false, false);
  }

  @Override
  public List<KuquanExtGroup> getJoinedGroups() {
    // Returns the raw list from the latest showLoading response, null before any such response.
    return pendingGroups;
  }


  @Override
  public void refresh() {
    if (pendingGroups != null) {
      // Empties only pendingGroups; groups keeps its own copies of the items.
      pendingGroups.clear();
    }
  }
}
