package tv.app.http.request;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.app.http.lib.net.util.NetUtils;
import tv.net.melsatia.ResultCallback;
import tv.net.welrolor.ErrorCodes;
import tv.net.welrolor.HttpException;
import tv.net.welrolor.NetResponse;
import tv.net.welrolor.NetResult;
import tv.sdk.network.ConfigProxy;
import tv.sdk.network.RequestTag;

/**
 * One request of the HTTP SDK: a form POST of the given params (a GET without params), sent with
 * the client ConfigProxy gives for its mode, tagged with a RequestTag so it can be cancelled.
 * {@link #execute()} runs it on the calling thread; {@link #enqueue(ResultCallback)} runs it in the
 * background and answers on the main thread.
 */
public class RequestBuilder<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Map<String, String> params;
    protected int mode;
    protected String reqId;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder<T> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RequestBuilder<T> setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = NetUtils.checkNotNull(ConfigProxy.getInstance().getCachedResponse(mode),
                "no client: start SdkBootstrap first");
        Request.Builder builder = new Request.Builder().url(url)
                .tag(new RequestTag.Builder().setMode(mode).setReqId(reqId).build());
        if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.post(form.build());
        }
        return client.newCall(builder.build());
    }

    /**
     * Sends the request and returns the response, which the caller must close.
     */
    public NetResponse execute() throws IOException {
        Response response = newCall().execute();
        return new NetResponse.NetResponseBuilder().setResponse(response).build();
    }

    /**
     * Sends the request in the background; a 2xx response is converted by the callback and handed
     * to onSuccess, anything else to onFailure.
     */
    public void enqueue(@NonNull final ResultCallback<T> callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                int code = NetUtils.isCanceled(e) ? ErrorCodes.CANCELLED
                        : NetUtils.isNoNetwork(e) ? ErrorCodes.NO_NETWORK
                        : e instanceof SocketTimeoutException ? ErrorCodes.TIMEOUT : ErrorCodes.IO_ERROR;
                fail(callback, new HttpException.HttpExceptionBuilder(code).setCause(e).build());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                NetResponse netResponse = new NetResponse.NetResponseBuilder().setResponse(response).build();
                if (!netResponse.isSuccessful()) {
                    response.close();
                    fail(callback, new HttpException.HttpExceptionBuilder(ErrorCodes.IO_ERROR)
                            .setStatusCode(response.code()).build());
                    return;
                }
                try {
                    T data = callback.convert(netResponse);
                    final NetResult<T> result = new NetResult.NetNetResultBuilder<T>()
                            .setData(data).setResponse(netResponse).build();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    response.close();
                    fail(callback, new HttpException.HttpExceptionBuilder(ErrorCodes.PARSE_ERROR)
                            .setStatusCode(response.code()).setCause(e).build());
                }
            }
        });
    }

    private static void fail(final ResultCallback<?> callback, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
