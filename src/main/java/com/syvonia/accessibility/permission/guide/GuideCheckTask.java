/*
 * Polls one permission's state once a second on the given Handler and reports to a GuideCallback:
 * granted on result 1, polling again on result 2 until about five minutes pass, and failed on any
 * other result. It reposts itself, so one instance carries its elapsed time across runs.
 */
package com.syvonia.accessibility.permission.guide;

import android.content.Context;
import android.os.Handler;

import com.syvonia.accessibility.util.PermissionChecker;

/**
 * [线程] 权限开启页面检测
 */
public class GuideCheckTask implements Runnable {

    private static final long DELAY_MS = 1000;
    /**
     * Equals 300 polls of 1000 ms each.
     */
    private static final long TIMEOUT_MS = 300_000;

    private Context context;
    private int permissionType;
    private Handler handler;
    private GuideCallback callback;
    /**
     * Milliseconds counted so far; the long sum is narrowed back into this int field by the
     * compound assignment.
     */
    private int elapsed;

    public interface GuideCallback {
        void onGranted(int permissionId);
        void onFailed(int permissionId);
        void onTimeout(int permissionId);
    }

    public GuideCheckTask(Context c, int data, Handler h, GuideCallback cb) {
        context = c;
        permissionType = data;
        handler = h;
        callback = cb;
        elapsed = 0;
    }

    @Override
    public void run() {
        // With any dependency null the run does nothing and the chain stops without a callback.
        if (context != null && handler != null && callback != null) {
            elapsed += DELAY_MS;
            int result = PermissionChecker.getInstance().checkPermission(context, permissionType);
            switch (result) {
                case 1:
                    callback.onGranted(permissionType);
                    break;
                case 2:
                    // The first run counts 1000, and the 300th brings elapsed to 300000, fails
                    // this test and reports a timeout.
                    if (elapsed < TIMEOUT_MS) {
                        handler.postDelayed(this, DELAY_MS);
                    } else {
                        callback.onTimeout(permissionType);
                    }
                    break;
                default:
                    callback.onFailed(permissionType);
                    break;
            }
        }
    }
}
