/*
 * Joins a response converter with the two outcome callbacks, success with a result and failure
 * with an HttpException.
 */
package tv.net.melsatia;

import tv.net.synovel.Converter;
import tv.net.welrolor.HttpException;
import tv.net.welrolor.NetResult;

public interface ResultCallback<T> extends Converter<T> {
    void onSuccess(NetResult<T> result);

    void onFailure(HttpException e);
}
