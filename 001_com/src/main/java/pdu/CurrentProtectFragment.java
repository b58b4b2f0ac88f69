/*
 * Edits one current-protection rule of a smart plug, low-current or high-current depending on the
 * fragment argument. It offers a wheel of whole-ampere thresholds, a hysteresis offset picker and
 * a choice between warning and power-off, then posts the rule to the device. onCreate reads the
 * arguments, and onCreateView builds the views before initData fills the lists and applies the
 * stored values. Every edit goes through refreshValueText, which recomputes the hint from
 * currentValue, hysteresisValue and triggerType. Saving checks the new value against the opposite
 * threshold, asks for confirmation when the action is power-off, and then submits asynchronously.
 */
package pdu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.CurrentProtectBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.dialog.WheelPickerDialog;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import com.contrarywind.adapter.ArrayWheelAdapter;

import popup.HostFunctionPopup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CurrentProtectFragment extends BaseFragment implements View.OnClickListener {
    public static final String UNIT_AMPERE = "A";
    // protectType: 1 = low-current protection, 2 = high-current protection
    public static final int PROTECT_TYPE_LOW = 1;
    /**
     * Fallback low and high thresholds, in amperes, used when no protection bean was passed.
     */
    public static final int DEFAULT_MIN_CURRENT = 0;
    public static final int DEFAULT_MAX_CURRENT = 8;
    /**
     * Wheel index selected before the real value is applied in initData.
     */
    public static final int MIN_INDEX = 0;
    /**
     * Highest ampere value the threshold wheel can offer.
     */
    public static final int MAX_INDEX = 9;
    public View rootView;
    public Button saveButton;
    public String sn;
    public int protectType;
    /**
     * Stored settings passed in the arguments; may be null, in which case initData falls back to
     * the defaults.
     */
    public CurrentProtectBean protectBean;
    public TextView hintView, operateValueView, offsetValueView;
    public boolean protectEnabled;
    // triggerType: 1 = warning only, 2 = power off
    public int triggerType = 1, currentValue;
    public int hysteresisValue;
    public WheelView currentWheel;


    public HostFunctionPopup powerOffDialog;


    /**
     * Wheel labels such as "3A"; the selection handlers parse the number back by stripping the
     * "A".
     */
    public final List<String> lowerItems = new ArrayList<String>(), offsetItems = new ArrayList<String>();
    public WheelPickerDialog offsetPicker;

    public String plugModel;
    public static final String TYPE_CURRENT_KEY = "TYPE_CURRENT";
    public static final String DATA_KEY = "DATA";

    /**
     * Popup is created lazily and reused, but its listener is set on every call. The up button
     * selects warning (1) and the down button selects power-off (2); both refresh the hint before
     * dismissing.
     */
    private void showPowerOffDialog() {
        if (null == powerOffDialog) {
            powerOffDialog = new HostFunctionPopup(getActivity());
        }
        powerOffDialog.showCenterAndDown(R.string.protect_operate_warring, R.string.protect_operate_power_down);
        powerOffDialog.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {

            @Override
            public void onUpClick() {
                triggerType = 1;
                refreshValueText();
                powerOffDialog.dismiss();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                triggerType = 2;
                refreshValueText();
                powerOffDialog.dismiss();
            }
        });
        if (!powerOffDialog.isShowing()) {
            powerOffDialog.showAtAnchor(rootView);
        }

    }

    /**
     * Fills the threshold range so the two limits cannot cross. Low protection offers 0 up to
     * min(9, hc-1), and high protection offers lcd+1 up to 9. For example, with lcd=2 and hc=6,
     * low shows 0A..5A with index 2 selected, and high shows 3A..9A with index 3 (6-3) selected.
     * With a null bean, low shows 0A..7A and high shows 1A..9A at index 7. Runs once per instance,
     * because it appends to the lists.
     */
    private void initData() {
        int lowLimit = protectBean == null ? DEFAULT_MIN_CURRENT : protectBean.getLcd();
        int highLimit = protectBean == null ? DEFAULT_MAX_CURRENT : protectBean.getHc();
        int lowStart, highEnd;

        if (protectType == PROTECT_TYPE_LOW) {
            lowStart = DEFAULT_MIN_CURRENT;
            highEnd = Math.min(MAX_INDEX, highLimit - 1);
            currentValue = lowLimit;
            hysteresisValue = protectBean == null ? 0 : protectBean.getLcd_hystersis();
            triggerType = protectBean == null ? 1 : protectBean.getLcd_trigger_type();
            hysteresisValue = protectBean == null ? 0 : protectBean.getLcd_hystersis();
            triggerType = protectBean == null ? 1 : protectBean.getLcd_trigger_type();
            protectEnabled = protectBean != null && protectBean.isIs_open_lcd();
        } else {
            lowStart = Math.max(0, lowLimit + 1);
            highEnd = MAX_INDEX;
            currentValue = highLimit;
            hysteresisValue = protectBean == null ? 0 : protectBean.getHc_hystersis();
            triggerType = protectBean == null ? 1 : protectBean.getHc_trigger_type();
            protectEnabled = protectBean != null && protectBean.isIs_open_hc();
        }

        for (int i = lowStart; i <= highEnd; i++) {
            lowerItems.add(i + UNIT_AMPERE);
        }

        // Hysteresis offsets are always 0A..9A, regardless of protection type.
        for (int i = 0; i < 10; i++) {
            offsetItems.add(i + UNIT_AMPERE);
        }

        // The wheel index is the value minus the first offered ampere, because lowerItems starts
        // at lowStart and not at zero.
        currentWheel.setCurrentItem(currentValue - lowStart);
        refreshValueText();
    }

    /**
     * Must run before initData, since initData uses currentWheel and the text views looked up
     * here.
     */
    private void initView() {
        TextView titleView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        hintView = (TextView) rootView.findViewById(R.id.edit_current_hint);
        saveButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
        operateValueView = (TextView) rootView.findViewById(R.id.tv_operate_value);
        offsetValueView = (TextView) rootView.findViewById(R.id.tv_offset_value);
        rootView.findViewById(R.id.ll_operate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_offset).setOnClickListener(this);
        if (protectType==PROTECT_TYPE_LOW){
            titleView.setText(getActivity().getResources().getString(R.string.current_lower_protection));
        }else if (protectType == 2){
            titleView.setText(getActivity().getResources().getString(R.string.current_higher_protection));
        }
        saveButton.setText(getActivity().getResources().getText(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        currentWheel = (WheelView) rootView.findViewById(R.id.wv_select);
        initWheel();

    }

    private void initWheel() {
        currentWheel.setCurrentItem(MIN_INDEX);
        currentWheel.setLineSpacingMultiplier(2);
        currentWheel.setAdapter(new ArrayWheelAdapter<>(lowerItems));
        currentWheel.setCyclic(false);
        currentWheel.setOnItemSelectedListener(this::onCurrentSelected);
    }

    /**
     * Maps a wheel index back to amperes through its label, e.g. "4A" becomes 4.
     */
    private void onCurrentSelected(int index) {
        currentValue = Integer.parseInt(lowerItems.get(index).replace("A", ""));
        refreshValueText();
    }

    /**
     * Blocks a low threshold at or above the stored high threshold, and a high threshold at or
     * below the stored low threshold, with an explanatory dialog. With no bean the check is
     * skipped. Power-off rules go through a confirmation dialog, and warning rules submit at once.
     */
    private void checkAndSave() {
        if (protectType == PROTECT_TYPE_LOW) {
            if (protectBean != null && currentValue >= protectBean.getHc()) {
                showTipDialog(getString(R.string.hint_current_too_high), getString(R.string.hint_current_too_high_content, protectBean.getHc() + UNIT_AMPERE));
                return;
            }
        } else if (protectType == 2 && (protectBean != null && currentValue <= protectBean.getLcd())) {
            showTipDialog(getString(R.string.hint_current_too_low), getString(R.string.hint_current_too_low_content, protectBean.getLcd() + UNIT_AMPERE));
            return;
        }
        if (triggerType == 2) {
            showAutoBreakDialog();
        } else {
            submitProtect();
        }
    }

    /**
     * The effective trigger point lies on the threshold's side of the hysteresis. For low
     * protection with current 5 and offset 1, the hint shows 4 and the offset shows "-1A". For
     * high protection with current 6 and offset 2, the hint shows 8 and the offset shows "2A".
     */
    public final void refreshValueText() {
        int hmResId = protectType == PROTECT_TYPE_LOW ? R.string.current_lower_protection_hint : R.string.current_higher_protection_hint;
        int hmValue = protectType == PROTECT_TYPE_LOW ? currentValue - hysteresisValue : currentValue + hysteresisValue;
        operateValueView.setText(triggerType == 1 ? R.string.protect_operate_warring : R.string.protect_operate_power_down);
        hintView.setText(getString(hmResId, String.valueOf(hmValue), operateValueView.getText().toString()));
        offsetValueView.setText((protectType == PROTECT_TYPE_LOW ? "-" : "") + hysteresisValue + UNIT_AMPERE);
    }

    /**
     * Uses request code 1000, which onDialogClick treats as confirmation to submit; the shown
     * value includes the hysteresis, as in refreshValueText.
     */
    public final void showAutoBreakDialog() {
        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_TITLE", getString(R.string.dialog_title_auto_break));
        String typeText = getString(R.string.socket);
        if (protectType == 2) {
            mBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_current_too_high_auto_break, String.valueOf(currentValue + hysteresisValue), typeText));
        } else {
            mBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_current_too_lower_auto_break, String.valueOf(currentValue - hysteresisValue), typeText));
        }
        showDialog(1000, mBundle);
    }

    /**
     * Informational dialog under request code 1002, which this fragment leaves to the base class.
     */
    public final void showTipDialog(String title, String content) {
        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_TITLE", title);
        mBundle.putString("DIALOG_EXIT_CONTENT", content);
        mBundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.i_know));
        showDialog(1002, mBundle);
    }

    public final void onOffsetSelected(int index) {
        hysteresisValue = Integer.parseInt(offsetItems.get(index).replace("A", ""));
        refreshValueText();
    }

    /**
     * The picker is built once over offsetItems and then reused.
     */
    public final void showOffsetPicker() {
        if (offsetPicker == null) {
            offsetPicker = new WheelPickerDialog(getActivity(), offsetItems);
        }
        offsetPicker.setOnSelectListener(this::onOffsetSelected);
        offsetPicker.show();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_operate) {
            showPowerOffDialog();
        } else if (id == R.id.ll_offset) {
            showOffsetPicker();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            protectType = arguments.getInt(TYPE_CURRENT_KEY);
            sn = arguments.getString("KEY_SN");
            protectBean = arguments.getParcelable(DATA_KEY);
            // The plug model is looked up only for the analytics event name in submitProtect; it
            // stays null if the plug is not cached.
            SmartPlug plug = DeviceCache.getSmartPlugById(sn);
            if (plug != null) {
                plugModel = plug.getModel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept, so a recreated view does not run initData again and does not
        // append duplicate wheel items.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.edit_current_protection_ui, container, false);
            this.initView();
            this.initData();
        }
        return rootView;
    }

    @Override
    public boolean onDialogClick(int requestCode, int buttonResult, Bundle args) {
        // -1 is the positive-button result; only the power-off confirmation leads to a submit.
        if (1000 == requestCode && -1 == buttonResult) {
            submitProtect();
            return true;
        } else {
            return super.onDialogClick(requestCode, buttonResult, args);
        }
    }

    @Override
    public boolean onRightClick() {
        checkAndSave();
        return true;
    }

    /**
     * Shows the loading overlay and disables Save until a result arrives, so a second tap cannot
     * post the rule twice. The request carries the serial, threshold, hysteresis, trigger type,
     * enabled flag and protection type. Results arrive on the main thread, and the subscription is
     * added to the base fragment's disposable list.
     */
    public final void submitProtect() {
        LoadingView.showLoadingView(rootView);
        saveButton.setClickable(false);
        String typeText = protectType == 1 ? "PDU_设置_用电保护_电压保护_设置电压过低保护_保存" : "PDU_设置_用电保护_电压保护_设置电压过高保护_保存";
        String valueText = triggerType == 1 ? "预警" : "断电";
        AnalyticsHelper.recordEventWithParams("开机设备_PDU" + plugModel, typeText, valueText);

        Disposable disposable = SmartPlugApi.postDeviceVersion(SmartPlugApi.buildLowCurrentRule(sn, currentValue, hysteresisValue, triggerType, protectEnabled, protectType))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSaveSuccess, this::onSaveError);
        getDisposableList().add(disposable);
    }

    /**
     * Clears the busy state, then returns to the previous fragment with KEY_CURRENT_UPDATE set, so
     * that screen can tell the rule changed.
     */
    public final void onSaveSuccess(String result) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        showToast(R.string.power_strip_remark_save_success);
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_CURRENT_UPDATE", true);
        backFragment(bundle);

    }

    /**
     * Clears the busy state but stays on this screen, so the user can retry with the same values.
     */
    public final void onSaveError(Throwable throwable) throws Exception {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        AppLog.info(AppLog.tag, ">>>>>>>>>>>>>>>>>>commit vdc error " + throwable.getLocalizedMessage());
        showToast(R.string.power_strip_remark_save_failed);
    }
}
