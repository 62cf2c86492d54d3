package app.ui.span;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text, as 32 lower-case hex characters.
 */
public final class DigestUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtil() {
    }

    public static String digest(String source) {
        return digestHex(source);
    }

    public static String digestHex(String source) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[bytes[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
