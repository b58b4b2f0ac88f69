package com.tuya.smart.timing.api.bean;

import java.util.List;

/** Stand-in for the smart-home timer module's API (can't be had here): a device's timers in UTC, as the cloud keeps them for BLE devices. */
public class BleTimerUTCBean {
    private List<TimersUTCBean> timers;

    public BleTimerUTCBean() {
    }
    public List<TimersUTCBean> getTimers() {
        return timers;
    }
    public void setTimers(List<TimersUTCBean> timers) {
        this.timers = timers;
    }

    public static class TimersUTCBean {
        private String date;
        private String dps;
        private String id;
        private String loops;
        private String time;
        private int isDeleted;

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
        public int getIsDeleted() {
            return isDeleted;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public void setDps(String dps) {
            this.dps = dps;
        }
        public void setId(String id) {
            this.id = id;
        }
        public void setLoops(String loops) {
            this.loops = loops;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }
    }
}
