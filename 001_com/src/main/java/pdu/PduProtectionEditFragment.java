/*
 * Edits one PDU temperature or humidity protection rule, low or high, chosen by protectionType 1
 * to 4 from the fragment arguments. onCreate reads the serial, model and rule bean. onCreateView
 * then builds from that bean the threshold wheel range, the hysteresis choices 0 to 9, the trigger
 * type and the outlet position. The operate popup, the hysteresis picker, the position screen and
 * the wheel each change a field and call refreshProtectionText to redraw the title, hint and
 * offset. Saving requires outlets for power-down or power-on rules and confirms power-down through
 * dialog 1000. It then posts the params and goes back with an update flag for the previous screen.
 */
package pdu;

import app.adapter.PowerProtectAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;
import app.socket.SmartPlugJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.WheelPickerDialog;

import io.reactivex.disposables.Disposable;

import popup.HostFunctionPopup;

public class PduProtectionEditFragment extends BaseFragment implements View.OnClickListener {

    public static final String PROTECTION_TYPE_KEY = "PROTECTION_TYPE";
    public static final String PROTECTION_DATA_KEY = "PROTECTION_DATA";
    /**
     * Humidity bounds in percent, which initData uses to clamp the wheel range.
     */
    public static final int MAX_HUMIDITY = 75;
    public static final int MIN_HUMIDITY = 5;
    public static final int MIN_TEMPERATURE = 18;
    public static final int MAX_TEMPERATURE = 70;
    public static final int TEMPERATURE_STEP = 1;
    public static final int DEFAULT_HIGH_TEMPERATURE = 40;
    public static final int DEFAULT_LOW_TEMPERATURE = 28;
    public static final int DEFAULT_HIGH_HUMIDITY = 60;
    public static final int TRIGGER_TYPE_NONE = 0;
    public static final int TRIGGER_TYPE_ALARM = 1;
    public View rootView;
    public WheelView valueWheelView;
    public TextView titleTextView;
    public Button saveButton;
    public TextView hintTextView;
    public TextView operateValueTextView;
    public TextView offsetValueTextView;
    public TextView positionTextView;
    public LinearLayout positionLayout;
    public int protectionType;
    public PduTemperatureProtectBean temperatureProtectBean;
    public PduHumidityProtectBean humidityProtectBean;
    /**
     * Starts as the alarm type and is replaced from the rule bean in initData for any of the four
     * protection types.
     */
    public int triggerType = 1;
    public int thresholdValue;
    public int hysteresisValue;
    public String unitSymbol;
    public String deviceSn;
    /**
     * Outlet selection for the rule; empty or "0" means no outlet is chosen.
     */
    public String protectionIdxs;
    public String trackEventName;
    public String deviceModel;
    public HostFunctionPopup operatePopupWindow;
    /**
     * Labels are the value plus the unit, such as "25℃" or "5%", and are parsed back by removing
     * unitSymbol.
     */
    public final List<String> thresholdItems = new ArrayList<>();
    public final List<String> hysteresisItems = new ArrayList<>();
    public WheelPickerDialog wheelPickerDialog;

