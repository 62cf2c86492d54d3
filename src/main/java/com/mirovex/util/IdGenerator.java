package com.mirovex.util;

import android.support.annotation.NonNull;

import com.android.common.util.TimeProvider;

import app.ui.span.DigestUtil;

import java.util.Random;

public final class IdGenerator {
    private static Random random;

    /**
     * Created on first use, seeded from TimeProvider.currentTime(); every later call draws from the same generator.
     */
    private static double nextRandom() {
        if (random == null) {
            random = new Random(TimeProvider.currentTime());
        }
        return random.nextDouble();
    }

    /**
     * make a new id
     */
    public static String generateId(@NonNull String source) {
        // The id text is source, TimeProvider.currentTime(), nanoTime and a random double joined by ':'; only its
        // digest is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(source);
        builder.append(':');
        builder.append(TimeProvider.currentTime());
        builder.append(':');
        builder.append(System.nanoTime());
        builder.append(':');
        builder.append(nextRandom());
        return DigestUtil.digest(builder.toString());
    }

}
