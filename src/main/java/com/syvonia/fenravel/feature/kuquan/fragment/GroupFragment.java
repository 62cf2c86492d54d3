package com.syvonia.fenravel.feature.kuquan.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.entity.event.GroupRefreshEvent;
import com.syvonia.fenravel.entity.event.TabChangedEvent;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.contract.KuquanGroupContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtGroup;
import com.syvonia.fenravel.feature.kuquan.presenter.GroupListPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 主界面第二个 tab：酷圈。登录且加入过圈子时列出我的圈子，否则列出推荐圈子（首项为空的标题行），
 * 每个圈子带几条视频；下拉刷新，滑到底加载下一页。
 */
public class GroupFragment extends Fragment {

    /** MainActivity 切到酷圈时发出的 tab 序号 */
    private static final int TAB_INDEX = 2;

    private final GroupListPresenterImpl groupList = new GroupListPresenterImpl();
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private final GroupAdapter adapter = new GroupAdapter();
    private boolean loading = false;
    private boolean noMore = false;

    /**
     * GroupListPresenterImpl 把界面回调发给 GroupPresenter（契约里两个角色的名字是反的），
     * 名字又与 Fragment 生命周期方法重名，所以由这个内部对象接收。
     */
    private final KuquanGroupContract.GroupPresenter callbacks = new KuquanGroupContract.GroupPresenter() {
        @Override
        public void attachView(KuquanGroupContract.GroupView view) {
        }

        @Override
        public KuquanGroupContract.GroupView getView() {
            return groupList;
        }

        /** 第一页已到 */
        @Override
        public void loadGroups() {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        /** 追加了一页 */
        @Override
        public void refreshGroups() {
            adapter.notifyDataSetChanged();
        }

        /** 没有下一页了 */
        @Override
        public void onResume() {
            noMore = true;
            adapter.notifyDataSetChanged();
        }

        /** 没有可显示的圈子 */
        @Override
        public void onPause() {
            emptyView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        /** 刷新结束 */
        @Override
        public void onTabClick() {
            refreshLayout.setRefreshing(false);
        }

        /** 加载结束 */
        @Override
        public void onClickCreate() {
            loading = false;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public Context getContext() {
            return GroupFragment.this.getContext();
        }

        /** 界面仍在时才接收结果 */
        @Override
        public boolean hasMoreData() {
            return isAdded() && refreshLayout != null;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group, container, false);
        refreshLayout = root.findViewById(R.id.group_refresh);
        emptyView = root.findViewById(R.id.group_empty);
        RecyclerView list = root.findViewById(R.id.group_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !noMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    groupList.showLoading();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this::reload);
        groupList.setPresenter(callbacks);
        EventBus.getDefault().register(this);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        groupList.release();
        refreshLayout = null;
        super.onDestroyView();
    }

    /** 重新加载第一页 */
    public void reload() {
        noMore = false;
        loading = true;
        refreshLayout.setRefreshing(true);
        groupList.showEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupRefresh(GroupRefreshEvent event) {
        if (event.needReload && refreshLayout != null) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(TabChangedEvent event) {
        if (event.getTabIndex() == TAB_INDEX && refreshLayout != null && groupList.getRecommendedGroups().isEmpty()) {
            reload();
        }
    }

    /** 圈子列表：空项是推荐标题行，其余每项是圈子名与它的视频标题 */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return groupList.getRecommendedGroups().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeAllViews();
            KuquanExtGroup group = groupList.getRecommendedGroups().get(position);
            TextView title = new TextView(row.getContext());
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            row.addView(title);
            if (group == null) {
                title.setText("推荐圈子");
                return;
            }
            title.setText(group.getCircle().getCtName());
            final int groupPosition = position;
            title.setOnClickListener(v -> groupList.onTabSelected(groupPosition));
            List<VideoInfo> videos = group.getVideo();
            if (videos != null) {
                for (int i = 0; i < videos.size(); i++) {
                    TextView video = new TextView(row.getContext());
                    video.setText(videos.get(i).getVtTitle());
                    video.setPadding(0, 12, 0, 0);
                    final int index = i;
                    video.setOnClickListener(v -> groupList.onItemRangeChanged(groupPosition, index));
                    row.addView(video);
                }
            }
        }
    }
}
