package com.syvonia.fenravel.entity.detail;

/**
 * 视频行为（点赞/播放），以 JSON 数组提交
 */
public class BehaviorInfo {
    private String vtMid;
    private boolean likeState;
    private int type;
    private int count;

    public String getVtMid() {
        return vtMid;
    }

    public void setVtMid(String vtMid) {
        this.vtMid = vtMid;
    }

    public boolean isLikeState() {
        return likeState;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
