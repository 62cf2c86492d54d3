/*
 * Declares the detail page pair through DetailContract. DetailScreenView extends DetailPresenter
 * typed on DetailScreenPresenter, so besides its list, tab, empty and retry display calls it
 * carries attachView, getView, attachment, host-activity and release calls. DetailScreenPresenter
 * extends DetailView and adds paging, tab, title, download-progress and share calls.
 */
package com.syvonia.fenravel.media.detail;

import android.app.Activity;

import com.syvonia.fenravel.entity.media.DetailParams;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/** 详情页界面代码 */
public interface DetailScreenContract {

  /** 视频详情界面 */
  interface DetailScreenView extends DetailContract.DetailPresenter<DetailScreenPresenter> {
    void showError(Throwable e);

    void showList(List<VideoInfo> list, int pageIndex);

    void showTabIndex(int tabIndex);

    void showVideoSelected(VideoInfo video);

    @Override
    boolean isViewAttached();

    @Override
    Activity getHostActivity();

    void showVideoPlayed(VideoInfo video);

    void showVideoPaused(VideoInfo video);

    @Override
    void release();

    void showLoading();

    void showEmpty();

    void showRetry();

    void hideRetry();

    void hideEmpty();
  }

  /** 视频详情代理 */
  interface DetailScreenPresenter extends DetailContract.DetailView {

    void loadParams(DetailParams params);

    void showVideo(VideoInfo item);

    void setTabIndex(int currentId);

    int getPageIndex();

    void setTitle(String title);

    void onDownloadProgress(String itemId, int percent);

    int getTotalPages();

    void onShare(String url);

    void onVideoSelected(VideoInfo video);

    int getCurrentPage();
  }
}
