/*
 * Immutable tagged value pairing an integer code with one int, float, String or long payload. The
 * constructor used sets valueType, and only the matching getter carries the value while the others
 * return Java defaults.
 */
package com.syvonia.permissions.reflect;

/**
 * 权限操作的参数类
 */
public class PermissionParam {

	public static final int TYPE_INT = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_LONG = 4;
	private static final int TYPE_NONE = 0;

	private int code;
	private int intValue;
	private float floatValue;
	private String stringValue;
	private long longValue;

	/**
	 * Every constructor overwrites this, so TYPE_NONE never survives construction.
	 */
	private int valueType = TYPE_NONE;

	public PermissionParam(int code, int intValue) {
		this.code = code;
		this.intValue = intValue;
		this.valueType = TYPE_INT;
	}

	public PermissionParam(int code, float floatValue) {
		this.code = code;
		this.floatValue = floatValue;
		this.valueType = TYPE_FLOAT;
	}

	public PermissionParam(int code, String stringValue) {
		this.code = code;
		this.stringValue = stringValue;
		this.valueType = TYPE_STRING;
	}

	public PermissionParam(int code, long longValue) {
		this.code = code;
		this.longValue = longValue;
		this.valueType = TYPE_LONG;
	}

	public int getCode() {
		return code;
	}

	/**
	 * ReflectPermissionBridge compares this against the TYPE_ constants to pick the matching
	 * reflected constructor.
	 */
	public int getValueType() {
		return valueType;
	}

	public int getIntValue() {
		return intValue;
	}

	public float getFloatValue() {
		return floatValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public long getLongValue() {
		return longValue;
	}
}
