package com.syvonia.fenravel.utils.task.executor;

import android.os.Handler;
import android.os.Looper;

import com.syvonia.fenravel.utils.task.UiTask;

/**
 * 主线程调度
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 已在主线程时立即执行，否则投递到主线程
     */
    public static void runOnUiThread(UiTask task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.onRun();
        } else {
            mainHandler.post(task);
        }
    }
}
