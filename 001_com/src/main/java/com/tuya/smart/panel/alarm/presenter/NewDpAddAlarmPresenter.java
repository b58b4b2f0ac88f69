package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.app.Dialog;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.panel.alarm.view.IAddAlarmView;

/** Part of its module that the tree lacks: the members its callers use. */
public class NewDpAddAlarmPresenter extends BasePresenter {
    public Activity mActivity;
    public Dialog mLoadingDialog;
    public Object mModel;
    public String mTaskName;
    public NewDpAddAlarmPresenter() {
    }
    public NewDpAddAlarmPresenter(Activity arg0, IAddAlarmView arg1, AlarmTimerWrapperBean arg2, String arg3) {
    }
    protected void initModel() {
    }
}
