/*
 * Turns one NetResponse into a value of T; it may throw on read or parse errors.
 */
package tv.net.synovel;

import android.support.annotation.NonNull;

import tv.net.welrolor.NetResponse;

public interface Converter<T> {
    T convert(@NonNull NetResponse response) throws Exception;
}
