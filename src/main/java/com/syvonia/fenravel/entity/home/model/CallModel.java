package com.syvonia.fenravel.entity.home.model;

/**
 * 来电秀信息（VideoInfo.callModel）
 */
public class CallModel {
    private String videoDate;

    public CallModel(String videoDate) {
        this.videoDate = videoDate;
    }

    public String getVideoDate() {
        return videoDate;
    }
}
