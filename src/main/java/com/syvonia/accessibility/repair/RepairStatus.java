/*
 * The three states a repair step can hold; new tasks start at WARN.
 */
package com.syvonia.accessibility.repair;

/**
 * 修复步骤的状态.
 */
public enum RepairStatus {
    WARN,

    EXECUTE,

    SUCCEED
}
