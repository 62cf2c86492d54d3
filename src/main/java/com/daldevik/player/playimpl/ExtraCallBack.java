package com.daldevik.player.playimpl;

/**
 * 播放内核的额外回调.
 */
public interface ExtraCallBack {

    void onEvent(int what, int arg1, int arg2, Object obj);

    void onPlayStatusChange(int status);

    /**
     * 循环重开在线地址前, 询问本地缓存路径; 没有时返回 null.
     */
    String queryLocalPath();
}
