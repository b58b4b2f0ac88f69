package com.tuya.smart.camera.panelimpl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 工具类
 */
@Deprecated
public final class CameraUtils {

    public final static String FORMAT_SHORT = "yyyy-MM-dd";
    public final static String FORMAT_ONE = "yyyyMMdd";

    private CameraUtils() {
    }

    /**
     * Get String of day which is YYYYMMDD.
     */
    public static final String getDayString(int year, int month, int day) {
        // For example, (2014, 4, 11) gives "201404" + "11" = "20140411". The year is never padded.
        StringBuilder dayString = new StringBuilder();
        dayString.append(getYearMonthString(year, month));
        if (day < 10) {
            dayString.append("0");
        }
        return dayString.append(String.valueOf(day)).toString();
    }

    /**
     * Get String of month which is YYYYMM.
     */
    public static final String getYearMonthString(int year, int month) {
        StringBuilder yearMonthString = new StringBuilder();
        yearMonthString.append(String.valueOf(year));
        if (month < 10) {
            yearMonthString.append("0");
        }
        return yearMonthString.append(String.valueOf(month)).toString();
    }

    /**
     * Get the started time of the day which contains the given time.
     *
     * @return the started time of that day.
     */
    public static long getTodayStart(long time) {
        // MILLISECOND is cleared too, so the result is the exact start of the day.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String getNow(String format){
        return format(new Date(),format);
    }

    /**
     * Format the date to '{@link #getDatePattern()}' format.
     *
     * @param date the date will be formatted.
     * @return the date's string of '{@link #getDatePattern()}' format.
     */
    public static String format(Date date) {
        return format(date, getDatePattern());
    }

    /**
     * Format the date to defined pattern.
     *
     * @param date    the date will be formatted.
     * @param pattern the format pattern
     * @return the date's string of defined pattern format.
     */
    public static String format(final Date date, final String pattern) {
        // A null date gives "" rather than null.
        String rs = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            rs = df.format(date);
        }
        return rs;
    }

    public static String format(final Date date, final String pattern,final TimeZone timeZone) {
        String rs = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            df.setTimeZone(timeZone);
            rs = df.format(date);
        }
        return rs;
    }

    /**
     * Parse the date string to a date object using {@link #getDatePattern()} format.
     *
     * @param date the date string
     * @return the date
     */
    public static Date parse(final String date) {
        return parse(date, getDatePattern());
    }

    /**
     * Parse the date string to a date object using defined pattern format.
     *
     * @param date    the date string
     * @param pattern the format pattern
     * @return The date.
     */
    public static Date parse(final String date, final String pattern) {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads. The default parser is lenient, so out-of-range fields roll over instead of
        // failing.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            result = df.parse(date);
        } catch (ParseException e) {
            // A string that does not match the pattern returns null instead of throwing.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Add or substract the date
     *
     * @param day pos means add such as 1, neg means sub such as -1
     */
    public static Date addDay(final Date date, final int day) {
        if (date == null)
            return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    public static boolean compareDaies(Date date1, Date date2) {
        // True only when date1 is strictly later than date2. Equal dates give false.
        return date1.after(date2);
    }

    /**
     * Get the date pattern, {@link #FORMAT_SHORT} by default.
     *
     * @return {@link #FORMAT_SHORT}
     */
    public static String getDatePattern() {
        return FORMAT_SHORT;
    }

    public static String timeFormat(long timeMisSecond) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // Formats a time of day in the default zone, so the output equals a plain duration only
        // where the zone offset is zero.
        return format.format(new Date(timeMisSecond));
    }
}
