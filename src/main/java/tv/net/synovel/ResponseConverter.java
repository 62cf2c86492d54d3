/*
 * Wraps a response in a NetResult without reading it or setting data. The response stays open, and
 * the result's close() releases it.
 */
package tv.net.synovel;

import android.support.annotation.NonNull;

import tv.net.welrolor.NetResult;
import tv.net.welrolor.NetResponse;

public class ResponseConverter implements Converter {

    @Override
    public Object convert(@NonNull NetResponse response) throws Exception {
        return toResponse(response);
    }

    /**
     * getData() on this result is always null, and getCode() reports the HTTP status.
     */
    public NetResult toResponse(@NonNull NetResponse response) throws Exception {
        return new NetResult.NetNetResultBuilder<>()
                .setResponse(response)
                .build();
    }
}
