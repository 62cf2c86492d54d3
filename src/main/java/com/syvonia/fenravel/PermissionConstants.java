/*
 * Holds permission names for push messaging, grouped in a nested class; each name is a full string
 * under the app's package prefix.
 */
package com.syvonia.fenravel;

public final class PermissionConstants {
    /**
     * Push相关权限
     */
    public static final class PushPermissions {
        /**
         * 小米推送接收消息权限
         */
        public static final String PERMISSION_MIPUSH_RECEIVE = "com.syvonia.fenravel.permission.MIPUSH_RECEIVE";
        /**
         * 自定义 C2D_MESSAGE 权限
         */
        public static final String PERMISSION_C2D_MESSAGE = "com.syvonia.fenravel.permission.C2D_MESSAGE";

        /**
         * 推送自定义权限
         */
        public static final String PERMISSION_PUSH_MESSAGE = "com.syvonia.fenravel.push.permission.MESSAGE";
    }
}
