package com.syvonia.fenravel.feature;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A presenter's view for tests: every call is recorded as "name" or "name:arg", boolean methods
 * (isActive, isEmpty, isPlaying...) answer true.
 */
public class ViewRecorder {

    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** What getActivity() answers. */
    public Activity activity;

    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(args == null || args.length == 0 ? method.getName() : method.getName() + ":" + args[0]);
            Class<?> result = method.getReturnType();
            if (result == Activity.class) {
                return activity;
            }
            return result == boolean.class ? Boolean.TRUE : result == int.class ? 0 : null;
        });
    }

    /** Runs the main looper until the call is recorded (network answers arrive there). */
    public void await(String call) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.contains(call)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no " + call + " in " + calls);
    }
}
