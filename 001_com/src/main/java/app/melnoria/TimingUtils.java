/*
 * Converts host power plans between server JSON and MelnoRiaInfo in both directions. Incoming
 * plans sit under a powerplan object with poweron and shutdown entries, carrying UTC hour and
 * minute strings and, for weekly plans, rule week strings. parseTimingInfo turns these into local
 * minutes of the day and local week bitmasks through toLocalMinute and toLocalRepeat.
 * buildPowerPlanJson goes the other way through the UTC helpers and toUtcRepeat, then serializes
 * with Gson. Server replies are wrapped as RxJava Flowables, and every failure reaches subscribers
 * as a Throwable carrying JSON_PARSE_ERROR.
 */
package app.melnoria;

import com.google.gson.Gson;
import com.brivatia.sunlogin.bean.HostConfigInfo;
import com.brivatia.sunlogin.bean.HostTimePlan;
import com.brivatia.sunlogin.bean.HostTimePowerPlan;
import com.brivatia.sunlogin.bean.HostTimeRule;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;

import app.util.AppLog;
import app.util.ParseUtils;
import app.util.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host-timing JSON parsing, payload building and time conversion helpers.
 */
public class TimingUtils {

    // ── JSON / server response keys ────────────────────────────────

    public static final String JSON_PARSE_ERROR = "JSON_PARSE_EXCEPTION";
    public static final String KEY_CODE = "code";
    public static final String KEY_POWER_ON = "poweron";
    public static final String KEY_SHUTDOWN = "shutdown";
    public static final String KEY_HOUR = "hour";
    public static final String KEY_MINUTE = "minu";
    public static final String KEY_WEEK = "week";
    public static final String KEY_POWER_PLAN = "powerplan";
    public static final String KEY_POWER_ON_RULES = "poweron_rules";
    public static final String KEY_SHUTDOWN_RULES = "shutdown_rules";
    public static final String KEY_REPEAT_TYPE = "repeat_type";
    /**
     * Read as seconds: parseTimingInfo compares it with the adjusted clock divided by 1000.
     */
    public static final String KEY_NEXT_TIME = "next_time";

    // ── Repeat type constants ──────────────────────────────────────

    public static final int REPEAT_ONCE = 0;
    /**
     * Any repeat bitmask with all seven low bits set maps to this type; see getRepeatType.
     */
    public static final int REPEAT_DAILY = 1;
    public static final int REPEAT_WEEKLY = 2;

    // ── Time constants ─────────────────────────────────────────────

    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    // ── Time conversion helpers ────────────────────────────────────

    public static int getHourOfDay(int totalMinutes) {
        // Takes a local minute of the day and gives the UTC hour; with an offset of 480, local 510
        // becomes UTC 30, so the hour is 0.
        return toUtcMinute(totalMinutes) / 60;
    }

    public static int getMinuteOfHour(int totalMinutes) {
        // Same conversion as getHourOfDay but keeps the remainder: local 510 at offset 480 gives
        // minute 30.
        return toUtcMinute(totalMinutes) % 60;
    }

    public static int getRepeatType(int repeatBitmask) {
        // Zero or negative means no days were picked, so the plan is one-time. Only bits 0 to 6
        // are tested: 0x7F and 0xFF give daily, while 0x05 gives weekly.
        if (repeatBitmask <= 0) return REPEAT_ONCE;
        return (repeatBitmask & 0x7F) == 0x7F ? REPEAT_DAILY : REPEAT_WEEKLY;
    }

    public static void emitParseError(FlowableEmitter<?> emitter) throws Exception {
        // Every failure path in this class ends here, so a nonzero server code and unreadable JSON
        // produce the same error.
        emitter.onError(new Throwable(JSON_PARSE_ERROR));
    }

