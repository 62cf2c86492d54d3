/*
 * Builds a nonce by digesting a string made of the SDK level, the given prefix, the device brand,
 * uptime, nanoTime, the manufacturer and a random double seeded with that uptime.
 */
package tv.sdk.network;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;

import app.ui.span.DigestUtil;

/**
 * 生成Nonce
 */

public final class NonceGenerator {

  public static String generateNonce(String prefix) {
    StringBuilder builder = new StringBuilder();
    long time = SystemClock.elapsedRealtime();

    Random random = new Random(time);

    builder.append(Build.VERSION.SDK_INT)
        .append(prefix)
        .append(Build.BRAND)
        .append(time)
        .append(System.nanoTime())
        .append(Build.MANUFACTURER)
        .append(random.nextDouble());

    return DigestUtil.digest(builder.toString());
  }
}
