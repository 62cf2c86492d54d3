package com.syvonia.fenravel.service.download;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 下载线程池：按 key（下载地址）提交和取消任务
 */
public class DownloadExecutor {

    private final ExecutorService pool;
    // 已提交的任务
    private final HashMap<String, Future<?>> tasks = new HashMap<>();

    public DownloadExecutor(int poolSize) {
        pool = Executors.newFixedThreadPool(poolSize);
    }

    public synchronized void submit(FutureTask<?> task, String key) {
        pool.execute(task);
        tasks.put(key, task);
    }

    /**
     * 取消 key 的任务；已结束的任务只从表中移除
     */
    public synchronized void cancel(String key) {
        Future<?> task = tasks.remove(key);
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
    }

    public synchronized void shutdown() {
        tasks.clear();
        pool.shutdownNow();
    }
}
