package com.syvonia.accessibility.repair.task;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 优先级项,实现Comparable接口,可以使用Collections.sort进行排序.
 * 继承者有CodePriority和DetailPriority.
 */
public class PriorityItem implements Comparable {

    /**
     * rank 的可选值.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PriorityKind {
        /**
         * Rank constants for documentation. Subclasses pass literal ranks to setRank.
         */
        int KIND_NONE = 0;
        int KIND_FIRST = 1;
        int KIND_SECOND = 2;
        int KIND_THIRD = 3;
    }

    /**
     * 排序用的优先级值.
     */
    protected int rank; // 值越小,排序越靠前

    /**
     * 设置优先级值
     *
     * @param rank RANK优先级值
     */
    protected void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Item比较的方法,用于优先级排序.
     *
     * @param object PriorityItem对象
     * @return 比较的差值
     */
    @Override
    public int compareTo(@NonNull Object object) {
        // Raw Comparable: a non-PriorityItem argument throws ClassCastException.
        return compareRank((PriorityItem) object);
    }

    /**
     * 判断优先级的大小.
     *
     * @param priorityItem 优先级对象
     * @return 两个rank的差值
     */
    public int compareRank(@NonNull PriorityItem priorityItem) {
        // Subtraction is safe only because ranks are small (0..3). With subclass ranks, sort order
        // is code off (0), detail mode not 1 (1), code on (2), detail mode 1 (3).
        return this.rank - priorityItem.rank;
    }
}
