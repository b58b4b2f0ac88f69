/*
 * Date and time helpers built on Calendar, SimpleDateFormat and the default time zone. Weekdays
 * travel as a 7-bit mask where bit i stands for entry i of a weekday resource array.
 * buildWeekText, formatWeekBitmask, sumWeekBits and getAllWeekBitmask all read or write this same
 * encoding. Several helpers shift epoch milliseconds by the default zone's raw offset, with
 * toServerMillis and toDeviceMillis as an inverse pair. The remaining methods format durations and
 * dates as strings, and none of the methods keeps state between calls.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    public static int cachedValue;
    public static final int SECONDS_PER_HOUR = 3600;//每小时秒数
    public static final int SECONDS_PER_MINUTE = 60;//每分钟秒数
    public static final int HOURS_PER_DAY = 24;//每天小时数
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * Index i names the weekday for bit i of a mask: bit 0 is Sunday here and bit 6 is Saturday.
     */
    public static int[] WEEK_NAMES_SUNDAY_FIRST = new int[]{R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};
    /**
     * Same layout shifted so bit 0 is Monday and bit 6 is Sunday; buildWeekText picks this one
     * when startWithMondayDay is true.
     */
    public static int[] WEEK_NAMES_MONDAY_FIRST = new int[]{R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    /**
     * 添加天数
     */
    public static String addDays(String dateStr, int addDays) {
        String result = "";
        // Parses dateStr as yyyy-MM-dd. An empty input, a parse failure or any other exception
        // leaves the result empty.
        if (!TextUtils.isEmpty(dateStr)) {
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar c = Calendar.getInstance();
                Date now = null;

                now = sdf.parse(dateStr);

                c.setTime(now);
                // Calendar is lenient by default, so a day number past the month's end rolls into
                // the next month. Day 30 of a 31-day month plus 5 gives day 4 of the following
                // month, and a negative addDays rolls backward the same way.
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + addDays);

                result = sdf.format(c.getTime());
                result = sdf.format(sdf.parse(result));

            } catch (Exception e) {
                result = "";
            }
        }
        return result;
    }


    public static long getDayMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms in one day.
        return 86400000L;
    }

    public static int getTimezoneOffsetMinutes() {
        return getTimezoneOffsetMillis() / 60000;
    }

    public static int getTimezoneOffsetMillis() {
        // getRawOffset is the zone's standard offset without daylight-saving time, so these offset
        // helpers return the same value all year. A raw offset of 28,800,000 ms gives 480 minutes
        // and 28,800 seconds.
        return TimeZone.getDefault().getRawOffset();
    }

    public static int getTimezoneOffsetSeconds() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    public static float millisToSecondsRounded(long millis) {
        // Divides to one decimal place, rounding half up: 1250 ms gives 1.3 and 1249 ms gives 1.2.
        return new BigDecimal(millis).divide(new BigDecimal(1000.0F), 1, RoundingMode.HALF_UP).floatValue();
    }


    /**
     * 获取 重复星期显示文本
     */
    public static StringBuilder getWeekDaysText(Context context, int weeks) {
        return buildWeekText(context, weeks, false);
    }

    /**
     * Walks bits 0 to 6 and appends the named day plus a space for each set bit; bits above 6 are
     * ignored. In Sunday-first order, weeks = 5 (bits 0 and 2) gives Sunday and Tuesday, each with
     * a trailing space. A mask of 0 returns the one-time text instead.
     */
    public static StringBuilder buildWeekText(Context context, int weeks, boolean startWithMondayDay) {
        StringBuilder ret = new StringBuilder();
        if (weeks == 0) {
            return ret.append(context.getString(R.string.only_one_time));
        }
        int[] res;
        if (startWithMondayDay) {
            res = WEEK_NAMES_MONDAY_FIRST;
        } else {
            res = WEEK_NAMES_SUNDAY_FIRST;
        }
        for (int i = 0; i < res.length; i++) {
            if ((weeks & ((int) Math.pow(2, i))) != 0) {
                ret.append(context.getString(res[i]));
                ret.append(" ");
            }
        }
        return ret;
    }

    /**
     * 获取当前调整后的时间
     */
    public static long getAdjustedMillis() {
        // Subtracts the raw offset from the current time, the same shift toServerMillis applies.
        return System.currentTimeMillis() - getTimezoneOffsetMillis();
    }

    /**
     * 格式化时间 时:分
     */
    public static String formatHourMinute(long millis) {
        // Formats in the default time zone with 24-hour hours.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(millis);
    }

    /**
     * 计算时间 时:分
     */
    public static String formatMinutesAsClock(int minutes) {
        // Both helpers divide and take the remainder by 60, which is what minutes need: 125
        // minutes gives hours 2 and remainder 5, printed as 02:05.
        int hours = secondsToMinutes(minutes);
        int remainder = getSecondsPart(minutes);
        return (padTwoDigits(hours) + ":" + padTwoDigits(remainder));
    }


    /**
     * 获取今天凌晨的时间
     */
    public static long getTodayStartMillis() {
        // Clears hour, minute, second and millisecond of the current local time, giving the epoch
        // millis of the local midnight that began today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取今天是星期一 ，星期二。。
     */
    public static int getTodayWeekIndex() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives 0 to 6 in the
        // same order as WEEK_NAMES_SUNDAY_FIRST.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return dayOfWeek;
    }

    public static int toTotalMinutes(int hour, int minute) {
        // SECONDS_PER_MINUTE serves here as 60 minutes per hour: 2 h 5 min gives 125.
        return hour * SECONDS_PER_MINUTE + minute;
    }

    //传入数组ID转链接串
    public static String formatWeekBitmask(int mPeriodFlag) {
        // Emits the numeric value of each set bit rather than a day name, comma separated: a mask
        // of 5 gives "1,4". sumWeekBits reverses this.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < WEEK_NAMES_SUNDAY_FIRST.length; i++) {
            int key = (int) Math.pow(2, i);
            if (((mPeriodFlag & key) != 0)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(",");
                }
                builder.append(key);
            }
        }
        return builder.toString();
    }

    public static boolean isFirstLongGreater(String beginTime, String endTime) {
        // A non-empty begin with an empty end counts as greater. Otherwise both must parse as
        // longs and begin must be strictly larger. So "10" against "9" is true, equal values are
        // false, and any parse failure returns false.
        if (!TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)) {
            return true;
        } else {
            try {
                return !(Long.parseLong(beginTime) <= Long.parseLong(endTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static boolean isSameDay(long time) {
        // Compares yyyy-MM-dd strings in the default zone, so two times match when their local
        // calendar dates are equal.
        String displayTime = formatDate(time);
        String currentDay = formatDate(System.currentTimeMillis());
        return !TextUtils.isEmpty(displayTime) && displayTime.equals(currentDay);
    }

    /**
     * 时间单位ms转s
     */
    public static String toSecondsString(String valueMilliseconds) {
        long ms = ParseUtils.parseLongOrDefault(valueMilliseconds, 0L);
        // Integer division truncates: "1999" gives "1".
        return String.valueOf(ms / 1000);
    }

    /**
     * 时长 秒 转成小时、分、秒的时间格式
     */
    public static String formatDuration(int valueSeconds, Context context) {
        // 3725 s splits into 1 h with 125 s left, then 2 min and 5 s. Each non-zero part is
        // appended with its unit, so 0 gives an empty string and 60 gives only the minute part.
        int hours = valueSeconds / SECONDS_PER_HOUR;
        int remainder = valueSeconds - hours * SECONDS_PER_HOUR;
        int minutes = remainder / SECONDS_PER_MINUTE;
        int seconds = remainder - minutes * SECONDS_PER_MINUTE;


        StringBuilder buffer = new StringBuilder();

        if (hours > 0) {
            buffer.append(hours).append(context.getString(R.string.hours)).append(" ");
        }

        if (minutes > 0) {
            buffer.append(minutes).append(context.getString(R.string.minute)).append(" ");
        }

        if (seconds > 0) {
            buffer.append(seconds).append(context.getString(R.string.second));
        }

        String formatTime = buffer.toString();
        return formatTime;
    }

    /**
     * 格式化秒 00:00:00
     */
    public static String formatSecondsAsClock(long value) {
        // 3725 gives 01:02:05. Hours above 99 print with all their digits, since padTwoDigits pads
        // only values below 10.
        int hours = (int) (value / 3600);
        int minutes = (int) ((value - (hours * 3600)) / 60);
        int seconds = (int) (value % 60);
        return padTwoDigits(hours) + ':' + padTwoDigits(minutes) + ':' + padTwoDigits(seconds);
    }

    /**
     * 判断是否失效，单位为秒
     *
     * @param ltm 时间戳，单位秒
     * @return true 过期了；false 未过期
     */
    public static boolean isExpiredSeconds(String ltm) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(ltm)) {
                long ltmL = ParseUtils.parseLongOrDefault(ltm, 0L);
                long currentTime = System.currentTimeMillis() / 1000;
                // Reaching the timestamp exactly already counts as expired.
                if (currentTime >= ltmL) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断当前时间戳是否已经过了该固定时点
     *
     * @param pointTime 需判断的时间点，单位秒
     * @return true 已经过了该时间点
     */
    public static boolean isPastSeconds(long pointTime) {
        long current = System.currentTimeMillis() / 1000;
        // Non-positive points never count as passed. The current second must be strictly after the
        // point, so equality returns false, unlike isExpiredSeconds.
        if (pointTime <= 0 || current <= pointTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否失效，单位为秒
     *
     * @param ltm 时间戳，单位秒
     * @return true 过期了；false 未过期
     */
    public static boolean isExpiredTimestamp(String ltm) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(ltm)) {
                long ltmL = ParseUtils.parseLongOrDefault(ltm, 0L);
                long currentTime = System.currentTimeMillis() / 1000;
                // As in isExpiredSeconds, equality with the current epoch second counts as
                // expired.
                if (currentTime >= ltmL) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取周二等星期的标记数字
     */
    public static int sumWeekBits(String mode) {
        // Adds each comma-separated number, so "1,4" gives 5. A part that does not parse is logged
        // and skipped, and a repeated value is added twice.
        if (TextUtils.isEmpty(mode)) return 0;
        String[] split = mode.split(",");
        int result = 0;
        for (String s : split) {
            try {
                int a = Integer.parseInt(s);
                result += a;
            } catch (Exception e) {
                AppLog.error(AppLog.TAG, ">>>>>>>>>getAddWeekByDot error" + e.getLocalizedMessage());
            }
        }
        return result;
    }

    public static int getAllWeekBitmask() {
        int sumAllWeeks = 0;
        // 1 + 2 + 4 + 8 + 16 + 32 + 64 = 127, every weekday bit set.
        for (int i = 0; i < 7; i++) {
            int dayValue = (int) Math.pow(2, i);
            sumAllWeeks += dayValue;
        }
        return sumAllWeeks;
    }

    /**
     * 获取当前月的天
     */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    //周日就是7
    public static int getIsoWeekday() {
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday. Adding 6 and taking mod 7 gives
        // Monday 1 through Saturday 6 and Sunday 0, which the next line turns into 7.
        int dayOfWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7;
        return dayOfWeek != 0 ? dayOfWeek : 7;
    }

    /**
     * 获取当前年 "2020"
     */
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getTodayDate() {
        String strDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        strDate = sdf.format(date);
        return strDate;
    }


    public static String formatDateSlash(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String formatDate = sdf.format(time);
        return formatDate;
    }

    public static String formatDateFromSeconds(String valueSeconds) {
        long seconds = ParseUtils.parseLongOrDefault(valueSeconds, 0L);
        // Non-positive seconds return an empty string. Otherwise the value is converted to
        // milliseconds and shifted by the raw offset before formatting in the default zone.
        if (seconds <= 0L) {
            return "";
        }

        long milliseconds = seconds * 1000;
        milliseconds += getTimezoneOffsetMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formatDate = sdf.format(milliseconds);
        return formatDate;
    }

    public static String formatDurationClock(int valueMilliseconds) {
        // 3,725,000 ms gives 1 h, 2 min and 5 s and prints 01:02:05. 65,000 ms has hour 0 and
        // prints only 01:05. Each part is padded to two digits.
        int hour = valueMilliseconds / 3600000;
        int remainder = valueMilliseconds - 3600000 * hour;
        int minute = remainder / 60000;
        int scond = (remainder - 60000 * minute) / 1000;

        String hourText = String.valueOf(hour);
        String minuteText = String.valueOf(minute);
        String secondText = String.valueOf(scond);

        if (hour == 0) {
            hourText = "00";
        }

        if (hour != 0 && hourText.toCharArray().length == 1) {
            hourText = "0" + hourText;
        }

        if (minute == 0) {
            minuteText = "00";
        }
        if (minute != 0 && minuteText.toCharArray().length == 1) {
            minuteText = "0" + minuteText;
        }
        if (scond == 0) {
            secondText = "00";
        }

        if (scond != 0 && secondText.toCharArray().length == 1) {
            secondText = "0" + secondText;
        }

        if ("00".equals(hourText)) {
            return minuteText + ":" + secondText;
        } else {
            return hourText + ":" + minuteText + ":" + secondText;
        }
    }

    /**
     * 毫秒值 转化为当前日期
     */
    public static String formatDate(long value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formatDate = sdf.format(value);
        return formatDate;
    }

    public static String padTwoDigits(int number) {
        StringBuilder sb;
        // Negative input is clamped to 0 and prints "00"; 7 gives "07" and 123 gives "123".
        number = Math.max(number, 0);
        if (number < 10) {
            sb = new StringBuilder();
            sb.append("0").append(number);
        } else {
            sb = new StringBuilder();
            sb.append(number).append("");
        }
        return sb.toString();
    }


    /**
     * 减去时区偏移
     */
    public static long toServerMillis(long deviceMillis) {
        // toServerMillis and toDeviceMillis undo each other, since both use the same raw offset.
        return deviceMillis - getTimezoneOffsetMillis();
    }

    /**
     * 加上时区偏移
     */
    public static long toDeviceMillis(long userMillis) {
        return userMillis + getTimezoneOffsetMillis();
    }

    public static long parseSecondsToMillis(String timeInSeconds) {
        // "60" gives 60,000 ms plus the raw offset, the same shift toDeviceMillis applies.
        return ParseUtils.parseLongOrDefault(timeInSeconds, 0L) * 1000 + getTimezoneOffsetMillis();
    }

    public static long getMicroTime() {
        // Current millis scaled to microseconds. The sub-millisecond part of nanoTime (its
        // remainder modulo 1,000,000 ns, divided by 1000) then adds 0 to 999 µs when nanoTime is
        // positive.
        long now = System.currentTimeMillis() * 1000;
        final long nanoTime = System.nanoTime();
        now += (nanoTime - nanoTime / 1000000L * 1000000L) / 1000;
        return now;
    }

    /**
     * 格式化显示时间：
     * - 今天 -> 显示“HH:mm”
     * - 昨天 -> 显示“昨天”
     * - 更早 -> 显示“yyyy/MM/dd”
     */
    public static String formatRelativeTime(long timeMillis) {
        if (timeMillis == 0) return "";

        long now = System.currentTimeMillis();

        String todayDate = formatDateSlash(timeMillis);
        String currentDate = formatDateSlash(now);

        // 1000 × 3600 × 24 = 86,400,000 ms, one day.
        long nextDayMillis = MILLIS_PER_SECOND * SECONDS_PER_HOUR * HOURS_PER_DAY;

        if (todayDate.equals(currentDate)) {
            return formatHourMinute(timeMillis);
        }

        // A time on another date shows as yesterday when it is less than 24 h before today's
        // midnight.
        if (timeMillis > getTodayStartMillis() - nextDayMillis) {
            return ViewUtils.getContext().getResources().getString(R.string.yesterday);
        }

        return formatDateSlash(timeMillis);
    }

    public static int secondsToMinutes(int secondsPart) {
        return secondsPart / SECONDS_PER_MINUTE;
    }

    public static int getCurrentHour24() {
        // HOUR_OF_DAY is already 0 to 23, so the modulo leaves it unchanged.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % HOURS_PER_DAY;
    }

    public static int getSecondsPart(int value) {
        // Remainder after dividing by 60; formatMinutesAsClock uses it as the minutes part.
        return value % SECONDS_PER_MINUTE;
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }


}
