package com.calletro.baselibrary.utils;

import java.util.Locale;

/**
 * Short labels for counts shown on list rows.
 */
public class StrConvertUtils {

    /**
     * Counts below 10000 as they are; larger ones in units of 10000 with one decimal, e.g. 12345
     * gives "1.2万" and 30000 gives "3万".
     */
    public static String packNumber(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
