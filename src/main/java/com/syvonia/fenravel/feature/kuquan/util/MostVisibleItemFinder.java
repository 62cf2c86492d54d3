/*
 * Picks the adapter position of the RecyclerView item whose player view is most visible. It
 * returns the first fully visible item at once when its view is at least the minimum height.
 * Otherwise it scans the visible range and measures each item's player_container on screen against
 * the list's bounds, keeping the highest visible fraction. NO_POSITION comes back only when there
 * is no layout manager or no item is laid out.
 */
package com.syvonia.fenravel.feature.kuquan.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.util.Log;
import com.syvonia.fenravel.R;

/**
 * 用于查找Recyclerview中的可见度最高的Item。
 * <p>
 * 第一个完全可见的item满足最小高度时直接返回它。
 * <p>
 * 否则遍历所有可见的item，按播放器容器的可见比例计算可见度，返回可见度最高的index。
 */
public class MostVisibleItemFinder {

    private static final String TAG = MostVisibleItemFinder.class.getSimpleName();

    public static int findMostVisibleItem(LinearLayoutManager llm, RecyclerView rv) {
        // With a zero limit, any found view passes the height test, so a fully visible first item
        // always wins.
        return findMostVisibleItem(llm, rv, 0);
    }

    /**
     * minHeightLimit is in pixels and applies to the first fully visible item's measured height
     * and to each player view's height.
     */
    public static int findMostVisibleItem(LinearLayoutManager llm, RecyclerView rv, int minHeightLimit) {
        int mostVisibleItem = RecyclerView.NO_POSITION;
        if (llm != null) {
            final int firstVisible = llm.findFirstVisibleItemPosition();
            final int lastVisible = llm.findLastVisibleItemPosition();
            final int firstCompletelyVisible = llm.findFirstCompletelyVisibleItemPosition();
            mostVisibleItem = firstCompletelyVisible;
            if (mostVisibleItem != RecyclerView.NO_POSITION) {
                View v = llm.findViewByPosition(mostVisibleItem);
                if (v != null && v.getMeasuredHeight() >= minHeightLimit) {
                    return mostVisibleItem;
                }
            }
            int[] parentLocationOnScreen = new int[2];
            int[] locationOnScreen = new int[2];
            int parentH = rv.getHeight();
            rv.getLocationOnScreen(parentLocationOnScreen);
            float maxRadio = 0;
            // Fallback when no item beats a ratio of 0; ties keep the lower index because only a
            // strictly larger ratio replaces it.
            mostVisibleItem = firstVisible;

            for (int i = firstVisible; i <= lastVisible; i++) {
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
                // Positions without a bound holder are skipped, not treated as the end.
                if (vh == null) {
                    continue;
                }
                View v = vh.itemView;
                //item not ready yet, return the best item found so far.
                if (v == null) {
                    return mostVisibleItem;
                }
                View player = vh.itemView.findViewById(R.id.player_container);
                // An item without a player_container ends the scan and returns the best found so
                // far.
                if (player == null) {
                    return mostVisibleItem;
                }

                player.getLocationOnScreen(locationOnScreen);
                int h = player.getHeight();

                // Zero-height players are skipped, which also keeps the division below from
                // dividing by zero.
                if (h == 0 || h < minHeightLimit) {
                    continue;
                }

                int top = locationOnScreen[1];
                // Visible height is the overlap of the player with the list on screen: list at y
                // 100 with height 1000, player at y 1000 with height 400 gives min(1400, 1100) -
                // max(1000, 100) = 100, a ratio of 0.25.
                int v_H = Math.min(top + h, parentLocationOnScreen[1] + parentH) - Math.max(top, parentLocationOnScreen[1]);
                float radio = v_H / (float) h;
                Log.d(TAG, " H: " + Math.min(h + top, parentLocationOnScreen[1] + parentH) + " M: " + Math.max(top, parentLocationOnScreen[1]) + " " + radio + " " + i);
                if (maxRadio < radio) {
                    maxRadio = radio;
                    mostVisibleItem = i;
                }
            }
        }
        return mostVisibleItem;
    }
}
