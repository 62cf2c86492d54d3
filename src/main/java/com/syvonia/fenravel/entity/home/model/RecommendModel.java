package com.syvonia.fenravel.entity.home.model;

/**
 * 首页推荐的一个视频（/api/client/market-home/guessYouLike 的列表项）
 */
public class RecommendModel {
    private String videoId;
    private String title;
    private String cover;
    private int width;
    private int height;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
