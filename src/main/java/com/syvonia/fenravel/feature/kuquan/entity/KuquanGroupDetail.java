package com.syvonia.fenravel.feature.kuquan.entity;

/**
 * 圈子详情（/api/client/circle/circleDetil）：圈子与当前用户是否已加入。
 */
public class KuquanGroupDetail {
    private KuquanCircle circle;
    private boolean joinCircle;

    public KuquanCircle getCircle() {
        return circle;
    }

    public boolean isJoinCircle() {
        return joinCircle;
    }

    public void setJoinCircle(boolean joinCircle) {
        this.joinCircle = joinCircle;
    }
}
