package com.acos.utils;

/**
 * Stand-in for the request-body encryption library. No key is held here, so it cannot encrypt or
 * decrypt; callers only reach it while AcosSettings.isEnabled(), which is never.
 */
public final class AcosUtil {

    private AcosUtil() {
    }

    public static byte[] encrypt(String content) {
        throw new IllegalStateException("no encryption key configured");
    }

    public static String decrypt(byte[] content) {
        throw new IllegalStateException("no encryption key configured");
    }
}
