/*
 * Shows recommended content in a two-column staggered grid backed by the shared RecommendPagedList
 * instance, with pull-to-refresh, endless-scroll paging and visibility callbacks to the adapter.
 * setupAdapter builds the adapter once, inflating the loading stub and starting the first load;
 * loadRecommendData then requests the recommend list and the guess-like list together and updates
 * the adapter as each one succeeds. refresh, called by the home screen through Refreshable, resets
 * the list, scrolls to the top and reloads after a half-second delay. EventBus registration lasts
 * from onResume to onPause, so tab changes are received only while the fragment is resumed.
 */
package com.syvonia.fenravel.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.fragment.BaseVisibilityFragment;
import com.syvonia.fenravel.base.fragment.VisibilityListener;
import com.syvonia.fenravel.entity.event.HomeDataResultEvent;
import com.syvonia.fenravel.entity.event.TabChangedEvent;
import com.syvonia.fenravel.entity.home.model.PagedList;
import com.syvonia.fenravel.entity.home.model.RecommendPagedList;
import com.syvonia.fenravel.fragment.home.adapter.RecommendContentAdapter;
import com.syvonia.fenravel.player.tip.PlayerContext;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.uicomponents.call.loadmore.EndlessRecyclerOnScrollListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseVisibilityFragment implements Refreshable {

    private static final String TAG = "RecommendFragment";

    private RecyclerView recyclerView;
    private RecommendContentAdapter adapter;
    private ViewStub loadingStub;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created along with the fragment, so it runs the delayed reload on the thread that created
     * the fragment.
     */
    private Handler handler = new Handler();

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_visit");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        loadingStub = view.findViewById(R.id.view_stub);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setProgressViewOffset(false, SystemUtils.dpToPx(getContext(), 10),
                SystemUtils.dpToPx(getContext(), 42));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_refresh");
                // The shared list is reset before reloading, so a pull starts again from fresh
                // data rather than adding to what is shown.
                RecommendPagedList.getInstance().reset();
                loadRecommendData();
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(View view) {
                // Scrolling near the end asks for more guess-like items; on success the whole
                // adapter is redrawn, and a failure changes nothing on screen.
                RecommendPagedList.getInstance().getHomeGuessLike(new PagedList.OnLoadFinishedListener() {
                    @Override
                    public void onLoadSuccess() {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
            }
        });

        // The adapter may still be null if visibility changes before setupAdapter runs, hence the
        // check.
        setOnVisibilityChangedListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisibleToUser) {
                if (adapter != null) {
                    if (isVisibleToUser) {
                        adapter.onVisible();
                    } else {
                        adapter.onInvisible();
                    }
                }
            }
        });

        setupAdapter();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // When the view is recreated the adapter field survives, so setupAdapter only reattaches
        // it to the new RecyclerView instead of loading again.
        setupAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(TabChangedEvent event) {
        // Any tab other than index 0 hides this content; returning to tab 0 shows it again and
        // logs a home visit.
        if (event.getTabIndex() != 0) {
            if (adapter != null) {
                adapter.onInvisible();
            }
        } else {
            adapter.onVisible();
            MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_visit");
        }
    }

    private void setupAdapter() {
        if (adapter == null) {
            // Runs only while the adapter is null, so the one-time inflation of the stub happens
            // once per fragment.
            loadingStub.inflate();

            RecommendPagedList.getInstance().loadAd(getActivity());

            adapter = new RecommendContentAdapter((position, uuid, rank, cmsSource, model) -> {
                // The listener is cleared on its first call, so each adapter posts
                // HomeDataResultEvent only once.
                adapter.setOnFirstChildLayoutListener(null);
                EventBus.getDefault().post(new HomeDataResultEvent(position, uuid, rank, cmsSource, model));
            });
            recyclerView.setAdapter(adapter);

            loadRecommendData();
        } else if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadRecommendData() {
        // Both requests are issued at once without waiting on each other, so either may finish
        // first.
        RecommendPagedList.getInstance().getHomeRecommend(new PagedList.OnLoadFinishedListener() {
            @Override
            public void onLoadSuccess() {
                // The spinner is stopped on success and failure alike, so a failed pull never
                // leaves it running.
                refreshLayout.setRefreshing(false);

                loadingStub.setVisibility(View.GONE);

                // Only item 0 is redrawn for the recommend result; guess-like results redraw the
                // whole list.
                adapter.notifyItemChanged(0);

                adapter.onVisible();
            }

            @Override
            public void onLoadFailed() {
                refreshLayout.setRefreshing(false);

            }
        });

        RecommendPagedList.getInstance().getHomeGuessLike(new PagedList.OnLoadFinishedListener() {
            @Override
            public void onLoadSuccess() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    @Override
    public void refresh() {
        RecommendPagedList.getInstance().reset();

        // Jumps to the top and shows the spinner at once, then starts the reload 500 ms later
        // through the handler.
        recyclerView.scrollToPosition(0);
        refreshLayout.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecommendData();
            }
        }, 500);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // May be called before onCreateView has found the refresh layout, so a null layout is
        // skipped.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }
}
