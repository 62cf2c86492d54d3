/*
 * Builds a Gson whose long, int, float and double readers, both primitive and boxed, come from
 * this package's lenient adapters, so null, empty or badly formed numbers read as zero.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public static Gson getGson() {
        // A new Gson and new adapter objects are built on every call; nothing is cached.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(long.class, new LongAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(float.class, new FloatAdapter())
                .registerTypeAdapter(Float.class, new FloatAdapter())
                .registerTypeAdapter(double.class, new DoubleAdapter())
                .registerTypeAdapter(Double.class, new DoubleAdapter())
                .create();
        return gson;
    }
}
