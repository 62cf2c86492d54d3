/*
 * Priority item whose rank follows its level. setLevel maps MODE_OFF to rank 0 and any other value
 * to rank 2, so under PriorityItem's ascending rank order an off item sorts ahead of an on one.
 */
package com.syvonia.accessibility.repair.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 方案优先级类,继承自PriorityItem.
 */
public class CodePriority extends PriorityItem {

    /**
     * level 的可选值.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelMode {
        int MODE_OFF = 0;
        int MODE_ON = 1;
    }

    private int level;

    /**
     * 获取level值.
     *
     * @return level
     */
    public int getLevel() {
        return level;
    }

    /**
     * 设置level值,并据此设置rank值.
     *
     * @param level level值
     */
    public void setLevel(int level) {
        this.level = level;
        // Every value other than 0 counts as on, e.g. setLevel(5) gives rank 2.
        if (level == LevelMode.MODE_OFF) {
            setRank(0);
        } else {
            setRank(2);
        }
    }
}
