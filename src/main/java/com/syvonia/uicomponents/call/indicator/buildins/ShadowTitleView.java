package com.syvonia.uicomponents.call.indicator.buildins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.syvonia.uicomponents.call.indicator.SimplePagerTitleView;

/**
 * Title that turns bold with a soft shadow while selected.
 */
public class ShadowTitleView extends SimplePagerTitleView {

    public ShadowTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
        setShadowLayer(4f, 0f, 2f, Color.parseColor("#33000000"));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
        setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    }
}
