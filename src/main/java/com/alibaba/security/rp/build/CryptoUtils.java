package com.alibaba.security.rp.build;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM on data laid out as a 12-byte IV followed by the ciphertext and its tag.
 */
public class CryptoUtils {
    public static final int IV_LENGTH = 12;

    /**
     * The 128-bit AES key of a ticket: the first half of its SHA-256.
     */
    public static Key buildKey(String ticket) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ticket.getBytes(StandardCharsets.UTF_8));
        // Keeps 16 of the 32 digest bytes, giving an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * Throws when the key is wrong or the data was changed.
     */
    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The tag is 128 bits; the IV is data[0..12).
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        // Input under 28 bytes (12 IV plus 16 tag) cannot decrypt and throws.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
