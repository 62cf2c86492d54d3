package com.syvonia.permissions.util;

import java.security.MessageDigest;

/**
 * 签名证书摘要
 */
public class SignatureHasher {

    /**
     * Lower-case hex MD5 of the certificate bytes; "" if the digest is not available.
     */
    public static String hash(byte[] certBytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(certBytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