    public static Flowable<Integer> parseResultCode(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            int code = json.getInt(KEY_CODE);

            // A readable body with a nonzero code is reported through the same error as a parse
            // failure.
            if (code != 0) return errorObservable();

            // Success always carries 0, so subscribers learn only that the call went through.
            return Flowable.just(0);
        } catch (JSONException ignored) {
            return errorObservable();
        }
    }

    public static <T> Flowable<T> errorObservable() {
        // No item is ever emitted, so the buffer strategy holds nothing; subscribers get onError
        // as soon as they subscribe.
        return Flowable.create(TimingUtils::emitParseError, BackpressureStrategy.BUFFER);
    }

    /**
     * Returns the shutdown or poweron object that matches the flag, or null if that key is absent
     * or its value is not a JSON object, in which case the error is logged.
     */
    public static JSONObject getPlanObject(JSONObject planObject, boolean powerOn) {
        JSONObject planResult = null;
        try {
            if (planObject.has(KEY_SHUTDOWN) && !powerOn) {
                planResult = planObject.getJSONObject(KEY_SHUTDOWN);
            } else if (planObject.has(KEY_POWER_ON) && powerOn) {
                planResult = planObject.getJSONObject(KEY_POWER_ON);
            }
        } catch (Exception ignored) {
            AppLog.error(AppLog.tag, ">>>>>>>>>>>>getPlan err" + ignored.getLocalizedMessage());
        }
        return planResult;
    }

    /**
     * Only the first rule of the matching rules array is used; an absent or empty array, or a
     * first entry that is not an object, gives null.
     */
    public static JSONObject getPlanRuleObject(JSONObject planObject, boolean powerOn) {
        JSONObject planRuleResult = null;
        try {
            JSONArray planRules = null;
            if (planObject.has(KEY_POWER_ON_RULES) && powerOn) {
                planRules = planObject.getJSONArray(KEY_POWER_ON_RULES);
            } else if (planObject.has(KEY_SHUTDOWN_RULES) && !powerOn) {
                planRules = planObject.getJSONArray(KEY_SHUTDOWN_RULES);
            }
            if (null != planRules && planRules.length() > 0) {
                planRuleResult = planRules.getJSONObject(0);
            }
        } catch (Exception ignored) {
            AppLog.error(AppLog.tag, ">>>>>>>>>>>>getPlan Rule err" + ignored.getLocalizedMessage());
        }
        return planRuleResult;
    }

    /**
     * Returns null when the kind has no plan object, when a one-time plan's next_time is not after
     * the current adjusted time in seconds, or when a weekly plan has no rule. A rule without a
     * week field throws JSONException.
     */
    public static MelnoRiaInfo parseTimingInfo(boolean powerOn, JSONObject powerPlanJson) throws JSONException {
        JSONObject planObj = getPlanObject(powerPlanJson, powerOn);
        JSONObject planRuleJson = getPlanRuleObject(powerPlanJson, powerOn);
        if (null != planObj) {
            // A missing repeat_type is treated as one-time.
            int mRepeatType = planObj.optInt(KEY_REPEAT_TYPE, REPEAT_ONCE);
            long mNextTime = planObj.optLong(KEY_NEXT_TIME);
            long currentTime = DateTimeUtils.getAdjustedMillis() / 1000;
            // Skip one-time events whose scheduled time has already passed.
            if (mRepeatType != REPEAT_ONCE || mNextTime > currentTime) {
                MelnoRiaInfo timingInfo = new MelnoRiaInfo();
                timingInfo.setPowerOn(powerOn);
                timingInfo.setHaveTiming(true);
                timingInfo.setNextTime(mNextTime);

                // One-time and daily plans carry their time on the plan object itself; weekly
                // plans carry it on the first rule.
                if (mRepeatType != REPEAT_WEEKLY) {
                    // A missing or unparsable hour or minute becomes 0 rather than rejecting the
                    // plan.
                    int hour = ParseUtils.parseIntOrDefault(planObj.optString(KEY_HOUR), 0);
                    int minu = ParseUtils.parseIntOrDefault(planObj.optString(KEY_MINUTE), 0);
                    int utcMinutes = DateTimeUtils.toTotalMinutes(hour, minu);
                    // Times are held as local minutes of the day; the UTC value is kept because
                    // toLocalRepeat needs it to see whether the shift crosses midnight.
                    timingInfo.setTime(toLocalMinute(utcMinutes));
                    // One-time plans get no repeat value set here.
                    if (mRepeatType == REPEAT_DAILY) {
                        // Daily repeat is stored as the all-week bitmask.
                        timingInfo.setRepeat(toLocalRepeat(DateTimeUtils.getAllWeekBitmask(), utcMinutes));
                    }
                    return timingInfo;
                } else if (null != planRuleJson) {
                    int ruleHour = ParseUtils.parseIntOrDefault(planRuleJson.optString(KEY_HOUR), 0);
                    int ruleMinu = ParseUtils.parseIntOrDefault(planRuleJson.optString(KEY_MINUTE), 0);
                    int utcMinutes = DateTimeUtils.toTotalMinutes(ruleHour, ruleMinu);
                    timingInfo.setTime(toLocalMinute(utcMinutes));
                    // The week string is summed into a bitmask of UTC days, then shifted to local
                    // days if the time zone moves the event across midnight.
                    timingInfo.setRepeat(toLocalRepeat(DateTimeUtils.sumWeekBits(planRuleJson.getString(KEY_WEEK)), utcMinutes));

                    return timingInfo;
                }
            }
        }
        return null;
    }

    /** Parse the power-plan entries from a JSON response. */
    public static Flowable<ArrayList<MelnoRiaInfo>> parseTimingList(String responseBody) {
        // A missing powerplan yields an empty list. Each present poweron or shutdown key adds one
        // entry, which is null when parseTimingInfo rejects that plan, and any exception turns the
        // whole result into the parse error.
        try {
            ArrayList<MelnoRiaInfo> melnoRiaInfoList = new ArrayList<>();
            JSONObject json = new JSONObject(responseBody);
            if (json.has(KEY_POWER_PLAN)) {
                JSONObject powerPlanJson = json.getJSONObject(KEY_POWER_PLAN);
                if (powerPlanJson.has(KEY_POWER_ON)) {
                    melnoRiaInfoList.add(parseTimingInfo(true, powerPlanJson));
                }
                if (powerPlanJson.has(KEY_SHUTDOWN)) {
                    melnoRiaInfoList.add(parseTimingInfo(false, powerPlanJson));
                }
            }
            return Flowable.just(melnoRiaInfoList);
        } catch (Exception e) {
            return errorObservable();
        }
    }

    // ── Date / time formatting ─────────────────────────────────────

    /** Date of the next occurrence of the given minute of the day. */
    public static String getDateString(int totalMinutes) {
        // Value returned if the date parse fails.
        long mCurrentTime = DateTimeUtils.getAdjustedMillis();
        try {
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Formatting and then parsing today's date gives local midnight, to which the minute
            // of the day is added in milliseconds; the largest value, 1439 * 60 * 1000, still fits
            // in an int.
            mCurrentTime = sdfDate.parse(sdfDate.format(currentTime)).getTime() + totalMinutes * 60 * 1000;
            // A time already past today moves to tomorrow: at 14:00, a totalMinutes of 510 (08:30)
            // yields tomorrow's date.
            if (currentTime > mCurrentTime) mCurrentTime += ONE_DAY_MILLIS;
            // The date is formatted from this converted instant, not from the local one.
            mCurrentTime = DateTimeUtils.toServerMillis(mCurrentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateTimeUtils.formatDate(mCurrentTime);
    }

    // ── Minute / ruleBit helpers ───────────────────────────────────

    /** Convert UTC minutes of the day to local time, wrapped into one day. */
    public static int toLocalMinute(int utcMinute) {
        // Adds the offset and wraps by one day in either direction: UTC 1400 at offset 480 gives
        // 1880, and minus 1440 gives 440; UTC 60 at offset -300 gives -240, and plus 1440 gives
        // 1200.
        int local = utcMinute + DateTimeUtils.getTimezoneOffsetMinutes();
        if (local < 0) local += 1440;
        return local >= 1440 ? local - 1440 : local;
    }

    public static int toUtcMinute(int localMinute) {
        // Inverse of toLocalMinute: local 30 at offset 480 gives -450, which wraps to 990.
        int utc = localMinute - DateTimeUtils.getTimezoneOffsetMinutes();
        if (utc < 0) utc += 1440;
        return utc >= 1440 ? utc - 1440 : utc;
    }

    /** Shift a week bitmask when converting a UTC minute to local time crosses a day boundary. */
    public static int toLocalRepeat(int ruleBit, int minute) {
        // Only the sign and range of the shifted minute matter, and the minute itself is not
        // returned. For example, at offset 480 UTC 1000 becomes local 1480, past midnight, so
        // every day bit moves up one through expandTimeCode.
        int local = minute + DateTimeUtils.getTimezoneOffsetMinutes();
        // A shifted minute below zero means the local day is the previous one, so the bits move
        // down one.
        if (local < 0) ruleBit = compressTimeCode(ruleBit);
        return local >= 1440 ? expandTimeCode(ruleBit) : ruleBit;
    }

    /** Shift a week bitmask when converting a local minute to UTC crosses a day boundary. */
    public static int toUtcRepeat(int ruleBit, int minute) {
        // Same test on the local-to-UTC shift: at offset 480, local 300 becomes -180, so the
        // bitmask moves down one day through compressTimeCode.
        int utc = minute - DateTimeUtils.getTimezoneOffsetMinutes();
        if (utc < 0) ruleBit = compressTimeCode(ruleBit);
        return utc >= 1440 ? expandTimeCode(ruleBit) : ruleBit;
    }

    /** Rotates a 7-day bitmask by one day, bit 6 wrapping to bit 0. */
    public static int expandTimeCode(int code) {
        // Positive inputs are first cut to the seven day bits. For example, 0x41 (bits 0 and 6)
        // becomes (65 - 64) * 2 + 1 = 3, which is bits 0 and 1, while 0x7F stays 0x7F.
        if (code > 0) {
            code &= 0x7F;
        }
        if (0 != (code & 0x40)) {
            return (code - 64) * 2 + 1;
        } else {
            return code * 2;
        }
    }

    /** Rotates a 7-day bitmask back by one day, bit 0 wrapping to bit 6. */
    public static int compressTimeCode(int code) {
        // For example, 3 (bits 0 and 1) gives (3 - 1) / 2 + 64 = 65, which is bits 0 and 6,
        // undoing expandTimeCode; 0 stays 0.
        if (code > 0) {
            code = code & 0x7F;
        }
        if (0 != (code & 0x01)) {
            return (code - 1) / 2 + 64;
        } else {
            return code / 2;
        }
    }

    // ── JSON construction (Gson model) ─────────────────────────────

    /** Build the outbound JSON payload for updating a power plan. */
    public static String buildPowerPlanJson(int week, int minu, boolean isPowerOn) {
        // week is a local bitmask and minu a local minute of the day; both are converted to UTC
        // here, and any exception yields an empty JSON object.
        try {
            // The type comes from the local bitmask before the day shift; the shift leaves 0 at 0
            // and a full week full, so the type is unaffected.
            int repeatType = getRepeatType(week);
            HostTimePowerPlan powerplan = new HostTimePowerPlan();
            HostTimePlan szPlan = new HostTimePlan();
            szPlan.setRepeat_type(repeatType);
            szPlan.setPlan_type(isPowerOn ? 1 : 0);
            List<HostTimeRule> rulist = new ArrayList<>();
            HostTimeRule szRule;

            // Hour and minute are sent in UTC as two-digit strings.
            String hour = DateTimeUtils.padTwoDigits(getHourOfDay(minu));
            String min = DateTimeUtils.padTwoDigits(getMinuteOfHour(minu));
            String stringWeek = DateTimeUtils.formatWeekBitmask(toUtcRepeat(week, minu));
            // The date is computed for every type but used only by one-time plans.
            String date = getDateString(minu);

            // One-time sends date, hour and minute on the plan; daily sends hour and minute only;
            // weekly puts them on a single rule together with the UTC week string.
            switch (repeatType) {
                case REPEAT_ONCE:
                    szPlan.setDate(date);
                    szPlan.setHour(hour);
                    szPlan.setMinu(min);
                    break;

                case REPEAT_DAILY:
                    szPlan.setHour(hour);
                    szPlan.setMinu(min);
                    break;

                case REPEAT_WEEKLY:
                    szRule = new HostTimeRule();
                    szRule.setHour(hour);
                    szRule.setMinu(min);
                    szRule.setWeek(stringWeek);
                    szRule.setPlan_type(isPowerOn ? 1 : 0);
                    rulist.add(szRule);
                    break;
            }
            // rulesnum is 1 for weekly and 0 otherwise, matching the rule list.
            szPlan.setRulesnum(rulist.size());
            // Both kinds are placed in the poweron slot; plan_type, 1 for power-on and 0 for
            // shutdown, is what differs between them.
            powerplan.setPoweron(szPlan);
            powerplan.setPoweron_rules(rulist);
            HostConfigInfo powerPlanInfo = new HostConfigInfo();
            powerPlanInfo.setPowerplan(powerplan);
            return new Gson().toJson(powerPlanInfo);
        } catch (Exception e) {
            return new JSONObject().toString();
        }
    }

}
