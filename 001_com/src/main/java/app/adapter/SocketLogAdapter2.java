/*
 * Turns socket log records, each holding a date-time string in yyyy-MM-dd HH:mm form, into list
 * rows with year and day headers. annotateLogs runs first over the whole list in display order. It
 * stores on each record its year, its today and yesterday flags, and whether a year or day header
 * appears there. bindItem later reads only those stored flags plus the raw date string. The static
 * helpers parse through parseDateTimeMillis or parseDateMillis and format with the default locale
 * and time zone, so an unparseable string is treated as the current moment.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.SocketLogInfo;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class SocketLogAdapter2 extends BaseListAdapter<SocketLogInfo> {
    public static final String TAG = "y2";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day of 24 hours.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public SocketLogAdapter2(Context context, int layoutId, List<SocketLogInfo> data) {
        super(context, layoutId, data);
    }

    /**
     * Marks each log with its year, today/yesterday flags and whether
     * the year and day headers should be shown for it.
     */
    public static List<SocketLogInfo> annotateLogs(List<SocketLogInfo> logs) {
        // Null or empty input comes back as the same reference. Otherwise the result is a new list
        // holding the same objects, now changed, in the same order.
        if (logs == null || logs.size() <= 0) return logs;
        // set collects every year already seen and daySet every yyyy-MM-dd day already seen, so
        // only the first log of each can get a header.
        Set<String> set = new TreeSet<>();
        Set<String> daySet = new TreeSet<>();
        List<SocketLogInfo> list = new ArrayList<>();
        String firstYear = "";
        for (SocketLogInfo log : logs) {
            String year = formatYear(log.getData());
            String day = formatDate(log.getData());
            // This only takes effect on the first pass, because formatYear always returns a year
            // (falling back to the current year), so the first log's year group never gets a
            // header.
            if (TextUtils.isEmpty(firstYear)){
                firstYear = year;
            }
            // Example: logs from years A, A, B, A give no header to either leading A, a header on
            // B, and none on the last A because A is already in set.
            if (!TextUtils.isEmpty(year) && !set.contains(year) && !year.equals(firstYear)){
                log.setShowYear(true);
            }else {
                log.setShowYear(false);
            }
            log.setToday(isToday(log.getData()));
            // The two flags never both hold: a log dated today is never also marked yesterday.
            log.setYesterday(!isToday(log.getData())&&isYesterday(log.getData()));
            log.setYears(year);
            // The day header goes on the first log of each calendar day, so logs of one day must
            // be adjacent to sit under a single header.
            if (!TextUtils.isEmpty(day) && !daySet.contains(day)){
                log.setShowMonth(true);
            }else {
                log.setShowMonth(false);
            }

            if (!set.contains(year)){
                set.add(year);
            }
            if (!daySet.contains(day)){
                daySet.add(day);
            }
            list.add(log);
        }
        return list;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, SocketLogInfo logInfo) {
        // Reads the flags that annotateLogs set; a bean that never went through it binds with
        // whatever flag values it already holds.
        String years = logInfo.getYears();
        baseViewHolder.setVisible(R.id.current_year, logInfo.isShowYear());
        baseViewHolder.setText(R.id.current_year, years + mContext.getString(R.string.year));
        baseViewHolder.setVisible(R.id.current_day_view,logInfo.isShowMonth());
        // The day label is the today or yesterday string when that flag is set, otherwise the
        // two-digit day of month. The month view is hidden in the first two cases, so an older log
        // shows day and month while today's shows only the label.
        baseViewHolder.setText(R.id.current_day,logInfo.isToday()?mContext.getString(R.string.today):
                (logInfo.isYesterday()?mContext.getString(R.string.yesterday):formatDayOfMonth(logInfo.getData())));
        baseViewHolder.setVisible(R.id.current_month,!(logInfo.isYesterday()||logInfo.isToday()));
        baseViewHolder.setText(R.id.current_month,formatMonth(logInfo.getData())+mContext.getString(R.string.month));
        baseViewHolder.setText(R.id.log_message,logInfo.getLogMessage());
        baseViewHolder.setText(R.id.log_info_time,formatTime(logInfo.getData()));
        // isOpen picks the online or offline shape for the status dot.
        baseViewHolder.setImageResource(R.id.log_online_status,logInfo.isOpen()? R.drawable.shape_online_bac:R.drawable.shape_offline_bac);
    }

    /**
     * format a date time String to its day of month
     *
     * @param time format [yyyy-MM-dd HH:mm]
     * @return DayOfMonth format [dd]
     */
    public static String formatDayOfMonth(String time) {
        long millis = parseDateTimeMillis(time);
        return formatWithPattern("dd", millis);
    }

    /**
     * format a date time String to its date
     *
     * @param time format [yyyy-MM-dd HH:mm]
     * @return Date format [yyyy-MM-dd]
     */
    public static String formatDate(String time) {
        long millis = parseDateTimeMillis(time);
        return formatWithPattern("yyyy-MM-dd", millis);
    }

    /**
     * format a date time String to its time of day
     *
     * @param time format [yyyy-MM-dd HH:mm]
     * @return Time format [HH:mm]
     */
    public static String formatTime(String time) {
        long millis = parseDateTimeMillis(time);
        return formatWithPattern("HH:mm", millis);
    }

    /**
     * format a date time String to its month
     *
     * @param time format [yyyy-MM-dd HH:mm]
     * @return Month format [MM]
     */
    public static String formatMonth(String time) {
        long millis = parseDateTimeMillis(time);
        return formatWithPattern("MM", millis);
    }

    /**
     * get date and time timeStamp
     *
     * @param dateTime dateTime format [yyyy-MM-dd HH:mm]
     * @return timeStamp
     */
    public static long parseDateTimeMillis(String dateTime) {
        // A new SimpleDateFormat is built on each call, so the static helpers never share one.
        // SimpleDateFormat is not thread-safe. On a ParseException the trace is printed and the
        // current time is returned, so callers cannot tell bad input from now.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            Date date = dateFormat.parse(dateTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * format a date time String to its year
     *
     * @param time format [yyyy-MM-dd HH:mm]
     * @return Year format [yyyy]
     */
    public static String formatYear(String time) {
        long millis = parseDateTimeMillis(time);
        return formatWithPattern("yyyy", millis);
    }

    /**
     * Formats epoch milliseconds with any pattern in the default locale and zone. For example,
     * pattern MM turns a time in the fifth month into 05.
     */
    public static String formatWithPattern(String pattern, long timeMillis){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,Locale.getDefault());
        return simpleDateFormat.format(timeMillis);
    }

    public static String formatMonthDay(String time){
        // Keeps only the month and day, so month 3, day 7 gives 03-07, with the year dropped.
        Format simpleDateFormat = new SimpleDateFormat("MM-dd",Locale.getDefault());
        long millis = parseDateTimeMillis(time);
        return simpleDateFormat.format(millis);
    }

    public static String formatEpochSecondsDate(long epochTime){
        // Input is seconds since the epoch. Multiplying by 1000L as a long gives milliseconds, so
        // 86400 becomes 86,400,000, one day later, shown as a local date.
        Format format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return  format.format(epochTime*1000L);
    }

    public static String formatEpochSecondsDateTime(long epochTime){
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
        return  format.format(epochTime*1000L);
    }

    public static String formatDateOnly(String dateTime){
        Format format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(parseDateTimeMillis(dateTime));
    }

    /**
     * Compares the four-digit year of the current time with that of the parsed input. Unparseable
     * input falls back to now, so it always counts as the same year.
     */
    public static boolean isSameYear(String inputTime){
        long sentTime = System.currentTimeMillis();
        long time = parseDateTimeMillis(inputTime);
        Format format = new SimpleDateFormat("yyyy",Locale.getDefault());
        return format.format(sentTime).equals(format.format(time));
    }

    /**
     * Both strings go through the same parse, so two unparseable values both map to the current
     * day and compare equal.
     */
    public static boolean isSameDay(String time, String today){
        return formatDate(time).equals(formatDate(today));
    }

    public static boolean isToday(String time){
        // Compares the log's yyyy-MM-dd string with the current time formatted the same way.
        String today = formatDate(time);
        String yesterday = formatWithPattern("yyyy-MM-dd",System.currentTimeMillis());
        return yesterday.equals(today);
    }

    public static boolean isYesterday(String time){
        // Calendar.add with -1 on DAY_OF_MONTH rolls back across month and year ends, so on the
        // first of a month it yields the previous month's last day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = formatWithPattern("yyyy-MM-dd",calendar.getTimeInMillis());
        String today = formatDateOnly(time);
        // True when the log's calendar day is the day before the current calendar day.
        return yesterday.equals(today);
    }

    public static long parseDateMillis(String dateTime) {
        // Date-only variant that parses to local midnight of that day. Like parseDateTimeMillis,
        // it returns the current time when parsing fails.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = dateFormat.parse(dateTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }


}
