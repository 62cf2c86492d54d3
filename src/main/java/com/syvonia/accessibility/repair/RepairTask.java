package com.syvonia.accessibility.repair;

/**
 * 修复流程中具体的task.
 * 一般包括 图标， 简述， 执行状态
 */
public class RepairTask {
    /**
     * 流程的code.
     */
    public int code;
    /**
     * 图标ResId.
     */
    public int iconRes;
    /**
     * 描述Text.
     */
    public String text;
    /**
     * 修复步骤状态.
     */
    public RepairStatus status;

    /**
     * 简单构造方法.
     *
     * @param code    code
     * @param iconRes icon resource Id
     * @param text    description
     * @param status  repair status
     */
    public RepairTask(int code, int iconRes, String text, RepairStatus status) {
        // Fields are public and not final, so callers may change status or text after
        // construction.
        this.code = code;
        this.iconRes = iconRes;
        this.text = text;
        this.status = status;
    }
}
