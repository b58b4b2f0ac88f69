package com.tuya.smart.timing.api.usecase;

import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITimerSettingUseCase {

    public interface ICallback {
        Object addNewTimerSuccess(Object arg0);
        Object bleAddNewTimerSuccess(Object arg0);
        Object bleUpdateSuccess(Object arg0);
        Object deviceError(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4);
        Object deviceIsNull();
        Object deviceNotNull(Object arg0);
        Object deviceOffline();
        Object error(Object arg0, Object arg1);
        Object supportTimerNotice(Object arg0);
        Object updateSuccess(Object arg0);
    }

    public interface IRepository {
        Object addNewTimer();
        Object deleteTimer();
        Object getBleManager();
        Object getCacheGroupBean(Object arg0);
        Object getDeviceBean(Object arg0);
        ProductBean getProductBean(Object arg0);
        Object getSchema(Object arg0);
        String getTimezoneId();
        Object getUTCTimerList();
        boolean isSupportTimerNotice();
        Object updateTimeZone(Object arg0, Object arg1);
        Object updateTimer();
    }
}
