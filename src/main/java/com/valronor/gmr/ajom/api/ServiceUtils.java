/*
 * Derives an AES key from a key string and turns plain text into Base64 cipher text for use in
 * request headers.
 */
package com.valronor.gmr.ajom.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of request header values that the content servers expect encrypted.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * AES (ECB, PKCS5 padding) of the UTF-8 text with a 128-bit key taken from the SHA-256 of the
     * key string; the output is Base64 and ends with a newline, which callers trim.
     */
    public static String encryptString(String plain, String key) {
        try {
            // SHA-256 yields 32 bytes; copyOf keeps the first 16, giving the 128-bit key. The same
            // key string always gives the same key.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // Base64.DEFAULT also breaks longer output into lines of 76 characters, not only
            // adding the final newline.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
