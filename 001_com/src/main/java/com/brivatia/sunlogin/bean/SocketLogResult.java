package com.brivatia.sunlogin.bean;

import java.util.ArrayList;

/**
 * One page of a smart plug's log.
 */
public class SocketLogResult implements java.io.Serializable {
    private int currentPage;
    private ArrayList<SocketLog> logs;
    private String name;
    private String sn;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public ArrayList<SocketLog> getLogs() {
        return logs;
    }

    public String getName() {
        return name;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLogs(ArrayList<SocketLog> logs) {
        this.logs = logs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
