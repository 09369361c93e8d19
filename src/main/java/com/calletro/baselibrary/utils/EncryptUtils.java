package com.calletro.baselibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Digests and ids for names of cached and downloaded files.
 */
public class EncryptUtils {

    /**
     * MD5 of the text's UTF-8 bytes as 32 hex digits, upper case when upperCase is set.
     */
    public static String md5(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random UUID without dashes.
     */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
