package com.syvonia.uicomponents.call.indicator.buildins;

import android.content.Context;

import com.syvonia.uicomponents.call.indicator.base.PagerIndicator;
import com.syvonia.uicomponents.call.indicator.base.PagerTitleView;

/**
 * Supplies the titles and the indicator of a {@link CommonNavigator}.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The returned object must be a View.
     */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /**
     * The returned object must be a View, or null for no indicator.
     */
    public abstract PagerIndicator getIndicator(Context context);
}
