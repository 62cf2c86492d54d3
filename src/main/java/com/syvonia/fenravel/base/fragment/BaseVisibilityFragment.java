package com.syvonia.fenravel.base.fragment;

import android.support.v4.app.Fragment;

/**
 * 可见性变化时通知监听器的Fragment：resume/pause、hide/show和ViewPager的userVisibleHint都会引起可见性变化。
 */
public class BaseVisibilityFragment extends Fragment {

    private VisibilityListener visibilityListener;
    private boolean visible;

    public void setOnVisibilityChangedListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility();
    }

    private void checkVisibility() {
        boolean nowVisible = isResumed() && !isHidden() && getUserVisibleHint();
        if (nowVisible != visible) {
            visible = nowVisible;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visible);
            }
        }
    }
}
