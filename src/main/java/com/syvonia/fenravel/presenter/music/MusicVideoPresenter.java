/*
 * Drives the video list on the music detail screen. showMessage caches the music id and sends the
 * music-info request and the first-page request together; showLoading then fetches further pages.
 * Pages are 1-based with 20 videos each. pageNum moves forward before a request and is rolled back
 * when a later page comes back empty or fails, so the next call asks for the same page again. The
 * first page replaces videoList and later pages grow it, so showLoading needs a first page to have
 * loaded.
 */
package com.syvonia.fenravel.presenter.music;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.entity.music.MusicInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.music.list.MusicListContract;
import com.syvonia.fenravel.network.api2.MusicApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.convert.VideoInfoConverter;
import com.syvonia.log.event.EventLogger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐详情 视频列表控制器
 */

public class MusicVideoPresenter implements MusicListContract.MusicListView {

    private Context context;
    private MusicListContract.MusicListPresenter view;

    private String musicId;
    private int pageNum;
    private int pageSize = 20;
    /**
     * Null until the first page arrives; later pages append to this same list.
     */
    private List<VideoInfo> videoList;

    public MusicVideoPresenter(Context context, MusicListContract.MusicListPresenter view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onDetach() {
        // do nothing.
    }

    @Override
    public void showMessage(String data) {
        // Without a network, onPrevClick is called and musicId keeps its old value.
        if (!SystemUtils.isNetworkAvailable(context)) {
            view.onPrevClick();
            return;
        }

        // Must be set before loadVideoPage, which reads it for the request.
        this.musicId = data; // 缓存音乐ID

        // 获取音乐信息
        MusicApi.getInstance().getMusicInfo(data, new NetworkCallback<MusicInfo>() {
            @Override
            public void onSuccess(BaseResponse<MusicInfo> result, String requestId) {
                view.playMusic(result.vdata);
            }

            @Override
            public void onError(Throwable e) {
                view.onRefresh();
            }
        });

        // 加载音乐相关视频的第一页
        loadVideoPage();
    }

    private void loadVideoPage() {
        pageNum = 1;
        Map<String, Object> params = new HashMap<>(3);
        params.put("mtMid", musicId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        MusicApi.getInstance().getKuquanVideos(params, new NetworkCallback<List<KuquanExtVideoInfo>>() {
            @Override
            public void onSuccess(BaseResponse<List<KuquanExtVideoInfo>> result, String requestId) {
                List<KuquanExtVideoInfo> vdata = result.vdata;
                // A non-empty first page replaces videoList. If the page is empty or fails,
                // onRefresh is used when an earlier list exists, and onPauseClick when nothing has
                // loaded yet.
                if (vdata != null && vdata.size() > 0) {
                    videoList = VideoInfoConverter.convertExtVideos(vdata);
                    view.setVideos(videoList);
                } else if (videoList != null && !videoList.isEmpty()) {
                    view.onRefresh();
                } else {
                    view.onPauseClick();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (videoList != null && !videoList.isEmpty()) {
                    view.onRefresh();
                } else {
                    view.onPauseClick();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        if (!SystemUtils.isNetworkAvailable(context)) {
            view.onPrevClick();
            return;
        }

        // Example: after the first page pageNum is 1, so this call sends pageNum 2. An empty
        // answer drops it back to 1, and the next call asks for page 2 again.
        pageNum += 1;
        Map<String, Object> params = new HashMap<>(3);
        params.put("mtMid", musicId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        MusicApi.getInstance().getKuquanVideos(params, new NetworkCallback<List<KuquanExtVideoInfo>>() {
            @Override
            public void onSuccess(BaseResponse<List<KuquanExtVideoInfo>> result, String requestId) {
                List<KuquanExtVideoInfo> vdata = result.vdata;
                if (vdata != null && vdata.size() > 0) {
                    videoList.addAll(VideoInfoConverter.convertExtVideos(vdata));
                    // The whole accumulated list goes to appendVideos, not just the new page.
                    view.appendVideos(videoList);
                } else {
                    pageNum -= 1;
                    view.onLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                pageNum -= 1;
                // A failed request reports onPlayClick, while an empty page reports onLoadMore.
                view.onPlayClick();
            }
        });
    }

    @Override
    public void showVideo(VideoInfo data) {
        // Only the video id is passed to the route here, not the VideoInfo object.
        ARouter.getInstance()
                .build("/detail/call")
                .withInt("from", 3)
                .withString("vtMid", data.getVtMid())
                .navigation();

        EventLogger2.logEvent(context, "call_clicK", "call_music_clicK");
    }
}
