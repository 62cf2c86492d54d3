package com.syvonia.accessibility.repair.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述优先级项,按rank排序.
 *
 * @see PriorityItem
 */
public class DetailPriority extends PriorityItem {

    /**
     * mode 相关的常量.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetailKind {
        int DETAIL_ZERO = 1;
        int DETAIL_ONE = 2;
        int DETAIL_TWO = 3;
    }

    private int code;
    private String label;
    private int mode;
    private int count;

    /**
     * 获得错误码.
     *
     * @return 错误码
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置错误码.
     *
     * @param code code value
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取修复项名称.
     *
     * @return 修复项名称
     */
    public String getLabel() {
        return label;
    }

    /**
     * 设置修复项名称.
     *
     * @param label label字段
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 获取mode
     *
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置mode值,根据mode不同设置rank值.
     * @param mode value
     */
    public void setMode(int mode) {
        // Only mode 1 ranks 3. Every other value, including 0 and the DetailKind values 2 and 3,
        // ranks 1.
        this.mode = mode;
        if (mode == 1) {
            setRank(3);
        } else {
            setRank(1);
        }
    }

    /**
     * 获取Count
     *
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置Count
     *
     * @param count count
     */
    public void setCount(int count) {
        this.count = count;
    }

}
