package com.calletro.dailydesign.utils;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Locale;

public class CommonUtils {

    /**
     * Spaces typed or pasted into editText are dropped; the field's other filters stay.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter noSpace = (source, start, end, dest, dstart, dend) -> {
            String input = source.subSequence(start, end).toString();
            return input.contains(" ") ? input.replace(" ", "") : null;
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = noSpace;
        editText.setFilters(all);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on, e.g. 65000 gives "01:05".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
