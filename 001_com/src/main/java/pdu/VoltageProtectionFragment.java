/*
 * Shows and changes the low-voltage and high-voltage protection settings of one plug. The host
 * must call setDeviceInfo and setNavigator first, since loads and saves use the serial number and
 * row taps navigate through navigator. Every resume loads the settings, fills both switches and
 * their threshold texts, and only then attaches the switch listeners. Flipping a switch posts a
 * rule built from the stored thresholds; on failure the switch is flipped back with
 * toggleListenerEnabled cleared so the revert sends nothing. Tapping a threshold row opens the
 * edit screen with the type and the current settings.
 */
package pdu;

import app.fragment.BaseFragment;
import app.socket.SmartPlugJsonParser;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;

import io.reactivex.disposables.Disposable;

/**
 * 用电保护模块
 */

public class VoltageProtectionFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private String sn;
    private String pduName;
    private TextView lvdValueText;
    private TextView hvValueText;
    private BaseFragment navigator;
    private Disposable loadSubscription;
    private ToggleButton lvdToggle;
    private ToggleButton hvToggle;
    /**
     * Last loaded settings, updated in place after each successful switch save; null until a load
     * finishes, and saveProtection does nothing while it is null.
     */
    private PduVdcProtectBean protectBean;
    /**
     * One-shot flag: cleared just before a failed switch is flipped back and set again by the
     * listener call that the flip causes.
     */
    private boolean toggleListenerEnabled = true;
    private Disposable setSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_voltage_protection, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_voltage_lower_value).setOnClickListener(this);
        rootView.findViewById(R.id.rl_voltage_higher_value).setOnClickListener(this);
        lvdToggle = rootView.findViewById(R.id.voltage_lower_protection);
        hvToggle = rootView.findViewById(R.id.voltage_higher_protection);
        lvdValueText = rootView.findViewById(R.id.value_voltage_lower);
        hvValueText = rootView.findViewById(R.id.value_voltage_higher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the edit screen reloads the thresholds; true
        // shows the loading view.
        loadProtection(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(loadSubscription, setSubscription);
    }

    /**
     * Passing false reloads without the loading view; the new subscription replaces
     * loadSubscription.
     */
    public void loadProtection(boolean loading) {
        if (loading) {
            LoadingView.showLoadingView(rootView);
        }
        loadSubscription = SmartPlugApi.requestPlugName(sn).flatMap(SmartPlugJsonParser::parseVdcProtect)
                .compose(RxUtils.applyMainSchedulers()).subscribe(this::showProtectBean, this::onLoadError);
    }

    private void showProtectBean(PduVdcProtectBean bean) {
        this.protectBean = bean;
        LoadingView.hideLoadingView(rootView);
        // Detaching first keeps the setChecked calls below from reaching onLvdToggled or
        // onHvToggled.
        lvdToggle.setOnCheckedChangeListener(null);
        hvToggle.setOnCheckedChangeListener(null);
        // With a null bean the switches and texts keep whatever they showed before.
        if (bean != null) {
            lvdToggle.setChecked(bean.isIs_open_lvd());
            // Thresholds are shown as whole volts with a V suffix, so a value of 190 reads 190V.
            lvdValueText.setText(bean.getLvd() + "V");
            hvToggle.setChecked(bean.isIs_open_hv());
            hvValueText.setText(bean.getHv() + "V");
        }
        // Listeners are attached after the loaded state is applied, so filling the switches sends
        // no save request.
        lvdToggle.setOnCheckedChangeListener(this::onLvdToggled);
        hvToggle.setOnCheckedChangeListener(this::onHvToggled);
    }

    private void applyProtectionResult(int type, ToggleButton toggleButton, String response) throws Exception {
        if (type == 1) {
            // Type 1 sets the low-voltage flag and any other type the high one, from the switch
            // state at the time the save succeeded.
            protectBean.setIs_open_lvd(toggleButton.isChecked());
        } else {
            protectBean.setIs_open_hv(toggleButton.isChecked());
        }
    }

    private void onToggleError(ToggleButton toggleButton, Throwable e) throws Exception {
        AppLog.info(AppLog.tag, "result>>>" + e.getLocalizedMessage());
        // Cleared before the flip below, because setChecked changes the state and so calls the
        // listener, which must skip the request once.
        toggleListenerEnabled = false;
        //接口失败需要把开关状态恢复
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    private void onLvdToggled(CompoundButton buttonView, boolean isChecked) {
        //开关状态是失败后恢复的，不再发送请求
        if (!toggleListenerEnabled) {
            // Re-armed here so the next real tap saves again.
            toggleListenerEnabled = true;
            return;
        }
        // Type 1 selects the low-voltage values in saveProtection and the low flag in
        // applyProtectionResult.
        saveProtection(1, lvdToggle);
    }

    private void onHvToggled(CompoundButton buttonView, boolean isChecked) {
        //开关状态是失败后恢复的，不再发送请求
        if (!toggleListenerEnabled) {
            toggleListenerEnabled = true;
            return;
        }
        saveProtection(2, hvToggle);
    }

    private void onLoadError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // A plug with no settings yet gets the default ones, so its switches stay usable. After any
        // other failure the bean is null, so no switch sends made-up thresholds.
        PduVdcProtectBean bean = SmartPlugJsonParser.defaultVdcProtect(e);
        // Goes through the same path as a success, so the listeners are reattached even when the
        // bean is null.
        showProtectBean(bean);
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("KEY_SN", sn);
        int id = v.getId();
        if (id == R.id.rl_voltage_lower_value) {
            // Type 1 opens the low threshold and 2 the high one; any other view id sends no type.
            data.putInt("TYPE_VOLTAGE", 1);
        } else if (id == R.id.rl_voltage_higher_value) {
            data.putInt("TYPE_VOLTAGE", 2);
        }
        // protectBean is still null here if no load has finished.
        data.putParcelable("DATA", protectBean);
        // navigator must have been set, or this call throws a NullPointerException.
        navigator.startFragment(EditVoltageProtectionFragment.class, data);
    }

    public void setDeviceInfo(String sn, String pduName) {
        this.sn = sn;
        this.pduName = pduName;
    }

    public void setNavigator(BaseFragment navigator) {
        this.navigator = navigator;
    }

    private void saveProtection(final int type, ToggleButton toggleButton) {
        // Without loaded settings a tap only changes the switch and nothing is posted.
        if (protectBean != null) {
            boolean isLdv = type == 1;//设置电压过低
            String menuName = isLdv ? "PDU_设置_用电保护_电压保护_电压过低保护" : "PDU_设置_用电保护_电压保护_电压过高保护";
            String status = toggleButton.isChecked() ? "开启" : "关闭";
            AnalyticsHelper.recordEventWithParams("开机设备_PDU" + pduName, menuName, status);
            // Thresholds, hysteresis and trigger type come from protectBean, so only the on/off
            // state changes: type 1 sends the lvd values, type 2 the hv ones.
            int voltage = isLdv ? protectBean.getLvd() : protectBean.getHv();
            int stagnantVoltage = isLdv ? protectBean.getLvd_hystersis() : protectBean.getHv_hystersis();
            int triggerType = isLdv ? protectBean.getLvd_trigger_type() : protectBean.getHv_trigger_type();
            // Success copies the new state into protectBean; failure flips the switch back through
            // onToggleError.
            setSubscription = SmartPlugApi.postPlugName(SmartPlugApi.buildHighVoltageRule(sn, voltage, stagnantVoltage, triggerType, toggleButton.isChecked(), type)).compose(RxUtils.applyMainSchedulers()).subscribe(s -> applyProtectionResult(type, toggleButton, s), e -> onToggleError(toggleButton, e));
        }
    }
}
