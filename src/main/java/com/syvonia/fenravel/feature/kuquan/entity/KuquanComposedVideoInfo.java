package com.syvonia.fenravel.feature.kuquan.entity;

import com.syvonia.fenravel.entity.media.VideoInfo;

/**
 * 推荐精选视频 / 推荐通话列表的一项。
 */
public class KuquanComposedVideoInfo {
    private VideoInfo video;

    public VideoInfo getVideo() {
        return video;
    }
}
