/*
 * Declares the detail screen's view and presenter roles as nested interfaces. DetailView holds the
 * display calls shared by the fragment, activity and full-detail views. DetailPresenter is typed
 * by the view it drives and adds attachment checks, the host activity and release on top of
 * attachView and getView. The activity presenter receives playback, selection, list, error and tab
 * events, while the fragment and full-detail presenters add page, player and action callbacks for
 * their own view types.
 */
package com.syvonia.fenravel.media.detail;

import android.app.Activity;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.DetailParams;
import com.syvonia.fenravel.entity.media.VideoFullDetail;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;

import java.util.List;

/** 详情界面代码 */
public interface DetailContract {

  /** 详情界面 */
  interface DetailView extends BasePresenter {

    void showVideoItem(VideoInfo video, int tabIndex);

    void showDetail(VideoInfo detailInfo);

    void showError(String errorText);

    void showTitle(String title);

    void showProgress(String videoId, int total);

    void showFavoriteState(String videoId, boolean favoriteState);

    void showCover(String cover);

    void showLoading();

    void hideLoading();
  }

  /** 详情片段界面 */
  interface DetailFragmentView extends DetailView {
    /**
     * 设置视频
     *
     * @param video 视频
     */
    void setVideo(VideoInfo video);

    /**
     * 设置位置
     *
     * @param pageIndex 页面下标
     */
    void setPosition(int pageIndex);

    /** 返回键按下时调用 */
    void onBackPressed();

    void setTitle(String text);
  }

  /** 详情界面活动界面 */
  interface DetailActivityView extends DetailView {

    /**
     * 显示视频
     *
     * @param videoInfo 视频信息
     */
    void showVideo(VideoInfo videoInfo);

    /**
     * 加载参数
     *
     * @param detailParams 参数
     */
    void loadParams(DetailParams detailParams);

    int getPageIndex();

    /**
     * 设置页面下标
     *
     * @param index 下标
     */
    void setPageIndex(int index);

    /**
     * 获取总页数
     *
     * @return 总页数
     */
    int getTotalPages();

    /**
     * 获取当前页
     *
     * @return 当前页
     */
    int getCurrentPage();
  }

  /**
   * 详情代理
   *
   * @param <T> 类
   */
  interface DetailPresenter<T extends DetailView> extends MvpPresenter<T> {

    /**
     * Alongside getView from MvpPresenter, these give a presenter its attachment state, the
     * hosting activity and a release step.
     */
    boolean isViewAttached();

    Activity getHostActivity();

    void release();
  }

  /** 详情界面代理 */
  interface DetailActivityPresenter extends DetailPresenter<DetailActivityView> {
    void onVideoPlayed(VideoInfo video);

    void onVideoPaused(VideoInfo video);

    void onVideoSelected(VideoInfo video);

    void onError(Throwable e);

    /**
     * Delivers the loaded list together with the index of the current item in it.
     */
    void onListLoaded(List<VideoInfo> list, int currentIndex);

    void start();
    /**
     * 页签选择时调用
     *
     * @param selectedId 已选id
     */
    void onTabSelected(int selectedId);
  }

  /**
   * 详情片段代理
   *
   * @param <T> 类型
   */
  interface DetailFragmentPresenter<T extends DetailFragmentView> extends DetailPresenter<T> {
    /** 页面变更 */
    void onPageChanged();

    /**
     * 视频变更
     *
     * @param video 视频
     */
    void onVideoChanged(VideoInfo video);

    /**
     * Redeclared with the same signature, so implementers still provide the single release method
     * inherited from DetailPresenter.
     */
    @Override
    void release();

    /** 播放器准备就绪时调用 */
    void onPlayerReady();
  }

  /**
   * 详情完整代理
   *
   * @param <T> 类型
   */
  interface FullDetailPresenter<T extends FullDetailView> extends DetailPresenter<T> {

    /**
     * 视频加载
     *
     * @param video 视频
     */
    void onVideoLoaded(VideoInfo video);

    @Override
    void release();

    /** 播放 */
    void onPlay();

    /** 收藏 */
    void onCollect();

    /** 下载 */
    void onDownload();

    /** 分享 */
    void onShare();

    void onFollow();

    /** 刷新 */
    void onRefresh();
  }

  /** 详情完整界面 */
  interface FullDetailView extends DetailView {

    String getVideoId();

    VideoInfo getVideo();

    void setTabIndex(int currentTab);

    /**
     * Download progress is reported per item id as a percent value.
     */
    void onDownloadProgress(String itemId, int percent);

    boolean isFavorite();

    void setGroupDetail(KuquanGroupDetail detail);

    VideoFullDetail getFullDetail();

    void setTitle(String title);
    /** 播放 */
    void onPlayClick();

    /** 收藏点击 */
    void onCollectClick();

    /** 下载点击 */
    void onDownloadClick();
  }
}
