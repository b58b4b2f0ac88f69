/*
 * Pairs a list of RpaLogBean entries with a total count, using plain getters and setters.
 */
package rpa2;

import androidx.annotation.NonNull;

import java.util.List;

public class RpaLogListBean {

    /**
     * Null until set. The getter returns the stored list itself, so changes made to it show here.
     */
    private List<RpaLogBean> rpaLogBeanList;
    private int total;  //总数

    public RpaLogListBean() {
    }

    public List<RpaLogBean> getRpaLogBeanList() {
        return rpaLogBeanList;
    }

    public int getTotal() {
        return total;
    }

    public void setRpaLogBeanList(List<RpaLogBean> rpaLogBeanList) {
        this.rpaLogBeanList = rpaLogBeanList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @NonNull
    @Override
    public String toString() {
        return "RpaLogListBean{" +
                "rpaLogBeanList=" + rpaLogBeanList +
                ", total=" + total +
                '}';
    }
}
