package com.tuya.smart.camera.panelimpl.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class implements a calendar which shows month by month.
 */
@Deprecated
public class CalendarUtils {

    private Calendar calendar;
    private int theYear;
    private int theMonth;
    private int theDay;

    private static final int HOUR_IN_DAY = 24;
    private static final int TIME_RATIO = 60;
    private static final int MILLIS_IN_SECOND = 1000;
    private static final int STR_YEAR_END = 4;

    private static final int DATE_LENGTH = 3;
    private static final int DAY_INDEX = 2;

    private static final int DAY_SPLIT_NUM = 2;

    private static final String COMMON_TIME = "HH:mm";

    public CalendarUtils() {
        this(TimeZone.getDefault());
    }

    public CalendarUtils(TimeZone timeZone) {

        // The date is captured once here, with the month stored 1-based. reset() returns to this
        // date, not to the system date at the time of the call.
        calendar = Calendar.getInstance(timeZone);
        theDay = calendar.get(Calendar.DAY_OF_MONTH);
        theMonth = calendar.get(Calendar.MONTH) + 1;
        theYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Reset current calendar to the date of system's.
     */
    public void reset() {
        // Only year, month and day are set, so the time-of-day fields of calendar are kept.
        calendar.set(theYear, theMonth - 1, theDay);
        printCalendar();
    }

    /**
     * Get the value of today.
     *
     * @return today
     * @see #theDay
     */
    public int getToday() {
        return theDay;
    }

    /**
     * Get the value of current month.
     *
     * @return current month.
     * @see #theMonth
     */
    public int getTomonth() {
        return theMonth;
    }

    /**
     * Get the value of current year.
     *
     * @return current year.
     * @see #theYear
     */
    public int getToyear() {
        return theYear;
    }

    /**
     * Get the value of current year.
     *
     * @return current YEAR of {@link #calendar}.
     */
    public int getCurrentYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Get the month of current calendar
     *
     * @return the current month.
     */
    public int getCurrentMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Get the day of the month of current calendar
     *
     * @return the day of the month in the current calendar.
     */
    public int getCurrentDate() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get the maximum number of days of current month.
     *
     * @return the maximum number of days of the current month.
     */
    public int getCurrentMaxNumOfMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get the day of the week of the first day of the month.
     *
     * @return the day(0~6) of the week
     * 0-Sun <br>
     * 1-Mon <br>
     * 2-Tue <br>
     * 3-Wed <br>
     * 4-Thu <br>
     * 5-Fri <br>
     * 6-Sat
     */
    public int getCurrentFirstWeekdayOfMoth() {
        // Save current position.
        int positionWhenBackup = getCurrentDate();
        // Set calendar to the first day of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // back up from the first day.
        calendar.set(Calendar.DAY_OF_MONTH, positionWhenBackup);
        return day;
    }

    public void nextMonth() {
        // Calendar.add clamps the day. For example, 31 January plus one month becomes the last day
        // of February.
        calendar.add(Calendar.MONTH, 1);
    }

    public void preMonth() {
        calendar.add(Calendar.MONTH, -1);
    }

    /**
     * month goes straight to Calendar, so it is 0-based, unlike the 1-based getCurrentMonth().
     */
    public void set(int year, int month, int date) {
        calendar.set(year, month, date);
    }

    /**
     * The month arguments are 0-based. The calendar's current date is saved and restored around
     * the two set calls. The result is negative when "from" is later than "to".
     */
    public int getGapCount(int toyear, int tomonth, int today, int fromyear, int frommonth, int fromday) {
        int cyear = getCurrentYear();
        int cmonth = getCurrentMonth();
        int cday = getCurrentDate();

        calendar.set(toyear, tomonth, today, 0, 0, 0);
        long to = calendar.getTime().getTime();
        calendar.set(fromyear, frommonth, fromday, 0, 0, 0);
        long from = calendar.getTime().getTime();
        calendar.set(cyear, cmonth - 1, cday);
        // Rounded to whole days, so a day of 23 or 25 hours at a daylight-saving change still
        // counts as one. For example, 259200000 ms gives 3.
        return (int) Math.round((to - from) / (1000d * 60 * 60 * 24));

    }

    public void printCalendar() {
    }

    /**
     * Get current day string.
     *
     * @return format: 20140411
     */
    public static String getCurrentDayString() {
        return CameraUtils.getNow(CameraUtils.FORMAT_ONE);
    }

    public static String getCurrentDayString(TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(CameraUtils.FORMAT_ONE);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date());
    }

