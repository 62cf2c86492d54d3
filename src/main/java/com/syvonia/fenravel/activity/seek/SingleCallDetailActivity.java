package com.syvonia.fenravel.activity.seek;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.plugin.videoplayer.VideoPlayer;
import com.syvonia.fenravel.presenter.video.VideoDetailPresenter;
import com.syvonia.fenravel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个来电视频的详情（extra：String vtMid，int from）：VideoDetailPresenter按vtMid取完整详情，
 * 取到后显示并播放；"设为来电"进入来电预览（VideoPreviewAvtivity），分享经presenter计数。
 */
public class SingleCallDetailActivity extends BaseActivity implements SeekDetailAdapter.VideoActionListener,
        DetailContract.FullDetailPresenter<DetailContract.FullDetailView> {

    private RecyclerView recyclerView;
    private SeekDetailAdapter adapter;
    private final List<VideoInfo> videos = new ArrayList<>();
    private VideoDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_detail);
        recyclerView = findViewById(R.id.seek_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SeekDetailAdapter(this, this, this);
        adapter.setVideoList(videos);
        recyclerView.setAdapter(adapter);
        presenter = new VideoDetailPresenter(this);
        presenter.onDownloadProgress(getIntent().getStringExtra(SeekDetailActivity.EXTRA_VIDEO_ID),
                getIntent().getIntExtra(SeekDetailActivity.EXTRA_FROM, 0));
        presenter.onPlayClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayer.getInstance().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayer.getInstance().stop();
    }

    @Override
    public void onVideoLoaded(VideoInfo video) {
        videos.clear();
        videos.add(video);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlay() {
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder instanceof SeekDetailAdapter.VideoViewHolder) {
                VideoInfo info = videos.get(0);
                ((SeekDetailAdapter.VideoViewHolder) holder).videoView.playProxyVideo(info.getVtOssKeyVideo(),
                        info.getVtWidth() == null ? 0 : info.getVtWidth(),
                        info.getVtHeight() == null ? 0 : info.getVtHeight());
            }
        });
    }

    @Override
    public void onCollect() {
    }

    /** 分享开始时presenter已把分享数加一 */
    @Override
    public void onDownload() {
        adapter.notifyDataSetChanged();
    }

    /** 有网络却取不到详情：视频已不在 */
    @Override
    public void onShare() {
        ToastUtils.showToast("视频不存在或已下架");
        finish();
    }

    @Override
    public void onFollow() {
    }

    @Override
    public void onRefresh() {
    }

    /** 没有网络 */
    @Override
    public void release() {
        ToastUtils.showToast("网络不可用");
    }

    @Override
    public boolean isViewAttached() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void attachView(DetailContract.FullDetailView view) {
    }

    @Override
    public DetailContract.FullDetailView getView() {
        return presenter;
    }

    @Override
    public void onShareClicked(VideoInfo info) {
        presenter.setTabIndex(1);
    }

    @Override
    public void onSetClicked(VideoInfo info) {
        presenter.onDownloadClick();
    }

    @Override
    public void onUserClicked(VideoInfo info) {
    }

    @Override
    public void onLikeChanged(boolean isLiked) {
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
