package com.syvonia.fenravel.music.list;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.entity.music.MusicInfo;

import java.util.List;

/** 音乐列表界面代码 */
public interface MusicListContract {

  /** 音乐列表界面 */
  interface MusicListView extends BasePresenter {
    /**
     * Shows a short text message to the user.
     */
    void showMessage(String message);

    /**
     * 显示视频
     *
     * @param video 视频
     */
    void showVideo(VideoInfo video);

    /**
     * Only showLoading is declared here; this view has no hideLoading to undo it.
     */
    void showLoading();
  }

  /** 音乐列表代理 */
  interface MusicListPresenter extends MvpPresenter<MusicListView> {

    /**
     * 播放音乐
     *
     * @param musicInfo 音乐信息
     */
    void playMusic(MusicInfo musicInfo);

    /**
     * 设置视频列表
     *
     * @param videos 视频列表
     */
    void setVideos(List<VideoInfo> videos);

    /**
     * 附上视频列表
     *
     * @param videos 视频列表
     */
    void appendVideos(List<VideoInfo> videos);

    /** 刷新 */
    void onRefresh();

    /** 加载更多 */
    void onLoadMore();

    /** 点击播放 */
    void onPlayClick();

    /** 点击暂停 */
    void onPauseClick();

    /** 点击上一个 */
    void onPrevClick();

    /** 点击下一个 */
    void onNextClick();
  }
}
