/*
 * Reads a response body fully as text, closing the response afterwards.
 */
package tv.net.synovel;

import android.support.annotation.NonNull;

import tv.net.welrolor.NetResponse;

public class StringConverter implements Converter {

    @Override
    public Object convert(@NonNull NetResponse response) throws Exception {
        return readString(response);
    }

    /**
     * Closes in finally, so an oversized body or a read error still frees the connection. A
     * missing body yields null.
     */
    public String readString(@NonNull NetResponse response) throws Exception {
        try {
            return response.getBodyString();
        } finally {
            response.close();
        }
    }
}
