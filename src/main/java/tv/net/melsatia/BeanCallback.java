/*
 * A callback whose result is a bean parsed from JSON. It captures its own type argument at
 * construction and hands that type to a BeanConverter.
 */
package tv.net.melsatia;

import android.support.annotation.NonNull;

import java.lang.reflect.Type;

import tv.net.synovel.BeanConverter;
import tv.net.welrolor.NetResponse;

public abstract class BeanCallback<T> extends TypedCallback<T> {

    private final BeanConverter<T> converter;

    /**
     * getType() resolves T from the subclass's declared generic superclass, so instances must come
     * from a subclass with a concrete argument.
     */
    protected BeanCallback() {
        final Type type = getType();
        this.converter = new BeanConverter<>(type);
    }

    @Override
    public T convert(@NonNull NetResponse response) throws Exception {
        return converter.convert(response);
    }
}
