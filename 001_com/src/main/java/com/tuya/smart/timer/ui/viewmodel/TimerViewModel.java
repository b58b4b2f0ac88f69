package com.tuya.smart.timer.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syteno.stencil.bean.AlarmDpBean;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.timer.ui.adapter.TimerListAdapter;
import com.tuya.smart.timing.api.usecase.ITimerUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The timer list page's state: the timers of the device, whether it is loading, the last error,
 * and the timer whose switch or deletion went through. Requests go to the timer use case, whose
 * answers come back through ICallback (from any thread, so values are posted).
 */
public class TimerViewModel extends ViewModel implements ITimerUseCase.ICallback, TimerListAdapter.OnModifyTimerListener {

    private final MutableLiveData<List<AlarmTimerBean>> listData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showLoading = new MutableLiveData<>();
    private final MutableLiveData<Result> showErrorTip = new MutableLiveData<>();
    private final MutableLiveData<String> updateListSwitch = new MutableLiveData<>();
    private final MutableLiveData<String> deleteTimer = new MutableLiveData<>();

    private String mDevId;
    private String mGwId;
    private int mRepeatMode;
    private List<AlarmDpBean> mAlarmDpBeanList;
    private ITimerUseCase mUseCase;

    public void initData(String devId, String gwId, int repeatMode, String taskName, List<AlarmDpBean> dpList, ITimerUseCase useCase) {
        mDevId = devId;
        mGwId = gwId;
        mRepeatMode = repeatMode;
        mAlarmDpBeanList = dpList;
        mUseCase = useCase;
    }

    public MutableLiveData<List<AlarmTimerBean>> getListData() {
        return listData;
    }

    public MutableLiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public MutableLiveData<Result> getShowErrorTip() {
        return showErrorTip;
    }

    public MutableLiveData<String> getUpdateListSwitch() {
        return updateListSwitch;
    }

    public MutableLiveData<String> getDeleteTimer() {
        return deleteTimer;
    }

    /** Loads the device's timers. */
    public void getInfo() {
        if (mUseCase == null) {
            return;
        }
        showLoading.setValue(true);
        mUseCase.refreshList(mDevId);
    }

    public void deleteTimer(AlarmTimerBean timer) {
        if (mUseCase != null && timer != null) {
            showLoading.setValue(true);
            mUseCase.deleteSingleTimer(mDevId, timer.getGroupId());
        }
    }

    /** What the timer setting page needs to add (timer null) or change a timer. */
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean timer) {
        AlarmTimerWrapperBean wrapper = new AlarmTimerWrapperBean();
        wrapper.setAlarmTimerBean(timer);
        wrapper.setDevId(mDevId);
        wrapper.setGwId(mGwId);
        wrapper.setMode(mRepeatMode);
        wrapper.setAlarmDpBeanList(mAlarmDpBeanList);
        return wrapper;
    }

    @Override
    public void modifyTimer(AlarmTimerBean timer, int status) {
        if (mUseCase != null) {
            mUseCase.updateSingleTimerStatus(mDevId, timer.getGroupId(), status == 1 ? TimerUpdateEnum.OPEN : TimerUpdateEnum.CLOSE);
        }
    }

    @Override
    public void newList(List<? extends AlarmTimerBean> list) {
        showLoading.postValue(false);
        listData.postValue(new ArrayList<>(list));
    }

    @Override
    public void error(String errorCode, String errorMessage) {
        showLoading.postValue(false);
        showErrorTip.postValue(new Result(errorCode, errorMessage));
    }

    @Override
    public void deleteSuccess(List<String> ids) {
        showLoading.postValue(false);
        for (String id : ids) {
            deleteTimer.postValue(id);
        }
    }

    @Override
    public void updateStatusSuccess(List<String> ids) {
        for (String id : ids) {
            updateListSwitch.postValue(id);
        }
    }

    @Override
    public void bleDeleteSuccess(List<String> ids) {
        deleteSuccess(ids);
    }

    @Override
    public void bleUpdateStatusSuccess(List<String> ids) {
        updateStatusSuccess(ids);
    }

    @Override
    public void deviceError(int code, String message) {
        error(String.valueOf(code), message);
    }

    @Override
    public void deviceOffline() {
        error(null, "device offline");
    }

    @Override
    public void syncBleDataComplete() {
        showLoading.postValue(false);
    }

    @Override
    protected void onCleared() {
        if (mUseCase != null) {
            mUseCase.onDestroy();
        }
    }
}
