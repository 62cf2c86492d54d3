package com.syvonia.uicomponents.call.indicator.base;

/**
 * A tab title of {@link com.syvonia.uicomponents.call.indicator.buildins.CommonNavigator}.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
