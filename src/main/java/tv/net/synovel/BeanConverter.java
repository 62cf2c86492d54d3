/*
 * Parses a response body into T with the shared Gson instance. The target type comes either from
 * the caller or from the subclass's generic parameter.
 */
package tv.net.synovel;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.net.welrolor.NetResponse;
import tv.app.http.lib.net.util.GsonProvider;
import tv.app.http.lib.net.util.NetUtils;

public class BeanConverter<T> extends TypeToken<T> implements Converter<T> {

    private final Type type;

    /**
     * Use this constructor when the type is built at runtime, as BeanCallback does.
     */
    public BeanConverter(@NonNull Type type) {
        NetUtils.checkNotNull(type, "JavaBeanConvert type can't be null");
        this.type = type;
    }

    /**
     * For anonymous subclasses such as new BeanConverter<Foo>() {}, the type is taken from the
     * generic superclass.
     */
    protected BeanConverter() {
        this.type = getType();
    }

    /**
     * The finally closes the response even when reading or parsing throws. A null body makes Gson
     * return null rather than fail.
     */
    @Override
    public T convert(@NonNull NetResponse response) throws Exception {
        try {
            String body = response.getBodyString();
            return GsonProvider.getGson().fromJson(body, type);
        } finally {
            response.close();
        }
    }
}
