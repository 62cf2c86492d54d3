package com.syvonia.fenravel.network.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.exception.ApiException;
import com.syvonia.fenravel.network.gson.GsonFactory;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

/**
 * Parses each response body into R (a BaseResponse of T) and reports it to the callback on the
 * main thread, by the same rule as BaseSubscriber: success when vdata is set and errorid is 0 or
 * 17320; errorid 104 logs the user out first.
 */
public class BaseConsumer<R extends BaseResponse<T>, T> implements Consumer<ResponseBody> {
    private final NetworkCallback<T> callback;
    private final TypeToken typeToken;
    private final ParseHooker<T> parseHooker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseConsumer(NetworkCallback<T> callback, TypeToken typeToken) {
        this.callback = callback;
        this.typeToken = typeToken;
        this.parseHooker = null;
    }

    public BaseConsumer(ParseHooker<T> parseHooker, NetworkCallback<T> callback) {
        this.callback = callback;
        this.typeToken = null;
        this.parseHooker = parseHooker;
    }

    @Override
    public void accept(ResponseBody responseBody) throws Exception {
        final String json = responseBody.string();
        BaseResponse<T> response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                response = parseHooker != null ? parseHooker.parse(json)
                        : (BaseResponse<T>) GsonFactory.getGson().fromJson(json, typeToken.getType());
            } catch (JsonParseException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (response == null) {
            deliverError(new NullPointerException());
        } else if (response.vdata != null && (response.errorid == 0 || response.errorid == 17320)) {
            final BaseResponse<T> success = response;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(success, json);
                    }
                }
            });
        } else {
            if (response.errorid == 104) {
                BaseSubscriber.logout();
            }
            deliverError(new ApiException(response.errordesc));
        }
    }

    private void deliverError(final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }
}
