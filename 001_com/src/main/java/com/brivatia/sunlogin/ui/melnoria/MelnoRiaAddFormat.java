/*
 * Converts between the server's host power-plan JSON and the minute-of-day and 7-bit weekday mask
 * that the timing screens use. Reading runs from getPowerPlan to getPowerPlanInfo. That method
 * picks the plan object and its first rule, then shifts the time and weekdays with getDisplayTime
 * and getDisplayRepeat. Writing runs through getUploadInfo, which applies the reverse shift
 * through getUploadOffset and getUploadRepeat and serializes bean objects with Gson. Parse
 * failures become a Flowable that signals an error carrying JSON_PARSE_EXCEPTION, so callers chain
 * these methods with flatMap and handle a single error path.
 */
package com.brivatia.sunlogin.ui.melnoria;

import com.google.gson.Gson;
import com.brivatia.sunlogin.bean.HostConfigInfo;
import com.brivatia.sunlogin.bean.HostTimePlan;
import com.brivatia.sunlogin.bean.HostTimePowerPlan;
import com.brivatia.sunlogin.bean.HostTimeRule;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LogUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelnoRiaAddFormat {

    /**
     * These values match the repeat_type field of the plan JSON: 0 is a one-off, 1 is daily and 2
     * is weekly on chosen days. getRepeatType maps a weekday mask to one of them.
     */
    private static final int REPEAT_NONE = 0;
    private static final int REPEAT_WEEK = 2;
    private static final int REPEAT_EVERY_DAY = 1;

    /**
     * Milliseconds in a day, 86,400,000, which fits in an int.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Message of the error stream built by getNormalException. The constants below are keys of the
     * power-plan JSON.
     */
    private static final String JSON_PARSE_EXCEPTION = "JSON_PARSE_EXCEPTION";
    private static final String CODE = "code";
    private static final String REPEAT_TYPE = "repeat_type";
    private static final String WEEK = "week";
    private static final String HOUR = "hour";
    private static final String MINU = "minu";
    public static final String SHUTDOWN = "shutdown";
    public static final String POWER_ON = "poweron";
    private static final String POWER_PLAN = "powerplan";
    private static final String NEXT_TIME = "next_time";
    private static final String SHUTDOWN_RULES = "shutdown_rules";
    private static final String POWER_ON_RULES = "poweron_rules";


    /**
     * 解析上传结果
     *
     * @param upLoadResult 上传的响应结果
     * @return 成功、失败的流
     */
    public static Flowable<Integer> parseUploadResult(String upLoadResult) {
        // Any JSON problem, including a missing code key, takes the same error path as a non-zero
        // code, so a subscriber sees either a single 0 or an error.
        try {
            JSONObject jsonObject = new JSONObject(upLoadResult);
            int code = jsonObject.getInt(CODE);
            if (code == 0) {
                return Flowable.just(0);
            }
            return getNormalException();
        } catch (JSONException e) {
            return getNormalException();
        }
    }


    /**
     * 规则满足，返回所需形式
     *
     * @param response 响应值
     * @return  转换结果
     */
    public static Flowable<ArrayList<MelnoRiaInfo>> getPowerPlan(String response) {
        // The result has at most two entries, power-on first and then shutdown. An entry can be
        // null when getPowerPlanInfo rejects that plan. With no powerplan key the list is empty
        // but still emitted.
        ArrayList<MelnoRiaInfo> melnoRiaInfoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(POWER_PLAN)) {
                JSONObject planObject = jsonObject.getJSONObject(POWER_PLAN);
                if (planObject.has(POWER_ON)) {
                    melnoRiaInfoList.add(getPowerPlanInfo(true, planObject));
                }
                if (planObject.has(SHUTDOWN)) {
                    melnoRiaInfoList.add(getPowerPlanInfo(false, planObject));
                }
            }
            return Flowable.just(melnoRiaInfoList);
        } catch (Exception e) {
            // Catches any exception, including a JSONException from a weekly rule without a week
            // key, and turns it into the error stream.
            return getNormalException();
        }
    }

    /**
     * 获取开关机计划
     *
     * @param isPowerOn  是否是开机计划
     * @param planObject 协议解析Object
     * @return 计划对象
     * @throws JSONException 转换异常
     */
    private static MelnoRiaInfo getPowerPlanInfo(boolean isPowerOn, JSONObject planObject)
            throws JSONException {
        // Plan and rule are read separately, and either is null when its key is absent or
        // malformed. A null plan makes this method return null.
        JSONObject planPower = getPlan(planObject, isPowerOn);
        JSONObject planPowerRule = getPlanRule(planObject, isPowerOn);
        if (planPower != null) {
            // A missing repeat_type counts as 0, a one-off plan.
            int repeatType = planPower.optInt(REPEAT_TYPE, 0);
            long nextTime = planPower.optLong(NEXT_TIME);
            long curTime = DateUtils.getSystemCurrentGMTTimeMillis();
            long nextTimeReal = nextTime;
            //时间已过期
            if (repeatType == 0 && nextTime <= (curTime / 1000)) {
                return null;
            }
            MelnoRiaInfo model = new MelnoRiaInfo();
            model.setPowerOn(isPowerOn);
            model.setHaveTiming(true);
            model.setNextTime(nextTimeReal);
            //不是每周重复的计划
            if (repeatType != REPEAT_WEEK) {
                // Hour and minute arrive as strings, and missing or unparsable ones become 0. The
                // resulting minute of day is then shifted into display time.
                int hour = DataFormatUtils.string2Int(planPower.optString(HOUR), 0);
                int minu = DataFormatUtils.string2Int(planPower.optString(MINU), 0);
                int timeDisPlay = DateUtils.getMinuteInDay(hour, minu);
                model.setTime(getDisplayTime(timeDisPlay));
                //只有每天重复的，才添加repeat
                if (repeatType == REPEAT_EVERY_DAY) {
                    int weekDisplay = DateUtils.getAllAddWeek();
                    // getDisplayRepeat receives the unshifted minute, the same value
                    // getDisplayTime got, because it applies the offset itself.
                    weekDisplay = getDisplayRepeat(weekDisplay, timeDisPlay);
                    model.setRepeat(weekDisplay);
                }
                return model;
            }
            //规则不存在则不解析
            if (planPowerRule != null) {
                int hour = DataFormatUtils.string2Int(planPowerRule.optString(HOUR), 0);
                int minu = DataFormatUtils.string2Int(planPowerRule.optString(MINU), 0);
                int timeDisPlay = DateUtils.getMinuteInDay(hour, minu);
                model.setTime(getDisplayTime(timeDisPlay));
                // getString throws when the rule has no week key. The exception leaves this
                // method, and getPowerPlan turns it into the error stream.
                int week = DateUtils.getAddWeekByDot(planPowerRule.getString(WEEK));
                model.setRepeat(getDisplayRepeat(week, timeDisPlay));
                return model;
            }

        }

        return null;

    }

    /**
     * 获取计划
     *
     * @param isPowerOn  是否是开机计划
     */
    private static JSONObject getPlan(JSONObject planObject, boolean isPowerOn) {
        JSONObject planPower = null;
        try {
            // The flag decides which key is read. A value under that key that is not an object is
            // logged and gives null.
            if (planObject.has(SHUTDOWN) && !isPowerOn) {
                planPower = planObject.getJSONObject(SHUTDOWN);
            } else if (planObject.has(POWER_ON) && isPowerOn) {
                planPower = planObject.getJSONObject(POWER_ON);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, ">>>>>>>>>>>>getPlan err" + e.getLocalizedMessage());
        }

        return planPower;
    }


    /**
     * 获取计划列表中的第一条规则
     *
     * @param isPowerOn  是否是开机计划
     */
    private static JSONObject getPlanRule(JSONObject planObject, boolean isPowerOn) {
        JSONObject planPowerRule = null;
        try {
            JSONArray planArray = null;
            if (planObject.has(POWER_ON_RULES) && isPowerOn) {
                planArray = planObject.getJSONArray(POWER_ON_RULES);
            } else if (planObject.has(SHUTDOWN_RULES) && !isPowerOn) {
                planArray = planObject.getJSONArray(SHUTDOWN_RULES);
            }

            // An empty array gives null, which getPowerPlanInfo treats as no rule.
            if (planArray != null && planArray.length() > 0) {
                planPowerRule = planArray.getJSONObject(0);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG, ">>>>>>>>>>>>getPlan Rule err" + e.getLocalizedMessage());
        }
        return planPowerRule;
    }

    /**
     * 添加定时，封装成协议形式的字符串
     *
     * @param repeat  重复星期
     * @param dateMin 定时时间
     * @return 封装后的待上传字符串
     */
    public static String getUploadInfo(int repeat, int dateMin, boolean isPowerON) {
        try {
            // repeat is the 7-bit weekday mask and dateMin is the local minute of day; both are
            // shifted to server time before they are written.
            int repeatType = MelnoRiaAddFormat.getRepeatType(repeat);

            HostTimePowerPlan powerPlanModel = new HostTimePowerPlan();

            HostTimePlan plan = new HostTimePlan();
            plan.setRepeat_type(repeatType);
            // plan_type 1 marks power-on and 0 marks shutdown. Both kinds are passed to
            // setPoweron, so plan_type is the field that distinguishes them.
            plan.setPlan_type(isPowerON ? 1 : 0);

            List<HostTimeRule> poweron_rules = new ArrayList<>();

            String hour = DateUtils.getFormatStrByInt(getUploadHour(dateMin));
            String minu = DateUtils.getFormatStrByInt(getUploadMin(dateMin));
            // The weekday mask is rotated using the same offset test as the time, so a time that
            // crosses midnight moves to the neighbouring day. curDate is computed for every type
            // but is used only by one-off plans.
            String week = DateUtils.getWeekDotAppend(getUploadRepeat(repeat, dateMin));
            String curDate = getRepeatData(dateMin);

            // One-off plans carry date, hour and minute, and daily plans carry only hour and
            // minute. Weekly plans put time and days into a single rule and leave the plan's own
            // time unset.
            if (repeatType == REPEAT_NONE) {
                plan.setDate(curDate);
                plan.setHour(hour);
                plan.setMinu(minu);
            } else if (REPEAT_EVERY_DAY == repeatType) {
                plan.setHour(hour);
                plan.setMinu(minu);
            } else if (REPEAT_WEEK == repeatType) {
                HostTimeRule ruleModel = new HostTimeRule();
                ruleModel.setHour(hour);
                ruleModel.setMinu(minu);
                ruleModel.setWeek(week);
                ruleModel.setPlan_type(isPowerON ? 1 : 0);
                poweron_rules.add(ruleModel);
            }
            // rulesnum is 1 for weekly plans and 0 otherwise, matching the rule list.
            plan.setRulesnum(poweron_rules.size());
            powerPlanModel.setPoweron(plan);

            powerPlanModel.setPoweron_rules(poweron_rules);

            HostConfigInfo info = new HostConfigInfo();

            info.setPowerplan(powerPlanModel);

            Gson gson = new Gson();

            return gson.toJson(info);
        } catch (Exception e) {
            // Any failure sends an empty JSON object instead of throwing.
            return new JSONObject().toString();
        }
    }


    /**
     * 获取当前的时间
     *
     * @param dateMin 系统分钟数
     * @return 当前日期
     */
    private static String getRepeatData(int dateMin) {
        // This fallback value is used only if parsing today's date fails.
        long timeStamp = DateUtils.getSystemCurrentGMTTimeMillis();
        try {
            long curTime = System.currentTimeMillis();
            // Formatting and then parsing drops the time of day, which gives local midnight of
            // today in milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = sdf.format(curTime);
            Date curDate = sdf.parse(date);
            // dateMin * 60 * 1000 stays within int range for any minute of day up to 1439.
            timeStamp = curDate.getTime() + dateMin * 60 * 1000;
            // For example, at 18:00 with dateMin 480, 08:00 today is already past, so one day is
            // added and 08:00 tomorrow is used.
            if (curTime > timeStamp) {
                timeStamp += ONE_DAY;
            }
            timeStamp = DateUtils.getGMTTime(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtils.getFormatData(timeStamp);

    }

    /**
     * 返回解析异常的流
     *
     * @param <T> 流的数据类型
     * @return 错误信息
     */
    private static <T> Flowable<T> getNormalException() {
        // The error is emitted on subscribe, not when the Flowable is built, and it reaches the
        // subscriber's error callback.
        return Flowable.create(emitter ->
                        emitter.onError(new Throwable(JSON_PARSE_EXCEPTION)),
                BackpressureStrategy.BUFFER);
    }

    /**
     * 服务端给的数据转化为显示的时间
     *
     * @param minu 分钟
     * @return 转化后时间
     */
    @SuppressWarnings("Duplicates")
    private static int getDisplayTime(int minu) {
        // Adds the value from DateUtils.getRawOffsetMillis and wraps once into 0..1439. For
        // example, with an offset value of 120, 1380 becomes 1500 and wraps to 60. getUploadOffset
        // performs the inverse shift.
        minu += DateUtils.getRawOffsetMillis();
        if (minu < 0) {
            minu += 1440;
        }

        if (minu >= 1440) {
            minu -= 1440;
        }
        return minu;
    }

    /**
     * 获取服务端给的显示的重复时间
     *
     * @param repeat：星期
     * @param minu     ：分钟
     * @return 重复星期
     */
    @SuppressWarnings("Duplicates")
    private static int getDisplayRepeat(int repeat, int minu) {
        // Uses the same offset test as getDisplayTime only to decide the day shift. Falling below
        // 0 rotates the mask right, and reaching 1440 rotates it left.
        minu += DateUtils.getRawOffsetMillis();
        if (minu < 0) {
            repeat = getRepeatRightMove(repeat);
        }

        if (minu >= 1440) {
            repeat = getRepeatLeftMove(repeat);
        }
        return repeat;
    }

    /**
     * 将终端时间按照时区转换为上传的时间
     *
     * @param minu 终端时间的分钟
     * @return 处理后的时间
     */
    @SuppressWarnings("Duplicates")
    private static int getUploadOffset(int minu) {
        // Subtracts the offset, the reverse of getDisplayTime, and wraps once into 0..1439.
        // getUploadHour and getUploadMin both call it with the same input.
        minu -= DateUtils.getRawOffsetMillis();
        if (minu < 0) {
            minu += 1440;
        }
        if (minu >= 1440) {
            minu -= 1440;
        }
        return minu;
    }

    /**
     * 获取用于上传的小时数
     *
     * @param uploadMin 待处理时间
     * @return 上传的小时数
     */
    private static int getUploadHour(int uploadMin) {
        int curMoveMin = getUploadOffset(uploadMin);
        // For example, a shifted value of 570 gives hour 9 here and minute 30 in getUploadMin.
        return (curMoveMin / 60);
    }

    /**
     * 获取用于上传的分钟数
     *
     * @param uploadMin 待上传的分钟
     * @return 上传的分钟数
     */
    private static int getUploadMin(int uploadMin) {
        int curMoveMin = getUploadOffset(uploadMin);
        return (curMoveMin % 60);
    }


    /**
     * 获取用于上传重复星期
     *
     * @param repeat 上传的星期
     * @param minu   上传的时间
     * @return 重复星期
     */
    @SuppressWarnings("Duplicates")
    private static int getUploadRepeat(int repeat, int minu) {
        // Rotates the mask when the upload time crosses midnight, so the days stay paired with the
        // shifted time from getUploadHour and getUploadMin.
        minu -= DateUtils.getRawOffsetMillis();
        if (minu < 0) {
            repeat = getRepeatRightMove(repeat);
        }

        if (minu >= 1440) {
            repeat = getRepeatLeftMove(repeat);
        }

        return repeat;
    }

    /**
     * Rotates the 7-bit weekday mask right by one: bit 0 moves to bit 6 and the other bits shift
     * down. For example, 3 (bits 0 and 1) gives 64 + 1 = 65 (bits 0 and 6). Positive input is
     * first masked to 7 bits.
     */
    @SuppressWarnings("Duplicates")
    private static int getRepeatRightMove(int repeat) {
        if (repeat > 0) {
            repeat = repeat & 0x007f;
        }

        boolean repeat_0 = (repeat & 0x01) != 0;

        if (repeat_0) {
            return 64 + (repeat - 1) / 2;
        } else {
            return repeat / 2;
        }
    }

    /**
     * Rotates the 7-bit mask left by one: bit 6 moves to bit 0 and the other bits shift up. For
     * example, 65 gives 2 * 1 + 1 = 3, which undoes the right rotation.
     */
    @SuppressWarnings("Duplicates")
    private static int getRepeatLeftMove(int repeat) {
        if (repeat > 0) {
            repeat = repeat & 0x007f;
        }

        boolean repeat_7 = (repeat & 0x40) != 0;

        if (repeat_7) {
            return 2 * (repeat - 64) + 1;
        } else {
            return 2 * repeat;
        }
    }

    /**
     * 获取当前选择的重复类型
     *
     * @param repeat 重复字节
     * @return 重复类型
     */
    private static int getRepeatType(int repeat) {
        // Zero or negative means no days were chosen, so the plan is a one-off.
        if (repeat <= 0) {
            return REPEAT_NONE;
        }

        // All seven bits set (127) means every day, and any other non-empty mask means weekly.
        // Bits above bit 6 are ignored.
        if ((repeat & 0x007f) == 127) {
            return REPEAT_EVERY_DAY;
        } else {
            return REPEAT_WEEK;
        }
    }
}
