package com.syvonia.accessibility.util;

import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Scrolls the node forward once per run and re-posts every 1000 ms until maxCount runs have
 * happened, then calls the finish listener. It runs at least once, so a maxCount of 0 still
 * scrolls once.
 */
public class ScrollTask implements Runnable {

    public interface FinishListener {
        void onFinish();
    }

    private int maxCount;
    private int count;
    private Handler handler;
    private AccessibilityNodeInfo scrollNode;
    private FinishListener finishListener;

    public ScrollTask(Handler handler, AccessibilityNodeInfo scrollNode, int maxCount) {
        this.handler = handler;
        this.scrollNode = scrollNode;
        this.maxCount = maxCount;
    }

    public void setOnFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void run() {
        count++;
        scrollNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);

        if (count < maxCount) {
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        } else {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        Log.i("==TAG==", "count " + count);
    }

    public void cancel() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
