/*
 * Presents the alarm timer list for one device: it builds a model, forwards delete, modify and
 * refresh requests to it, and turns the Messages handled in handleMessage into view updates, error
 * tips and timer events. Construction runs baseConstructor, which stores the context, registers on
 * the SDK event bus, copies selection state and picks the model, and onEvent reloads the list
 * whenever an alarm timer event arrives. Opening the setting screen wraps a timer, or a fresh one
 * stamped with the current time, together with the gateway, device, data point list and repeat
 * mode. onDestroy has to run so the presenter leaves the bus and its model is released.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panel.alarm.activity.AlarmSettingActivity;
import com.tuya.smart.panel.alarm.adapter.AlarmListAdapter;
import com.tuya.smart.panel.alarm.model.AlarmModel;
import com.tuya.smart.panel.alarm.model.DpAlarmModel;
import com.tuya.smart.panel.alarm.model.IAlarmModel;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.widget.loading.TYLoadingToastController;
import com.tuya.smart.widget.loading.api.ITYLoadingToastController;
import com.syteno.stencil.bean.AlarmDpBean;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.syteno.stencil.event.AlarmTimerEvent;
import com.syteno.stencil.event.EventSender;
import com.syteno.stencil.event.type.AlarmTimerEventModel;
import com.syteno.stencil.utils.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmPresenter extends BasePresenter implements AlarmTimerEvent, AlarmListAdapter.OnModifyTimerListener, IAlarmPresenter {
    protected IAlarmModel mModel;
    protected IAlarmListView mView;
    private List<AlarmDpBean> mAlarmDpBeanList;
    protected Activity mActivity;
    private static final String TAG = "AlarmPresenter";
    protected String mGwId;
    private ITYLoadingToastController mLoadingDialog;
    /**
     * Taken from the launching intent's extra_repeat_mode in initData, 0 when absent;
     * getAlarmTimerWrapperBean forces the loops only for modes 1 and 2.
     */
    private int mRepeatMode = 0;
    /**
     * Only the public constructor sets this, so presenters built through the protected constructor
     * keep it empty; a non-empty value selects DpAlarmModel and is forwarded to the setting
     * screen.
     */
    private String mTaskName = "";
    private String mDevId;

    /**
     * Does nothing, so a subclass using it must call baseConstructor itself before the presenter
     * can be used.
     */
    protected AlarmPresenter() {

    }

    public AlarmPresenter(Activity activity, IAlarmListView view, String gwId, String devId, String taskName, List<AlarmDpBean> alarmDpBeans) {
        // Must be assigned before baseConstructor, because initModel reads it to choose the model,
        // and refreshData then needs that model.
        mTaskName = taskName;
        baseConstructor(activity, view, gwId, devId, alarmDpBeans);
        refreshData();
    }

    /**
     * Order matters: initData needs mActivity and the bean list, and initModel needs mActivity,
     * mHandler and mDevId; registering on the bus here is why onDestroy must unregister.
     */
    protected void baseConstructor(Activity activity, IAlarmListView view, String gwId, String devId, List<AlarmDpBean> alarmDpBeans) {
        mActivity = activity;
        mView = view;
        mAlarmDpBeanList = alarmDpBeans;
        mGwId = gwId;
        mDevId = devId;
        TuyaSdk.getEventBus().register(this);
        initData();
        initModel();
    }

    protected void initModel() {
        // A null or empty task name gives AlarmModel; otherwise DpAlarmModel, which also receives
        // the task name.
        if (TextUtils.isEmpty(mTaskName)) {
            mModel = new AlarmModel(mActivity, mHandler, mDevId);
        } else {
            mModel = new DpAlarmModel(mActivity, mHandler, mTaskName, mDevId);
        }
    }

    private void initData() {
        mRepeatMode = mActivity.getIntent().getIntExtra("extra_repeat_mode", 0);
        // Starts each bean's real selection from its current selection; the list must be non-null
        // or this loop throws NullPointerException.
        for (AlarmDpBean alarmDpBean : mAlarmDpBeanList) {
            alarmDpBean.setRealSelected(alarmDpBean.getSelected());
        }
    }

    /**
     * Dispatches on msg.what, and every case still falls through to the base handler afterwards;
     * codes not listed here are left to it or to subclasses that handle their own codes first.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj is the deleted timer, which is broadcast through EventSender and then
            // removed from the list view.
            case 97: {
                dismissLoadingDialog();
                AlarmTimerBean bean = (AlarmTimerBean) msg.obj;
                EventSender.deleteTimer(bean);
                mView.delete(bean);
            }
            break;
            // msg.obj is a Result whose error code and message are shown as an error tip.
            case 98: {
                dismissLoadingDialog();
                NetworkErrorHandler.showErrorTip(mActivity,
                        ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
            }
            break;
            // The timer is broadcast and its switch in the list is redrawn from the bean.
            case 95: {
                dismissLoadingDialog();
                AlarmTimerBean bean = (AlarmTimerBean) msg.obj;
                EventSender.modifyTimer(bean);
                mView.updateListSwitchButton(bean);
            }
            break;
            // Besides the error tip, the Result carries the timer in its obj field, so the list
            // switch can be redrawn from that bean.
            case 96: {
                dismissLoadingDialog();
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity,
                        ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                AlarmTimerBean bean = (AlarmTimerBean) result.obj;
                mView.updateListSwitchButton(bean);
            }
            break;
            // The timers arrive as a Parcelable list under key_refresh_data; when that list is
            // missing, update is still called, with an empty list.
            case 99: {
                L.d(TAG, "getAlarmTimerList onSuccess");
                Bundle bundle = msg.getData();
                ArrayList<AlarmTimerBean> list = new ArrayList<>();
                ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("key_refresh_data");
                if (parcelableArrayList != null) {
                    for (Parcelable parcelable : parcelableArrayList) {
                        list.add((AlarmTimerBean) parcelable);
                    }
                }
                mView.update(list);
            }
            break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }


    @Override
    public void syncData() {

    }

    @Override
    public void refreshData() {
        mModel.refreshData(mGwId);
    }

    @Override
    public void deleteTimer(final AlarmTimerBean alarmTimerBean) {
        // The dialog shown here is dismissed by the 97 and 98 cases of handleMessage.
        showLoadingDialog();
        mModel.deleteTimer(alarmTimerBean);
    }

    /**
     * Opens AlarmSettingActivity for the given timer, or for a new one when the bean is null,
     * passing the wrapper, repeat mode and title color; the task name extra is added only when
     * non-empty, and request code 3 is used where subclasses pass 0.
     */
    @Override
    public void gotoAddAlarmActivity(AlarmTimerBean alarmTimerBean) {
        Intent intent = new Intent(mActivity, AlarmSettingActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(alarmTimerBean));
        intent.putExtra("extra_repeat_mode", mRepeatMode);
        intent.putExtra("extra_title_background_color", mView.getTitleColorSegment());
        if (!TextUtils.isEmpty(mTaskName)) {
            intent.putExtra("extro_task_name", mTaskName);
        }
        ActivityUtils.startActivity(mActivity, intent, 3, false);
    }

    @Override
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean alarmTimerBean) {
        AlarmTimerWrapperBean tuyaAlarmTimerWrapperBean = new AlarmTimerWrapperBean();
        // A null bean gives mode 0 and a new AlarmTimerBean set to the current HH:mm and the
        // default time zone id; a non-null bean gives mode 1 and is wrapped as given.
        if (alarmTimerBean == null) {
            tuyaAlarmTimerWrapperBean.setMode(0);
            AlarmTimerBean tuyaAlarmTimerBean = new AlarmTimerBean();
            tuyaAlarmTimerBean.setTime(getNowTime());
            tuyaAlarmTimerBean.setTimezoneId(TimeZone.getDefault().getID());
            tuyaAlarmTimerWrapperBean.setAlarmTimerBean(tuyaAlarmTimerBean);
        } else {
            tuyaAlarmTimerWrapperBean.setMode(1);
            tuyaAlarmTimerWrapperBean.setAlarmTimerBean(alarmTimerBean);
        }

        // repeat mode 1 forces no repeat days, 2 forces every day
        if (mRepeatMode != 1) {
            if (mRepeatMode == 2) {
                tuyaAlarmTimerWrapperBean.getAlarmTimerBean().setLoops("1111111");
            }
        } else {
            tuyaAlarmTimerWrapperBean.getAlarmTimerBean().setLoops("0000000");
        }
        // Every wrapper carries the gateway id, device id and shared data point list, whichever
        // branch built the timer.
        tuyaAlarmTimerWrapperBean.setGwId(mGwId);
        tuyaAlarmTimerWrapperBean.setDevId(mDevId);
        tuyaAlarmTimerWrapperBean.setAlarmDpBeanList(mAlarmDpBeanList);
        return tuyaAlarmTimerWrapperBean;
    }

    /**
     * Formats the current time as 24-hour HH:mm in the default time zone, so 9:05 pm gives
     * "21:05"; Locale.US keeps the digits ASCII.
     */
    private String getNowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        return simpleDateFormat.format(new Date());
    }

    @Override
    public void gotoAddAlarmActivity() {
        // The call is virtual, so a subclass override of the one-argument form is what runs, with
        // null meaning a new timer.
        gotoAddAlarmActivity(null);
    }

    @Override
    public void onAlarmLongClick(final AlarmTimerBean alarmTimerBean) {
        // Only onConfirmClick leads to deleteTimer, so nothing is deleted without confirmation.
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getString(R.string.operation_delete),
                null, new FamilyDialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        deleteTimer(alarmTimerBean);
                    }
                });
    }

    @Override
    public void onEvent(AlarmTimerEventModel event) {
        // Any alarm timer event delivered by the bus reloads the whole list through refreshData,
        // which subclasses may override.
        L.d(TAG, "onEvent");
        refreshData();
    }

    @Override
    public void modifyTimer(AlarmTimerBean alarmTimerBean, int position) {
        // position is handed to the model unchanged; the dialog is dismissed by the 95 or 96 case
        // of handleMessage.
        showLoadingDialog();
        mModel.modifyTimer(alarmTimerBean, position);
    }

    protected void showLoadingDialog() {
        // Each call builds a new controller and overwrites the field, so dismissLoadingDialog
        // reaches only the most recently shown one.
        mLoadingDialog = TYLoadingToastController.newBuilder();
        mLoadingDialog.show(mActivity);
    }

    protected void showLoadingDialog(int resId) {
        // Same as the no-argument form, but with the text of resId as the tip.
        mLoadingDialog = TYLoadingToastController.newBuilder()
                .setTips(mActivity.getString(resId));
        mLoadingDialog.show(mActivity);
    }

    protected void dismissLoadingDialog() {
        // Does nothing when no dialog has been shown yet.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        // The model must extend BaseModel because it is cast to call onDestroy; a model of any
        // other type would throw ClassCastException here.
        if (mModel != null) {
            ((BaseModel) mModel).onDestroy();
        }
    }
}
