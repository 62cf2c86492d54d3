package com.syvonia.fenravel.entity.event;

/**
 * 主页切换 tab
 */
public class TabChangedEvent {
    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
