/*
 * Static date and time helpers. Weekday selections are stored as 7-bit masks, where bit i is index
 * i of the weekday table in use, and are converted to and from comma strings and localized day
 * names. Other helpers format millisecond or second timestamps in the default zone and locale,
 * render durations as hours, minutes and seconds, and check second-based expiry times against the
 * clock. Some helpers add or subtract the default zone's raw offset. Each formatting method
 * creates its own SimpleDateFormat per call, so no formatter is shared.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.brivatia.sunlogin.utils.UIUtils;
import app.util.DateTimeUtils;

/**
 * 时间戳转日期，或则还各种伪操作
 *
 */
public class DateUtils {
    /**
     * Combined with DAY_HOUR and HOUR_SECOND in getHostVisitTime: 24 * 3600 * 1000 = 86,400,000
     * milliseconds, which fits in an int.
     */
    public static final int SECOND_MSEL = 1000;
    public static final int MINUTE_SECOND = 60;
    public static final int HOUR_SECOND = 1 * 60 * 60;
    public static final int DAY_HOUR = 24;

    public static int SELECTOR_DATA;

    /**
     * 周日到周六
     */
    public static int[] weekData = {
            R.string.sunday,
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday
    };

    /**
     * 周一到周天
     */
    public static int[] weekMonData = {
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday,
            R.string.sunday
    };

    /**
     * @param addWeek
     */
    public static String getWeekDotAppend(int addWeek) {
        // Turns each set bit i (i from 0 to 6) into its value 2^i. For example, a mask of 5 gives
        // "1,4". Bits above 6 are ignored, and 0 gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < weekData.length; i++) {
            int add = (int) Math.pow(2, i); //2  ^ i 次方
            if ((addWeek & add) != 0) {
                //有
                String content = stringBuilder.toString();
                // A comma goes before every value except the first.
                if (!TextUtils.isEmpty(content)) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(add);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 拼接的带,的字符串转Integer
     *
     * @param weekValue "1,3,5"
     */
    public static int getAddWeekByDot(String weekValue) {
        int ret = 0;
        if (TextUtils.isEmpty(weekValue)) {
            return 0;
        }
        // Sums the parts, so "1,4" gives back 5. Repeated parts count twice, so "1,1" gives 2, the
        // same as "2".
        String[] parts = weekValue.split(",");
        for (String part : parts) {
            try {
                // Parts that do not parse, including ones with spaces such as " 4", are logged and
                // skipped.
                ret += Integer.parseInt(part);
            } catch (Exception e) {
                LogUtil.e(LogUtil.TAG, ">>>>>>>>>getAddWeekByDot error" + e.getLocalizedMessage());
            }
        }
        return ret;
    }

    public static int getAllAddWeek() {
        // Sum of 1 through 64, i.e. 127: a mask with all seven days set.
        int ret = 0;
        for (int i = 0; i < 7; i++) {
            int add = (int) Math.pow(2, i); //2  ^ i 次方
            ret += add;
        }
        return ret;
    }

    public static int getWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this yields 0 to 6, matching
        // the weekData indexes.
        int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        return weekDay;
    }

    public static int getHour(int addMin) {
        // Integer division, e.g. 135 minutes gives hour 2; the remainder method below gives 15.
        return addMin / 60;
    }

    public static int getMinute(int addMin) {
        return addMin % 60;
    }

    /**
     * 获取当前日期（yyyy-MM-dd）
     */
    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * 毫秒级转日期("yyyy/MM/dd")
     *
     * @param time
     */
    public static String getDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // The long is formatted as epoch milliseconds in the default time zone.
        return df.format(time);
    }

    /**
     * 毫秒转时间
     *
     * @param time
     */
    public static String getFormatData(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(time);
    }