    public static String preDay(String currentDate) {
        Date date = CameraUtils.parse(currentDate, CameraUtils.FORMAT_ONE);
        if (date == null)
            return null;
        Date predate = CameraUtils.addDay(date, -1);
        return CameraUtils.format(predate, CameraUtils.FORMAT_ONE);
    }

    public static String nextDay(String currentDate) {
        Date date = CameraUtils.parse(currentDate, CameraUtils.FORMAT_ONE);
        Date nextdate = CameraUtils.addDay(date, 1);
        Date now = Calendar.getInstance().getTime();
        // nextdate is midnight of the following day. It is returned only if now is already past
        // it, so yesterday yields today, today yields null, and an unparsable input also yields
        // null.
        if (nextdate != null && compareDayToDay(now, nextdate)) {
            return CameraUtils.format(nextdate, CameraUtils.FORMAT_ONE);
        } else
            return null;
    }

    public static boolean compareDayToDay(Date now, Date day) {
        return CameraUtils.compareDaies(now, day);
    }

    public static int getHour(long currentTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(currentTime));
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static synchronized String getHourMinute(long currentTime) {
        SimpleDateFormat simpledate = new SimpleDateFormat(COMMON_TIME);
        // format(Object) accepts the long as epoch milliseconds. A new formatter is built on every
        // call.
        return simpledate.format(currentTime);
    }

    public static synchronized String getHourMinuteSeconds(int times) {

        // times is in seconds. The 1000L keeps the multiplication in long. The result is a time of
        // day in the default zone.
        return CameraUtils.timeFormat(times * 1000L);

    }

    public static long getTodayStart(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static int getTodayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Returns epoch seconds, not milliseconds.
        return (int) (cal.getTimeInMillis() / 1000L);
    }

    public static long getTodayEnd(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Returns the start of the next day, not the last instant of this one.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    public static int getTodayEnd(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // Next midnight in seconds minus 1 is the last second of the day. For example, with a day
        // start of S it gives S + 86399 on a 24-hour day.
        return (int) (cal.getTimeInMillis() / 1000) - 1;
    }

    public static int[] getCurrentDateArray(String currentDay) {
        Date date = CameraUtils.parse(currentDay, CameraUtils.FORMAT_ONE);
        Calendar cal = Calendar.getInstance();
        // An unparsable string leaves date null, and setTime then throws.
        cal.setTime(date);
        int[] data = new int[3];
        data[0] = cal.get(Calendar.YEAR);
        data[1] = cal.get(Calendar.MONTH) + 1;
        data[2] = cal.get(Calendar.DAY_OF_MONTH);
        return data;
    }

    public static int getDay(String day) {
        // Expects "yyyyMMdd". For "20140411", the last two characters give 11, the two before give
        // 4, and the rest gives 2014.
        return Integer.parseInt(day.substring(day.length() - 2));
    }

    public static int getMonth(String day) {
        return Integer.parseInt(day.substring(day.length() - 4, day.length() - 2));
    }

    public static int getYear(String day) {
        return Integer.parseInt(day.substring(0, day.length() - 4));
    }

    public static long getCurrentTimeMillSeconds() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static long getCurrentDayTime(String currentDay, String currentDayPattern) {

        Date date = CameraUtils.parse(currentDay, currentDayPattern);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();

    }

    public static String parseDay(String day) {
        Date date = CameraUtils.parse(day, CameraUtils.FORMAT_ONE);
        if(date == null)
            return "";
        else {
            SimpleDateFormat format = new SimpleDateFormat(CameraUtils.FORMAT_SHORT);
            // For example, "20140411" becomes "2014-04-11". An unparsable input gives "".
            return format.format(date);
        }
    }

    public static boolean isCurrentTimeArea(long hour, long start, long end) {
        // Both bounds are inclusive.
        if (hour >= start && hour <= end)
            return true;
        return false;

    }
}
