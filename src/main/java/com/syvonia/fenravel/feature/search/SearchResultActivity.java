package com.syvonia.fenravel.feature.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.search.contract.CallSearchContract;
import com.syvonia.fenravel.feature.search.presenter.CallSearchPresenterImpl;

/**
 * 搜索结果页（路由 /search/result，参数 KEYWORD）：按词搜索来电视频，滑到底加载下一页，点一条打开详情。
 */
@Route(path = "/search/result")
public class SearchResultActivity extends AppCompatActivity implements CallSearchContract.CallSearchView {

    private final CallSearchPresenterImpl presenter = new CallSearchPresenterImpl();
    private final ResultAdapter adapter = new ResultAdapter();
    private TextView emptyView;
    private boolean active;
    private boolean loading;
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        emptyView = findViewById(R.id.search_result_empty);
        RecyclerView list = findViewById(R.id.search_result_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !noMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    presenter.loadMore();
                }
            }
        });
        active = true;
        presenter.attachView(this);
        String keyword = getIntent().getStringExtra("KEYWORD");
        ((TextView) findViewById(R.id.search_result_keyword)).setText(keyword);
        showRefreshing();
        presenter.search(keyword);
    }

    @Override
    protected void onDestroy() {
        active = false;
        presenter.reportBehaviors();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void attachView(CallSearchContract.CallSearchPresenter view) {
    }

    @Override
    public CallSearchContract.CallSearchPresenter getView() {
        return presenter;
    }

    @Override
    public void notifyItemShared(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void showEmpty() {
        loading = false;
        emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        loading = false;
        noMore = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showRefreshing() {
        loading = true;
        noMore = false;
    }

    @Override
    public void showResults() {
        loading = false;
        emptyView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendResults() {
        loading = false;
        adapter.notifyDataSetChanged();
        presenter.clearMoreEntities();
    }

    /** 点赞或取消点赞：本地记下状态和次数，离开页面时由presenter上报；未登录先去登录 */
    private void toggleLike(VideoInfo video, int position) {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        boolean liked = !ContactBehaviorDao.getInstance().isLiked(video.getVtMid());
        if (liked) {
            ContactBehaviorDao.getInstance().addLike(video.getVtMid());
        } else {
            ContactBehaviorDao.getInstance().removeLike(video.getVtMid());
        }
        video.setVtCountLike(Math.max(0, video.getVtCountLike() + (liked ? 1 : -1)));
        presenter.recordLike(video.getVtMid(), liked);
        adapter.notifyItemChanged(position);
    }

    /** 结果列表：每行是视频标题和作者，点一下打开详情；下面一行是视频的音乐，点它打开音乐主页；再下面是点赞和分享 */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return presenter.getEntities().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 2; i++) {
                TextView line = new TextView(parent.getContext());
                line.setPadding(32, i == 0 ? 24 : 0, 32, 24);
                row.addView(line);
            }
            LinearLayout actions = new LinearLayout(parent.getContext());
            for (int i = 0; i < 2; i++) {
                TextView action = new TextView(parent.getContext());
                action.setPadding(32, 0, 32, 24);
                actions.addView(action);
            }
            row.addView(actions);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final VideoInfo video = presenter.getEntities().get(position).video;
            ViewGroup row = (ViewGroup) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(video.getVtTitle() + "  @" + video.getuNikeName());
            TextView music = (TextView) row.getChildAt(1);
            music.setVisibility(TextUtils.isEmpty(video.getMtMid()) ? View.GONE : View.VISIBLE);
            music.setText("♪ " + video.getVtSongName());
            music.setOnClickListener(v -> presenter.openMusic(video.getMtMid()));
            ViewGroup actions = (ViewGroup) row.getChildAt(2);
            TextView like = (TextView) actions.getChildAt(0);
            like.setText((ContactBehaviorDao.getInstance().isLiked(video.getVtMid()) ? "已赞 " : "赞 ") + video.getVtCountLike());
            like.setOnClickListener(v -> toggleLike(video, holder.getAdapterPosition()));
            TextView share = (TextView) actions.getChildAt(1);
            share.setText("分享 " + video.getVtCountShare());
            share.setOnClickListener(v -> presenter.shareVideo(video));
            row.getChildAt(0).setOnClickListener(v -> ARouter.getInstance()
                    .build("/detail/call")
                    .withInt("from", 3)
                    .withString("vtMid", video.getVtMid())
                    .withParcelable("info", video)
                    .navigation());
        }
    }
}
