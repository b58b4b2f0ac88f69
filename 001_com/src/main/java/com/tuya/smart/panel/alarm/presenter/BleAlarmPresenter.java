/*
 * Alarm list presenter for BLE devices: it looks up the device once at construction, builds a
 * BleAlarmModel from the task name, device id and group id, and starts by syncing timers instead
 * of refreshing them. Opening the setting screen is refused with a reconnect dialog when the known
 * device reports offline. Its handler covers the reconnect prompt and three failure-related codes,
 * using a timeout toast for one error code, and then passes every message to the inherited handler
 * for the list codes.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.alarm.activity.BleAlarmSettingActivity;
import com.tuya.smart.panel.alarm.model.BleAlarmModel;
import com.tuya.smart.panel.alarm.view.BleReconnectDialog;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.bean.AlarmDpBean;
import com.syteno.stencil.utils.ActivityUtils;

import java.util.List;

public class BleAlarmPresenter extends NewDpAlarmPresenter implements IAlarmPresenter {
    private static final String TAG = "BleAlarmPresenter";


    /**
     * These shadow same-named private fields of the parent classes; only these copies are filled,
     * by baseConstructor.
     */
    private String mTaskName = "";
    private long mGroupId;
    private String mDevId = "";
    private int mRepeatMode = 0;
    private BleReconnectDialog mBleReconnectDialog;
    private DeviceBean mDeviceBean;

    /**
     * Relies on the parent's no-argument constructor, so all setup happens in baseConstructor;
     * syncData then needs the device bean and the model prepared there.
     */
    public BleAlarmPresenter(Activity activity, IAlarmListView view, String devId, String taskName, long groupId, List<AlarmDpBean> alarmDpBeans) {
        baseConstructor(activity, view, devId, taskName, groupId, alarmDpBeans);
        syncData();
    }

    protected void baseConstructor(Activity activity, IAlarmListView view, String devId, String taskName, long groupId, List<AlarmDpBean> alarmDpBeans){
        // Own fields, the dialog and the device lookup come first because super.baseConstructor
        // calls the overridden initModel, which reads them; the device id is passed as both
        // gateway id and device id.
        mTaskName = taskName;
        mGroupId = groupId;
        mDevId = devId;
        mView = view;
        mBleReconnectDialog = new BleReconnectDialog(activity, mDevId);
        // Looked up once here; a null result makes syncData return early and lets
        // gotoAddAlarmActivity skip its offline check.
        mDeviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        super.baseConstructor(activity, view, devId, devId, alarmDpBeans);
    }

    @Override
    protected void initModel() {
        mModel = new BleAlarmModel(mActivity, mHandler, mTaskName, mDevId, mGroupId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // prompt the user to reconnect the device
            case 0: {
                dismissLoadingDialog();
                mBleReconnectDialog.showReconnectDialog();
            }
            break;
            // Only ends the loading dialog.
            case 92: {
                dismissLoadingDialog();
            }
            break;
            // Needs a numeric error code; beyond the toast, the timer in the Result's obj field is
            // used to redraw its switch.
            case 93: {
                dismissLoadingDialog();
                String errorCode = ((Result) msg.obj).getErrorCode();
                if(Integer.parseInt(errorCode) == 205112) {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.ty_alarm_ble_alarm_error_timeout));
                } else {
                    L.d(TAG, ((Result) msg.obj).getErrorCode() + ", " + ((Result) msg.obj).getError());
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.ty_alarm_ble_alarm_error_unknow));
                }
                AlarmTimerBean bean = (AlarmTimerBean) ((Result) msg.obj).obj;
                mView.updateListSwitchButton(bean);
            }
            break;
            // Shows the same toasts as 93, but leaves the list untouched.
            case 94: {
                dismissLoadingDialog();
                if (Integer.parseInt(((Result) msg.obj).getErrorCode()) == 205112) {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.ty_alarm_ble_alarm_error_timeout));
                } else {
                    L.d(TAG, ((Result) msg.obj).getErrorCode() + ", " + ((Result) msg.obj).getError());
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
    public void syncData() {
        if (mDeviceBean == null) {
            L.d(TAG, "deviceBean is null");
            return;
        }

        // Cloud online shows a plain loading dialog and local-only online shows the syncing tip; a
        // device that is neither still reaches the model, just without a dialog.
        if (mDeviceBean.isCloudOnline()) {
            showLoadingDialog();
        } else if (mDeviceBean.getIsLocalOnline()) {
            showLoadingDialog(R.string.ty_alarm_ble_alarm_syncing);
        }
        mModel.syncData();
    }

    @Override
    public void gotoAddAlarmActivity(AlarmTimerBean alarmTimerBean) {
        // Only a known device that reports offline is blocked; with a null device bean the screen
        // opens anyway.
        if (mDeviceBean != null && !mDeviceBean.getIsOnline()) {
            mBleReconnectDialog.showReconnectDialog();
            return;
        }

        // Re-read from the intent on every call; the wrapper's loops still follow the copy read at
        // construction.
        mRepeatMode = mActivity.getIntent().getIntExtra("extra_repeat_mode", 0);
        Intent intent = new Intent(mActivity, BleAlarmSettingActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(alarmTimerBean));
        intent.putExtra("extra_repeat_mode", mRepeatMode);
        intent.putExtra("extra_title_background_color", mView.getTitleColorSegment());
        if (!TextUtils.isEmpty(mTaskName)) {
            intent.putExtra("extro_task_name", mTaskName);
        }
        // Opens the BLE setting screen with request code 0.
        ActivityUtils.startActivity(mActivity, intent, 0, false);
    }

    @Override
    public void gotoAddAlarmActivity() {
        // After this check the inherited no-argument form calls the one-argument override above
        // with null, so a new timer passes the offline check twice.
        if (mDeviceBean != null && !mDeviceBean.getIsOnline()) {
            mBleReconnectDialog.showReconnectDialog();
        } else {
            super.gotoAddAlarmActivity();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
