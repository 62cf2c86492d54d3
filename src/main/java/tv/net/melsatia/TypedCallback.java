/*
 * Lets subclasses capture their type argument through Gson's TypeToken while acting as result
 * callbacks.
 */
package tv.net.melsatia;

import com.google.gson.reflect.TypeToken;

public abstract class TypedCallback<T> extends TypeToken implements ResultCallback<T> {
}
