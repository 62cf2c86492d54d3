package com.syvonia.fenravel.feature.kuquan.entity;

/**
 * 推荐圈子列表（/api/client/circle/recCircle）的一项。
 */
public class KuquanGroup {
    private String ctMid;
    private String ctName;
    private String ctCover;

    public String getCtMid() {
        return ctMid;
    }

    public String getCtName() {
        return ctName;
    }

    public String getCtCover() {
        return ctCover;
    }
}
