package com.talberio.v2pay.util.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the passwords kept in the local account table. The key and IV are fixed, so
 * the same password always gives the same text.
 */
public class AESEncryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES accepts only 16, 24 or 32 byte keys and CBC only a 16-byte IV. Changing either makes
     * every call return "" and leaves stored passwords unreadable.
     */
    private static final byte[] KEY = "v2pay#local#key!".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "v2pay#account#iv".getBytes(StandardCharsets.UTF_8);

    private AESEncryption() {}

    /**
     * Returns the password encrypted as Base64 text.
     */
    public static String encryptPassword(String password) {
        try {
            byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null password, gives "", so callers can't tell an error
            // from an empty result.
            return "";
        }
    }

    /**
     * Returns the password from encryptPassword's text, or "" when the text can't be decrypted.
     */
    public static String decryptPassword(String encrypted) {
        try {
            byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher getCipher(int mode) throws Exception {
        // A new Cipher is built for each call, because a Cipher keeps state between calls and is
        // not thread-safe.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
