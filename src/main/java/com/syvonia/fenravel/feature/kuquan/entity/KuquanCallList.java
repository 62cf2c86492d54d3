package com.syvonia.fenravel.feature.kuquan.entity;

import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/**
 * 圈内通话列表（/api/client/circle/circleCall）：一页视频与下一页要带上的片段 id。
 */
public class KuquanCallList {
    private List<VideoInfo> data;
    private String fragmentId;

    public List<VideoInfo> getData() {
        return data;
    }

    public String getFragmentId() {
        return fragmentId;
    }
}
