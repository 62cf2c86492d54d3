package com.syvonia.uicomponents.call.indicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.syvonia.uicomponents.call.indicator.base.PagerTitleView;

/**
 * A one-line tab title in the normal colour, or the selected colour while its page is shown.
 */
public class SimplePagerTitleView extends TextView implements PagerTitleView {

    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }
}
