package com.syvonia.fenravel.entity.event;

import com.syvonia.fenravel.entity.detail.BehaviorInfo;

import java.util.List;

/**
 * 点赞状态已提交
 */
public class LikeEvent {
    private List<BehaviorInfo> infos;

    public LikeEvent(List<BehaviorInfo> infos) {
        this.infos = infos;
    }

    public List<BehaviorInfo> getInfos() {
        return infos;
    }
}
