package com.syvonia.fenravel.feature.kuquan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.seek.MultiSeekDetailActivity;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.contract.DetailContract;
import com.syvonia.fenravel.feature.kuquan.contract.VideoListContract;
import com.syvonia.fenravel.feature.kuquan.dialog.CheckGroupDialog;
import com.syvonia.fenravel.feature.kuquan.presenter.GroupDetailPresenterImpl;
import com.syvonia.fenravel.feature.kuquan.presenter.VideoListPresenter;

/**
 * 圈子主页（路由 /kuquan/grouphomepage，参数 GROUP_ID）：圈子名、加入 / 退出、发布到圈子，
 * 圈内视频分页列表；点视频进详情，长按分享。
 */
@Route(path = "/kuquan/grouphomepage")
public class GroupHomePageActivity extends AppCompatActivity implements DetailContract.DetailView {

    /** 圈内视频列表的角色：圈子全部视频 */
    private static final int ROLE_GROUP_VIDEOS = 1;
    /** 详情页的列表来源：圈子视频 */
    private static final int FROM_GROUP_VIDEOS = 8;

    private GroupDetailPresenterImpl detailPresenter;
    private final VideoListPresenter videoPresenter = new VideoListPresenter();
    private final VideoAdapter adapter = new VideoAdapter();
    private String groupId;
    private TextView titleView;
    private TextView joinView;
    private boolean active;
    private boolean loading;
    private boolean noMore;

    /** 圈内视频列表的界面回调 */
    private final VideoListContract.VideoListView videoListView = new VideoListContract.VideoListView() {
        @Override
        public void attachView(VideoListContract.VideoListPresenter presenter) {
        }

        @Override
        public VideoListContract.VideoListPresenter getView() {
            return videoPresenter;
        }

        /** 没有下一页了 */
        @Override
        public void showEmpty() {
            loading = false;
            noMore = true;
        }

        /** 第一页已到 */
        @Override
        public void hideEmpty() {
            loading = false;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError() {
            loading = false;
        }

        @Override
        public void scrollToTop() {
        }

        @Override
        public void removeItem(int position) {
            adapter.notifyItemRemoved(position);
        }

        @Override
        public void setSelectedIndex(int position) {
            adapter.notifyItemChanged(position);
        }

        @Override
        public void refreshDone() {
            loading = false;
        }

        @Override
        public void hideLoading() {
            loading = false;
            adapter.notifyDataSetChanged();
        }

        /** 界面仍在时才接收结果 */
        @Override
        public boolean isPlaying() {
            return active;
        }

        /** 追加了一页 */
        @Override
        public void onLoadFinished() {
            loading = false;
            adapter.notifyDataSetChanged();
        }

        @Override
        public Activity getActivity() {
            return GroupHomePageActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_home);
        groupId = getIntent().getStringExtra("GROUP_ID");
        titleView = findViewById(R.id.group_home_title);
        joinView = findViewById(R.id.group_home_join);
        joinView.setOnClickListener(v -> {
            if (detailPresenter.isJoined()) {
                detailPresenter.onClickShare();
            } else {
                detailPresenter.joinGroup(groupId);
            }
        });
        findViewById(R.id.group_home_publish).setOnClickListener(v -> {
            if (detailPresenter.isJoined()) {
                detailPresenter.onClickJoin();
            } else {
                new CheckGroupDialog.CheckGroupBuilder(this)
                        .setType(CheckGroupDialog.EntryPoint.GROUP_MAIN)
                        .setClickListener((dialog, which) -> detailPresenter.joinGroup(groupId))
                        .create()
                        .show();
            }
        });
        RecyclerView list = findViewById(R.id.group_home_videos);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !noMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    videoPresenter.removeVideo(ROLE_GROUP_VIDEOS);
                }
            }
        });
        active = true;
        detailPresenter = new GroupDetailPresenterImpl(this);
        detailPresenter.attachView(this, groupId);
        videoPresenter.attachView(videoListView, groupId);
        loading = true;
        videoPresenter.selectTab(ROLE_GROUP_VIDEOS);
    }

    @Override
    protected void onDestroy() {
        active = false;
        videoPresenter.onDestroy();
        detailPresenter.release();
        super.onDestroy();
    }

    @Override
    public void attachView(DetailContract.DetailPresenter view) {
    }

    @Override
    public DetailContract.DetailPresenter getView() {
        return detailPresenter;
    }

    @Override
    public void showContent() {
        setJoinedState(detailPresenter.isJoined());
    }

    @Override
    public void setJoinedState(boolean isJoined) {
        joinView.setText(isJoined ? "退出圈子" : "加入圈子");
    }

    @Override
    public void refreshMembers() {
    }

    /** 界面仍在时才接收结果 */
    @Override
    public boolean isJoinable() {
        return active;
    }

    /** 进入时（详情未到）和详情到达时各调一次 */
    @Override
    public void showLoading() {
        if (detailPresenter.getGroupDetail() != null) {
            titleView.setText(detailPresenter.getGroupDetail().getCircle().getCtName());
            setJoinedState(detailPresenter.isJoined());
        }
    }

    @Override
    public void hideLoading() {
    }

    /** 加入后切到 1，退出后切到 0 */
    @Override
    public void setTabIndex(int position) {
        setJoinedState(position == 1);
    }

    /** 圈内视频：每行是标题和作者、点赞，点一下进详情，长按分享 */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return videoPresenter.getNormalVideos().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(parent.getContext()));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VideoInfo video = videoPresenter.getNormalVideos().get(position);
            final int index = position;
            ViewGroup row = (ViewGroup) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(video.getVtTitle() + "  @" + video.getuNikeName());
            TextView like = (TextView) row.getChildAt(1);
            like.setText(ContactBehaviorDao.getInstance().isLiked(video.getVtMid()) ? "已赞" : "赞");
            // 点赞先记在本地，每次切换由 loadVideos 计数，离开页面时 onDestroy 上报
            like.setOnClickListener(v -> {
                if (ContactBehaviorDao.getInstance().isLiked(video.getVtMid())) {
                    ContactBehaviorDao.getInstance().removeLike(video.getVtMid());
                } else {
                    ContactBehaviorDao.getInstance().addLike(video.getVtMid());
                }
                videoPresenter.loadVideos(video.getVtMid(), true);
                notifyItemChanged(index);
            });
            holder.itemView.setOnClickListener(v -> {
                DetailDataTransfer.getInstance().clear();
                DetailDataTransfer.getInstance().addVideos(videoPresenter.getNormalVideos());
                MultiSeekDetailActivity.start(GroupHomePageActivity.this, FROM_GROUP_VIDEOS, index, 20, 20,
                        video.getuMid(), video.getVtMid(), groupId, false, false);
            });
            holder.itemView.setOnLongClickListener(v -> {
                videoPresenter.onVideoClick(video);
                return true;
            });
        }
    }
}
