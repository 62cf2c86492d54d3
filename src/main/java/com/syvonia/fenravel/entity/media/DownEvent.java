package com.syvonia.fenravel.entity.media;

/**
 * 下载进度事件（EventBus）
 */
public class DownEvent {
    private DownStatus status;
    private String multimediaId;
    private String videoUrl;
    private int percent;

    public DownEvent(DownStatus status, String multimediaId, String videoUrl, int percent) {
        this.status = status;
        this.multimediaId = multimediaId;
        this.videoUrl = videoUrl;
        this.percent = percent;
    }

    public DownStatus getStatus() {
        return status;
    }

    public String getMultimediaId() {
        return multimediaId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getPercent() {
        return percent;
    }
}
