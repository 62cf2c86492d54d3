/*
 * Holds the single StatsCallback and installs it as the StatisticsDispatcher listener. register
 * creates the callback on its first call and reuses it afterwards, so repeated calls set the same
 * listener instance again.
 */
package com.syvonia.fenravel.analytics;

import com.mirovex.statistic.StatisticsDispatcher;

public class StatsManager {
    private static class InstanceHolder {
        static StatsManager instance = new StatsManager();
    }

    private StatsCallback listener;

    /**
     * The holder class creates the instance when first loaded, so the locked null check only takes
     * effect if the holder's field is null at that point.
     */
    public static StatsManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (StatsManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new StatsManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    private StatsManager() {
    }

    public void register() {
        if (listener == null) {
            listener = new StatsCallback();
        }
        StatisticsDispatcher.setListener(listener);
    }
}
