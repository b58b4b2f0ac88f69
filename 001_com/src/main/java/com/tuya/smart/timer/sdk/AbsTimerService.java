package com.tuya.smart.timer.sdk;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.sdk.bean.GroupBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsTimerService extends MicroService {
    public AbsTimerService() {
    }
    public Object getDeviceBean(Object arg0) {
        return null;
    }
    public GroupBean getGroupBean(Object arg0) {
        return null;
    }
    public Object getSchema(Object arg0) {
        return null;
    }
    public Object getTimerList() {
        return null;
    }
    public Object getTimerList(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
    public Object updateTimerStatus() {
        return null;
    }
    public Object updateTimerStatus(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        return null;
    }
}
