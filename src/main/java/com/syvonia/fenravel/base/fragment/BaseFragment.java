/*
 * Base fragment that inflates its layout once into rootView, builds a presenter by reflection from
 * the subclass's type argument, binds views with ButterKnife, and then calls initView and
 * initData. onLazyLoad runs at most once, and only after enableLazyLoad, view creation and a
 * visible hint have all happened. On resume and pause it reports page start and page end to Umeng
 * analytics under the class's simple name.
 */
package com.syvonia.fenravel.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.base.mvp.BasePresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected boolean viewCreated;
    protected boolean lazyLoadEnabled;
    /**
     * Becomes true after the first onLazyLoad and is never reset, so lazy loading happens once per
     * fragment instance.
     */
    protected boolean dataLoaded;

    public P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so a later onCreateView on the same instance returns the
        // same view and does not build a second presenter.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initPresenter();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        viewCreated = true;
        initView();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onViewCreated does not call lazyLoad, so a visible hint that arrives before the view
        // exists loads nothing until the hint is set again.
        if (getUserVisibleHint()) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    public void enableLazyLoad() {
        lazyLoadEnabled = true;
    }

    protected void lazyLoad() {
        if (lazyLoadEnabled && viewCreated && !dataLoaded) {
            onLazyLoad();
            dataLoaded = true;
        }
    }

    protected void onLazyLoad() {
    }

    private void initPresenter() {
        try {
            // Reads the type argument of the direct superclass. For a class declared as extends
            // BaseFragment<SomePresenter>, clazz is SomePresenter, and a new one is built through
            // its no-argument constructor. If the superclass is not parameterized, or its argument
            // is not a concrete class, the ClassCastException is caught and presenter stays null.
            Type genericSuperClass = getClass().getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperClass;
            Class<?> clazz = (Class<?>) parameterizedType.getActualTypeArguments()[0];
            //noinspection unchecked
            presenter = (P) clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException | ClassCastException e) {
            // presenter stays null when it cannot be created
        }
    }


    public Context context;

    public Activity activity;

    public View rootView;

    /**
     * 子类实现初始化视图
     */
    public abstract void initView();

    /**
     * 子类实现初始化数据
     */
    public abstract void initData();

    public abstract int getLayoutId();

    private Unbinder unbinder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is kept after onDetach; only activity is cleared there.
        this.context = context;
        activity = getActivity();
    }

    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        // 获取当前类的类名
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
