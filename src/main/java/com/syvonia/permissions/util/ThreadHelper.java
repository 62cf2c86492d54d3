package com.syvonia.permissions.util;

import com.syvonia.log.util.AsyncExecutor;

/**
 * 后台线程执行
 */
public class ThreadHelper {

    /**
     * Runs the task on the shared background executor.
     */
    public static void execute(Runnable runnable) {
        AsyncExecutor.getInstance().submit(runnable);
    }
}
