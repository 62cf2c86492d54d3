/*
 * Pairs the music player screen's view and presenter. The view receives its presenter and a user
 * id through bindPresenter, shows the video count and loading state, and exposes its current list.
 * The presenter loads and refreshes videos and reports login state and its Context.
 */
package com.syvonia.fenravel.music.list;

import android.content.Context;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/** 音乐播放器界面代码 */
public interface MusicPlayerContract {

  /** 音乐播放界面 */
  interface MusicPlayerView extends BasePresenter {

    /**
     * 视频数
     *
     * @param count 数量
     */
    void showVideoCount(int count);

    void showLoading();

    void hideLoading();

    List<VideoInfo> getVideoList();

    void bindPresenter(MusicPlayerPresenter instance, String userId);
  }

  /** 音乐播放代理 */
  interface MusicPlayerPresenter extends MvpPresenter<MusicPlayerView> {

    /** 加载视频 */
    void loadVideos();

    /** 刷新 */
    void onRefresh();

    boolean isLoggedIn();

    Context getContext();
  }
}
