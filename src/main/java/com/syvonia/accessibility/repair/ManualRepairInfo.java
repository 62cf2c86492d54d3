/*
 * Plain holder for a manual repair entry with public code, name and description fields; toString
 * labels description as "describe".
 */
package com.syvonia.accessibility.repair;

/**
 * 手动修复的信息.
 */
public class ManualRepairInfo {
    public int code;
    public String name;
    public String description;

    @Override
    public String toString() {
        return "ManualRepairInfo{"
                + "code=" + code
                + ", name='" + name
                + '\''
                + ", describe='" + description + '\''
                + '}';
    }
}
