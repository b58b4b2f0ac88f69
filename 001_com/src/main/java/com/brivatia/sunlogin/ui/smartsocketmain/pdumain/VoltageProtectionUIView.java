/*
 * Shows low-voltage and high-voltage protection for one device, each with an on/off toggle and a
 * threshold value. On every resume the settings are fetched, and setData fills the views and
 * reattaches the toggle listeners. Turning a toggle saves only that on/off state, sending the
 * stored threshold, hysteresis and trigger type with it. Tapping a value row opens the edit page.
 * The host must call setFragmentUI and setDataInfo before this page is shown.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.disposables.Disposable;

public class VoltageProtectionUIView extends Fragment implements View.OnClickListener {

    private View mView;
    private TextView valueVoltageLower;
    private TextView valueVoltageHigher;
    private ToggleButton tgLower;
    private ToggleButton tgHigher;
    /**
     * Both request subscriptions are disposed in onDestroy.
     */
    private Disposable requestVdcProtect;
    private String sn;
    private String modelType;
    private FragmentUI fragmentUI;
    /**
     * One-shot flag: when it is false, the next toggle change resets it to true and skips saving,
     * so reverting a toggle after a failed save does not start a second request.
     */
    private boolean triggerEvent = true;
    private Disposable saveVdcProtect;
    /**
     * Holds the most recently loaded settings; until one arrives, saveData does nothing and
     * onClick passes whatever this field holds.
     */
    private PduVdcProtectBean vdcProtectBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached and initView runs only once; the data is refreshed in onResume
        // instead.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_voltage_protection, container, false);
            initView();
        }
        return mView;
    }

    public void setFragmentUI(FragmentUI fragmentUI) {
        this.fragmentUI = fragmentUI;
    }

    public void setDataInfo(String sn, String modelType) {
        this.sn = sn;
        this.modelType = modelType;
    }

    private void initView() {
        mView.findViewById(R.id.rl_voltage_lower_value).setOnClickListener(this);
        mView.findViewById(R.id.rl_voltage_higher_value).setOnClickListener(this);
        tgLower = mView.findViewById(R.id.voltage_lower_protection);
        tgHigher = mView.findViewById(R.id.voltage_higher_protection);
        valueVoltageLower = mView.findViewById(R.id.value_voltage_lower);
        valueVoltageHigher = mView.findViewById(R.id.value_voltage_higher);
    }

    /**
     * type 1 means the low-voltage side and 2 the high-voltage side, the same codes onClick sends.
     * The local open flag changes only after the save succeeds. On failure triggerEvent is cleared
     * and the toggle is flipped back. That flip fires the listener, which only resets the flag.
     * Example: the low toggle is turned on, the save fails, the toggle is set off again, and no
     * second save is sent.
     */
    private void saveData(int type, ToggleButton toggleButton) {
        if (vdcProtectBean == null) {
            return;
        }
        // 1低保护2高保护
        boolean isLower = type == 1;
        String action = isLower
                ? "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u7535\u538b\u8fc7\u4f4e\u4fdd\u62a4"
                : "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u7535\u538b\u8fc7\u9ad8\u4fdd\u62a4";
        String label = toggleButton.isChecked() ? "\u5f00\u542f" : "\u5173\u95ed";
        StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_PDU" + modelType, action, label);
        // The threshold, hysteresis and trigger type are taken from the loaded bean, so only the
        // on/off state changes in this request.
        int volt = isLower ? vdcProtectBean.getLvd() : vdcProtectBean.getHv();
        int hysteresis =
                isLower ? vdcProtectBean.getLvd_hystersis() : vdcProtectBean.getHv_hystersis();
        int triggerType =
                isLower ? vdcProtectBean.getLvd_trigger_type() : vdcProtectBean.getHv_trigger_type();
        saveVdcProtect = SocketRequestUtils.saveVdcProtection(SocketRequestUtils.generatePduVoltageParam(sn, volt,
                hysteresis, triggerType, toggleButton.isChecked(), type))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // Updating the bean keeps it in line with the toggles, so the bean later
                    // passed to the edit page has the current state.
                    if (type == 1) {
                        vdcProtectBean.setIs_open_lvd(toggleButton.isChecked());
                    } else {
                        vdcProtectBean.setIs_open_hv(toggleButton.isChecked());
                    }
                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
                    triggerEvent = false;
                    toggleButton.setChecked(!toggleButton.isChecked());
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the loading animation each time the page resumes, for example after
        // returning from the edit page.
        requestVdcProtect(true);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    public void requestVdcProtect(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingAnimUtil.startAnim(mView);
        }
        // Fetches the settings, parses them into a bean and switches schedulers; on error the
        // animation is stopped and setData receives whatever bean dealPduError derives from the
        // failure.
        requestVdcProtect =
                SocketRequestUtils.getVdcProtection(sn)
                        .flatMap(SocketMainUIParse::parseVdcProtect)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(this::setData, throwable -> {
                            LoadingAnimUtil.stopAnim(mView);
                            PduVdcProtectBean bean = SocketMainUIParse.dealPduError(throwable);
                            this.setData(bean);
                        });
    }

    /**
     * Detaches both listeners before calling setChecked, so loading data does not count as a user
     * change and save it. When the bean is null the toggles keep their current state, but the
     * listeners are attached again anyway.
     */
    private void setData(PduVdcProtectBean pduVdcProtectBean) {
        this.vdcProtectBean = pduVdcProtectBean;
        LoadingAnimUtil.stopAnim(mView);
        tgLower.setOnCheckedChangeListener(null);
        tgHigher.setOnCheckedChangeListener(null);
        if (pduVdcProtectBean != null) {
            tgLower.setChecked(pduVdcProtectBean.isIs_open_lvd());
            // The threshold is shown as an integer with a V suffix: 180 is shown as "180V".
            valueVoltageLower.setText(pduVdcProtectBean.getLvd() + "V");
            tgHigher.setChecked(pduVdcProtectBean.isIs_open_hv());
            valueVoltageHigher.setText(pduVdcProtectBean.getHv() + "V");
        }
        tgLower.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!triggerEvent) {
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            saveData(1, tgLower);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        tgHigher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!triggerEvent) {
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            saveData(2, tgHigher);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two value rows register this listener, so TYPE_VOLTAGE is 1 for the low side
        // and 2 for the high side. The current bean goes along as DATA, and fragmentUI must
        // already have been set.
        int id = v.getId();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        if (id == R.id.rl_voltage_lower_value) {
            bundle.putInt("TYPE_VOLTAGE", 1);
        } else if (id == R.id.rl_voltage_higher_value) {
            bundle.putInt("TYPE_VOLTAGE", 2);
        }
        bundle.putParcelable("DATA", vdcProtectBean);
        fragmentUI.startFragment(EditVoltageProtectionUIView.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribe.disposable(requestVdcProtect, saveVdcProtect);
    }

    /**
     * This override and the lifecycle overrides after it only forward the fragment's state to the
     * analytics helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
