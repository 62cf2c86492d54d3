package com.syvonia.fenravel.activity.seek;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.entity.detail.BehaviorInfo;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.share.VideoSharer;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.plugin.videoplayer.VideoPlayer;
import com.syvonia.fenravel.utils.VideoDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 来电视频详情（路由 /detail/call，extra：int from，String vtMid）：上下滑动切换视频，播放停在屏幕上的那一个；
 * 点赞、分享、设为来电铃声。视频列表取自DetailDataTransfer（列表页交来的），没有时按vtMid加载这一个视频。
 */
@Route(path = "/detail/call")
public class SeekDetailActivity extends BaseActivity implements SeekDetailAdapter.VideoActionListener {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_VIDEO_ID = "vtMid";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeekDetailAdapter adapter;
    private List<VideoInfo> videos = new ArrayList<>();
    private int currentPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_detail);
        recyclerView = findViewById(R.id.seek_detail_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new SeekDetailAdapter(this, this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playAt(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });

        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        List<VideoInfo> transferred = DetailDataTransfer.getInstance().getVideos();
        int start = indexOf(transferred, videoId);
        if (start >= 0) {
            showVideos(transferred, start);
        } else if (!TextUtils.isEmpty(videoId)) {
            VideoApi.getInstance().getVideoInfo(videoId, new NetworkCallback<VideoInfo>() {
                @Override
                public void onSuccess(BaseResponse<VideoInfo> response, String json) {
                    if (response.vdata != null && !isFinishing()) {
                        List<VideoInfo> one = new ArrayList<>();
                        one.add(response.vdata);
                        showVideos(one, 0);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    private static int indexOf(List<VideoInfo> list, String videoId) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getVtMid(), videoId)) {
                return i;
            }
        }
        return -1;
    }

    private void showVideos(List<VideoInfo> list, int start) {
        videos = list;
        adapter.setVideoList(list);
        layoutManager.scrollToPosition(start);
        recyclerView.post(() -> playAt(start));
    }

    /** 播放第position个视频（已在播放时不重复） */
    private void playAt(int position) {
        if (position < 0 || position >= videos.size() || position == currentPosition) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof SeekDetailAdapter.VideoViewHolder) {
            currentPosition = position;
            VideoInfo info = videos.get(position);
            ((SeekDetailAdapter.VideoViewHolder) holder).videoView.playProxyVideo(info.getVtOssKeyVideo(),
                    info.getVtWidth() == null ? 0 : info.getVtWidth(),
                    info.getVtHeight() == null ? 0 : info.getVtHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayer.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPosition >= 0) {
            VideoPlayer.getInstance().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayer.getInstance().stop();
    }

    @Override
    public void onShareClicked(VideoInfo info) {
        new VideoSharer(this, 0, info, null).share2();
    }

    @Override
    public void onSetClicked(VideoInfo info) {
        // 下载数每个视频只报一次（ContactBehaviorDao记下已报的vtMid）；VideoApi.shareVideo发送的是videoDownload
        if (VideoDownloader.download(info) && !ContactBehaviorDao.getInstance().isDownload(info.getVtMid())) {
            ContactBehaviorDao.getInstance().addDownload(info.getVtMid());
            VideoApi.getInstance().shareVideo(info.getVtMid(), new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String json) {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** 下载与设置铃声的进度显示在该视频的"设为来电"按钮下 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownEvent(DownEvent event) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(indexOf(videos, event.getMultimediaId()));
        if (!(holder instanceof SeekDetailAdapter.VideoViewHolder)) {
            return;
        }
        TextView progress = ((SeekDetailAdapter.VideoViewHolder) holder).setProgress;
        switch (event.getStatus()) {
            case DOWN:
            case COMPLETE:
                progress.setText(event.getPercent() + "%");
                break;
            case WAIT:
                progress.setText(R.string.detail_down_wait);
                break;
            case SET:
                progress.setText(R.string.btn_ring_current);
                break;
            default:
                progress.setText(R.string.detail_down_failure);
                break;
        }
    }

    @Override
    public void onUserClicked(VideoInfo info) {
        // 树中没有用户主页
    }

    /** 点赞状态由SeekDetailAdapter记在本地（ContactBehaviorDao），这里同步给服务器 */
    @Override
    public void onLikeChanged(boolean isLiked) {
        if (currentPosition < 0) {
            return;
        }
        BehaviorInfo behavior = new BehaviorInfo();
        behavior.setVtMid(videos.get(currentPosition).getVtMid());
        behavior.setLikeState(isLiked);
        // VideoApi.getVideoUrl发送的是/api/client/video/likeVideos
        VideoApi.getInstance().getVideoUrl(new Gson().toJson(Collections.singletonList(behavior)),
                new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response, String json) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
