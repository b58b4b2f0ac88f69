package com.tuya.smart.timing.api.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BleTimerUTCBean {
    private Object timers;
    public BleTimerUTCBean() {
    }
    public Object getTimers() {
        return timers;
    }

    public static class TimersUTCBean {
        private String date;
        private String dps;
        private String id;
        private String loops;
        private String time;
        public TimersUTCBean() {
        }
        public String getDate() {
            return date;
        }
        public String getDps() {
            return dps;
        }
        public String getId() {
            return id;
        }
        public String getLoops() {
            return loops;
        }
        public String getTime() {
            return time;
        }
    }
}
