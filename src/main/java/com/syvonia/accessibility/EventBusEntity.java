package com.syvonia.accessibility;

/**
 * EventBus 通信类
 */
public class EventBusEntity {

    /**
     * Codes carried by events. The receiver switches on code and must cast value itself, since it
     * is untyped.
     */
    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;

    public static final int CODE_THREE = 3;

    /**
     * 状态码.
     */
    private int code;
    /**
     * 数值.
     */
    private Object value;

    /**
     * getter.
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * setter.
     *
     * @param code status code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * getter.
     *
     * @return value
     */
    public Object getValue() {
        return value;
    }

    /**
     * setter.
     *
     * @param value value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // value is printed with its own toString(), or as "null".
        return "EventBusEntity{"
                + "code=" + code
                + ", value=" + value
                + '}';
    }

}
