/*
 * Loads the recommended videos for one music id, then opens either the music detail page or a
 * chosen video. bindPresenter must run first, because it sets both the view and the musicId that
 * every other method uses. showLoading fills recommendList from the network, and showVideoCount
 * and getVideoList read that same list, so they need a successful load first.
 */
package com.syvonia.fenravel.presenter.music;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.activity.music.MusicHomePageActivity;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.music.list.MusicPlayerContract;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.convert.VideoInfoConverter;
import com.syvonia.log.event.EventLogger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐推荐视频控制器
 */

public class MusicRecommendPresenter implements MusicPlayerContract.MusicPlayerView {

    private MusicPlayerContract.MusicPlayerPresenter view = null;

    private String musicId = null;
    private List<VideoInfo> recommendList = null;

    @Override
    public void onDetach() {
        // do nothing.
    }

    @Override
    public void bindPresenter(MusicPlayerContract.MusicPlayerPresenter presenter, String data) {
        this.view = presenter;
        this.musicId = data;
    }

    @Override
    public void showLoading() {
        VideoApi.getInstance().getKuquanVideos(musicId, new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> response, String requestId) {
                // Responses are dropped unless view.isLoggedIn() is true. A non-empty converted
                // list triggers loadVideos; an empty or missing result, or any error, falls back
                // to onRefresh.
                if (!view.isLoggedIn())
                    return;

                if (response.vdata != null) {
                    recommendList = VideoInfoConverter.convertExtVideos(response.vdata);
                    if (recommendList != null && !recommendList.isEmpty()) {
                        view.loadVideos();
                        return;
                    }
                }
                // 没有推荐视频的状态下 直接刷新
                if (view.isLoggedIn())
                    view.onRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (view.isLoggedIn())
                    view.onRefresh();
            }
        });
    }

    @Override
    public void hideLoading() {
        MusicHomePageActivity.start(view.getContext(), musicId); // 跳转到音乐详情页
        EventLogger2.logEvent(view.getContext(), "music_visit", "music_visit_call");
    }

    @Override
    public void showVideoCount(int data) {
        // data is a position in recommendList. A null list or an index out of range throws here,
        // before the null check on the item.
        VideoInfo video = recommendList.get(data);
        if (video != null) {
            // Opens the detail route with from=3, the video id and the VideoInfo itself as a
            // parcelable.
            ARouter.getInstance()
                    .build("/detail/call")
                    .withInt("from", 3)
                    .withString("vtMid", video.getVtMid())
                    .withParcelable("info", video)
                    .navigation();
            EventLogger2.logEvent(view.getContext(), "call_clicK", "call_recom_clicK");
        }
    }

    @Override
    public List<VideoInfo> getVideoList() {
        // Returns the field itself, which is null until a load succeeds.
        return recommendList;
    }
}
