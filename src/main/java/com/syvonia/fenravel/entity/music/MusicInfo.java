package com.syvonia.fenravel.entity.music;

/**
 * 音乐（/api/client/music/queryMusic）
 */
public class MusicInfo {
    private String mtMid;
    private String mtName;
    private String mtSinger;
    private String mtUrl;

    public String getMtMid() {
        return mtMid;
    }

    public String getMtName() {
        return mtName;
    }

    public String getMtSinger() {
        return mtSinger;
    }

    public String getMtUrl() {
        return mtUrl;
    }
}
