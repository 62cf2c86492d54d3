/*
 * Pairs the group screen's view and presenter interfaces. The view receives its presenter and
 * group id through bindPresenter, shows loading and error states and exposes the current group
 * detail. The presenter loads the group, stores its detail, reports membership and handles join,
 * quit and refresh.
 */
package com.syvonia.fenravel.kuquan.group;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;

/** 酷圈小组界面代码 */
public interface KuquanGroupContract {

  /** 酷圈小组界面 */
  interface KuquanGroupView extends BasePresenter {
    void bindPresenter(KuquanGroupPresenter presenter, String groupId);

    void showLoading();

    void hideLoading();

    void showError();

    KuquanGroupDetail getGroupDetail();
  }

  /** 酷圈小组代理 */
  interface KuquanGroupPresenter extends MvpPresenter<KuquanGroupView> {

    /** 加载小组 */
    void loadGroup();

    /**
     * 设置小组详情
     *
     * @param detail 小组详情
     */
    void setGroupDetail(KuquanGroupDetail detail);

    /** 是否加入了小组 */
    boolean isJoined();

    /** 点击加入酷圈 */
    void onJoinClick();

    /** 点击退出酷圈 */
    void onQuitClick();

    /** 刷新 */
    void onRefresh();
  }
}
