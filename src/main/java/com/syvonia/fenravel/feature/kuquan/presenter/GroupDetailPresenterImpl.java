/*
 * Runs the screen for one group. attachView stores the view and group id, requests the group
 * detail from KuquanRepository and shows loading, and the other actions then read the cached
 * KuquanGroupDetail. refresh joins the group and onClickShare quits it, using the id from the
 * loaded detail, and each opens LoginActivity instead when no user is logged in. A successful join
 * or quit flips the cached join flag, posts a CountHolder on the default EventBus and switches the
 * view's tab. Every network callback here returns early when the view is null or isJoinable is
 * false.
 */
package com.syvonia.fenravel.feature.kuquan.presenter;

import android.content.Context;

import com.syvonia.fenravel.activity.publish.PublishVideoActivity;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.feature.kuquan.contract.DetailContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;
import com.syvonia.fenravel.feature.kuquan.model.CountHolder;
import com.syvonia.fenravel.feature.kuquan.remote.KuquanRepository;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import org.greenrobot.eventbus.EventBus;

/**
 * <p>酷圈详情</p>
 */
public class GroupDetailPresenterImpl implements DetailContract.DetailPresenter {

  private DetailContract.DetailView view = null;
  String groupId = null;
  private KuquanGroupDetail groupDetail = null;
  /**
   * Starting value of tabType; setTab and getTabIndex only store and return it, and nothing else
   * in this class reads it.
   */
  public static final int DEFAULT_TAB = 2;
  private int tabType = DEFAULT_TAB;

  /**
   * Stays true until the first loadGroup success, which clears it even when vdata is null, so
   * setJoinedState runs only if that first successful response carries data.
   */
  private boolean firstLoad = true;
  Context context;

  public GroupDetailPresenterImpl(Context context) {
    this.context = context;
  }

  @Override
  public void release() {
  }


  @Override
  public void attachView(DetailContract.DetailView view, String id) {
    this.view = view;
    this.groupId = id;

    // The request is asynchronous, so showLoading runs after it is issued and hideLoading comes
    // later from the callback.
    loadGroup(id);
    this.view.showLoading();
  }

  @Override
  public void refresh() {
    // Needs a loaded groupDetail, because the group id is read from its circle; before the first
    // successful load groupDetail is null.
    joinGroup(groupDetail.getCircle().getCtMid());
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onClickShare() {
    quitGroup(groupDetail.getCircle().getCtMid());
  }

  @Override
  public void onClickJoin() {
    // Uses the id given to attachView, not the circle id, plus the circle name from the loaded
    // detail.
    PublishVideoActivity.start(context, groupId, groupDetail.getCircle().getCtName());
  }

  @Override
  public void loadCount() {
  }

  @Override
  public void onClickBack() {
  }

  @Override
  public KuquanGroupDetail getGroupDetail() {
    return groupDetail;
  }

  @Override
  public boolean isJoined() {
    // Reports false until a detail has been loaded.
    return groupDetail == null ? false : groupDetail.isJoinCircle();
  }

  @Override
  public void loadGroup(String id) {
    KuquanRepository.getInstance().loadGroupDetail(new NetworkCallback<KuquanGroupDetail>() {
      @Override
      public void onSuccess(BaseResponse<KuquanGroupDetail> response, String msg) {
        if (view == null || !view.isJoinable()) {
          return;
        }
        //检查数据有效性
        groupDetail = response.vdata;
        // A null vdata still overwrites groupDetail with null and leaves the loading state
        // showing.
        if (null != groupDetail) {
          //如果是第1次加载,根据是否加入酷圈设置Tab显示
          if (firstLoad) {
            //判断加入状态
            view.setJoinedState(groupDetail.isJoinCircle());
          }
          //数据加载成功
          view.hideLoading();
        }
        firstLoad = false;

      }

      @Override
      public void onError(Throwable e) {
        if (view == null || !view.isJoinable()) {
          return;
        }
        view.hideLoading();
      }
    }, id);
  }

  @Override
  public void joinGroup(String id) {
    if (UserPrefs.getInstance().isLoggedIn()) {
      KuquanRepository.getInstance().joinGroup(new NetworkCallback<String>() {
        @Override
        public void onSuccess(BaseResponse<String> response, String msg) {
          if (view == null || !view.isJoinable()) {
            return;
          }
          // Updates the cached flag so isJoined reflects the join without reloading the detail.
          groupDetail.setJoinCircle(true);
          //发送通知
          CountHolder holder = new CountHolder();
          // Subscribers receive count 1 after a join and count 2 after a quit.
          holder.count = 1;
          EventBus.getDefault().post(holder);
          view.setTabIndex(1);
        }

        @Override
        public void onError(Throwable e) {
          if (view == null || !view.isJoinable()) {
            return;
          }
          // A failed join asks the view to refresh members instead of changing the join flag.
          view.refreshMembers();

        }
      }, id);
    } else {
      /**
       * 跳转登录界面
       */
      LoginActivity.start(context);
    }
  }


  /**
   * Reached only through onClickShare.
   */
  private void quitGroup(String id) {
    if (UserPrefs.getInstance().isLoggedIn()) {
      KuquanRepository.getInstance().quitGroup(new NetworkCallback<String>() {
        @Override
        public void onSuccess(BaseResponse<String> response, String msg) {
          if (view == null || !view.isJoinable()) {
            return;
          }

          // Clears the cached flag so isJoined returns false without a reload.
          groupDetail.setJoinCircle(false);
          // send message
          CountHolder holder = new CountHolder();
          holder.count = 2;

          EventBus.getDefault().post(holder);
          view.setTabIndex(0);
        }

        @Override
        public void onError(Throwable e) {
          if (view == null || !view.isJoinable()) {
            return;
          }
          // A failed quit only calls showContent; the join flag and tab stay as they were.
          view.showContent();
        }
      }, id);
    } else {
      /**
       * 跳转登录界面
       */
      LoginActivity.start(context);
    }
  }

  @Override
  public void setTab(int tabType) {
    this.tabType = tabType;
  }

  @Override
  public int getTabIndex() {
    return tabType;
  }
}
