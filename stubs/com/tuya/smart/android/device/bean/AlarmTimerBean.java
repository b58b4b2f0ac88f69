package com.tuya.smart.android.device.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class AlarmTimerBean {
    private String aliasName;
    private String groupId;
    private boolean isAppPush;
    private String loops;
    private int status;
    private Object time;
    private String timezoneId;
    private String value;
    public AlarmTimerBean() {
    }
    public String getGroupId() {
        return groupId;
    }
    public void setAliasName(String arg0) {
        this.aliasName = arg0;
    }
    public void setGroupId(String arg0) {
        this.groupId = arg0;
    }
    public void setIsAppPush(boolean arg0) {
        this.isAppPush = arg0;
    }
    public void setLoops(String arg0) {
        this.loops = arg0;
    }
    public void setStatus(int arg0) {
        this.status = arg0;
    }
    public void setTime(Object arg0) {
        this.time = arg0;
    }
    public void setTimezoneId(String arg0) {
        this.timezoneId = arg0;
    }
    public void setValue(String arg0) {
        this.value = arg0;
    }
}
