package tv.net.melsatia;

import android.support.annotation.NonNull;

import tv.net.synovel.ResponseConverter;
import tv.net.welrolor.NetResult;
import tv.net.welrolor.NetResponse;

/**
 * A callback whose result is the raw response wrapped in a NetResult, with no body read. The
 * receiver then owns the open response and must close the result.
 */
public abstract class ResponseCallback implements ResultCallback {

    private final ResponseConverter converter = new ResponseConverter();

    /**
     * Returns the same value as parseResponse, typed as Object because the interface is used raw.
     */
    @Override
    public Object convert(@NonNull NetResponse response) throws Exception {
        return parseResponse(response);
    }

    public NetResult parseResponse(@NonNull NetResponse response) throws Exception {
        return converter.toResponse(response);
    }
}
