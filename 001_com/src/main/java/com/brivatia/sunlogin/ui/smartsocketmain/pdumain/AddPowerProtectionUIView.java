/*
 * Screen for adding or editing one power protection rule on a PDU: a wattage threshold, an action,
 * and the socket positions it covers. onCreate reads the device serial, an optional existing rule
 * and the positions that already have rules from the fragment arguments. initView and initData
 * then fill the wheel with 100W–2200W in 100W steps and preselect the existing rule or the
 * default. onRightClick checks the selection and may first ask for confirmation through a dialog
 * that onDialogClick answers. It then creates or updates the rule, and returns to the previous
 * fragment with KEY_POWER_UPDATE on success.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PowerThresholdListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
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
import java.util.Arrays;
import java.util.List;

public class AddPowerProtectionUIView extends FragmentUI implements View.OnClickListener {
    public static final int POWER_MIN = 100; //最小值
    public static final int POWER_MAX = 2200; //最大值
    public static final int POWER_STEP = 100;//步进距离
    public static final int DEFAULT_WARNING = 1300;//默认值
    /**
     * Wheel labels such as "100W"; filled by initData after the adapter is attached in
     * initWheelView.
     */
    private List<String> listPower = new ArrayList<>();
    /**
     * 1 selects the warning action text, 2 the power-down action text; changed only by the operate
     * popup or taken from an edited rule.
     */
    private int actionType = 1;
    private View mView;
    private WheelView wheelView;
    /**
     * Threshold in watts sent with save or update; kept in step with the wheel selection.
     */
    private int warningValue;
    private TextView tvOperateValue;
    private TextView title;
    private Button btnRight;
    private TextView addPowerHint;
    private TextView tvProtectionPosition;
    private View llPosition;

    private String sn;//设备sn
    private String modelType;//设备型号
    private String selectIndexs;//选择位置对应的index
    private PduPowerProtectBean powerProtectBean;//当前选中的功率保护对象
    private String allSetIndex;//所有已配置的功率保护的插口index
    public static final String REQUEST_DATA = "REQUEST_DATA";
    public static final String REQUEST_HAS_SET = "REQUEST_HAS_SET";
    private HostFunctionPop hostFunctionPop;
    private View maxHint;

    /**
     * When KEY_SN is empty the serial comes from the REQUEST_DATA bean, so one of the two must be
     * supplied; modelType stays null if no smart plug is stored for the serial.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("KEY_SN");
            powerProtectBean = bundle.getParcelable(REQUEST_DATA);
            allSetIndex = bundle.getString(REQUEST_HAS_SET);
            if (TextUtils.isEmpty(sn)) {
                sn = powerProtectBean.getSn();
            }
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
            if (smartPlug != null) {
                modelType = smartPlug.getModel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept, so initView and initData run once and the user's choices
        // survive when the fragment view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.add_power_protection_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        title = mView.findViewById(R.id.g_headtitle_title_textview);
        addPowerHint = mView.findViewById(R.id.add_power_hint);
        btnRight = mView.findViewById(R.id.g_headtitle_right_button);
        tvOperateValue = mView.findViewById(R.id.tv_operate_value);
        tvProtectionPosition = mView.findViewById(R.id.tv_protection_position);
        maxHint = mView.findViewById(R.id.max_hint);
        mView.findViewById(R.id.ll_operate).setOnClickListener(this);
        llPosition = mView.findViewById(R.id.ll_position);
        llPosition.setOnClickListener(this);
        title.setText(R.string.power_protection);
        btnRight.setText(getActivity().getResources().getText(R.string.save));
        btnRight.setVisibility(View.VISIBLE);
        wheelView = mView.findViewById(R.id.wv_select);
        initWheelView();
    }

    /**
     * Runs before initData, so setCurrentItem(0) here is later replaced by the index of the stored
     * or default power.
     */
    private void initWheelView() {
        wheelView.setCurrentItem(0);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setAdapter(new ArrayWheelAdapter<>(listPower));
        wheelView.setCyclic(false);
        wheelView.setOnItemSelectedListener(index -> {
            // Strips the unit from the label, e.g. "1500W" becomes 1500.
            warningValue = Integer.parseInt(listPower.get(index).replace("W", ""));
            setHint();
        });
    }

    /**
     * The operate text is set first because the hint string reads it back from tvOperateValue.
     */
    private void setHint() {
        int operateString = actionType == 1 ? R.string.protect_operate_warring : R.string.protect_operate_power_down;
        tvOperateValue.setText(operateString);
        addPowerHint.setText(getString(R.string.hint_power_protect_content, String.valueOf(warningValue), tvOperateValue.getText().toString()));
        // The extra hint shows only at the 2200W top value.
        if (warningValue == POWER_MAX) {
            maxHint.setVisibility(View.VISIBLE);
        } else {
            maxHint.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Produces 22 labels, from "100W" up to "2200W".
        int index = POWER_MIN;
        while (index <= POWER_MAX) {
            listPower.add(index + "W");
            index = index + POWER_STEP;
        }
        int power = powerProtectBean == null ? DEFAULT_WARNING : powerProtectBean.getPower();
        warningValue = power;
        // Maps watts to a wheel index, e.g. the default 1300 gives (1300 - 100) / 100 = 12, the
        // "1300W" entry.
        int currentIndex = (power - POWER_MIN) / 100;
        wheelView.setCurrentItem(currentIndex);
        if (powerProtectBean != null) {
            selectIndexs = powerProtectBean.getIdxs();
            // An index string of "0" switches to the total-power title and hides the position row,
            // so that rule's positions cannot be changed here.
            if ("0".equals(selectIndexs)) {
                title.setText(R.string.edit_count_power_protect);
                llPosition.setVisibility(View.GONE);
            } else {
                setIndexSelect(selectIndexs);
            }
            actionType = powerProtectBean.getTrigger_type();
        }
        setHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_operate:
                openOperateMenu();
                break;
            // Opens the position picker with the current comma-separated selection; its choice
            // comes back through onActivityResult.
            case R.id.ll_position:
                Bundle bundle = new Bundle();
                bundle.putString(REQUEST_DATA, selectIndexs);
                startFragment(SelectPduPositionUIView.class, bundle);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //设置保护位置显示值
    void setIndexSelect(String idx) {
        String hint = PowerThresholdListAdapter.getIndexHint(idx, getActivity());
        tvProtectionPosition.setText(hint);
    }

    /**
     * Request and result codes are not checked; any returned RESULT_DATA replaces the selection
     * and the shown position text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        selectIndexs = data.getString("RESULT_DATA");
        setIndexSelect(selectIndexs);
    }

    @Override
    protected boolean onRightClick() {
        // Checks run in order: no position shows a toast, power-down always asks for confirmation,
        // overlap with configured positions asks for confirmation, otherwise the rule is saved at
        // once. Every path returns true.
        if (TextUtils.isEmpty(selectIndexs)) {
            showToast(R.string.plese_select_pdu_position);
            return true;
        }
        if (actionType == 2) {
            showDialogHint(true, getCommonIndex());
            return true;
        }
        if (!TextUtils.isEmpty(getCommonIndex())) {
            showDialogHint(false, getCommonIndex());
            return true;
        }
        if (powerProtectBean != null) {
            // For the total rule "0" the update always sends it as open; other rules keep the open
            // state they had.
            boolean isOpen = "0".equals(selectIndexs) || powerProtectBean.isIs_open();
            updatePowerProtection(String.valueOf(powerProtectBean.getId()), isOpen);
        } else {
            savePowerProtection();
        }
        return true;
    }

    /**
     * With isAutoBreak the text warns about power-down at warningValue and appends any overlap;
     * otherwise it holds only the overlap text, which is empty when commonIndex is empty.
     */
    private void showDialogHint(boolean isAutoBreak, String commonIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(isAutoBreak ? R.string.dialog_title_auto_break : R.string.g_dialog_title));
        String hint = "";
        if (isAutoBreak) {
            hint = getString(R.string.dialog_content_power_auto_break, String.valueOf(warningValue));
            String content = "";
            if (!TextUtils.isEmpty(commonIndex)) {
                content = getString(R.string.dialog_content_select_common_index, commonIndex);
            }
            if (!TextUtils.isEmpty(content)) {
                hint += "\n" + content;
            }
        } else {
            if (!TextUtils.isEmpty(commonIndex)) {
                hint = getString(R.string.dialog_content_select_common_index, commonIndex);
            }
        }
        bundle.putString("DIALOG_EXIT_CONTENT", hint);
        // Request code 1000 is the one onDialogClick handles.
        showDialog(1000, bundle);
    }

    //获取选择的位置与已配置位置的交集
    public String getCommonIndex() {
        // Builds labels in allSetIndex order for each configured index also selected, e.g.
        // allSetIndex "1,3,5" and selectIndexs "3,4,5" give "S3/S5"; returns "" if either string
        // is empty.
        String commonIndex = "";
        if (!TextUtils.isEmpty(allSetIndex) && !TextUtils.isEmpty(selectIndexs)) {
            String[] strings = allSetIndex.split(",");
            List<String> selectIndex = Arrays.asList(selectIndexs.split(","));
            for (String index : strings) {
                if (selectIndex.contains(index)) {
                    if (TextUtils.isEmpty(commonIndex)) {
                        commonIndex = "S" + index;
                    } else {
                        commonIndex = commonIndex + "/S" + index;
                    }
                }
            }
        }
        return commonIndex;
    }

    @Override
    protected boolean onDialogClick(int requestCode, int which, Bundle data) {
        switch (requestCode) {
            case 1000:
                // The positive button runs the same create-or-update branch as onRightClick; other
                // buttons fall through to the parent handler.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    if (powerProtectBean != null) {
                        boolean isOpen = "0".equals(selectIndexs) || powerProtectBean.isIs_open();
                        updatePowerProtection(String.valueOf(powerProtectBean.getId()), isOpen);
                    } else {
                        savePowerProtection();
                    }
                    return true;
                }
                break;
        }
        return super.onDialogClick(requestCode, which, data);
    }

    /**
     * Creates a new rule that is sent as enabled. The statistics event depends on whether the
     * index is "0", and its type depends on actionType.
     */
    private void savePowerProtection() {
        LoadingAnimUtil.startAnim(mView);
        // The save button stays disabled until saveSuccess or dealError re-enables it, so a second
        // request cannot be started meanwhile.
        btnRight.setClickable(false);
        String strEvent = "0".equals(selectIndexs) ? "PDU_设置_用电保护_编辑总功率保护_保存" : "PDU_设置_用电保护_添加功率保护_保存";
        String strType = actionType == 1 ? "预警" : "断电";
        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, strEvent, strType);
        Disposable disposable = SocketRequestUtils.savePowerProtection(SocketRequestUtils.generatePduPowerParam(sn, warningValue, actionType, true, selectIndexs)).compose(Subscribe.switchSchedulers())
                .subscribe(result -> saveSuccess(), this::dealError);
        // The subscription is kept in the fragment's disposable list.
        getDisposableList().add(disposable);
    }

    /**
     * Same request flow as savePowerProtection, but targets the rule with the given id and sends
     * the given open state; no statistics event is sent.
     */
    private void updatePowerProtection(String id, boolean isOpen) {
        LoadingAnimUtil.startAnim(mView);
        btnRight.setClickable(false);
        Disposable disposable = SocketRequestUtils.updatePowerProtect(SocketRequestUtils.generatePduPowerParam(sn, warningValue, actionType, isOpen, selectIndexs), id).compose(Subscribe.switchSchedulers())
                .subscribe(result -> saveSuccess(), this::dealError);
        getDisposableList().add(disposable);
    }

    /**
     * Returns with KEY_POWER_UPDATE set to true, telling the previous screen that a rule was
     * saved.
     */
    private void saveSuccess() {
        LoadingAnimUtil.stopAnim(mView);
        btnRight.setClickable(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_POWER_UPDATE", true);
        backFragment(bundle);
    }

    /**
     * On failure the screen stays open with its values unchanged, so the user can press save
     * again.
     */
    private void dealError(Throwable throwable) {
        LoadingAnimUtil.stopAnim(mView);
        btnRight.setClickable(true);
        LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>updatePowerProtection error" + throwable.getLocalizedMessage());
        showToast(R.string.power_strip_remark_save_failed);
    }

    /**
     * The popup is created once and reused; its listener is set again on each call.
     */
    private void openOperateMenu() {
        if (hostFunctionPop == null) {
            hostFunctionPop = new HostFunctionPop(getActivity());
        }
        hostFunctionPop.showTwoButton(R.string.protect_operate_warring, R.string.protect_operate_power_down);
        // The upper button selects warning (1), the lower selects power-down (2), and the middle
        // button does nothing.
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                actionType = 1;
                setHint();
                hostFunctionPop.dismiss();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                actionType = 2;
                setHint();
                hostFunctionPop.dismiss();
            }
        });
        // Shows the popup only when it is not already visible, so repeated taps do not open it
        // twice.
        if (!hostFunctionPop.isShowing()) {
            hostFunctionPop.show(mView);
        }
    }

}
