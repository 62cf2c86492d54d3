/*
 * Runs submitted Runnables off the calling thread through one shared instance that getInstance
 * returns. Callers hand work to submit and stop the pool with shutdown.
 */
package com.syvonia.log.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {
    private ExecutorService executor;

    private AsyncExecutor() {
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads past the core
        // size only when the queue is full, which never happens here. Tasks therefore run one at a
        // time on a single worker, in submission order.
        executor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static AsyncExecutor getInstance() {
        // The holder class creates INSTANCE as soon as it is first touched, so this check normally
        // finds it already set.
        if (InstanceHolder.INSTANCE == null) {
            synchronized (AsyncExecutor.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new AsyncExecutor();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    public Future<?> submit(Runnable command) {
        return executor.submit(command);
    }

    public void shutdown() {
        executor.shutdown();
    }

    private static class InstanceHolder {
        static AsyncExecutor INSTANCE = new AsyncExecutor();
    }
}
