/*
 * Hosts the home screen's tabbed pager: titles from a string array feed an indicator navigator,
 * and a ViewPager whose adapter is attached in onStart shows the pages. The indicator and pager
 * stay in step through a page-change listener that also records the selected index in currentItem.
 * That index is saved in the instance state and used by onRefresh to call refresh on the current
 * page, which must implement Refreshable. The fragment is registered with EventBus from onCreate
 * to onDestroy, and the search icon opens the search route.
 */
package com.syvonia.fenravel.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.entity.event.HomeRefreshEvent;
import com.syvonia.fenravel.fragment.home.adapter.HomePagerAdapter;
import com.syvonia.fenravel.player.tip.PlayerContext;
import com.syvonia.fenravel.utils.ScreenUtils;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.task.UiTask;
import com.syvonia.fenravel.utils.task.executor.ThreadUtils;
import com.syvonia.log.event.EventLogger2;
import com.syvonia.uicomponents.call.indicator.MagicIndicator;
import com.syvonia.uicomponents.call.indicator.SimplePagerTitleView;
import com.syvonia.uicomponents.call.indicator.base.PagerIndicator;
import com.syvonia.uicomponents.call.indicator.base.PagerTitleView;
import com.syvonia.uicomponents.call.indicator.buildins.BorderLineIndicator;
import com.syvonia.uicomponents.call.indicator.buildins.CommonNavigator;
import com.syvonia.uicomponents.call.indicator.buildins.CommonNavigatorAdapter;
import com.syvonia.uicomponents.call.indicator.buildins.ShadowTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    /**
     * Tab labels; their count sets the number of indicator titles and chooses which analytics
     * events page selection sends.
     */
    private String[] titles;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Index of the selected page, written by onPageSelected and kept across state restores under
     * the key "current_item".
     */
    private int currentItem;
    private View searchView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so refresh events can arrive whenever the
        // fragment exists, not only while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Restores the index saved in onSaveInstanceState; on a first start it stays at its
        // default of 0.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("current_item");
        }
        View view = inflater.inflate(R.layout.fragment_first_page, container, false);

        View statusPadding = view.findViewById(R.id.status_padding);
        titles = getResources().getStringArray(R.array.home_titles);
        indicator = view.findViewById(R.id.first_indicator);
        viewPager = view.findViewById(R.id.first_viewpager);
        searchView = view.findViewById(R.id.search_iv);
        searchView.setOnClickListener(v -> {
            ARouter.getInstance().build("/search/main").navigation();
            EventLogger2.onEvent(getContext(), "search_visit", "search_visit_home");
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the padding view is given the status bar's height, so the page
            // content starts below the status bar area.
            statusPadding.getLayoutParams().height = ScreenUtils.getStatusBarHeight();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Marshmallow the padding gets a solid color rather than staying see-through.
            statusPadding.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        }

        setupIndicator();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created once per view; later onStart calls keep the existing adapter.
        if (viewPager.getAdapter() == null) {
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive instead of destroying
            // them while swiping.
            viewPager.setOffscreenPageLimit(3);
        }
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(HomeRefreshEvent event) {
        // The cast requires every page the adapter returns to implement Refreshable; a page that
        // does not would throw ClassCastException here.
        Refreshable fragment = (Refreshable) pagerAdapter.getItem(currentItem);
        fragment.refresh();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back.
        outState.putInt("current_item", currentItem);
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        final CommonNavigator navigator = new CommonNavigator(getContext());

        navigator.setAdjustMode(true);
        navigator.setSkimOver(true);

        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ShadowTitleView(context);
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setNormalColor(Color.parseColor("#606266"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#351D47"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting through setCurrentItem triggers onPageSelected, which then
                        // moves the navigator and updates currentItem.
                        ThreadUtils.runOnUiThread(new UiTask() {
                            @Override
                            public void onRun() {
                                viewPager.setCurrentItem(position);
                            }
                        });
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                BorderLineIndicator indicator = new BorderLineIndicator(context);
                indicator.setMode(2);
                // The offset, height, width and radius are given in dp and turned into pixels for
                // the current display density.
                indicator.setYOffset(SystemUtils.dpToPx(context, 2));
                indicator.setLineHeight(SystemUtils.dpToPx(context, 4));
                indicator.setLineWidth(SystemUtils.dpToPx(context, 14));
                indicator.setRoundRadius(SystemUtils.dpToPx(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setBorderColors(Color.parseColor("#3E124D"));
                indicator.setLineColors(Color.parseColor("#FFFFFF"));
                indicator.setCenterColors(Color.parseColor("#41D3BD"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwarding each pager callback to the navigator keeps the indicator line moving
                // together with the swipe.
                navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                navigator.onPageSelected(position);
                currentItem = position;
                // Page analytics depend on the tab count: with two titles page 1 logs call charts;
                // with three, page 1 logs music charts and page 2 call charts. Page 0, and any
                // other number of titles, logs nothing.
                if (titles != null) {
                    if (titles.length == 2) {
                        if (position == 1) {
                            MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_call_charts");
                        }
                    } else if (titles.length == 3) {
                        if (position == 1) {
                            MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_music_charts");
                        } else if (position == 2) {
                            MobclickAgent.onEvent(PlayerContext.getAppContext(), "home_call_charts");
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                navigator.onPageScrollStateChanged(state);
            }
        });
    }
}
