package com.syvonia.fenravel.entity.event;

/**
 * 刷新酷圈
 */
public class GroupRefreshEvent {
    public boolean needReload;

    public GroupRefreshEvent(boolean needReload) {
        this.needReload = needReload;
    }
}
