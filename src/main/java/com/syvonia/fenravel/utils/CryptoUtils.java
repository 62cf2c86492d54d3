/*
 * Static helpers that AES-encrypt and decrypt strings with a built-in key as Base64 text, compute
 * an MD5 hex digest, and RSA-encrypt bytes with a Base64 public key in fixed-size chunks.
 * Exceptions are caught and printed; decryptAes, md5 and encryptRsa return null instead of
 * throwing.
 */
package com.syvonia.fenravel.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * ECB with PKCS5 padding encrypts each 16-byte block on its own and rounds the output up to
     * the next multiple of 16, so 20 input bytes give 32 bytes before Base64.
     */
    private final static String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final static String KEY = "AES_KEY_16_BYTES";

    public static String encryptAes(String content) {
        return encryptAes(KEY, content);
    }

    private static String encryptAes(String key, String content) {
        byte[] bytes = null;
        try {
            Key k = toSecretKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // getBytes uses the platform default charset, and decryptAes rebuilds the string with
            // the same default, so both sides must share that charset.
            bytes = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static String decryptAes(String key, String content) {
        try {
            Key k = toSecretKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k);
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            byte[] result = cipher.doFinal(bytes);
            // trim also removes any leading or trailing whitespace that was in the original
            // plaintext, so such characters do not survive a round trip.
            return new String(result).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptAes(String content) {
        return decryptAes(KEY, content);
    }

    private static Key toSecretKey(String key) throws Exception {
        try {
            // The key bytes are the string's default-charset encoding. AES accepts only 16, 24 or
            // 32 bytes, so any other length makes cipher.init throw, and the callers' catch blocks
            // handle it.
            byte[] bytes = key.getBytes();
            return new SecretKeySpec(bytes, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String md5(String content) {
        String md5Value = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(content.getBytes());

            md5Value = toHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Value;
    }

    private static String toHex(byte[] md) {
        StringBuffer buffer = new StringBuffer();
        try {
            for (int i = 0; i < md.length; i++) {
                // Java bytes are signed, so 256 is added to negatives: byte -1 becomes 255 and
                // prints as ff. Values below 16 get a leading zero, so 10 prints as 0a and every
                // byte gives exactly two hex digits.
                int val = md[i];
                if (val < 0) {
                    val += 256;
                }
                if (val < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(val));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Each doFinal call encrypts at most this many plaintext bytes and emits one RSA block. A
     * 250-byte input is split into 117, 117 and 16 bytes, giving three concatenated blocks.
     */
    private final static int RSA_ENCRYPT_BLOCK_SIZE = 117;

    public static byte[] encryptRsa(byte[] plainText, String key) {
        try {
            byte[] decoded = fromBase64(key);
            // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding; anything
            // else makes generatePublic throw, and the method returns null.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = plainText.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > RSA_ENCRYPT_BLOCK_SIZE) {
                    cache = cipher.doFinal(plainText, offSet, RSA_ENCRYPT_BLOCK_SIZE);
                } else {
                    cache = cipher.doFinal(plainText, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count, giving 0, 117, 234 and so on,
                // until the remaining length is no longer positive.
                offSet = i * RSA_ENCRYPT_BLOCK_SIZE;
            }
            byte[] result = out.toByteArray();
            out.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] fromBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

}
