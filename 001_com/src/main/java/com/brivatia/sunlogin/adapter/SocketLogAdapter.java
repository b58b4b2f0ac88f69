/*
 * Turns socket log entries into grouped timeline rows for a RecyclerView list, and offers static
 * helpers that parse and reformat log time strings. formatLogInfo must run over the list first. It
 * marks each entry's year header, day header, today and yesterday flags and year text, and convert
 * only reads those flags to show or hide headers and pick labels. Most helpers parse the
 * "yyyy-MM-dd HH:mm" string through getCurrentTimes and format the millisecond result with a new
 * SimpleDateFormat in the default locale and time zone, so every call builds its own formatter.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.SocketLogInfo;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class SocketLogAdapter extends CommonAdapter<SocketLogInfo> {

    private static final String TAG = "SocketLogAdapter";
    private static long ONE_DAY = 24 * 60 * 60 * 1000;

    public SocketLogAdapter(Context context, int layoutId, List<SocketLogInfo> datas) {
        super(context, layoutId, datas);
    }


    @Override
    public void convert(ViewHolder holder, SocketLogInfo socketLogInfo) {
        // The year text comes from setYears in formatLogInfo, and the headers shown here are only
        // as correct as the flags that pass set.
        String date = socketLogInfo.getYears();
        holder.setVisible(R.id.current_year, socketLogInfo.isShowYear());
        holder.setText(R.id.current_year, date + mContext.getString(R.string.year));
        holder.setVisible(R.id.current_day_view, socketLogInfo.isShowMonth());
        // Today and yesterday replace the day number with a word, and the next line hides the
        // month beside them, so those rows show only that word.
        holder.setText(R.id.current_day, socketLogInfo.isToday() ? mContext.getString(R.string.today) : socketLogInfo.isYesterday() ? mContext.getString(R.string.yesterday) : getCurrentDay(socketLogInfo.getData()));
        holder.setVisible(R.id.current_month, !(socketLogInfo.isToday() || socketLogInfo.isYesterday()));
        holder.setText(R.id.current_month, getCurrentMonth(socketLogInfo.getData()) + mContext.getString(R.string.month));


        holder.setText(R.id.log_message, socketLogInfo.getLogMessage());
        // Time of day as "HH:mm"; the coloured dot after it follows isOpen.
        holder.setText(R.id.log_info_time, getCurrentMinus(socketLogInfo.getData()));
        holder.setImageResource(R.id.log_online_status, socketLogInfo.isOpen() ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);

    }

    /**
     * 格式化数据，判断数据是否显示
     */
    public static List<SocketLogInfo> formatLogInfo(List<SocketLogInfo> socketLogInfos) {
        // Null or empty input comes back as the same object; otherwise a new list holds the same,
        // now changed, entries in input order.
        if (socketLogInfos == null || socketLogInfos.size() <= 0) {
            return socketLogInfos;
        }

        // The TreeSets only record which years and days have already appeared; a header goes on
        // the first entry of each, so the list is expected to arrive grouped by day.
        Set<String> currentYear = new TreeSet<>();
        Set<String> currentDay = new TreeSet<>();
        List<SocketLogInfo> list = new ArrayList<>();

        String firstYear = "";
        for (SocketLogInfo info : socketLogInfos) {
            String logYear = getCurrentYear(info.getData());
            String logDay = getCurrentDayInfo(info.getData());

            // The first entry's year is taken, so that year's group gets no year header. Example:
            // entries in years A, A, B, A give no header, no header, header, no header, since A is
            // already in the set by the fourth.
            if (TextUtils.isEmpty(firstYear)) {
                firstYear = logYear;
            }

            if (!TextUtils.isEmpty(logYear) && !currentYear.contains(logYear) && !logYear.equals(firstYear)) {
                info.setShowYear(true);
            } else {
                info.setShowYear(false);
            }

            info.setToday(isToday(info.getData()));
            // Yesterday is set only when the entry is not today, so at most one of the two flags
            // is true.
            info.setYesterday(!isToday(info.getData()) && isYesterday(info.getData()));
            info.setYears(logYear);


            // One day header per distinct yyyy-MM-dd: the first entry for a day gets it and later
            // entries from that day do not.
            info.setShowMonth(!TextUtils.isEmpty(logDay) && !currentDay.contains(logDay));
            if (!currentYear.contains(logYear)) {
                currentYear.add(logYear);
            }
            if (!currentDay.contains(logDay)) {
                currentDay.add(logDay);
            }
            list.add(info);
        }
        return list;
    }

    public static boolean isToday(String data) {
        // Both sides are "yyyy-MM-dd" strings in the default time zone, so the test is by calendar
        // day, not by a 24-hour window.
        String sysDate = getDataInfo("yyyy-MM-dd", System.currentTimeMillis());
        String logDay = getCurrentDayInfo(data);
        return sysDate.equals(logDay);
    }

    public static boolean isSameDay(String data1, String data2) {
        return getCurrentDayInfo(data1).equals(getCurrentDayInfo(data2));
    }

    /**
     * Compares the log's calendar day with the day before the current calendar day.
     */
    public static boolean isYesterday(String data) {
        // Calendar arithmetic steps back one calendar day, which also crosses month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String sysDate = getDataInfo("yyyy-MM-dd", calendar.getTimeInMillis());
        String logSysDate = getFormatYearInfo(data);
        return sysDate.equals(logSysDate);
    }


    /**
     * 将时间戳转换为时间
     */
    public static String formatData(long s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The input is in seconds and is scaled to milliseconds; the output pattern is the one
        // getCurrentTimes parses, so these strings feed back into the other helpers.
        return sdf.format(new Date(s * 1000L));
    }


    /**
     * 获取当前系统日期是不是本年
     */
    public static boolean isCurrentYear(String times) {
        long currentSysDate = System.currentTimeMillis();
        // The log time in milliseconds; both instants are then formatted to "yyyy" and compared as
        // text.
        long currentLogDate = getCurrentTimes(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String sysDate = sdf.format(currentSysDate);
        String logsysDate = sdf.format(currentLogDate);


        return sysDate.equals(logsysDate);
    }

    public static String getFormatYearInfo(long times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Like formatData, this overload takes seconds, not milliseconds.
        return sdf.format(new Date(times * 1000));
    }

    public static String getFormatYearInfo(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The full "yyyy-MM-dd HH:mm" pattern is parsed, so a string without the time part falls
        // back to the current time.
        long longTimes = getCurrentTimes(times);
        return sdf.format(new Date(longTimes));
    }

    public static String getDayInfo(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        long longTimes = getCurrentTimes(times);
        return sdf.format(new Date(longTimes));
    }

    /**
     * Shared parser behind most helpers. A string that does not match "yyyy-MM-dd HH:mm" is logged
     * and replaced by the current time, so such an entry is treated as today and joins the current
     * year and day groups.
     */
    private static long getCurrentTimes(String info) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long longTimes = 0;
        try {
            longTimes = sdf.parse(info).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
        return longTimes;
    }

    private static long parseCurrentTimes(String info) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long longTimes = 0;
        try {
            longTimes = sdf.parse(info).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
        return longTimes;
    }

    private static String getCurrentDayInfo(String info) {
        long longTimes = getCurrentTimes(info);
        return getDataInfo("yyyy-MM-dd", longTimes);
    }

    private static String getCurrentYear(String info) {
        long longTimes = getCurrentTimes(info);
        return getDataInfo("yyyy", longTimes);
    }

    private static String getCurrentMonth(String info) {
        long longTimes = getCurrentTimes(info);
        return getDataInfo("MM", longTimes);
    }

    private static String getCurrentDay(String info) {
        long longTimes = getCurrentTimes(info);
        return getDataInfo("dd", longTimes);
    }

    /**
     * Gives "HH:mm" for the row's time column.
     */
    public static String getCurrentMinus(String info) {
        long longTimes = getCurrentTimes(info);
        return getDataInfo("HH:mm", longTimes);
    }

    /**
     * Formats an instant in milliseconds; the pattern decides which fields are returned.
     */
    private static String getDataInfo(String pattern, long times) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(times));
    }

}