    /**
     * 毫秒转时间("HH:mm")
     *
     * @param time
     */
    public static String getTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return df.format(time);
    }

    /**
     * 获取当前星期，周一为 开始
     */
    public static int getCurrentWeek() {
        // Shifts Sunday=1…Saturday=7 so that Monday=1…Sunday=7. Sunday gives 7 % 7 = 0, which is
        // then mapped to 7, and Monday gives 8 % 7 = 1.
        int week = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7;
        if (week == 0)
            week = 7;
        return week;
    }

    public static int getCurDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHours() {
        // HOUR_OF_DAY is already 0 to 23, so the modulo leaves it unchanged.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % 24;
    }

    public static int getMinutes() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 毫秒转自定义时间("HH:mm")
     *
     * @param time
     */
    public static String getHostVisitTime(long time) {
        // Zero means no visit was recorded and yields an empty string.
        if (time == 0)
            return "";
        long timeCurrent = System.currentTimeMillis();
        String dataTime = getDate(time);
        String currentTime = getDate(timeCurrent);
        // Milliseconds since today's midnight, so a visit before today counts as yesterday when it
        // is less than a day older than that midnight.
        long longTime = timeCurrent - DateTimeUtils.getTodayStartMillis();
        // The days are compared as "yyyy/MM/dd" strings in the default zone.
        if (dataTime.equals(currentTime)) {//当天直接显示当天时间
            return getTime(time);
        } else if (timeCurrent - time < DAY_HOUR * HOUR_SECOND * SECOND_MSEL + longTime) {//判断是否是昨天
            return UIUtils.getContext().getResources().getString(R.string.yesterday);
        } else {
            return getDate(time);
        }
    }

    /**
     * 将秒数转换为x小时x分钟x秒
     *
     * @param time
     */
    public static String changeSecondsToFormatString(int time, Context context) {
        // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds. Zero parts are
        // omitted, so 0 gives "", and 3600 gives the hours text with a trailing space.
        int hours = time / 3600;
        int hoursNum = hours * 3600;
        time = time - hoursNum;
        int minutes = time / 60;
        int minutesNum = minutes * 60;
        time = time - minutesNum;
        int hh = hours;
        int mm = minutes;
        int ss = time;
        StringBuilder sb = new StringBuilder();

        // 小时
        if (hh > 0) {
            sb.append(hh);
            sb.append(context.getString(R.string.hours));
            sb.append(" ");
        }

        // 分钟
        if (mm > 0) {
            sb.append(mm);
            sb.append(context.getString(R.string.minute));
            sb.append(" ");
        }

        // 秒
        if (ss > 0) {
            sb.append(ss);
            sb.append(context.getString(R.string.second));
        }

        return sb.toString();
    }

    /**
     * 将秒数转换为时:分:秒
     *
     * @param seconds
     */
    public static String changeSecondsToString(long seconds) {
        // For example, 3725 gives "01:02:05". Hours are not capped, so 360000 seconds gives
        // "100:00:00".
        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds - hours * 3600) / 60);
        int secs = (int) (seconds % 60);
        return getFormatStrByInt(hours) + ":" + getFormatStrByInt(minutes) + ":" + getFormatStrByInt(secs);
    }

    /***
     * 判断是否到期（到期时间单位：秒）
     * @param expireTime :
     */
    public static boolean exceedExpireDate(String expireTime) {
        boolean isOverDue = false;
        try {
            if (!TextUtils.isEmpty(expireTime)) {
                // The value is compared in seconds. Text that does not parse becomes 0 and
                // therefore counts as already reached; only empty input returns false.
                long time = DataFormatUtils.string2Long(expireTime, 0);
                if (System.currentTimeMillis() / 1000 >= time) {
                    isOverDue = true;
                }
            }
        } catch (Exception e) {

        }

        return isOverDue;
    }

    /***
     * 判断是否到期（到期时间单位：秒）
     * @param effectTime :
     */
    public static boolean exceedEffectDate(String effectTime) {
        boolean isOverDue = false;
        try {
            if (!TextUtils.isEmpty(effectTime)) {
                // Same test as exceedExpireDate.
                long time = DataFormatUtils.string2Long(effectTime, 0);
                if (System.currentTimeMillis() / 1000 >= time) {
                    isOverDue = true;
                }
            }
        } catch (Exception e) {

        }

        return isOverDue;
    }

    /**
     * 将毫秒转换成秒
     *
     * @param time
     */
    public static String millToSecond(String time) {
        long timeSecond = DataFormatUtils.string2Long(time, 0);
        // Integer division truncates, e.g. "1999" gives "1". Unparsable text gives "0".
        return String.valueOf(timeSecond / 1000);
    }

    /***
     * 获取指定日期偏移若干天后的日期("yyyy-MM-dd")
     */
    public static String getOldData(String data, int beforDays) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(data));
            int day = calendar.get(Calendar.DATE);
            // Calendar is lenient, so the day rolls over month and year ends. For example, day 31
            // plus 1 becomes the 1st of the next month, and a negative offset moves backward.
            calendar.set(Calendar.DATE, day + beforDays);
            String datePre = sdf.format(calendar.getTime());
            // Any parse failure, including a null format result, is caught and returns "".
            return sdf.format(sdf.parse(datePre));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isShowRed(String readTime, String lastTime) {
        // A read time with no last time counts as unread. Otherwise both are compared as numbers,
        // and any parse failure, such as an empty readTime, gives false.
        if (!TextUtils.isEmpty(readTime) && TextUtils.isEmpty(lastTime)) {
            return true;
        } else {
            try {
                Long readTimeLong = Long.parseLong(readTime);
                Long lastTimeLong = Long.parseLong(lastTime);
                return readTimeLong > lastTimeLong;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static StringBuilder getStringBuilder(Context context, int addWeek) {
        return getStringBuilder(context, addWeek, false);
    }

    public static StringBuilder getStringBuilder(Context context, int addWeek, boolean useMonFirst) {
        StringBuilder stringBuilder = new StringBuilder();
        // A mask of 0 means no repeat days and shows the "only one time" text.
        if (addWeek == 0) {
            stringBuilder.append(context.getString(R.string.only_one_time));
            return stringBuilder;
        }
        // Bit i maps to index i of the chosen table: with Monday first, bit 0 is Monday, otherwise
        // it is Sunday. Each name is followed by a space, including the last one.
        int weekData[] = useMonFirst ? weekMonData : DateUtils.weekData;
        for (int i = 0; i < weekData.length; i++) {
            int add = (int) Math.pow(2, i); //2  ^ i 次方
            if ((addWeek & add) != 0) {
                stringBuilder.append(context.getString(weekData[i]));
                stringBuilder.append(" ");
            }
        }
        return stringBuilder;
    }

    /**
     * 获取指定时间指定时间指定格式显示时间
     *
     * @param validBeginDate
     */
    public static String getDisplayDate(String validBeginDate) {
        long validBeginDateLong = DataFormatUtils.string2Long(validBeginDate, 0);
        // The input is in seconds. Zero, negative or unparsable values give "".
        if (validBeginDateLong <= 0) return "";
        validBeginDateLong *= 1000;
        //根据 当前时区对此进行偏移
        validBeginDateLong += getRawOffsetSecond();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(validBeginDateLong);
    }

    /**
     * 根据 当前时区对此进行偏移
     * @param timeMillis
     */
    public static long getLocalTime(long timeMillis){
        timeMillis += getRawOffsetSecond();
        return timeMillis;
    }

    /**
     * 根据 当前时区对此进行偏移
     * @param timeSecond
     */
    public static long getLocalTime(String timeSecond){
        long validBeginDate = DataFormatUtils.string2Long(timeSecond, 0);
        // Seconds are scaled to milliseconds before the offset is added, e.g. "10" becomes 10,000
        // plus the offset.
        return validBeginDate * 1000 + getRawOffsetSecond();
    }

    /**
     * 获取 零时区毫秒 对应的 当前时区时间戳
     * @param timeMillis
     */
    public static long getGMTTime(long timeMillis){
        timeMillis -= getRawOffsetSecond();
        return timeMillis;
    }

    /**
     * 获取当前零时区下 系统时间戳
     */
    public static long getSystemCurrentGMTTimeMillis(){
        return System.currentTimeMillis() - getRawOffsetSecond();
    }

    /**
     * 获取当前时区偏移时间  毫秒
     */
    public static int getRawOffsetSecond(){
        // Returns milliseconds and ignores daylight saving; for a UTC+8 zone this is 28,800,000.
        return TimeZone.getDefault().getRawOffset();
    }

    /**
     * 获取当前时区偏移时间 返回值 秒
     */
    public static int getRawOffsetSecondTime(){
        // The same offset in seconds, e.g. 28,800 for UTC+8.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * 获取当前时区偏移时间 转分钟
     */
    public static int getRawOffsetMillis(){
        // The same offset in minutes, e.g. 480 for UTC+8.
        return getRawOffsetSecond() / (60 * 1000);
    }

    /**
     * 将秒转换成分:秒
     *
     * @param second
     */
    public static String getTimeStrBySecond(int second) {
        // For example, 125 gives "02:05". Minutes are not capped at 59, so 3725 gives "62:05".
        int minute = second / 60;
        int secondMod = second % 60;
        return getFormatStrByInt(minute) + ":" + getFormatStrByInt(secondMod);
    }

    /**
     * 将数字前面加0
     * @param time
     */
    public static String getFormatStrByInt(int time) {
        // Negative values are clamped to 0. Values below 10 get a leading zero, e.g. 7 gives "07",
        // and 123 stays "123".
        time = Math.max(time, 0);
        if (time < 10) {
            return "0" + time + "";
        }
        return time + "";
    }

    public static String getCurrentYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return String.valueOf(year);
    }

    /**
     * 将毫秒时长转换为时:分:秒，不足一小时时为分:秒
     *
     * @param lengthTime
     */
    public static String getFormat(int lengthTime){
        // The input is in milliseconds, and any remainder under one second is dropped. For
        // example, 3,725,000 gives "01:02:05" and 125,000 gives "02:05".
        int hours = lengthTime / 3600000;
        int mins = (lengthTime - 3600000 * hours) / 60000;
        int s = (lengthTime - 3600000 * hours - 60000 * mins) / 1000;
        String hh = String.valueOf(hours);
        String mm = String.valueOf(mins);
        String ss = String.valueOf(s);
        if (hours == 0) {
            hh = "00";
        }
        if (hours != 0 && hh.toCharArray().length == 1) {
            hh = "0" + hh;
        }
        if (mins == 0) {
            mm = "00";
        }
        if (mins != 0 && mm.toCharArray().length == 1) {
            mm = "0" + mm;
        }
        if (s == 0) {
            ss = "00";
        }
        if (s != 0 && ss.toCharArray().length == 1) {
            ss = "0" + ss;
        }

        String total = null;
        // Durations under one hour drop the hours field.
        if ("00".equals(hh)) {
            total = mm + ":" + ss;
        } else {
            total = hh + ":" + mm + ":" + ss;
        }

        return total;
    }

    /**
     * 获取微秒
     */
    public static long getMicTime(){
        long microTime = System.currentTimeMillis() * 1000;
        long nanoTime = System.nanoTime();
        // The remainder of nanoTime modulo one million, divided by 1000, adds 0 to 999
        // microseconds. nanoTime has an arbitrary origin, so this part is not aligned with the
        // wall-clock millisecond.
        return microTime + (nanoTime - nanoTime / 1000000 * 1000000) / 1000;
    }

    /**
     * 获取当天零点到指定时间点的分钟数
     */
    public static int getMinuteInDay(int hour,int minute){
        // For example, 13:30 gives 810 minutes.
        return hour * 60 + minute;
    }

    /**
     * 获取一天的时间 返回值为毫秒
     */
    public static long getOnDayMillis(){
        // 86,400,000 milliseconds, computed in int arithmetic without overflow.
        return 1000 * 60 * 60 * 24;
    }

}
