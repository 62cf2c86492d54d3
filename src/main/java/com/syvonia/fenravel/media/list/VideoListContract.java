package com.syvonia.fenravel.media.list;

import android.content.Context;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/** 视频列表界面代码 */
public interface VideoListContract {

  /** 视频列表界面 */
  interface VideoListView extends BasePresenter {

    /**
     * Shows the given list; index is a position within that same list.
     */
    void showVideoList(List<VideoInfo> videos, int index);

    /**
     * 更新视频item
     *
     * @param video 视频
     * @param index 下标
     */
    void updateVideoItem(VideoInfo video, int index);

    void showToast(String msg);

    void showVideoDetail(VideoInfo video);

    /**
     * Called when there are no videos to show.
     */
    void showEmpty();

    /**
     * Returns the list the view currently holds, which the presenter reads back before changing
     * it.
     */
    List<VideoInfo> getVideoList();
  }

  /** 视频列表代理 */
  interface VideoListPresenter extends MvpPresenter<VideoListView> {

    /** 加载视频 */
    void loadVideos();

    /**
     * 设置视频列表
     *
     * @param videos 视频列表
     */
    void setVideos(List<VideoInfo> videos);

    /**
     * 追加视频列表
     *
     * @param videos 视频列表
     * @param tail 是否已结尾
     */
    void appendVideos(List<VideoInfo> videos, boolean tail);

    /** 刷新 */
    void onRefresh();

    /** 加载 */
    void onLoadMore();

    /** 点击视频 */
    void onItemClick();

    /** 点击删除 */
    void onDeleteClick();

    Context getContext();
  }
}
