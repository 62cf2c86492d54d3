package com.syvonia.fenravel.utils.result;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 Activity 的 onActivityResult 转给登记的监听者
 */
public class ActivityResultDispatcher {

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final List<OnActivityResultListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(OnActivityResultListener listener) {
        listeners.add(listener);
    }

    public static void unregister(OnActivityResultListener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(int requestCode, int resultCode, Intent data) {
        for (OnActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
