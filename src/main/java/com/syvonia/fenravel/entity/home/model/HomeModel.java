package com.syvonia.fenravel.entity.home.model;

import java.util.List;

/**
 * 首页头部推荐（/api/client/market-home/recommend）
 */
public class HomeModel {
    private List<RecommendModel> videos;

    public List<RecommendModel> getVideos() {
        return videos;
    }
}
