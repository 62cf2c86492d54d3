package com.syvonia.fenravel.entity.homepage;

import com.syvonia.fenravel.entity.media.VideoInfo;

/**
 * 用户设置过的来电视频（/api/client/video/queryUserCall）
 */
public class HomePageCallInfo {
    public VideoInfo video;
    public boolean isCall;
}
