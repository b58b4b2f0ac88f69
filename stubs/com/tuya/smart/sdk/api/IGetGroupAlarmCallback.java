package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import java.util.ArrayList;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IGetGroupAlarmCallback {
    void onError(String arg0, String arg1);
    void onSuccess(ArrayList<AlarmTimerBean> arg0);
}
