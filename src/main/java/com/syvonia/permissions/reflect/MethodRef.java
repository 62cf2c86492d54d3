/*
 * Shared Method slots that ReflectPermissionBridge invokes as static methods with a null receiver.
 */
package com.syvonia.permissions.reflect;

import java.lang.reflect.Method;

/**
 * 反射获取的权限检查方法
 */
public class MethodRef {

    public static Method checkPermission;
    public static Method checkOp;
    public static Method checkPermissionWithParams;
}
