/*
 * Static helpers that turn second-based timestamps into display text and test a numeric string,
 * each swallowing parse errors instead of throwing.
 */
package app.device2;

import app.util.DateTimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * @param timestampSec Unix timestamp in seconds
     */
    public static String formatUnixTime(long timestampSec) {
        try {
            // Seconds are scaled to milliseconds; zero, negative input or any formatting error
            // gives an empty string.
            return timestampSec>0? DateTimeUtils.formatRelativeTime(timestampSec * 1000):"";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param timestampSec Unix timestamp in seconds
     */
    public static String formatDateString(String timestampSec) {
        String formatTime = timestampSec;
        try {
            // A non-numeric or null input is swallowed and returned as given, so "abc" comes back
            // as "abc"; valid input formats in the default time zone and locale.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar gc = Calendar.getInstance();
            gc.setTimeInMillis(Long.parseLong(timestampSec) * 1000);
            formatTime = format.format(gc.getTime());
        } catch (Exception e) {
        }
        return formatTime;
    }

    public static boolean isAtMostThirty(String timestampSec) {
        try {
            // Input that doesn't parse as an int, including null, gives false; negative numbers
            // pass.
            return Integer.parseInt(timestampSec) <= 30;
        } catch (Exception ignored) {
        }
        return false;
    }
}
