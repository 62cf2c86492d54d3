package com.syvonia.fenravel.entity.home;

import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.ArrayList;

/**
 * 分类视频列表
 */
public class ClassifyListInfo {
    public ArrayList<VideoInfo> videos;
}
