package com.syvonia.fenravel.network.base;

/**
 * Result of one request: onSuccess with the parsed envelope and the raw JSON, or onError.
 */
public interface NetworkCallback<T> {

    void onSuccess(BaseResponse<T> response, String json);

    void onError(Throwable e);
}
