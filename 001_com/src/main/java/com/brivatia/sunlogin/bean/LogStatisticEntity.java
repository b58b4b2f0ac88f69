/*
 * Holds alarm and switch log lists with total and current page numbers; addAllSwitchLogs
 * accumulates switch logs across calls.
 */
package com.brivatia.sunlogin.bean;

import java.util.ArrayList;
import java.util.List;

public class LogStatisticEntity {
    /**
     * These fields are package-private, so classes in the same package can read or replace the
     * lists directly.
     */
    List<SocketLog> alarmLogs;
    List<SocketLog> switchLogs;
    private int totalPage, currentPage;

    /**
     * Creates the list on first use and then appends. A null argument adds nothing but still
     * leaves an empty list. A list handed in earlier through setSwitchLogs is itself appended to.
     */
    public void addAllSwitchLogs(List<SocketLog> switchLogs) {
        if (this.switchLogs == null) {
            this.switchLogs = new ArrayList<>();
        }
        if (switchLogs != null) {
            this.switchLogs.addAll(switchLogs);
        }
    }

    public List<SocketLog> getAlarmLogs() {
        return alarmLogs;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<SocketLog> getSwitchLogs() {
        return switchLogs;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setAlarmLogs(List<SocketLog> alarmLogs) {
        this.alarmLogs = alarmLogs;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setSwitchLogs(List<SocketLog> switchLogs) {
        this.switchLogs = switchLogs;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
