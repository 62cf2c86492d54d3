/*
 * Forwards permission and operation checks to the reflected static methods held in MethodRef, and
 * converts PermissionParam lists into ClassRef.targetClass instances before the parameterized
 * check. Each entry point returns false without invoking anything while SdkConfig.serviceBound is
 * true. Caught reflection errors print a stack trace and yield false. The MethodRef fields must be
 * set before use, because an unset Method makes invoke throw a NullPointerException, which none of
 * the catch blocks handle.
 */
package com.syvonia.permissions.reflect;

import com.syvonia.permissions.config.SdkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限的反射类
 */
public class ReflectPermissionBridge {

	public static boolean checkPermission(String permission, int uid, int pid) {
		// Starts as false, so any caught reflection failure falls through to a false result.
		Boolean valueOf = false;
		if (SdkConfig.serviceBound) {
			return false;
		}

		try {
			// The receiver is null, so the target must be static; uid and pid are autoboxed to
			// Integer.
			valueOf = (Boolean) MethodRef.checkPermission.invoke(null,
					permission, uid, pid);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return valueOf;
	}

	public static boolean checkOp(String op, int uid, int pid) {
		Boolean valueOf = false;
		if (SdkConfig.serviceBound) {
			return false;
		}

		try {
			valueOf = (Boolean) MethodRef.checkOp
					.invoke(null, op, uid, pid);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return valueOf;
	}

	public static boolean checkPermissionWithParams(String permission,
			int flag, List<PermissionParam> params) {
		Boolean valueOf = false;
		if (SdkConfig.serviceBound) {
			return false;
		}

		// A null or empty list short-circuits to false before any conversion or reflection.
		if (params == null || params.size() == 0) {
			return false;
		}

		try {
			// Params that cannot be converted are dropped, so the reflected method may receive
			// fewer items than were passed, or an empty list.
			List<Object> reflectPermissionParams = toReflectParams(params);
			valueOf = (Boolean) MethodRef.checkPermissionWithParams.invoke(null, permission, flag, reflectPermissionParams);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return valueOf;
	}

	/**
	 * Builds one targetClass instance per param through the two-argument (int, value) constructor
	 * matching its value type. Returns an empty list when targetClass is unset.
	 */
	private static List<Object> toReflectParams(List<PermissionParam> params) {
		List<Object> requestParams = new ArrayList<Object>();
		if (ClassRef.targetClass == null) {
			return requestParams;
		}

		Constructor<?> constructorInt = null;
		Constructor<?> constructorFloat = null;
		Constructor<?> constructorString = null;
		Constructor<?> constructorLong = null;
		// The lookups run in sequence inside one try, so a missing constructor leaves it and every
		// later one null. For example, without an (int, float) constructor, the String and long
		// constructors are never looked up either.
		try {
			constructorInt = ClassRef.targetClass.getDeclaredConstructor(new Class<?>[] { Integer.TYPE, Integer.TYPE });
			constructorFloat = ClassRef.targetClass.getDeclaredConstructor(new Class<?>[] { Integer.TYPE, Float.TYPE });
			constructorString = ClassRef.targetClass.getDeclaredConstructor(new Class<?>[] { Integer.TYPE, String.class });
			constructorLong = ClassRef.targetClass.getDeclaredConstructor(new Class<?>[] { Integer.TYPE, Long.TYPE });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// A constructor failure aborts the whole loop, so the list keeps only the instances built
		// before the failing param.
		try {
			for (PermissionParam param : params) {
				Object newInstance = null;
				if ((param.getValueType() == PermissionParam.TYPE_INT) && (constructorInt != null)) {
					newInstance = constructorInt.newInstance(
							param.getCode(), param.getIntValue());
				} else if ((param.getValueType() == PermissionParam.TYPE_FLOAT) && (constructorFloat != null)) {
					newInstance = constructorFloat.newInstance(
							param.getCode(), param.getFloatValue());
				} else if ((param.getValueType() == PermissionParam.TYPE_STRING) && (constructorString != null)) {
					newInstance = constructorString.newInstance(
							param.getCode(), param.getStringValue());
				} else if ((param.getValueType() == PermissionParam.TYPE_LONG) && (constructorLong != null)) {
					newInstance = constructorLong.newInstance(
							param.getCode(), param.getLongValue());
				}
				// A param whose type has no constructor found yields null and is skipped.
				if (newInstance != null) {
					requestParams.add(newInstance);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return requestParams;
	}
}
