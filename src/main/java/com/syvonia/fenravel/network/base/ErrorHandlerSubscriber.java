package com.syvonia.fenravel.network.base;

import android.os.Handler;
import android.os.Looper;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Ends a request chain whose bodies BaseConsumer already handed on: only a failure of the chain
 * (no connection, HTTP error, unreadable body) reaches the callback, on the main thread.
 */
public class ErrorHandlerSubscriber<T> implements Subscriber<ResponseBody> {
    private final NetworkCallback<T> callback;

    public ErrorHandlerSubscriber(NetworkCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
    }

    @Override
    public void onError(final Throwable e) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    @Override
    public void onComplete() {
    }
}
