/*
 * Shows and saves the low and high protection switches and thresholds for one device, covering
 * either temperature or humidity as chosen by the subclass through getDeviceType. The host tab
 * page passes in the serial, the model and itself before display. Each resume reloads the
 * settings, parses them into a bean and binds it to two toggles and two value rows. Flipping a
 * toggle posts the new state along with the cached thresholds, then updates the cached bean on
 * success or flips the toggle back on failure. Tapping a value row opens the edit page with the
 * cached bean.
 */
package pdu;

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
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;

import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import app.socket.SmartPlugJsonParser;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public abstract class ProtectionBaseFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public String sn;
    public String model;
    public BaseFragment host;
    /**
     * The check listeners read this flag: true means a change is a user action that should be
     * saved. revertToggle sets it to false so the change it causes is skipped once, and the
     * listener then sets it back to true.
     */
    public boolean ignoreCheckChange = true;
    public TextView lowValueText;
    public TextView highValueText;
    public ToggleButton lowToggle;
    public ToggleButton highToggle;
    /**
     * Cached settings from the last bind. saveProtection reads thresholds from it, and
     * applyProtectionResult writes switch states back into it, so the edit page receives the
     * current values.
     */
    public PduTemperatureProtectBean temperatureData;
    public PduHumidityProtectBean humidityData;
    /**
     * Kept so that onDestroy can dispose requests that are still in flight.
     */
    public Disposable temperatureRequest;
    public Disposable humidityRequest;
    public Disposable saveRequest;

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    public void setDevice(String sn, String model) {
        this.sn = sn;
        this.model = model;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept across view recreations, so a fragment paged out and
        // back keeps its bound views instead of binding them again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_voltage_protection, container, false);
            bindViews();
        }
        return rootView;
    }

    private void bindViews() {
        TextView lowTitle = rootView.findViewById(R.id.tv_low_title);
        TextView lowValueTitle = rootView.findViewById(R.id.title_voltage_lower);
        lowValueText = rootView.findViewById(R.id.value_voltage_lower);
        lowToggle = rootView.findViewById(R.id.voltage_lower_protection);
        TextView highTitle = rootView.findViewById(R.id.tv_higher_title);
        TextView highValueTitle = rootView.findViewById(R.id.title_voltage_higher);
        highValueText = rootView.findViewById(R.id.value_voltage_higher);
        highToggle = rootView.findViewById(R.id.voltage_higher_protection);
        // The layout is shared, so every title is filled from a format string that takes the
        // temperature or humidity tag as its argument.
        String tag = isTemperature()? getString(R.string.str_pdu_temperature_tag): getString(R.string.str_pdu_humidity_tag);
        lowTitle.setText(getString(R.string.str_pdu_low_protection, tag));
        lowValueTitle.setText(getString(R.string.str_pdu_low_value, tag));
        highTitle.setText(getString(R.string.str_pdu_higher_protection, tag));
        highValueTitle.setText(getString(R.string.str_pdu_higher_value, tag));
        rootView.findViewById(R.id.rl_voltage_lower_value).setOnClickListener(this);
        rootView.findViewById(R.id.rl_voltage_higher_value).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the edit page, with the loading
        // overlay shown.
        loadData(true);
    }

    /**
     * A value of 1 selects temperature; any other value is treated as humidity.
     */
    public abstract int getDeviceType();

    public boolean isTemperature() {
        return 1 == getDeviceType();
    }

    /**
     * Passing isShow as false skips the overlay; the host page does this for a quiet refresh after
     * an edit. Both branches parse the response into a bean and deliver it on the main thread to
     * the matching bind or error handler.
     */
    public void loadData(boolean isShow) {
        if (isShow) {
            LoadingView.showLoadingView(rootView);
        }
        if (isTemperature()) {
            temperatureRequest = SmartPlugApi.requestPlugLoginInfo(sn).flatMap(SmartPlugJsonParser::parseTemperatureProtect)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::bindTemperature, this::onTemperatureError);
        } else {
            humidityRequest = SmartPlugApi.requestPlugPassword(sn).flatMap(SmartPlugJsonParser::parseHumidityProtect)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::bindHumidity, this::onHumidityError);
        }
    }

    /**
     * When low protection is off, the shown value depends on the high threshold. For example, high
     * 25 gives 18, high 15 gives 14 and high 18 gives 17. When low protection is on, the stored
     * low threshold is used unchanged.
     */
    private static int shownLowTemperature(PduTemperatureProtectBean data) {
        return data.isIs_open_low_temperature() ? data.getLow_temperature()
                : data.getHigh_temperature() <= 18 ? data.getHigh_temperature() - 1 : 18;
    }

    /**
     * When nothing has been loaded yet, a failure binds the defaults, so the toggles still get
     * their listeners and the page stays usable.
     */
    public final void onTemperatureError(Throwable throwable) throws Exception {
        if (temperatureData == null) {
            bindTemperature(SmartPlugJsonParser.defaultTemperatureProtect());
        }
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * Uses the same fallback as the temperature handler. Defaults are bound only when nothing was
     * loaded before, so a failed refresh keeps the earlier values on screen.
     */
    public final void onHumidityError(Throwable throwable) throws Exception {
        if (humidityData == null) {
            bindHumidity(SmartPlugJsonParser.defaultHumidityProtect());
        }
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * The bean is stored even when it is null; in that case the views keep their text and only the
     * listeners are attached.
     */
    public final void bindTemperature(PduTemperatureProtectBean bean) {
        this.temperatureData = bean;
        LoadingView.hideLoadingView(rootView);
        if (temperatureData != null) {
            // The old listeners are removed and the states set before the listeners below are
            // attached, so setting them does not trigger a save.
            lowToggle.setOnCheckedChangeListener(null);
            highToggle.setOnCheckedChangeListener(null);
            lowToggle.setChecked(temperatureData.isIs_open_low_temperature());
            // 低温保护未开启时显示默认值18，高温值不大于18时取高温值减1
            int low = shownLowTemperature(temperatureData);
            lowValueText.setText(low + "\u2103");
            highToggle.setChecked(temperatureData.isIs_open_high_temperature());
            highValueText.setText(temperatureData.getHigh_temperature() + "\u2103");
        }
        // The listeners are attached after the states are set, and again on every bind, each time
        // replacing the previous listener.
        lowToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onLowTemperatureChecked(buttonView, isChecked));
        highToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onHighTemperatureChecked(buttonView, isChecked));
    }

    public final void bindHumidity(PduHumidityProtectBean bean) {
        this.humidityData = bean;
        // Hiding the overlay here covers the success path; on failure the error handler hides it.
        LoadingView.hideLoadingView(rootView);
        if (humidityData != null) {
            lowToggle.setOnCheckedChangeListener(null);
            highToggle.setOnCheckedChangeListener(null);
            lowToggle.setChecked(humidityData.isIs_open_low_humidity());
            lowValueText.setText(humidityData.getLow_humidity() + "%");
            highToggle.setChecked(humidityData.isIs_open_high_humidity());
            highValueText.setText(humidityData.getHigh_humidity() + "%");
        }
        lowToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onLowHumidityChecked(buttonView, isChecked));
        highToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onHighHumidityChecked(buttonView, isChecked));
    }

    @Override
    public void onClick(View view) {
        // PROTECTION_TYPE uses the same codes as saveProtection: 1 and 2 for low and high
        // temperature, 3 and 4 for low and high humidity. The whole cached bean of the current
        // kind is passed along.
        int id = view.getId();
        if (id == R.id.rl_voltage_lower_value) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            bundle.putInt("PROTECTION_TYPE", isTemperature() ? 1 : 3);
            bundle.putSerializable("PROTECTION_DATA", isTemperature() ? temperatureData : humidityData);
            host.startFragment(PduProtectionEditFragment.class, bundle);
        } else if (id == R.id.rl_voltage_higher_value) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            bundle.putInt("PROTECTION_TYPE", isTemperature() ? 2 : 4);
            bundle.putSerializable("PROTECTION_DATA", isTemperature() ? temperatureData : humidityData);
            host.startFragment(PduProtectionEditFragment.class, bundle);
        }
    }

    /**
     * Each of the four listeners maps its toggle to a protection code and saves. The exception is
     * a change that came from revertToggle, where the listener only clears that one-shot skip.
     */
    public final void onLowTemperatureChecked(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreCheckChange) {
            ignoreCheckChange = true;
            return;
        }
        saveProtection(1, lowToggle);
    }

    public final void onHighTemperatureChecked(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreCheckChange) {
            ignoreCheckChange = true;
            return;
        }
        saveProtection(2, highToggle);
    }

    public final void onLowHumidityChecked(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreCheckChange) {
            ignoreCheckChange = true;
            return;
        }
        saveProtection(3, lowToggle);
    }

    public final void onHighHumidityChecked(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreCheckChange) {
            ignoreCheckChange = true;
            return;
        }
        saveProtection(4, highToggle);
    }

    /**
     * Builds the request from the cached bean: the toggle's new checked state plus the unchanged
     * threshold, hysteresis, trigger type and index list for that side, with lowOrHigh set to 1
     * for low and 2 for high. It records an analytics event for the switch, then posts temperature
     * or humidity params according to the type.
     */
    public final void saveProtection(int type, ToggleButton toggleButton) {
        boolean isTemperature = true;
        String eventChild = "";
        int lowOrHigh = 0;
        int value = 0;
        int hysteresis = 0;
        int type_on = 1;
        String protection_ids = "";
        if (1 == type) {
            // Same value as shown on the page, which is derived while low protection is off.
            value = shownLowTemperature(temperatureData);
            hysteresis = temperatureData.getLow_temperature_hystersis();
            type_on = temperatureData.getLow_temperature_trigger_type();
            protection_ids = temperatureData.getLow_temperature_idxs();
            lowOrHigh = 1;
            eventChild = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u8fc7\u4f4e\u4fdd\u62a4";
        } else if (2 == type) {
            value = temperatureData.getHigh_temperature();
            hysteresis = temperatureData.getHigh_temperature_hystersis();
            type_on = temperatureData.getHigh_temperature_trigger_type();
            protection_ids = temperatureData.getHigh_temperature_idxs();
            eventChild = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u4fdd\u62a4_\u6e29\u5ea6\u8fc7\u9ad8\u4fdd\u62a4";
            lowOrHigh = 2;
        } else if (3 == type) {
            value = humidityData.getLow_humidity();
            hysteresis = humidityData.getLow_humidity_hystersis();
            type_on = humidityData.getLow_humidity_trigger_type();
            protection_ids = humidityData.getLow_humidity_idxs();
            eventChild = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u8fc7\u4f4e\u4fdd\u62a4";
            lowOrHigh = 1;
            isTemperature = false;
        } else if (4 == type) {
            value = humidityData.getHigh_humidity();
            hysteresis = humidityData.getHigh_humidity_hystersis();
            type_on = humidityData.getHigh_humidity_trigger_type();
            protection_ids = humidityData.getHigh_humidity_idxs();
            eventChild = "PDU_\u8bbe\u7f6e_\u6e29\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u4fdd\u62a4_\u6e7f\u5ea6\u8fc7\u9ad8\u4fdd\u62a4";
            lowOrHigh = 2;
            isTemperature = false;
        } else {
            isTemperature = false;
        }
        AnalyticsHelper.recordEventWithParams("\u5f00\u673a\u8bbe\u5907_PDU" + model, eventChild, toggleButton.isChecked() ? "开启" : "关闭");
        Map<String, Object> params = isTemperature ? SmartPlugJsonParser.buildTemperatureParams(sn, value, hysteresis, toggleButton.isChecked(), type_on, protection_ids, lowOrHigh)
                : SmartPlugJsonParser.buildHumidityParams(sn, value, hysteresis, toggleButton.isChecked(), type_on, protection_ids, lowOrHigh);
        // The reply body is not inspected; any successful emission counts as saved.
        saveRequest = SmartPlugApi.postPlugSettingByType(isTemperature, params)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(data -> applyProtectionResult(type, toggleButton, data), throwable -> revertToggle(toggleButton, throwable));
    }

    /**
     * Copies the toggle's checked state into the cached bean for that code, so a later save of the
     * other switch, or the edit page, sees the new state. The data argument is not read.
     */
    public final void applyProtectionResult(int type, ToggleButton toggleButton, String data) throws Exception {
        boolean state = toggleButton.isChecked();
        if (1 == type) {
            temperatureData.setIs_open_low_temperature(state);
        } else if (2 == type) {
            temperatureData.setIs_open_high_temperature(state);
        } else if (3 == type) {
            humidityData.setIs_open_low_humidity(state);
        } else if (4 == type) {
            humidityData.setIs_open_high_humidity(state);
        }
    }

    /**
     * Setting the opposite state always changes the toggle, so its listener fires once. Clearing
     * the flag first makes that call skip the save. For example, a failed switch-on is turned off
     * again without posting a switch-off.
     */
    public final void revertToggle(ToggleButton toggleButton, Throwable throwable) throws Exception {
        ignoreCheckChange = false;
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the three request subscriptions still held.
        RxUtils.disposeAll(temperatureRequest, humidityRequest, saveRequest);
    }

}
