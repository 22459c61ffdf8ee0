/*
 * Stand-in for com.codec.crypto.DigestUtil, the digest helper of the payment requests
 * (pay.ConsumeRequest): the MD5 of a string's UTF-8 bytes, on java.security.
 */
package com.codec.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
