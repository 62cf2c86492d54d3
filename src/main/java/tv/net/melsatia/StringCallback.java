/*
 * A callback whose result is the whole response body as text, read by a StringConverter that also
 * closes the response.
 */
package tv.net.melsatia;

import android.support.annotation.NonNull;

import tv.net.synovel.StringConverter;
import tv.net.welrolor.NetResponse;

public abstract class StringCallback implements ResultCallback {

    private final StringConverter converter = new StringConverter();

    protected StringCallback() {
    }

    @Override
    public Object convert(@NonNull NetResponse response) throws Exception {
        return readString(response);
    }

    /**
     * Returns null when there is no response or no body.
     */
    public String readString(@NonNull NetResponse response) throws Exception {
        return converter.readString(response);
    }
}
