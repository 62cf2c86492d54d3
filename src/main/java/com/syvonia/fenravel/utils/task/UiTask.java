package com.syvonia.fenravel.utils.task;

/**
 * 在主线程执行的任务
 */
public abstract class UiTask implements Runnable {

    public abstract void onRun();

    @Override
    public void run() {
        onRun();
    }
}
