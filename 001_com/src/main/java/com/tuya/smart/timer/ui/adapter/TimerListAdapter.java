package com.tuya.smart.timer.ui.adapter;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerListAdapter {
    private Object data;
    private String devId;
    private Object dpBean;
    private long groupId;
    private Object onItemClickListener;
    public static Object OnModifyTimerListener;
    public TimerListAdapter() {
    }
    public TimerListAdapter(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
    }
    public Object deleteData(Object arg0) {
        return null;
    }
    public Object getData() {
        return data;
    }
    public String getDevId() {
        return devId;
    }
    public Object getDpBean() {
        return dpBean;
    }
    public long getGroupId() {
        return groupId;
    }
    public int getItemCount() {
        return 0;
    }
    public Object getOnItemClickListener() {
        return onItemClickListener;
    }
    public Object notifyDataSetChanged() {
        return null;
    }
    public Object setData(Object arg0) {
        this.data = arg0;
        return null;
    }
    public void setDevId(String arg0) {
        this.devId = arg0;
    }
    public void setDpBean(Object arg0) {
        this.dpBean = arg0;
    }
    public void setGroupId(long arg0) {
        this.groupId = arg0;
    }
    public void setOnItemClickListener(Object arg0) {
        this.onItemClickListener = arg0;
    }
    public Object setOnItemLongClickListener() {
        return null;
    }
    public Object setOnModifyTimerListener(Object arg0) {
        return null;
    }
    public Object setSwitchButtonChecked(Object arg0) {
        return null;
    }
}
