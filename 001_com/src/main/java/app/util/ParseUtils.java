package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient parsing of numbers and dates from strings: a missing or unparsable value gives the
 * default (0 unless one is given).
 */
public class ParseUtils {

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static long parseLongOrDefault(String value, long defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long parseLong(String value) {
        return parseLongOrDefault(value, 0L);
    }

    /**
     * Milliseconds of a date ("yyyy-MM-dd", local midnight); 0 when empty or unparsable.
     */
    public static long parseDate(String date) {
        return parseDateWithFormat(date, "yyyy-MM-dd");
    }

    /**
     * Milliseconds of a date in the given pattern; 0 when empty or unparsable.
     */
    public static long parseDateWithFormat(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Today's date as "yyyy-MM-dd".
     */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * The larger of two numbers given as strings, as a string; unparsable values count as 0.
     */
    public static String maxAsString(String first, String second) {
        return String.valueOf(Math.max(parseLongOrDefault(first, 0L), parseLongOrDefault(second, 0L)));
    }
}
