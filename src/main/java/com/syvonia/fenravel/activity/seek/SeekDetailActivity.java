package com.syvonia.fenravel.activity.seek;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.adapter.seek.SeekDetailAdapter;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.share.VideoSharer;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.media.detail.DetailScreenContract;
import com.syvonia.fenravel.plugin.videoplayer.VideoPlayer;
import com.syvonia.fenravel.presenter.video.MultiPageVideoPresenter;
import com.syvonia.fenravel.presenter.video.VideoInfoPresenter;
import com.syvonia.fenravel.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 来电视频详情（路由 /detail/call，extra：int from，String vtMid）：上下滑动切换视频，播放停在屏幕上的那一个；
 * 点赞、分享、设为来电铃声。视频列表取自DetailDataTransfer（列表页交来的），没有时由VideoInfoPresenter按vtMid加载这一个视频。
 * 点赞、设铃声、播放前的检查与上报都交给MultiPageVideoPresenter。
 */
@Route(path = "/detail/call")
public class SeekDetailActivity extends BaseActivity implements SeekDetailAdapter.VideoActionListener,
        DetailScreenContract.DetailScreenView {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_VIDEO_ID = "vtMid";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeekDetailAdapter adapter;
    private List<VideoInfo> videos = new ArrayList<>();
    private int currentPosition = -1;
    protected MultiPageVideoPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MultiPageVideoPresenter(this);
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
            new VideoInfoPresenter(new SingleVideoView()).setTitle(videoId);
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

    /** 第position个视频进入画面（已在画面上时不重复）：presenter问过服务器后由showVideoPlayed播放 */
    private void playAt(int position) {
        if (position < 0 || position >= videos.size() || position == currentPosition) {
            return;
        }
        currentPosition = position;
        VideoInfo info = videos.get(position);
        presenter.showVideo(info);
        presenter.onDownloadProgress(info.getVtMid(), position);
        if (position == videos.size() - 1) {
            onLastVideoShown();
        }
    }

    /** 最后一个视频进入画面时调用（多视频详情在此加载下一页） */
    protected void onLastVideoShown() {
    }

    @Override
    public void showVideoPlayed(VideoInfo video) {
        int position = indexOf(videos, video.getVtMid());
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (position == currentPosition && holder instanceof SeekDetailAdapter.VideoViewHolder) {
            ((SeekDetailAdapter.VideoViewHolder) holder).videoView.playProxyVideo(video.getVtOssKeyVideo(),
                    video.getVtWidth() == null ? 0 : video.getVtWidth(),
                    video.getVtHeight() == null ? 0 : video.getVtHeight());
        }
    }

    /** 服务器不让播放（已下架） */
    @Override
    public void showVideoPaused(VideoInfo video) {
        ToastUtils.showToast(getString(R.string.detail_video_offline));
    }

    /** 下一页加到列表末尾 */
    @Override
    public void showList(List<VideoInfo> list, int pageIndex) {
        int start = videos.size();
        videos.addAll(list);
        adapter.notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void showError(Throwable e) {
        ToastUtils.showToast(getString(e instanceof UnknownHostException ? R.string.detail_no_network : R.string.detail_video_failed));
    }

    /** 没有下一页了 */
    @Override
    public void showEmpty() {
        ToastUtils.showToast(getString(R.string.detail_no_more));
    }

    /** 按id加载的那一个视频失败时，画面上说明原因 */
    private void showMessage(int textId) {
        TextView message = findViewById(R.id.seek_detail_message);
        message.setText(textId);
        message.setVisibility(View.VISIBLE);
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
        // 离开时把点赞的切换和播放、设铃声的记录一并发给服务器
        presenter.showLoading();
        presenter.hideLoading();
    }

    @Override
    public void onShareClicked(VideoInfo info) {
        new VideoSharer(this, 0, info, null).share2();
    }

    @Override
    public void onSetClicked(VideoInfo info) {
        // 下载并设为铃声；下载数每个视频只报一次（presenter.setTitle）
        presenter.onVideoSelected(info);
        presenter.setTitle(info.getVtMid());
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

    /** 点赞状态由SeekDetailAdapter记在本地（ContactBehaviorDao），presenter记下切换，离开时同步给服务器 */
    @Override
    public void onLikeChanged(boolean isLiked) {
        if (currentPosition >= 0) {
            presenter.showFavoriteState(videos.get(currentPosition).getVtMid(), isLiked);
        }
    }

    @Override
    public void attachView(DetailScreenContract.DetailScreenPresenter view) {
    }

    @Override
    public DetailScreenContract.DetailScreenPresenter getView() {
        return presenter;
    }

    @Override
    public boolean isViewAttached() {
        return !isDestroyed();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void release() {
    }

    @Override
    public void showTabIndex(int tabIndex) {
    }

    @Override
    public void showVideoSelected(VideoInfo video) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showRetry() {
    }

    @Override
    public void hideRetry() {
    }

    @Override
    public void hideEmpty() {
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    /** VideoInfoPresenter的界面：视频到了就显示，失败时说明是下架、加载失败还是没有网络 */
    private class SingleVideoView implements DetailContract.DetailFragmentPresenter<DetailContract.DetailFragmentView> {

        @Override
        public void attachView(DetailContract.DetailFragmentView view) {
        }

        @Override
        public DetailContract.DetailFragmentView getView() {
            return null;
        }

        @Override
        public boolean isViewAttached() {
            return !isDestroyed();
        }

        @Override
        public Activity getHostActivity() {
            return SeekDetailActivity.this;
        }

        @Override
        public void onVideoChanged(VideoInfo video) {
            List<VideoInfo> one = new ArrayList<>();
            one.add(video);
            showVideos(one, 0);
        }

        @Override
        public void onPlayerReady() {
            showMessage(R.string.detail_video_offline);
        }

        @Override
        public void onPageChanged() {
            showMessage(R.string.detail_video_failed);
        }

        @Override
        public void release() {
            showMessage(R.string.detail_no_network);
        }
    }
}
