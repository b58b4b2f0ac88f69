/*
 * Alarm list presenter for a device group: deletes and modifications still go through the
 * inherited model, but the list is loaded by group id through a GroupAlarmModel. Each setting
 * wrapper is tagged with that group id before the group setting screen opens.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.activity.GroupAddAlarmActivity;
import com.tuya.smart.panel.alarm.model.GroupAlarmModel;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuya.smart.sdk.api.IGetGroupAlarmCallback;
import com.tuya.smart.utils.ProgressUtil;
import com.syteno.stencil.R;
import com.syteno.stencil.bean.AlarmDpBean;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.syteno.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAlarmPresenter extends AlarmPresenter implements IAlarmPresenter {
    private static final String TAG = "GroupAlarmPresenter";

    private long mGroupId;

    private GroupAlarmModel mGroupAlarmModel;

    public GroupAlarmPresenter(Activity activity, IAlarmListView view, String gwId, String devId, long groupId, List<AlarmDpBean> alarmDpBeans) {
        // Runs before mGroupId and mGroupAlarmModel are set, which works because initModel needs
        // neither; refreshData must come after both.
        baseConstructor(activity, view, gwId, devId, alarmDpBeans);
        mGroupId = groupId;
        mGroupAlarmModel = new GroupAlarmModel();
        refreshData();
    }

    @Override
    protected void initModel() {
        // AlarmPresenter's task name is never set for this class, so this always builds an
        // AlarmModel.
        super.initModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupAlarmModel != null) {
            // Released after the parent has unregistered from the bus and destroyed its own model.
            mGroupAlarmModel.destory();
        }
    }

    @Override
    public void refreshData() {
        // Both callbacks hide this progress indicator; on error the list stays as it was and
        // nothing is shown to the user.
        ProgressUtil.showLoading(mActivity, R.string.loading);
        mGroupAlarmModel.getGroupAlarmList(mGroupId, new IGetGroupAlarmCallback() {
            @Override
            public void onSuccess(ArrayList<AlarmTimerBean> alarmTimerBeen) {
                ProgressUtil.hideLoading();
                mView.update(alarmTimerBeen);
            }

            @Override
            public void onError(String code, String error) {
                ProgressUtil.hideLoading();
            }
        });
    }

    @Override
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean alarmTimerBean) {
        AlarmTimerWrapperBean tuyaAlarmTimerWrapperBean = super.getAlarmTimerWrapperBean(alarmTimerBean);
        // Added on top of the parent's wrapper, which already applies the repeat mode loops.
        tuyaAlarmTimerWrapperBean.setGroupId(mGroupId);
        return tuyaAlarmTimerWrapperBean;
    }

    @Override
    public void gotoAddAlarmActivity(final AlarmTimerBean alarmTimerBean) {
        // Unlike the parent, only the wrapper is passed, with no repeat mode, title color or task
        // name extras, and with request code 0.
        Intent intent = new Intent(mActivity, GroupAddAlarmActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(alarmTimerBean));
        ActivityUtils.startActivity(mActivity, intent, 0, false);
    }
}
