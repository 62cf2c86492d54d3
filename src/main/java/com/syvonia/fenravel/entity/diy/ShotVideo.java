package com.syvonia.fenravel.entity.diy;

/**
 * 拍摄视频
 */
public class ShotVideo extends BaseVideo {
    private PublishSetState state;

    public PublishSetState getState() {
        return state;
    }

    public void setState(PublishSetState state) {
        this.state = state;
    }
}
