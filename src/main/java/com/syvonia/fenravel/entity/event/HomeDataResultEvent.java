package com.syvonia.fenravel.entity.event;

import com.syvonia.fenravel.entity.home.model.RecommendModel;

/**
 * 首页第一个推荐项已布局：位置、大小和它的数据（用于新手引导）
 */
public class HomeDataResultEvent {
    public int x;
    public int y;
    public int width;
    public int height;
    public RecommendModel model;

    public HomeDataResultEvent(int x, int y, int width, int height, RecommendModel model) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.model = model;
    }
}
