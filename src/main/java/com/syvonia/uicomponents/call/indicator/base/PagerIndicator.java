package com.syvonia.uicomponents.call.indicator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * The moving mark under the tab titles.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Bounds of each title in the navigator, in title order.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
