/*
 * A singleton that hands out one lazily built app-state listener. Each time the app comes back to
 * the foreground, that listener reads the newest clipboard item. When the item holds text, it
 * starts a ReptileFetchTask with that text and logs either the fetched entity's analysis URL or
 * the failure type. Going to the background does nothing.
 */
package com.syvonia.fenravel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.statistic.ActivityLifecycle;
import com.syvonia.accessibility.util.Logger2;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.service.download.diy.ReptileFetchTask;

/**
 * 用于监听剪贴板内容，匹配生成DIY
 */

public class ClipboardWatcher {

    /**
     * Built on the first call to getLifecycleListener and reused after that, so every later
     * clipboard read uses the Context captured on that first call.
     */
    private ActivityLifecycle.AppStateListener listener = null;

    /**
     * The JVM initialises this holder only when getInstance first touches it, so the single
     * instance is built lazily and once, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final ClipboardWatcher INSTANCE = new ClipboardWatcher();
    }

    public static ClipboardWatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClipboardWatcher() {

    }

    /**
     * Once the listener exists, every call returns the same object and ignores the context
     * argument.
     */
    public ActivityLifecycle.AppStateListener getLifecycleListener(final Context context) {
        if(listener == null) {
            listener = new ActivityLifecycle.AppStateListener() {
                @Override
                public void onBackToForeground() {
                    // 前台时检查数据
                    CharSequence dataStr = getClipboardText(context);
                    Logger2.debug("GlobClip", "onBackToForeground dataStr:" + dataStr);
                    // Null or empty clipboard text skips the fetch entirely, so no task is started
                    // for an image or a cleared clipboard.
                    if(!TextUtils.isEmpty(dataStr)) {
                        new ReptileFetchTask(new ReptileFetchTask.ReptileListener() {
                            @Override
                            public void onEntityFetched(ReptilianEntity entity) {
                                Logger2.debug("GlobClip", "onGrabSucceed URL:" + entity.getAnalysisUrl());
                            }

                            @Override
                            public void onFetchFailed(final int type) {
                                Logger2.debug("GlobClip", "onGrabFailure type:" + type);
                            }
                        }).execute(dataStr.toString());
                    }
                }

                @Override
                public void onEnterBackground() {
                }
            };
        }
        return listener;
    }

    /**
     * 读取系统剪贴板的内容
     */
    @Nullable
    private CharSequence getClipboardText(Context context) {
        // Stays null when there is no primary clip, the clip has no items, or the chosen item
        // carries no text.
        CharSequence text = null;

        // The clipboard service is looked up through the application context rather than the
        // context passed in.
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // Takes the last item of the primary clip; ClipData.Item.getText returns null for
                // items that hold only a URI or an intent, so the result can be null even when a
                // clip exists.
                text = clipData.getItemAt(clipData.getItemCount() - 1).getText();
            }
        }

        return text;
    }
}
