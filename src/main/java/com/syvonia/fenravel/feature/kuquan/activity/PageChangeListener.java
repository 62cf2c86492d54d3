package com.syvonia.fenravel.feature.kuquan.activity;

/**
 * 酷圈内部页面滚动监听
 */
public interface PageChangeListener {
    /** 滚动进行中 */
    void onPageScrolled(int positionOffset);
    /** 滚动切换完成 */
    void onPageSelected(int position);
}
