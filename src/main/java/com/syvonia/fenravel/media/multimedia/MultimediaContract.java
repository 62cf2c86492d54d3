package com.syvonia.fenravel.media.multimedia;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.user.UserInfo;

import java.util.List;

/** 多媒体界面代码 */
public interface MultimediaContract {

  /** 多媒体界面 */
  interface MultimediaView extends BasePresenter {

    /**
     * showPlayer and hidePlayer are the only show/hide pair besides loading; showFavorite,
     * showShare and showComments have no hide counterpart.
     */
    void showMultimedia(MultimediaInfo item);

    void showTitle(String title);

    void showLoading();

    void hideLoading();

    /**
     * Toggles only the player area, independent of the loading state.
     */
    void showPlayer();

    void hidePlayer();

    void showFavorite();

    void showShare();

    void showComments();
  }

  /** 多媒体代理 */
  interface MultimediaPresenter extends MvpPresenter<MultimediaView> {

    /**
     * 设置多媒体列表
     *
     * @param items 多媒体列表
     */
    void setMultimediaList(List<MultimediaInfo> items);

    /**
     * 评论提交时调用
     *
     * @param content 正文
     * @param post 文号
     * @param topicSuggestion 话题建议
     */
    void onCommentSubmit(String content, String post, String topicSuggestion);

    /**
     * 爬虫数据加载时调用
     *
     * @param reptilianEntity 爬虫实体
     */
    void onReptilianLoaded(ReptilianEntity reptilianEntity);

    /**
     * 用户加载时调用
     *
     * @param user 用户
     */
    void onUserLoaded(UserInfo user);

    /**
     * 页签选择时调用
     *
     * @param selectedId 已选id
     */
    void onTabSelected(int selectedId);

    /** 点击收藏 */
    void onFavoriteClick();

    /** 点击评论 */
    void onCommentClick();

    /** 点击分享 */
    void onShareClick();

    /** 页面显示时调用 */
    void onPageShow();

    /** 页面隐藏时调用 */
    void onPageHide();

    /**
     * 权限检查完成时调用
     *
     * @param granted 修复所需权限是否都已开启
     */
    void onPermissionChecked(boolean granted);
  }
}
