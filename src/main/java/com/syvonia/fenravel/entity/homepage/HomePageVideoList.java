package com.syvonia.fenravel.entity.homepage;

import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/**
 * 分页的用户视频列表
 */
public class HomePageVideoList {
    private int totalPage;
    private List<VideoInfo> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<VideoInfo> getList() {
        return list;
    }
}
