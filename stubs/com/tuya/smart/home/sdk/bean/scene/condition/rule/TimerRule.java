package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home SDK's timer rule, which can't be had here: the days it repeats on (loops), its time zone and time. */
public class TimerRule {
    private final String loops;
    private final String timeZoneId;
    private final String time;

    private TimerRule(String loops, String timeZoneId, String time) {
        this.loops = loops;
        this.timeZoneId = timeZoneId;
        this.time = time;
    }

    public static TimerRule newInstance(String loops, String timeZoneId, String time) {
        return new TimerRule(loops, timeZoneId, time);
    }

    public String getLoops() {
        return loops;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getTime() {
        return time;
    }
}
