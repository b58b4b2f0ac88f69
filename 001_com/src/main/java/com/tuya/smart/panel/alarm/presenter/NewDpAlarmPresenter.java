/*
 * Alarm list presenter that builds a NewDpAlarmModle from the task name, device id and group id,
 * opens NewDpAlarmSettingActivity for new or edited timers, and adds the group id to each setting
 * wrapper.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.activity.NewDpAlarmSettingActivity;
import com.tuya.smart.panel.alarm.model.NewDpAlarmModle;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.syteno.stencil.bean.AlarmDpBean;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.syteno.stencil.utils.ActivityUtils;

import java.util.List;

public class NewDpAlarmPresenter extends AlarmPresenter implements IAlarmPresenter {
    private static final String TAG = "GroupAlarmPresenter";

    /**
     * Separate from the parent's private fields of the same names; only the six-argument
     * constructor sets them.
     */
    private String mTaskName = "";
    private long mGroupId;
    private String mDevId = "";
    private int mRepeatMode = 0;

    /**
     * Leaves all setup to a subclass, which must call baseConstructor itself; this class's own
     * task name, device id and group id then keep their initial values.
     */
    public NewDpAlarmPresenter() {

    }

    public NewDpAlarmPresenter(Activity activity, IAlarmListView view, String devId, String taskName, long groupId, List<AlarmDpBean> alarmDpBeans) {
        // Assigned before baseConstructor, because its initModel call reads them.
        mTaskName = taskName;
        mDevId = devId;
        mGroupId = groupId;
        // The device id is used as the gateway id as well.
        baseConstructor(activity, view, devId, devId, alarmDpBeans);
        refreshData();
    }

    @Override
    protected void initModel() {
        mModel = new NewDpAlarmModle(mActivity, mHandler, mTaskName, mDevId, mGroupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void gotoAddAlarmActivity(AlarmTimerBean alarmTimerBean) {
        // Re-read from the intent on each call, while the parent's copy, read at construction,
        // still decides the loops in the wrapper.
        mRepeatMode = mActivity.getIntent().getIntExtra("extra_repeat_mode", 0);
        Intent intent = new Intent(mActivity, NewDpAlarmSettingActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(alarmTimerBean));
        intent.putExtra("extra_repeat_mode", mRepeatMode);
        intent.putExtra("extra_title_background_color", mView.getTitleColorSegment());
        if (!TextUtils.isEmpty(mTaskName)) {
            intent.putExtra("extro_task_name", mTaskName);
        }
        ActivityUtils.startActivity(mActivity, intent, 0, false);
    }

    @Override
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean alarmTimerBean) {
        AlarmTimerWrapperBean tuyaAlarmTimerWrapperBean = super.getAlarmTimerWrapperBean(alarmTimerBean);
        tuyaAlarmTimerWrapperBean.setGroupId(mGroupId);
        return tuyaAlarmTimerWrapperBean;
    }
}
