/*
 * Shared holder for the class whose constructors ReflectPermissionBridge invokes.
 */
package com.syvonia.permissions.reflect;

/**
 * 反射获取的权限参数类
 */
public class ClassRef {

    public static Class<?> targetClass;
}
