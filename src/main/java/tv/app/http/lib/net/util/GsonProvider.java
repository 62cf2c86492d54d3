package tv.app.http.lib.net.util;

import com.google.gson.Gson;

/**
 * The one Gson of the HTTP SDK.
 */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
