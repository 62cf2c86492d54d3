package com.syvonia.fenravel.entity.detail;

import com.syvonia.fenravel.entity.home.model.CallModel;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页交给详情页的视频（同一进程内传递，免得放进 Intent）
 */
public class DetailDataTransfer {
    private static final DetailDataTransfer INSTANCE = new DetailDataTransfer();

    private final List<VideoInfo> videos = new ArrayList<>();

    public static DetailDataTransfer getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        videos.clear();
    }

    public synchronized void addVideos(List<VideoInfo> list) {
        if (list != null) {
            videos.addAll(list);
        }
    }

    public synchronized List<VideoInfo> getVideos() {
        return new ArrayList<>(videos);
    }

    /**
     * 最后一个视频的 callModel.videoDate，没有时为 ""
     */
    public synchronized String getLastVideoUpdateDate() {
        if (videos.isEmpty()) {
            return "";
        }
        CallModel callModel = videos.get(videos.size() - 1).getCallModel();
        return callModel == null || callModel.getVideoDate() == null ? "" : callModel.getVideoDate();
    }
}
