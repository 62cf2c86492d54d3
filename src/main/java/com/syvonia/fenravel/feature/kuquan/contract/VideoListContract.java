/*
 * Describes a tabbed video list keyed by a tab type string. The presenter is bound through
 * attachView and loads or refreshes videos, switches tabs, plays a list from a chosen position and
 * reacts to clicks. It removes entries and supplies a title plus normal and recommended lists. The
 * view mirrors this with empty, error and loading states, item removal, a selected index, playback
 * status and its Activity.
 */
package com.syvonia.fenravel.feature.kuquan.contract;

import android.app.Activity;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public interface VideoListContract {
    interface VideoListView extends MvpPresenter<VideoListPresenter> {
        void showEmpty();

        void hideEmpty();

        void showError();

        void scrollToTop();

        void removeItem(int position);

        void setSelectedIndex(int position);

        void refreshDone();

        void hideLoading();

        boolean isPlaying();

        void onLoadFinished();

        Activity getActivity();
    }

    interface VideoListPresenter extends BasePresenter {
        void attachView(VideoListView view, String tabType);
        void playVideos(ArrayList<VideoInfo> videos, int position);
        void selectTab(int newIndex);

        void loadVideos(String tabType, boolean loadMore);

        void refresh();

        void onVideoClick(VideoInfo video);

        String getTitle();
        List<VideoInfo> getNormalVideos();
        List<VideoInfo> getRecommendVideos();

        void removeVideo(int position);

        void onDestroy();
    }
}
