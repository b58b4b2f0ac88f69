/*
 * Edits one voltage protection rule of a smart plug, low or high as chosen by the TYPE_VOLTAGE
 * argument. onCreate reads the arguments and looks up the device, and onCreateView inflates once
 * and runs bindViews and then initData, which builds the voltage wheel options around the current
 * rule. The wheel, the hysteresis picker and the operate popup each write one field
 * (operateVoltage, hysteresis or triggerType) and then call refreshDisplay. The title-bar save
 * runs checkAndSave, which may show a hint or a confirm dialog before commitProtect posts the
 * rule. On success the screen goes back with KEY_VOLTAGE_UPDATE set.
 */
package pdu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import java.util.ArrayList;
import java.util.List;

import app.dialog.WheelPickerDialog;

import io.reactivex.disposables.Disposable;

import popup.HostFunctionPopup;

public class EditVoltageProtectionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TYPE_VOLTAGE = "TYPE_VOLTAGE";
    public static final String DATA = "DATA";

    /**
     * Suffix added to every option label and stripped again before parsing, so a label like "190V"
     * round-trips to 190.
     */
    public static final String UNIT_SUFFIX = "V";
    public View rootView;
    public Button saveButton;
    // 1: low-voltage protection, 2: high-voltage protection
    public int protectType;
    public HostFunctionPopup operateDialog;
    public WheelView valueWheel;

    /**
     * Wheel options step by 10 V between MIN_HV_VALUE (90) and MAX_VOLTAGE_VALUE (240); the two
     * DEFAULT_ values are used as the current limits when protectBean is null.
     */
    public static final int VOLTAGE_STEP = 10;
    public static final int MAX_VOLTAGE_VALUE = 240;
    public static final int DEFAULT_LVD_VALUE = 190;
    public static final int DEFAULT_HV_VALUE = 240;
    public static final int MIN_HV_VALUE = 90;
    /**
     * Labels shown by the voltage wheel, filled once in initData and indexed by wheel position in
     * selectOperateVoltage.
     */
    public final List<String> operateOptions = new ArrayList<>();
    /**
     * Labels "0V" to "9V" for the hysteresis picker, so a picker position maps straight to a
     * hysteresis value.
     */
    public final List<String> hysteresisOptions = new ArrayList<>();

    /**
     * Voltage currently chosen on the wheel, seeded from the bean's lvd or hv.
     */
    public int operateVoltage;
    /**
     * Offset in volts, subtracted from operateVoltage for low protection and added for high
     * protection to get the shown trigger value; ranges from 0 to 9.
     */
    public int hysteresis;


    // 1: warning only, 2: power down
    public int triggerType = 1;
    public TextView operateValueView;
    public WheelPickerDialog offsetPicker;
    public TextView offsetValueView;
    /**
     * Copied from the bean's open flag for this protection type and sent back unchanged on save;
     * nothing on this screen changes it.
     */
    public boolean protectEnabled;
    public TextView voltageHintView;

    /**
     * Current thresholds for both sides. When null, the DEFAULT_ values and hysteresis 0 are used
     * and the cross-check in checkAndSave is skipped.
     */
    public PduVdcProtectBean protectBean;
    public String serialNumber;
    public SmartPlug smartPlug;
    public String model;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the operate row and the offset row are registered with this listener in bindViews;
        // every click is also passed to the tracking helper.
        int i = v.getId();
        if (i == R.id.ll_operate) {
            showOperateDialog();
        } else if (i == R.id.ll_offset) {
            showOffsetPicker();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps a picker position back to volts by stripping the suffix: position 3 gives "3V" and
     * hysteresis 3.
     */
    private void selectHysteresis(int position) {
        String res = hysteresisOptions.get(position).replace(UNIT_SUFFIX, "");
        hysteresis = Integer.parseInt(res);
        refreshDisplay();
    }

    /**
     * Reuses one popup and sets its listener again on each show. The top choice sets warning-only
     * (1), the bottom choice sets power-down (2), and the middle does nothing.
     */
    private void showOperateDialog() {
        if (operateDialog == null) {
            operateDialog = new HostFunctionPopup(getActivity());
        }
        operateDialog.showCenterAndDown(R.string.protect_operate_warring, R.string.protect_operate_power_down);
        operateDialog.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                triggerType = 1;
                refreshDisplay();
                operateDialog.dismiss();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                triggerType = 2;
                refreshDisplay();
                operateDialog.dismiss();
            }
        });
        // Skips showAtAnchor when the popup is already showing, so it is not shown twice.
        if (!operateDialog.isShowing()) {
            operateDialog.showAtAnchor(rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carry the protection type, the serial number under KEY_SN and the current rule
        // under DATA. Without arguments, protectType stays 0, which initData handles as high
        // voltage.
        Bundle bundle = getArguments();
        if (bundle != null) {
            protectType = bundle.getInt(TYPE_VOLTAGE);
            serialNumber = bundle.getString("KEY_SN");
            protectBean = bundle.getParcelable(DATA);
            // model is only used in analytics labels; it stays null when the device is not in the
            // cache.
            smartPlug = DeviceCache.getSmartPlugById(serialNumber);
            if (smartPlug != null) {
                model = smartPlug.getModel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and initialises only once: initData appends to the option lists, so running it
        // again would duplicate the entries.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edit_voltage_protection_ui, container, false);
            bindViews();
            initData();
        }
        return rootView;
    }

    /**
     * The title-bar right button is the save action; returning true marks the click as handled.
     */
    @Override
    public boolean onRightClick() {
        checkAndSave();
        return true;
    }

    /**
     * Low protection must stay below the current high threshold, and high protection must stay
     * above the current low threshold. For example, with hv 230 a low value of 230 is refused with
     * a hint naming 230V. Power-down rules then need confirmation, while warning-only rules are
     * saved at once.
     */
    private void checkAndSave() {
        if (protectType == 1) {
            if (protectBean != null && operateVoltage >= protectBean.getHv()) {
                showHintDialog(getString(R.string.hint_voltage_too_high), getString(R.string.hint_voltage_too_high_content, protectBean.getHv() + UNIT_SUFFIX));
                return;
            }
        } else if (protectType == 2) {
            if (protectBean != null && operateVoltage <= protectBean.getLvd()) {
                showHintDialog(getString(R.string.hint_voltage_too_low), getString(R.string.hint_voltage_too_low_content, protectBean.getLvd() + UNIT_SUFFIX));
                return;
            }
        }
        if (triggerType == 2) {
            showAutoBreakDialog();

        } else {
            commitProtect();
        }
    }

    /**
     * Confirm dialog with request code 1000 that shows where power is cut: operateVoltage plus
     * hysteresis for high, minus it for low (190 and 5 give 185). The device is named a PDU or a
     * socket depending on the patch-board model.
     */
    private void showAutoBreakDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.dialog_title_auto_break));
        String deviceName = getString(smartPlug != null && smartPlug.isPduPatchBoardModel() ? R.string.device_pdu : R.string.socket);
        if (protectType == 2) {
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_too_high_auto_break, String.valueOf(operateVoltage + hysteresis), deviceName));
        } else {
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_too_lower_auto_break, String.valueOf(operateVoltage - hysteresis), deviceName));
        }
        showDialog(1000, bundle);
    }

    /**
     * Information dialog with request code 1002; onDialogClick does not handle it, so it only
     * closes.
     */
    private void showHintDialog(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", title);
        bundle.putString("DIALOG_EXIT_CONTENT", content);
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.i_know));
        showDialog(1002, bundle);
    }

    /**
     * Only the positive button of the power-down confirmation (1000) saves; other results go to
     * the base class.
     */
    @Override
    public boolean onDialogClick(int requestCode, int which, Bundle data) {
        if (1000 == requestCode && DialogInterface.BUTTON_POSITIVE == which) {
            commitProtect();
            return true;
        }
        return super.onDialogClick(requestCode, which, data);
    }

    /**
     * The picker is built once over hysteresisOptions, which initData has already filled by the
     * time a click can arrive.
     */
    private void showOffsetPicker() {
        if (offsetPicker == null) {
            offsetPicker = new WheelPickerDialog(getActivity(), hysteresisOptions);
        }
        offsetPicker.setOnSelectListener(position -> selectHysteresis(position));
        offsetPicker.show();
    }

    /**
     * Builds the wheel range so the new threshold cannot cross the other one. Low with hv 240: end
     * = min(240, 230) = 230, giving options 90V..230V (15 items), and lvd 190 sits at index
     * (190-90)/10 = 10. High with lvd 190: start = max(90, 200) = 200, giving options 200V..240V,
     * and hv 240 sits at index 4.
     */
    private void initData() {
        int lowVoltage = protectBean == null ? DEFAULT_LVD_VALUE : protectBean.getLvd();
        int highVoltage = protectBean == null ? DEFAULT_HV_VALUE : protectBean.getHv();
        int start = MIN_HV_VALUE;
        int end = MAX_VOLTAGE_VALUE;
        // Any protectType other than 1 takes the high-voltage branch here.
        if (protectType == 1) {
            end = Math.min(MAX_VOLTAGE_VALUE, highVoltage - VOLTAGE_STEP);
            operateVoltage = lowVoltage;
            hysteresis = protectBean == null ? 0 : protectBean.getLvd_hystersis();
            triggerType = protectBean == null ? 1 : protectBean.getLvd_trigger_type();
            protectEnabled = protectBean != null && protectBean.isIs_open_lvd();
        } else {
            start = Math.max(MIN_HV_VALUE, lowVoltage + VOLTAGE_STEP);
            operateVoltage = highVoltage;
            hysteresis = protectBean == null ? 0 : protectBean.getHv_hystersis();
            triggerType = protectBean == null ? 1 : protectBean.getHv_trigger_type();
            protectEnabled = protectBean != null && protectBean.isIs_open_hv();
        }
        // i advances by VOLTAGE_STEP, so end is included only when it lies a whole number of 10 V
        // steps from start.
        for (int i = start; i <= end; ) {
            operateOptions.add(i + UNIT_SUFFIX);
            i = i + VOLTAGE_STEP;
        }
        for (int i = 0; i < 10; i++) {
            hysteresisOptions.add(i + UNIT_SUFFIX);
        }
        // The index is relative to start, so operateVoltage is expected to lie in range on a 10 V
        // step.
        valueWheel.setCurrentItem((operateVoltage - start) / VOLTAGE_STEP);
        refreshDisplay();
    }

    private void bindViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        voltageHintView = rootView.findViewById(R.id.edit_voltage_hint);
        saveButton = rootView.findViewById(R.id.g_headtitle_right_button);
        operateValueView = rootView.findViewById(R.id.tv_operate_value);
        offsetValueView = rootView.findViewById(R.id.tv_offset_value);

        // Patch-board PDUs show the offset row and hide the warning text view; other devices, and
        // a device not found in the cache, hide the offset row.
        if (smartPlug != null && smartPlug.isPduPatchBoardModel()) {
            rootView.findViewById(R.id.waring_vol_tv).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_offset).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ll_operate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_offset).setOnClickListener(this);

        if (protectType == 1) {
            title.setText(getActivity().getResources().getString(R.string.voltage_lower_protection));
        } else if (protectType == 2) {
            title.setText(getActivity().getResources().getString(R.string.voltage_higher_protection));
        }
        saveButton.setText(getActivity().getResources().getText(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        // The wheel is wired here with the still empty operateOptions list; initData fills that
        // list and selects the item afterwards.
        valueWheel = rootView.findViewById(R.id.wv_select);
        setupWheel();
    }


    /**
     * Non-cyclic wheel; each selection updates operateVoltage through selectOperateVoltage.
     */
    private void setupWheel() {
        valueWheel.setCurrentItem(0);
        valueWheel.setLineSpacingMultiplier(2.0f);
        valueWheel.setAdapter(new com.contrarywind.adapter.ArrayWheelAdapter<>(operateOptions));
        valueWheel.setCyclic(false);
        valueWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectOperateVoltage(index);
            }
        });

    }

    /**
     * Same suffix round trip as the hysteresis picker: "200V" becomes 200.
     */
    private void selectOperateVoltage(int position) {
        operateVoltage = Integer.parseInt(operateOptions.get(position).replace(UNIT_SUFFIX, ""));
        refreshDisplay();
    }


    /**
     * Recomputes all derived text from protectType, operateVoltage, hysteresis and triggerType, so
     * every setter calls it last. The hint takes the trigger value (low: 190 - 5 = 185, high: 230
     * + 5 = 235) and the operate label, which is why that label is written first. The offset row
     * reads "-5V" for low and "5V" for high.
     */
    public final void refreshDisplay() {
        int resId = protectType == 1 ? R.string.voltage_lower_protection_hint : R.string.voltage_higher_protection_hint;
        int value = protectType == 1 ? operateVoltage - hysteresis : operateVoltage + hysteresis;
        operateValueView.setText(triggerType == 1 ? R.string.protect_operate_warring : R.string.protect_operate_power_down);
        voltageHintView.setText(getString(resId, String.valueOf(value), operateValueView.getText().toString()));
        offsetValueView.setText((protectType == 1 ? "-" : "") + hysteresis + UNIT_SUFFIX);
    }

    /**
     * Shows loading and disables save so a second tap cannot send another request; both result
     * handlers undo this. The same rule builder serves both types, with protectType telling them
     * apart. The subscription is kept in the base fragment's disposable list.
     */
    private void commitProtect() {
        LoadingView.showLoadingView(rootView);
        saveButton.setClickable(false);
        // Analytics event label and parameter, picked by protectType and triggerType.
        String hintMsg = protectType == 1 ? "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u8bbe\u7f6e\u7535\u538b\u8fc7\u4f4e\u4fdd\u62a4_\u4fdd\u5b58" : "PDU_\u8bbe\u7f6e_\u7528\u7535\u4fdd\u62a4_\u7535\u538b\u4fdd\u62a4_\u8bbe\u7f6e\u7535\u538b\u8fc7\u9ad8\u4fdd\u62a4_\u4fdd\u5b58";
        String hintMsg2 = triggerType == 1 ? "\u9884\u8b66" : "\u65ad\u7535";
        AnalyticsHelper.recordEventWithParams("\u5f00\u673a\u8bbe\u5907_PDU" + model, hintMsg, hintMsg2);
        Disposable disposable = SmartPlugApi.postPlugName(SmartPlugApi.buildHighVoltageRule(serialNumber, operateVoltage, hysteresis, triggerType, protectEnabled, protectType))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> this.onSaveSuccess(s), throwable -> this.onSaveError(throwable));
        getDisposableList().add(disposable);
    }

    /**
     * Sets KEY_VOLTAGE_UPDATE so the tab host reloads the voltage rule when it receives this
     * bundle.
     */
    private void onSaveSuccess(String response) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        showToast(R.string.power_strip_remark_save_success);
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_VOLTAGE_UPDATE", true);
        backFragment(bundle);
    }

    /**
     * Leaves the screen open with the user's choices, so save can be tried again.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        AppLog.info(AppLog.tag, ">>>>>>>>>>>>>>>>>>commit vdc error " + throwable.getLocalizedMessage());
        showToast(R.string.power_strip_remark_save_failed);
    }
}
