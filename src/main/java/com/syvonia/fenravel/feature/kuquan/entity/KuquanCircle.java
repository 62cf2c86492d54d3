package com.syvonia.fenravel.feature.kuquan.entity;

/**
 * 圈子本身：id、名称、是否有效。
 */
public class KuquanCircle {
    private String ctMid;
    private String ctName;
    private boolean ctStatus;

    public String getCtMid() {
        return ctMid;
    }

    public String getCtName() {
        return ctName;
    }

    public boolean isCtStatus() {
        return ctStatus;
    }
}
