package com.brivatia.sunlogin.rpa.bean;

import java.util.List;

/**
 * One page of an RPA run log.
 */
public class RpaLogData {
    private List<RpaLogBean> rpaLogBeanList;
    private int total;

    public void setRpaLogBeanList(List<RpaLogBean> rpaLogBeanList) {
        this.rpaLogBeanList = rpaLogBeanList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RpaLogBean> getRpaLogBeanList() {
        return rpaLogBeanList;
    }

    public int getTotal() {
        return total;
    }
}
