package com.syvonia.fenravel.grab.video;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.Platform;

import java.util.List;

/** 抓取视频界面代码 */
public interface GrabContract {

  /** 抓取视频界面 */
  interface GrabView extends BasePresenter {
    /** 空闲状态 */
    int STATE_IDLE = 1;
    /** 抓取中状态 */
    int STATE_GRABBING = 2;
    /** 抓取完成时状态 */
    int STATE_DONE = 3;
    /** 抓取失败状态 */
    int STATE_FAILED = 4;

    /**
     * Takes one of the STATE_ constants above, which run from 1 to 4, so an unset int of 0 matches
     * no state.
     */
    void showState(int state);

    /**
     * 显示抓取进度
     *
     * @param done 已抓取完成
     * @param total 总数
     */
    void showProgress(int done, int total);

    /**
     * Shows the title and link of the grabbed video.
     */
    void showGrabResult(String title, String link);

    void showEmpty();

    /**
     * showLoading and hideLoading are meant to be called as a pair around one load.
     */
    void showLoading();

    void hideLoading();

    void showError();

    /**
     * 获取抓取视频
     *
     * @return 视频
     */
    GrabVideo getGrabVideo();
  }

  /** 抓取视频代理 */
  interface GrabPresenter extends MvpPresenter<GrabView> {

    /**
     * 视频抓取完成时调用
     *
     * @param video 视频
     */
    void onVideoGrabbed(GrabVideo video);

    /**
     * 设置平台列表
     *
     * @param platforms 平台列表
     */
    void setPlatforms(List<Platform> platforms);

    /** 重试 */
    void onRetry();

    /** 点击平台 */
    void onPlatformClick();

    /** 开始抓取 */
    void onStartGrab();

    /** 停止抓取 */
    void onStopGrab();

    /** 点击保存 */
    void onSaveClick();

    /** 点击分享 */
    void onShareClick();

    /** 点击下载 */
    void onDownloadClick();

    /** 取消 */
    void onCancelClick();

    /** 点击预览 */
    void onPreviewClick();

    /** 点击返回 */
    void onBackClick();
  }
}
