package com.syvonia.fenravel.feature.kuquan.entity;

import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/**
 * 我的圈子 / 发现页推荐圈子的一项：圈子与它的几条视频。
 */
public class KuquanExtGroup {
    private KuquanCircle circle;
    private List<VideoInfo> video;

    public KuquanCircle getCircle() {
        return circle;
    }

    public List<VideoInfo> getVideo() {
        return video;
    }
}