    private void onSaveSuccess(String result) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        showToast(R.string.power_strip_remark_save_success);
        Bundle bundle = new Bundle();
        // The key tells the previous screen which category changed, so it can reload just that
        // data.
        bundle.putBoolean(isTemperature() ? "KEY_TEMPERATURE_UPDATE" : "KEY_HUMIDITY_UPDATE", true);
        backFragment(bundle);
    }

    private void onSaveFailure(Throwable error) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        showToast(R.string.power_strip_remark_save_failed);
    }

    private void onThresholdSelected(int index) {
        // Strips the unit to recover the number, so "25℃" becomes 25. This relies on unitSymbol
        // having been set in initData.
        thresholdValue = Integer.parseInt(thresholdItems.get(index).replace(unitSymbol, ""));
        refreshProtectionText();
    }

    private void onHysteresisSelected(int index) {
        hysteresisValue = Integer.parseInt(hysteresisItems.get(index).replace(unitSymbol, ""));
        refreshProtectionText();
    }

    private void showOperateDialog() {
        if (operatePopupWindow == null) {
            operatePopupWindow = new HostFunctionPopup(getActivity());
        }
        operatePopupWindow.setButtonTexts(R.string.protect_operate_warring, R.string.protect_operate_power_down, R.string.str_pdu_protect_operate_power_on);
        operatePopupWindow.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                // Trigger types are 1 alarm, 2 power down and 3 power on. Only 2 and 3 show the
                // position row.
                triggerType = 1;
                positionLayout.setVisibility(View.GONE);
                refreshProtectionText();
                operatePopupWindow.dismiss();
            }

            @Override
            public void onMiddleClick() {
                triggerType = 2;
                positionLayout.setVisibility(View.VISIBLE);
                refreshProtectionText();
                operatePopupWindow.dismiss();
            }

            @Override
            public void onDownClick() {
                triggerType = 3;
                positionLayout.setVisibility(View.VISIBLE);
                refreshProtectionText();
                operatePopupWindow.dismiss();
            }
        });
        // Avoids showing the popup a second time while it is already open.
        if (!operatePopupWindow.isShowing()) {
            operatePopupWindow.showAtAnchor(rootView);
        }
    }

    private void onSaveClicked() {
        // Power-down and power-on rules act on outlets, so saving stops with a prompt until a
        // position other than empty or "0" is picked.
        if ((triggerType == 2 || triggerType == 3) && (TextUtils.isEmpty(protectionIdxs) || "0".equalsIgnoreCase(protectionIdxs))) {
            showToast(R.string.plese_select_pdu_position);
            return;
        }
        // Only power-down asks for confirmation first. Alarm and power-on rules are submitted at
        // once.
        if (triggerType == 2) {
            showConfirmDialog();
        } else {
            submitProtection();
        }
    }

    private void showPosition(String idxs) {
        positionTextView.setText(PowerProtectAdapter.idxsToNames(idxs, getActivity()));
    }

    private void showConfirmDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.dialog_title_auto_break));
        int nameResId = isTemperature() ? R.string.str_pdu_temperature_tag : R.string.str_pdu_humidity_tag;
        String deviceName = getString(nameResId);
        // Low rules report threshold minus hysteresis, and high rules threshold plus hysteresis.
        // For example, a high rule at 40 with 2 reports 42.
        if (!isHighTemperature() && !isHighHumidity()) {
            bundle.putString("DIALOG_EXIT_CONTENT", String.format(getString(R.string.str_pdu_too_lower_auto_break_content), deviceName, thresholdValue - hysteresisValue, unitSymbol));
        } else {
            bundle.putString("DIALOG_EXIT_CONTENT", String.format(getString(R.string.str_pdu_too_higher_auto_break_content), deviceName, thresholdValue + hysteresisValue, unitSymbol));
        }
        // Dialog id 1000 is matched in onDialogClick, which submits on the positive button.
        showDialog(1000, bundle);
    }

    private void showHysteresisPicker() {
        if (wheelPickerDialog == null) {
            wheelPickerDialog = new WheelPickerDialog(getActivity(), hysteresisItems);
        }
        // The listener is set again each time, while the dialog itself is created once and reused.
        wheelPickerDialog.setOnSelectListener(position -> onHysteresisSelected(position));
        if (!wheelPickerDialog.isShowing()) {
            wheelPickerDialog.show();
        }
    }

    /**
     * The wheel range keeps low and high thresholds apart. For temperature with high 40 and low
     * 28, a low rule shows 28 in 0..39 and a high rule shows 40 in 29..70. For humidity with high
     * 60 and low 30, a low rule shows 30 in 5..59 and a high rule shows 60 in 31..75. If the
     * stored low temperature is not below the high, for example 45 and 40, the low rule shows 39.
     */
    private void initData() {
        int step = 1;
        int minValue;
        int maxValue;
        // Low protection stays below the high threshold, high protection above the low one
        if (isTemperature()) {
            int highTemp = temperatureProtectBean.getHigh_temperature();
            int lowTemp = temperatureProtectBean.getLow_temperature();
            int highLimit = highTemp - 1;
            int lowLimit = Math.min(lowTemp, highLimit);
            unitSymbol = "℃";
            maxValue = 70;
            if (isLowTemperature()) {
                thresholdValue = lowLimit;
                maxValue = Math.min(70, highLimit);
                hysteresisValue = temperatureProtectBean.getLow_temperature_hystersis();
                triggerType = temperatureProtectBean.getLow_temperature_trigger_type();
                protectionIdxs = temperatureProtectBean.getLow_temperature_idxs();
                trackEventName = "PDU_设置_温湿度保护_温度保护_设置温度过低保护_保存";
                minValue = 0;
            } else if (isHighTemperature()) {
                thresholdValue = highTemp;
                minValue = Math.max(0, lowLimit + 1);
                hysteresisValue = temperatureProtectBean.getHigh_temperature_hystersis();
                triggerType = temperatureProtectBean.getHigh_temperature_trigger_type();
                protectionIdxs = temperatureProtectBean.getHigh_temperature_idxs();
                trackEventName = "PDU_设置_温湿度保护_温度保护_设置温度过高保护_保存";
            } else {
                minValue = 0;
            }
        } else if (isHumidity()) {
            int lowHumidity = humidityProtectBean.getLow_humidity();
            int highHumidity = humidityProtectBean.getHigh_humidity();
            unitSymbol = "%";
            maxValue = MAX_HUMIDITY;
            if (isLowHumidity()) {
                maxValue = Math.min(MAX_HUMIDITY, highHumidity - 1);
                thresholdValue = Math.max(MIN_HUMIDITY, Math.min(lowHumidity, maxValue));
                hysteresisValue = humidityProtectBean.getLow_humidity_hystersis();
                triggerType = humidityProtectBean.getLow_humidity_trigger_type();
                protectionIdxs = humidityProtectBean.getLow_humidity_idxs();
                trackEventName = "PDU_设置_温湿度保护_湿度保护_设置湿度过低保护_保存";
                minValue = MIN_HUMIDITY;
            } else if (isHighHumidity()) {
                thresholdValue = highHumidity;
                minValue = Math.max(MIN_HUMIDITY, Math.min(lowHumidity, highHumidity - 1) + 1);
                hysteresisValue = humidityProtectBean.getHigh_humidity_hystersis();
                triggerType = humidityProtectBean.getHigh_humidity_trigger_type();
                protectionIdxs = humidityProtectBean.getHigh_humidity_idxs();
                trackEventName = "PDU_设置_温湿度保护_湿度保护_设置湿度过高保护_保存";
            } else {
                minValue = MIN_HUMIDITY;
            }
        } else {
            minValue = 0;
            step = 0;
            maxValue = 0;
        }
        // Only power-down and power-on rules show the position row, and it is filled only when
        // outlets are already set.
        if (triggerType == 2 || triggerType == 3) {
            positionLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(protectionIdxs) && !"0".equalsIgnoreCase(protectionIdxs)) {
                showPosition(protectionIdxs);
            }
        } else {
            positionLayout.setVisibility(View.GONE);
        }
        // One label is added for each integer from minValue to maxValue.
        for (int value = minValue; value <= maxValue; value += step) {
            thresholdItems.add(value + unitSymbol);
        }
        // Hysteresis is offered from 0 to 9 in the rule's unit.
        for (int i = 0; i < 10; i++) {
            hysteresisItems.add(i + unitSymbol);
        }
        // With a step of 1 the wheel index is the value minus minValue, so 28 in a range starting
        // at 0 selects index 28.
        valueWheelView.setCurrentItem(thresholdValue - minValue);
        refreshProtectionText();
    }

    private void submitProtection() {
        LoadingView.showLoadingView(rootView);
        saveButton.setClickable(false);
        // valueMode is 1 for low rules and 2 for high rules.
        int valueMode = 1;
        if (isHighTemperature() || isHighHumidity()) {
            valueMode = 2;
        }
        String triggerAction = "";
        if (triggerType == 1) {
            triggerAction = "预警";
            // Alarm rules are saved with idxs "0", so no outlets are bound to them.
            protectionIdxs = "0";
        } else if (triggerType == 2) {
            triggerAction = "断电";
        } else if (triggerType == 3) {
            triggerAction = "通电";
        }
        AnalyticsHelper.recordEventWithParams("开机设备_PDU" + deviceModel, trackEventName, triggerAction);
        Map<String, Object> params;
        if (isTemperature()) {
            // The enabled flag is always sent as true, so saving also switches the rule on.
            params = SmartPlugJsonParser.buildTemperatureParams(deviceSn, thresholdValue, hysteresisValue, true, triggerType, protectionIdxs, valueMode);
        } else {
            params = SmartPlugJsonParser.buildHumidityParams(deviceSn, thresholdValue, hysteresisValue, true, triggerType, protectionIdxs, valueMode);
        }
        Disposable disposable = SmartPlugApi.postPlugSettingByType(isTemperature(), params).compose(RxUtils.applyMainSchedulers()).subscribe(result -> onSaveSuccess(result), error -> onSaveFailure(error));
        // The request is tracked in the disposable list that onDestroy disposes.
        getDisposableList().add(disposable);
    }

    private void initViews() {
        titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        hintTextView = rootView.findViewById(R.id.edit_voltage_hint);
        saveButton = rootView.findViewById(R.id.g_headtitle_right_button);
        saveButton.setText(getActivity().getResources().getText(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        operateValueTextView = rootView.findViewById(R.id.tv_operate_value);
        offsetValueTextView = rootView.findViewById(R.id.tv_offset_value);
        positionLayout = (LinearLayout) rootView.findViewById(R.id.ll_position);
        positionTextView = (TextView) rootView.findViewById(R.id.tv_protection_position);
        View rlOperate = rootView.findViewById(R.id.ll_operate);
        View rlOffset = rootView.findViewById(R.id.ll_offset);
        rlOperate.setOnClickListener(this);
        rlOffset.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        valueWheelView = (WheelView) rootView.findViewById(R.id.wv_select);
        // initWheelView runs before initData, so the adapter is given thresholdItems while it is
        // still empty, and initData adds the labels to that same list afterwards.
        initWheelView();
    }

    private void initWheelView() {
        valueWheelView.setCurrentItem(0);
        valueWheelView.setLineSpacingMultiplier(2f);
        valueWheelView.setAdapter(new com.contrarywind.adapter.ArrayWheelAdapter<>(thresholdItems));
        valueWheelView.setCyclic(false);
        valueWheelView.setOnItemSelectedListener(position -> onThresholdSelected(position));
    }

    public final boolean isHighHumidity() {
        return 4 == protectionType;
    }

    public final boolean isLowHumidity() {
        return 3 == protectionType;
    }

    public final boolean isHumidity() {
        return isLowHumidity() || isHighHumidity();
    }

    public final boolean isHighTemperature() {
        return 2 == protectionType;
    }

    public final boolean isLowTemperature() {
        return 1 == protectionType;
    }

    public final boolean isTemperature() {
        return isLowTemperature() || isHighTemperature();
    }

    public final void refreshProtectionText() {
        String title = "";
        String hint = "";
        int operateTypeResId = R.string.protect_operate_warring;
        // Chooses the action label from the trigger type: 2 is power down, 3 is power on, and
        // anything else is alarm.
        if (2 == triggerType) {
            operateTypeResId = R.string.protect_operate_power_down;
        } else if (3 == triggerType) {
            operateTypeResId = R.string.str_pdu_protect_operate_power_on;
        }
        if (isLowTemperature()) {
            title = String.format(getString(R.string.str_pdu_low_protection), getString(R.string.str_pdu_temperature_tag));
            hint = String.format(getString(R.string.str_pdu_lower_protection_hint), getString(R.string.str_pdu_temperature_tag), thresholdValue - hysteresisValue, unitSymbol, getString(operateTypeResId));
        } else if (isHighTemperature()) {
            title = String.format(getString(R.string.str_pdu_higher_protection), getString(R.string.str_pdu_temperature_tag));
            hint = String.format(getString(R.string.str_pdu_higher_protection_hint), getString(R.string.str_pdu_temperature_tag), thresholdValue + hysteresisValue, unitSymbol, getString(operateTypeResId));
        } else if (isLowHumidity()) {
            title = String.format(getString(R.string.str_pdu_low_protection), getString(R.string.str_pdu_humidity_tag));
            hint = String.format(getString(R.string.str_pdu_lower_protection_hint), getString(R.string.str_pdu_humidity_tag), thresholdValue - hysteresisValue, unitSymbol, getString(operateTypeResId));
        } else if (isHighHumidity()) {
            title = String.format(getString(R.string.str_pdu_higher_protection), getString(R.string.str_pdu_humidity_tag));
            hint = String.format(getString(R.string.str_pdu_higher_protection_hint), getString(R.string.str_pdu_humidity_tag), thresholdValue + hysteresisValue, unitSymbol, getString(operateTypeResId));
        }
        titleTextView.setText(title);
        hintTextView.setText(hint);
        operateValueTextView.setText(operateTypeResId);
        // Low rules show the hysteresis with a minus sign, such as "-2%", and high rules without
        // one, such as "2℃".
        offsetValueTextView.setText((isLowTemperature() || isLowHumidity() ? "-" : "") + hysteresisValue + unitSymbol);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Takes the outlet selection returned by PduPositionFragment under "RESULT_DATA" and shows
        // its names.
        protectionIdxs = data.getString("RESULT_DATA");
        showPosition(protectionIdxs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_operate) {
            showOperateDialog();
        } else if (id == R.id.ll_offset) {
            showHysteresisPicker();
        } else if (id == R.id.ll_position) {
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_DATA", protectionIdxs);
            // Opens the position picker with the current selection, and the choice comes back
            // through onActivityResult.
            startFragment(PduPositionFragment.class, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSn = bundle.getString("KEY_SN");
            SmartPlug smartPlug = DeviceCache.getSmartPlugById(deviceSn);
            if (smartPlug != null) {
                deviceModel = smartPlug.getModel();
            }
            // The type decides which bean class the "PROTECTION_DATA" value is cast to. Values
            // other than 1 to 4 load no bean.
            protectionType = bundle.getInt("PROTECTION_TYPE");
            if (isTemperature()) {
                temperatureProtectBean = (PduTemperatureProtectBean) bundle.getSerializable("PROTECTION_DATA");
            } else if (isHumidity()) {
                humidityProtectBean = (PduHumidityProtectBean) bundle.getSerializable("PROTECTION_DATA");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and the label lists are built once per instance, because running initData again
        // would add duplicate items to thresholdItems and hysteresisItems.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edit_voltage_protection_ui, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissOperatePopup();
        dismissWheelDialog();
        // Disposes any save request still pending, so its callbacks do not reach the destroyed
        // views.
        getDisposableList().dispose();
    }

    @Override
    public boolean onDialogClick(int id, int which, Bundle bundle) {
        // -1 is the positive button of the power-down confirmation.
        if (1000 == id && -1 == which) {
            submitProtection();
            return true;
        }
        return super.onDialogClick(id, which, bundle);
    }

    @Override
    public boolean onRightClick() {
        // The header's right button is Save, and returning true marks the click as handled.
        onSaveClicked();
        return true;
    }

    public final void dismissOperatePopup() {
        if (operatePopupWindow != null && operatePopupWindow.isShowing()) {
            operatePopupWindow.dismiss();
        }
    }

    public final void dismissWheelDialog() {
        if (wheelPickerDialog != null && wheelPickerDialog.isShowing()) {
            wheelPickerDialog.dismiss();
        }
    }
}
