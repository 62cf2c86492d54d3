/*
 * Describes a group video list in two parts. The view switches between error, empty, network-error
 * and hidden states, shows play progress and a maximum count, scrolls to the top, ends refreshes
 * and lends its Activity. The presenter is bound through initView with a group id. It loads pages
 * of videos, accepts added ones, and keeps a selection that can be deleted or cleared.
 */
package com.syvonia.fenravel.feature.kuquan.contract;

import android.app.Activity;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

public interface VideoContract {
    /***
     * 管理视频列表与界面展示的基本接口
     */
    interface VideoView extends MvpPresenter<VideoPresenter> {
        void showError();
        void hideAll();
        void showEmpty();
        void hideEmpty();
        void showNetworkError();

        void setPlayProgress(int progress);
        void setMaxCount(int localCount);

        void scrollToTop();
        boolean isScrolling();
        void refreshComplete();

        Activity getActivity();
    }

    /***
     * 管理视频列表本身的接口
     */
    interface VideoPresenter extends BasePresenter{
        void initView(VideoView view, String groupId);

        void loadVideos(String groupId, boolean more);
        void addVideo(VideoInfo videoInfo);

        void refresh();
        void loadMore();

        List<VideoInfo> getVideos();
        List<VideoInfo> getSelectedVideos();

        void deleteSelected();
        void clearSelection();
    }
}
