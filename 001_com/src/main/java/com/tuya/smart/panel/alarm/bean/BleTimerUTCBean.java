package com.tuya.smart.panel.alarm.bean;

import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleTimerUTCBean {
    private List<BleTimerUTCBean.TimersUTCBean> timers;
    public BleTimerUTCBean() {
    }
    public List<BleTimerUTCBean.TimersUTCBean> getTimers() {
        return timers;
    }

    public static class TimersUTCBean {
        private String date;
        private String dps;
        private String id;
        private int isDeleted;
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
        public int getIsDeleted() {
            return isDeleted;
        }
        public String getLoops() {
            return loops;
        }
        public String getTime() {
            return time;
        }
    }
}
