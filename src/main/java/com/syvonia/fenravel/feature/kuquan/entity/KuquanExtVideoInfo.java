package com.syvonia.fenravel.feature.kuquan.entity;

import com.syvonia.fenravel.entity.media.VideoInfo;

/**
 * 圈内视频列表的一项。
 */
public class KuquanExtVideoInfo {
    private VideoInfo video;

    public VideoInfo getVideo() {
        return video;
    }
}
