package com.syvonia.fenravel.entity.event;

/**
 * 通用事件：1 开始检查升级
 */
public class EventEntity {
    private int code;

    public EventEntity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
