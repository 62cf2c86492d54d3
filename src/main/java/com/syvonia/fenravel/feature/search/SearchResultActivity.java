package com.syvonia.fenravel.feature.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.R;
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
                if (!loading && !noMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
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

    /** 结果列表：每行是视频标题和作者，点一下打开详情 */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return presenter.getEntities().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VideoInfo video = presenter.getEntities().get(position).video;
            ((TextView) holder.itemView).setText(video.getVtTitle() + "  @" + video.getuNikeName());
            holder.itemView.setOnClickListener(v -> ARouter.getInstance()
                    .build("/detail/call")
                    .withInt("from", 3)
                    .withString("vtMid", video.getVtMid())
                    .withParcelable("info", video)
                    .navigation());
        }
    }
}
