package com.mirovex.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app between foreground and background by counting started activities, and feeds the
 * statistics: the first resume of the process ends the start ({@link StatisticsDispatcher#flush()}),
 * a return from the background is a hot start ({@code counterChange(HOT_START)}), and each
 * {@code onTrimMemory} level is recorded ({@code recordCounter}; 20 is the UI hidden). Register it
 * as both activity lifecycle callbacks and component callbacks.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Enter type of a return from the background.
     */
    public static final int HOT_START = 3;

    private static final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    private int startedCount;
    private boolean wasInBackground;
    private boolean startFinished;

    public interface AppStateListener {
        void onBackToForeground();

        void onEnterBackground();
    }

    public static void addAppStateListener(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAppStateListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && wasInBackground) {
            wasInBackground = false;
            StatisticsDispatcher.counterChange(HOT_START);
            for (AppStateListener listener : listeners) {
                listener.onBackToForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!startFinished) {
            startFinished = true;
            StatisticsDispatcher.flush();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            if (activity.isChangingConfigurations()) {
                return;
            }
            wasInBackground = true;
            for (AppStateListener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
        StatisticsDispatcher.recordCounter(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
