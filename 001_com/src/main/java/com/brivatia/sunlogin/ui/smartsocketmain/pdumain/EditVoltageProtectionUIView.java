/*
 * Fragment screen that edits one PDU voltage threshold: the low one when voltageType is 1,
 * otherwise the high one. onCreate reads the type, serial and current protection bean from the
 * arguments. initData then builds the voltage wheel and fills warningValue, offsetValue,
 * trigger_type and voltageEnable from the bean or from defaults. The wheel, the offset dialog and
 * the operate menu each change one of those fields and call setEditVoltageHint to redraw the
 * summary. Saving checks the value against the opposite threshold and asks for confirmation before
 * a power-down action; commit then sends the request and returns with an update flag.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduVdcProtectBean;
import com.brivatia.sunlogin.dialog.SetOffsetDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑电压保护界面
 */
public class EditVoltageProtectionUIView extends FragmentUI implements View.OnClickListener{

    public static final String TYPE_VOLTAGE = "TYPE_VOLTAGE";
    public static final String DATA = "DATA";

    /**
     * Bounds and step for the voltage wheel, in volts; initData narrows the bounds so the low and
     * high thresholds stay at least one step apart.
     */
    public static final int VOLTAGE_MIN = 90;
    public static final int VOLTAGE_MAX = 260;
    public static final int VOLTAGE_STEP = 10;
    /**
     * Starting thresholds when no protection bean was passed: low 190 V, high 250 V.
     */
    public static final int LOWER_VOLTAGE_DEFAULT = 190;
    public static final int HIGH_VOLTAGE_DEFAULT = 250;
    private TextView editVoltageHint;
    private Button btnRight;
    private View mView;

    private WheelView wheelView;
    private TextView tvOperateValue, tvOffsetValue;
    /**
     * voltageType 1 means the low threshold, and initData and the hint treat any other value as
     * high; trigger_type 1 means warning and 2 means power-down; offsetValue is the offset in
     * volts, picked from 0 to 9.
     */
    private int voltageType, warningValue, offsetValue = 0, trigger_type = 1;
    private String sn, modelType;
    private boolean voltageEnable;
    /**
     * Wheel labels look like "190V" and offset labels run "0V" to "9V"; listeners strip the "V"
     * and parse the number back.
     */
    private final List<String> listVoltage = new ArrayList<>();
    private final List<String> offsetList = new ArrayList<>();

