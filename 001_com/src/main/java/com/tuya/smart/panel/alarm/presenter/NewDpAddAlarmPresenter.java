package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.tuya.smart.panel.alarm.view.IAddAlarmView;

/** Part of its module that the tree lacks: the members its callers use. */
public class NewDpAddAlarmPresenter {
    public Activity mActivity;
    public Object mHandler;
    public Dialog mLoadingDialog;
    public Object mModel;
    public Object mTaskName;
    public NewDpAddAlarmPresenter() {
    }
    public NewDpAddAlarmPresenter(Activity arg0, IAddAlarmView arg1, AlarmTimerWrapperBean arg2, String arg3) {
    }
    public boolean handleMessage(Message arg0) {
        return false;
    }
    protected void initModel() {
    }
    public void onDestroy() {
    }
}
