/*
 * Gets alarm-timer data for a device by two routes. Two methods post to a single cloud endpoint
 * through the inherited asyncRequest and parse the reply as BleTimerUTCBean. getCategoryTimerList
 * instead asks the home SDK's timer instance for every TimerTask of the device. It keeps the
 * timers of tasks that match a category and hands them back merged into one TimerTask.
 */
package com.tuya.smart.panel.alarm.business;

import android.text.TextUtils;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.alarm.bean.BleTimerUTCBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.List;

public class NewTimerListBusiness extends Business {

    //for bluetooth use
    private static final String UTC_TIMER_LIST = "tuya.m.timer.clean.local.list";

    /**
     * 获取定时器信息 for bluetooth
     *
     * @param devId
     * @param timerIds
     * @param zigResult
     */
    public void getTimerInfo(String devId, List<String> timerIds, ResultListener<BleTimerUTCBean> zigResult) {
        ApiParams apiParams = new ApiParams(UTC_TIMER_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        // The ids go as one comma-joined string; a null or empty list sends an empty value.
        apiParams.putPostData("timerIds", getIdString(timerIds));
        asyncRequest(apiParams, BleTimerUTCBean.class, zigResult);
    }

    /*获取闹钟定时器列表 for bluetooth*/
    public void getTimerList(String devId, final ResultListener<BleTimerUTCBean> result) {

        ApiParams apiParams = new ApiParams(UTC_TIMER_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, BleTimerUTCBean.class, result);
    }

    /**
     * Joins ids with commas and puts none after the last, so ["3","7","9"] becomes "3,7,9" and
     * ["5"] becomes "5".
     */
    private String getIdString(List<String> timerIds) {
        String ids = "";

        if (timerIds == null || timerIds.size() == 0) {
            return ids;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < timerIds.size(); i++) {
            stringBuilder.append(timerIds.get(i));
            if (i != timerIds.size() - 1) {
                stringBuilder.append(",");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The SDK callback is adapted into a single-TimerTask callback, so the caller gets one merged
     * list rather than one entry per category.
     */
    public void getCategoryTimerList(final String category, String devId, TimerDeviceTypeEnum type, final ITuyaDataCallback<TimerTask> newResult) {
        TuyaHomeSdk.getTimerInstance().getAllTimerList(devId, type, new ITuyaDataCallback<List<TimerTask>>() {
            @Override
            public void onSuccess(List<TimerTask> result) {
                // A null list or a null category ends in onError with an empty error code, and
                // onSuccess is then never called.
                if (result == null || category == null) {
                    newResult.onError("", "result or category is null ");
                    return;
                }
                ArrayList<Timer> list = new ArrayList<>();
                for (TimerTask taskBean : result) {
                    // Null tasks are skipped, and so are tasks whose category is non-empty and
                    // differs; tasks with an empty category always pass. For category "a", tasks
                    // tagged "a", "b" and "" keep the timers of "a" and "".
                    if (taskBean == null || !TextUtils.isEmpty(taskBean.getCategory()) && !category.equals(taskBean.getCategory())) {
                        continue;
                    }
                    //取出所有符合当前子业务的定时器内容
                    list.addAll(taskBean.getTimerList());
                }

                //将定时器内容放入一个列表中
                TimerTask task = new TimerTask();
                // The new TimerTask carries only the merged timers; its other fields stay at their
                // defaults.
                task.setTimerList(list);
                //返回封装的定时器列表结果
                newResult.onSuccess(task);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // SDK errors pass through with their code and message unchanged.
                newResult.onError(errorCode, errorMessage);
            }
        });
    }
}