    private SetOffsetDialog setOffsetDialog;
    private HostFunctionPop hostFunctionPop;
    private PduVdcProtectBean pduVdcProtectBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sn and the bean stay null; the bean-null branches in initData and
        // saveData then use defaults and skip the range checks.
        Bundle bundle = getArguments();
        if (bundle != null) {
            voltageType = bundle.getInt(TYPE_VOLTAGE);
            sn = bundle.getString("KEY_SN");
            pduVdcProtectBean = bundle.getParcelable(DATA);
            // modelType only feeds the analytics event name in commit, and stays null if no plug
            // is found for sn.
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
            if (smartPlug != null) {
                modelType = smartPlug.getModel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and set up once and then cached; initData appends to the voltage
        // and offset lists, so running it again would duplicate their entries.
        if (null == mView) {
            mView = inflater.inflate(R.layout.edit_voltage_protection_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        TextView g_headtitle_title_textview = mView.findViewById(R.id.g_headtitle_title_textview);
        editVoltageHint = mView.findViewById(R.id.edit_voltage_hint);
        btnRight = mView.findViewById(R.id.g_headtitle_right_button);
        tvOperateValue = mView.findViewById(R.id.tv_operate_value);
        tvOffsetValue = mView.findViewById(R.id.tv_offset_value);
        mView.findViewById(R.id.ll_operate).setOnClickListener(this);
        mView.findViewById(R.id.ll_offset).setOnClickListener(this);

        // Only types 1 and 2 set a title; any other value keeps the layout's text.
        if (voltageType == 1) {
            g_headtitle_title_textview.setText(getActivity().getResources().getString(R.string.voltage_lower_protection));
        } else if (voltageType == 2) {
            g_headtitle_title_textview.setText(getActivity().getResources().getString(R.string.voltage_higher_protection));
        }
        btnRight.setText(getActivity().getResources().getText(R.string.save));
        btnRight.setVisibility(View.VISIBLE);
        wheelView = mView.findViewById(R.id.wv_select);
        // The adapter is attached while listVoltage is still empty; initData, which runs right
        // after initView, fills the list and moves the wheel to the stored value.
        initWheelView();
    }

    /**
     * The hint shows the actual trigger point, which is the threshold shifted by the offset: low
     * 190 V with offset 5 gives 185 and shows "-5V", while high 250 V with offset 5 gives 255 and
     * shows "5V". The operate label is set first because the hint text includes its current text.
     */
    private void setEditVoltageHint() {
        int hintRes;
        int hintValue;
        if (voltageType == 1) {
            hintRes = R.string.voltage_lower_protection_hint;
            hintValue = warningValue - offsetValue;
        } else {
            hintRes = R.string.voltage_higher_protection_hint;
            hintValue = warningValue + offsetValue;
        }
        // Any trigger_type other than 1 shows the power-down label.
        tvOperateValue.setText(trigger_type == 1 ? R.string.protect_operate_warring : R.string.protect_operate_power_down);
        editVoltageHint.setText(getString(hintRes, String.valueOf(hintValue), tvOperateValue.getText().toString()));
        tvOffsetValue.setText((voltageType == 1 ? "-" : "") + offsetValue + "V");
    }

    private void initWheelView() {
        wheelView.setCurrentItem(0);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setAdapter(new ArrayWheelAdapter<>(listVoltage));
        wheelView.setCyclic(false);
        wheelView.setOnItemSelectedListener(index -> {
            // Turns the chosen label back into a number, e.g. "200V" becomes 200.
            warningValue = Integer.parseInt(listVoltage.get(index).replace("V", ""));
            setEditVoltageHint();
        });
    }

    private void initData() {
        // With no bean, the defaults of 190 V and 250 V bound the wheel.
        int lvd = pduVdcProtectBean == null ? LOWER_VOLTAGE_DEFAULT : pduVdcProtectBean.getLvd();
        int hv = pduVdcProtectBean == null ? HIGH_VOLTAGE_DEFAULT : pduVdcProtectBean.getHv();

        int min = VOLTAGE_MIN;
        int max = VOLTAGE_MAX;
        // Low threshold with no bean: max = min(260, 250 - 10) = 240, so the list runs 90V to 240V
        // (16 entries) and the wheel starts at index (190 - 90) / 10 = 10; the enable flag is
        // false.
        if (voltageType == 1) {
            warningValue = lvd;
            max = Math.min(VOLTAGE_MAX, (hv - VOLTAGE_STEP));
            offsetValue = pduVdcProtectBean == null ? 0 : pduVdcProtectBean.getLvd_hystersis();
            trigger_type = pduVdcProtectBean == null ? 1 : pduVdcProtectBean.getLvd_trigger_type();
            voltageEnable = pduVdcProtectBean != null && pduVdcProtectBean.isIs_open_lvd();
        } else {
            // High threshold with defaults: min = max(90, 190 + 10) = 200, so the list runs 200V
            // to 260V (7 entries) and the wheel starts at index (250 - 200) / 10 = 5.
            min = Math.max(VOLTAGE_MIN, (lvd + VOLTAGE_STEP));
            warningValue = hv;
            offsetValue = pduVdcProtectBean == null ? 0 : pduVdcProtectBean.getHv_hystersis();
            trigger_type = pduVdcProtectBean == null ? 1 : pduVdcProtectBean.getHv_trigger_type();
            voltageEnable = pduVdcProtectBean != null && pduVdcProtectBean.isIs_open_hv();
        }

        for (int i = min; i <= max; i += 10) {
            listVoltage.add(i + "V");
        }

        for (int i = 0; i < 10; i++) {
            offsetList.add(i + "V");
        }

        // The index counts steps from the same min the list started at, so the wheel lands on the
        // stored threshold.
        wheelView.setCurrentItem((warningValue - min) / VOLTAGE_STEP);
        setEditVoltageHint();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_operate) {
            openOperateMenu();

        } else if (i == R.id.ll_offset) {
            showSetOffsetDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean onRightClick() {
        // saveData decides whether to commit now, ask for confirmation first, or refuse.
        saveData();
        return true;
    }

    /**
     * Refuses a low threshold at or above the bean's high value, or a high threshold at or below
     * its low value, and shows an info dialog instead; without a bean neither check runs. After
     * that, power-down (trigger_type 2) goes through the confirmation dialog and a warning commits
     * at once.
     */
    private void saveData() {
        if (voltageType == 1) {
            if (pduVdcProtectBean != null && (warningValue >= pduVdcProtectBean.getHv())) {
                showSaveDataDialog(getString(R.string.hint_voltage_too_high), getString(R.string.hint_voltage_too_high_content, pduVdcProtectBean.getHv() + "V"));
                return;
            }
        } else if (voltageType == 2) {
            if (pduVdcProtectBean != null && (warningValue <= pduVdcProtectBean.getLvd())) {
                showSaveDataDialog(getString(R.string.hint_voltage_too_low), getString(R.string.hint_voltage_too_low_content, pduVdcProtectBean.getLvd() + "V"));
                return;
            }
        }

        if (trigger_type == 2) {
            showBreakDialog();
        } else {
            commit();
        }
    }

    private void commit() {
        // The save button stays disabled while the request runs so it cannot be sent twice; both
        // the success and the error handler enable it again.
        LoadingAnimUtil.startAnim(mView);
        btnRight.setClickable(false);
        String pageName = voltageType == 1 ? "PDU_设置_用电保护_电压保护_设置电压过低保护_保存" : "PDU_设置_用电保护_电压保护_设置电压过高保护_保存";
        String operateName = trigger_type == 1 ? "预警" : "断电";
        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, pageName, operateName);
        // Sends the values as currently held; voltageEnable is only set in initData from the bean,
        // so this screen passes it through unchanged.
        Disposable disposable = SocketRequestUtils.saveVdcProtection(
                SocketRequestUtils.generatePduVoltageParam(sn, warningValue, offsetValue, trigger_type, voltageEnable, voltageType))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    LoadingAnimUtil.stopAnim(mView);
                    btnRight.setClickable(true);
                    showToast(R.string.power_strip_remark_save_success);
                    Bundle bundle = new Bundle();
                    // ElectricProtectionUIView checks this key in onActivityResult to reload its
                    // voltage tab.
                    bundle.putBoolean("KEY_VOLTAGE_UPDATE", true);
                    backFragment(bundle);
                }, throwable -> {
                    LoadingAnimUtil.stopAnim(mView);
                    btnRight.setClickable(true);
                    LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>>>>>>commit vdc error " + throwable.getLocalizedMessage());
                    showToast(R.string.power_strip_remark_save_failed);
                });
        // The subscription is kept in the fragment's disposable list rather than dropped.
        getDisposableList().add(disposable);
    }

    private void showBreakDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.dialog_title_auto_break));
        if (voltageType == 2) {
            // The confirmation text states the real cut-off, warning plus offset for high and
            // minus offset for low, e.g. 250 + 5 gives 255.
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_too_high_auto_break, String.valueOf(warningValue + offsetValue)));
        } else {
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_content_too_lower_auto_break, String.valueOf(warningValue - offsetValue)));
        }
        // Request code 1000 is the one onDialogClick matches to commit.
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int requestCode, int which, Bundle bundle) {
        // Only the positive button of the confirmation dialog commits; other codes, such as 1002
        // from showSaveDataDialog, and other buttons go to the base handler.
        if (1000 == requestCode && DialogInterface.BUTTON_POSITIVE == which) {
            commit();
            return true;
        }
        return super.onDialogClick(requestCode, which, bundle);
    }

    /**
     * 电压超出范围提示
     *
     * @param title   标题
     * @param content 内容
     */
    private void showSaveDataDialog(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", title);
        bundle.putString("DIALOG_EXIT_CONTENT", content);
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.i_know));
        // Code 1002 has no handling of its own here, so the dialog only informs.
        showDialog(1002, bundle);
    }

    private void showSetOffsetDialog() {
        // The dialog is built once, but the listener is attached again each time it opens.
        if (setOffsetDialog == null) {
            setOffsetDialog = new SetOffsetDialog(getActivity(), offsetList);
        }
        setOffsetDialog.setSetOffsetListener(index -> {
            // e.g. "5V" becomes 5; the hint is redrawn with the new offset.
            offsetValue = Integer.parseInt(offsetList.get(index).replace("V", ""));
            setEditVoltageHint();
        });
        setOffsetDialog.show();
    }

    private void openOperateMenu() {
        // The popup is built once; its upper item selects warning (1), the lower selects
        // power-down (2) and the middle does nothing.
        if (hostFunctionPop == null) {
            hostFunctionPop = new HostFunctionPop(getActivity());
        }
        hostFunctionPop.showTwoButton(R.string.protect_operate_warring, R.string.protect_operate_power_down);
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                trigger_type = 1;
                setEditVoltageHint();
                hostFunctionPop.dismiss();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                trigger_type = 2;
                setEditVoltageHint();
                hostFunctionPop.dismiss();
            }
        });
        // Skips show when the popup is already open.
        if (!hostFunctionPop.isShowing()) {
            hostFunctionPop.show(mView);
        }
    }
}
