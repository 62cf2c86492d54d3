package com.mirovex.util;

import android.support.annotation.NonNull;

import com.android.a.a.b_2;

import app.ui.span.DigestUtil;

import java.util.Random;

public final class IdGenerator {
    private static Random random;

    /**
     * Created on first use, seeded from b_2.c(); every later call draws from the same generator.
     */
    private static double nextRandom() {
        if (random == null) {
            random = new Random(b_2.c());
        }
        return random.nextDouble();
    }

    /**
     * make a new id
     */
    public static String generateId(@NonNull String source) {
        // The id text is source, b_2.c(), nanoTime and a random double joined by ':'; only its
        // digest is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(source);
        builder.append(':');
        builder.append(b_2.c());
        builder.append(':');
        builder.append(System.nanoTime());
        builder.append(':');
        builder.append(nextRandom());
        return DigestUtil.digest(builder.toString());
    }

}
