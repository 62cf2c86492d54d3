package com.syvonia.fenravel.entity.media;

/**
 * 视频详情（/api/client/v2/video/videoDetail）
 */
public class VideoFullDetail {
    private VideoInfo video;
    private int videoPickNum;
    private boolean callStatus;

    public VideoInfo getVideo() {
        return video;
    }

    public int getVideoPickNum() {
        return videoPickNum;
    }

    public boolean isCallStatus() {
        return callStatus;
    }
}
