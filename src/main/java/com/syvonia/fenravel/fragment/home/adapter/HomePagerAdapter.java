package com.syvonia.fenravel.fragment.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.fragment.home.RecommendFragment;

/**
 * 首页各标签页的适配器。页数随R.array.home_titles；getItem返回已创建的页面实例，
 * 所以HomeFragment.onRefresh刷新的是当前显示的页面。
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> pages = new SparseArray<>();
    private final int count;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        count = AppContext.getContext().getResources().getStringArray(R.array.home_titles).length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = pages.get(position);
        if (page == null) {
            page = new RecommendFragment();
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        pages.remove(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
