package com.syvonia.fenravel.entity.diy;

/**
 * 视频设置/发布进度事件（EventBus）
 */
public class PublishSetEvent {
    private PublishSetState status;
    private String id;
    private String videoUrl;
    private int progress;

    public PublishSetEvent(PublishSetState status, String videoUrl) {
        this(status, null, videoUrl, 0);
    }

    public PublishSetEvent(PublishSetState status, String videoUrl, int progress) {
        this(status, null, videoUrl, progress);
    }

    public PublishSetEvent(PublishSetState status, String id, String videoUrl) {
        this(status, id, videoUrl, 0);
    }

    public PublishSetEvent(PublishSetState status, String id, String videoUrl, int progress) {
        this.status = status;
        this.id = id;
        this.videoUrl = videoUrl;
        this.progress = progress;
    }

    public PublishSetState getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getProgress() {
        return progress;
    }
}
