/*
 * Public holder for a repair state (STATE_ENABLED or STATE_DISABLED; a new instance holds 0), a
 * title, a message and a retry count that starts at 2.
 */
package com.syvonia.accessibility.repair;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class RepairConstants {

    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;


    public int state;
    /**
     * 标题名.
     */
    public String title;
    /**
     * 描述名.
     */
    public String message;
    public int retryCount = 2;


    /**
     * 状态常量定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface StatusFlag {

    }
}
