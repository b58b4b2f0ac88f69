/*
 * Adds BLE reply handling to the alarm setting presenter it extends: it builds a
 * BleAlarmSettingModel and turns some model messages into a reconnect prompt or error toasts, then
 * passes every message on to the parent handler.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.os.Message;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.panel.alarm.model.BleAlarmSettingModel;
import com.tuya.smart.panel.alarm.view.BleReconnectDialog;
import com.tuya.smart.panel.alarm.view.IAddAlarmView;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;

public class BleAddAlarmPresenter extends NewDpAddAlarmPresenter {
    private static final String TAG = "BleAddAlarmPresenter";

    /**
     * Bound to the device id carried by the wrapper and built once, after the parent constructor
     * returns.
     */
    private final BleReconnectDialog mBleReconnectDialog;

    public BleAddAlarmPresenter(Activity activity, IAddAlarmView view, AlarmTimerWrapperBean alarmTimerWrapperBean, String taskName) {
        super(activity, view, alarmTimerWrapperBean, taskName);
        mBleReconnectDialog = new BleReconnectDialog(activity, alarmTimerWrapperBean.getDevId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // prompt the user to reconnect the device
            case 0: {
                // mLoadingDialog is inherited and is dismissed without a null check, so it must
                // have been shown before this message arrives.
                mLoadingDialog.dismiss();
                mBleReconnectDialog.showReconnectDialog();
            }
            break;
            case 18:
            case 19: {
                mLoadingDialog.dismiss();
                String errorCode = ((Result) msg.obj).getErrorCode();
                L.d(TAG, ((Result) msg.obj).getErrorCode() + ", " + ((Result) msg.obj).getError());
                // The error code must be a numeric string for parseInt; only 205112 gets the
                // timeout text, and every other code gets the generic error text.
                if(Integer.parseInt(errorCode) == 205112) {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.ty_alarm_ble_alarm_error_timeout));
                } else {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.ty_alarm_ble_alarm_error_unknow));
                }
            }
            break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void initModel() {
        // Built from the inherited activity, handler and task name; no device id is passed to this
        // model.
        mModel = new BleAlarmSettingModel(mActivity, mHandler, mTaskName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
