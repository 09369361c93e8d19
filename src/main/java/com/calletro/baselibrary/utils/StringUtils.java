package com.calletro.baselibrary.utils;

/**
 * Text checks and digests.
 */
public class StringUtils {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * MD5 of the text in lower-case hex; "" for null.
     */
    public static String toMD5(String text) {
        return text == null ? "" : EncryptUtils.md5(text, false);
    }
}
