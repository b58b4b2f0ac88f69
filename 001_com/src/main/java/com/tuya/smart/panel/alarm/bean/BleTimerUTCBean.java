package com.tuya.smart.panel.alarm.bean;

import java.util.List;

/** The cloud's answer for a BLE device's timers (NewTimerListBusiness): each timer in UTC, with its data points. */
public class BleTimerUTCBean {
    private List<TimersUTCBean> timers;

    public List<TimersUTCBean> getTimers() {
        return timers;
    }

    public void setTimers(List<TimersUTCBean> timers) {
        this.timers = timers;
    }

    /** One timer: its id, date, time and repeat days (loops), the data points it sets, and whether it was deleted. */
    public static class TimersUTCBean {
        private String date;
        private String dps;
        private String id;
        private int isDeleted;
        private String loops;
        private String time;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDps() {
            return dps;
        }

        public void setDps(String dps) {
            this.dps = dps;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getLoops() {
            return loops;
        }

        public void setLoops(String loops) {
            this.loops = loops;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
