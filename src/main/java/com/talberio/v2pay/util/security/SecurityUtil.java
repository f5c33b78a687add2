package com.talberio.v2pay.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and password encoding shared with the payment server.
 */
public class SecurityUtil {

    /**
     * Secret that the app and the server both append before hashing a request.
     */
    private static final String SIGN_KEY = "v2pay_app_sign_key";

    private SecurityUtil() {}

    /**
     * Seconds since the epoch.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * MD5 (upper-case hex) of every param but "sign", sorted by key as "k=v&...", followed by
     * "key=" and the secret.
     */
    public static String getRequestSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural string order, and the server must sort them the same way.
        // A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                // Example: {b=2, a=1, sign=x} gives "a=1&b=2&key=" followed by the secret.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(SIGN_KEY);
        // md5 gives lower-case hex. Only the request sign is upper-cased; encodePassword stays
        // lower-case.
        return md5(sb.toString()).toUpperCase();
    }

    /**
     * One-way encoding of a password for the server: MD5 of the password with the secret.
     */
    public static String encodePassword(String password) {
        return md5(password + SIGN_KEY);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and using %02x gives every byte exactly two digits, e.g. 0x0a
                // becomes "0a", so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
