package com.syvonia.fenravel.entity.event;

/**
 * 登录状态变化：2 登录，4 退出
 */
public class LoginEvent {
    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
