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
import com.syvonia.fenravel.feature.kuquan.contract.VideoContract;
import com.syvonia.fenravel.feature.kuquan.contract.VideoListContract;
import com.syvonia.fenravel.feature.kuquan.dialog.CheckGroupDialog;
import com.syvonia.fenravel.feature.kuquan.presenter.GroupDetailPresenterImpl;
import com.syvonia.fenravel.feature.kuquan.presenter.VideoListPresenter;
import com.syvonia.fenravel.feature.kuquan.presenter.VideoListPresenterImpl;

import java.util.List;

/**
 * 圈子主页（路由 /kuquan/grouphomepage，参数 GROUP_ID）：圈子名、加入 / 退出、发布到圈子，
 * 圈内视频和圈内来电秀两个分页列表；点视频进详情，长按分享，点“赞”点赞。
 */
@Route(path = "/kuquan/grouphomepage")
public class GroupHomePageActivity extends AppCompatActivity implements DetailContract.DetailView {

    /** 圈内视频列表的角色：圈子全部视频 */
    private static final int ROLE_GROUP_VIDEOS = 1;
    /** 详情页的列表来源：圈子视频 */
    private static final int FROM_GROUP_VIDEOS = 8;

    private GroupDetailPresenterImpl detailPresenter;
    private final VideoListPresenter videoPresenter = new VideoListPresenter();
    private final VideoAdapter adapter = new VideoAdapter(false);
    /** 圈内来电秀（排序类型取 detailPresenter.getTabIndex()） */
    private final VideoListPresenterImpl callsPresenter = new VideoListPresenterImpl();
    private final VideoAdapter callsAdapter = new VideoAdapter(true);
    private boolean callsLoaded;
    private boolean callsNoMore;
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

    /** 圈内来电秀列表的界面回调（契约里的方法名与用途对不上，注释写的是用途） */
    private final VideoContract.VideoView callsView = new VideoContract.VideoView() {
        @Override
        public void attachView(VideoContract.VideoPresenter presenter) {
        }

        @Override
        public VideoContract.VideoPresenter getView() {
            return callsPresenter;
        }

        @Override
        public void showError() {
        }

        @Override
        public void hideAll() {
        }

        /** 没有下一页了 */
        @Override
        public void showEmpty() {
            loading = false;
            callsNoMore = true;
        }

        /** 第一页为空或失败 */
        @Override
        public void hideEmpty() {
            loading = false;
            callsAdapter.notifyDataSetChanged();
        }

        /** 第一页已到 */
        @Override
        public void showNetworkError() {
            loading = false;
            callsAdapter.notifyDataSetChanged();
        }

        /** 分享数变了的那一项 */
        @Override
        public void setPlayProgress(int progress) {
            callsAdapter.notifyItemChanged(progress);
        }

        @Override
        public void setMaxCount(int localCount) {
        }

        @Override
        public void scrollToTop() {
        }

        /** 界面仍在时才接收结果 */
        @Override
        public boolean isScrolling() {
            return active;
        }

        /** 追加了一页 */
        @Override
        public void refreshComplete() {
            loading = false;
            callsAdapter.notifyDataSetChanged();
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
                boolean calls = recyclerView.getAdapter() == callsAdapter;
                RecyclerView.Adapter<?> shown = recyclerView.getAdapter();
                if (!loading && !(calls ? callsNoMore : noMore) && shown.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= shown.getItemCount() - 1) {
                    loading = true;
                    if (calls) {
                        callsPresenter.loadMore();
                    } else {
                        videoPresenter.removeVideo(ROLE_GROUP_VIDEOS);
                    }
                }
            }
        });
        active = true;
        detailPresenter = new GroupDetailPresenterImpl(this);
        detailPresenter.attachView(this, groupId);
        videoPresenter.attachView(videoListView, groupId);
        callsPresenter.initView(callsView, groupId);
        callsPresenter.setCallType(detailPresenter.getTabIndex());
        findViewById(R.id.group_home_tab_videos).setOnClickListener(v -> list.setAdapter(adapter));
        findViewById(R.id.group_home_tab_calls).setOnClickListener(v -> {
            list.setAdapter(callsAdapter);
            if (!callsLoaded) {
                callsLoaded = true;
                loading = true;
                callsPresenter.refresh();
            }
        });
        loading = true;
        videoPresenter.selectTab(ROLE_GROUP_VIDEOS);
    }

    @Override
    protected void onDestroy() {
        active = false;
        videoPresenter.onDestroy();
        callsPresenter.deleteSelected();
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

    @Override
    public void showLoading() {
    }

    /** 详情到达或加载失败时调用；到达时显示圈名和加入状态 */
    @Override
    public void hideLoading() {
        if (detailPresenter.getGroupDetail() != null) {
            titleView.setText(detailPresenter.getGroupDetail().getCircle().getCtName());
            setJoinedState(detailPresenter.isJoined());
        }
    }

    /** 加入后切到 1，退出后切到 0 */
    @Override
    public void setTabIndex(int position) {
        setJoinedState(position == 1);
    }

    /** 圈内视频：每行是标题和作者、点赞，点一下进详情，长按分享 */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** 来电秀列表（callsPresenter），否则圈内视频（videoPresenter） */
        private final boolean calls;

        VideoAdapter(boolean calls) {
            this.calls = calls;
        }

        private List<VideoInfo> videos() {
            return calls ? callsPresenter.getVideos() : videoPresenter.getNormalVideos();
        }

        @Override
        public int getItemCount() {
            return videos().size();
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
            final VideoInfo video = videos().get(position);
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
                if (calls) {
                    callsPresenter.loadVideos(video.getVtMid(), true);
                } else {
                    videoPresenter.loadVideos(video.getVtMid(), true);
                }
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    notifyItemChanged(current);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                DetailDataTransfer.getInstance().clear();
                DetailDataTransfer.getInstance().addVideos(videos());
                // 圈内视频的详情接着加载下一页（每页 20 个，已显示的页数即下一页的下标）
                MultiSeekDetailActivity.start(GroupHomePageActivity.this, FROM_GROUP_VIDEOS, current, 20, (videos().size() + 19) / 20,
                        video.getuMid(), video.getVtMid(), groupId, !calls, false);
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (calls) {
                    callsPresenter.addVideo(video);
                } else {
                    videoPresenter.onVideoClick(video);
                }
                return true;
            });
        }
    }
}
