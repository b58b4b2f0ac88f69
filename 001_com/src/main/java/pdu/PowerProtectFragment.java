/*
 * Form that creates or edits one power-protection rule: a wattage threshold, a trigger type (1
 * warning, 2 power down) and the outlet positions in idxs. onCreate reads the device sn, an
 * optional existing rule (edit mode) and the comma list of outlets already covered by other rules.
 * The wheel, the operate popup and the position picker each update power, triggerType and idxs,
 * and updateOperateText redraws the hint. Saving starts from the header's right button. It
 * validates idxs and may show confirmation dialog 1000, then posts an update when a rule exists or
 * an add otherwise. Success returns to the previous fragment with KEY_POWER_UPDATE set.
 */
package pdu;

import app.adapter.PowerProtectAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.device2.DeviceCache;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import popup.HostFunctionPopup;

import com.contrarywind.adapter.ArrayWheelAdapter;

public class PowerProtectFragment extends BaseFragment implements View.OnClickListener{
    public static final String EXTRA_REQUEST_DATA = "REQUEST_DATA";
    public static final String EXTRA_REQUEST_HAS_SET = "REQUEST_HAS_SET";
    public View rootView;
    public TextView titleView, operateValueView, hintView,positionView;
    public WheelView wheelView;
    public View positionLayout;
    public Button saveButton;
    /**
     * List position maps to watts: item i is POWER_MIN + i * POWER_STEP.
     */
    public List<String> powerList = new ArrayList<>();
    public int power;
    public HostFunctionPopup warningDialog;
    /**
     * 1 shows the warning label and 2 the power-down label. Default 1.
     */
    public int triggerType = 1;
    public PduPowerProtectBean protectBean;
    /**
     * The default selects wheel item (1300 - 100) / 100 = 12.
     */
    public static final int DEFAULT_POWER = 1300;
    public static final int POWER_MIN = 100;
    public static final int POWER_MAX = 2200;
    public static final int POWER_STEP = 100;
    public String sn,model,idxs;
    public SmartPlug smartPlug;
    /**
     * Comma-separated outlet indexes already used by other rules, matched against idxs in
     * getSelectedOutletText.
     */
    public String hasSetIndexes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null) {
            sn = bundle.getString("KEY_SN");
            protectBean = bundle.getParcelable(EXTRA_REQUEST_DATA);
            hasSetIndexes = bundle.getString(EXTRA_REQUEST_HAS_SET);
            // When KEY_SN is empty the sn comes from the bean, so that argument must then be
            // present.
            if(TextUtils.isEmpty(sn)) {
                sn = protectBean.getSn();
            }
            // The model is used only in the analytics event name.
            smartPlug = DeviceCache.getSmartPlugById(sn);
            if(smartPlug!=null) {
                model = smartPlug.getModel();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initData appends to powerList, and this guard keeps the wheel items from being added
        // twice.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.add_power_protection_ui, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    private void initData() {
        // Builds 22 entries, from 100W to 2200W.
        for(int i = POWER_MIN;i<=POWER_MAX;i+=POWER_STEP) {
            powerList.add(i+"W");
        }

        power = protectBean == null?DEFAULT_POWER:protectBean.getPower();
        // Converts watts to a wheel index, for example 1500 → (1500 - 100) / 100 = 14.
        wheelView.setCurrentItem((power - POWER_MIN)/POWER_STEP);
        if(protectBean!=null) {
            idxs = protectBean.getIdxs();
            // An idxs of "0" marks the total-power rule. It gets its own title and no position
            // row, so its outlets cannot be changed.
            if("0".equals(idxs)){
                titleView.setText(R.string.edit_count_power_protect);
                positionLayout.setVisibility(View.GONE);
            }else{
                updatePositionText(idxs);
            }
            triggerType = protectBean.getTrigger_type();
        }
        updateOperateText();
    }

    private void initViews() {
        titleView = (TextView)rootView.findViewById(R.id.g_headtitle_title_textview);
        hintView = (TextView)rootView.findViewById(R.id.add_power_hint);
        saveButton = (Button)rootView.findViewById(R.id.g_headtitle_right_button);
        operateValueView = rootView.findViewById(R.id.tv_operate_value);
        positionView = rootView.findViewById(R.id.tv_protection_position);
        rootView.findViewById(R.id.ll_operate).setOnClickListener(this);
        positionLayout = rootView.findViewById(R.id.ll_position);
        positionLayout.setOnClickListener(this);
        titleView.setText(R.string.power_protection);
        saveButton.setText(getActivity().getResources().getText(R.string.save));
        saveButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        saveButton.setVisibility(View.VISIBLE);
        wheelView = (WheelView)rootView.findViewById(R.id.wv_select);
        initWheelView();
    }

    public final void initWheelView() {
        // Item 0 is temporary. initData moves the wheel to the current power once the list is
        // filled.
        wheelView.setCurrentItem(0);
        wheelView.setLineSpacingMultiplier(2.0f);
        wheelView.setAdapter(new ArrayWheelAdapter<>(powerList));
        wheelView.setCyclic(false);
        wheelView.setOnItemSelectedListener(index -> onWheelSelected(index));

    }

    public final void onWheelSelected(int index) {
        String power = powerList.get(index);
        // Strips the unit, so "1500W" becomes 1500.
        this.power =  Integer.parseInt(power.replace("W",""));
        updateOperateText();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_operate) {
            showOperateDialog();

        } else if (id == R.id.ll_position) {
            Bundle bundle = new Bundle();
            // Passes the current selection to the picker. The chosen value comes back through
            // onActivityResult under RESULT_DATA.
            bundle.putString(EXTRA_REQUEST_DATA, idxs);
            startFragment(PduPositionFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void showOperateDialog() {
        if (warningDialog == null) {
            warningDialog = new HostFunctionPopup(getActivity());
        }
        // The up button sets type 1 (warning) and the down button type 2 (power down). The
        // listener is attached again on every show.
        warningDialog.showCenterAndDown(R.string.protect_operate_warring, R.string.protect_operate_power_down);
        warningDialog.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                triggerType = 1;
                updateOperateText();
                warningDialog.dismiss();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onDownClick() {
                triggerType = 2;
                updateOperateText();
                warningDialog.dismiss();
            }
        });
        if (!warningDialog.isShowing()) {
            warningDialog.showAtAnchor(rootView);
        }
    }

    public final void addPowerProtection(){
        LoadingView.showLoadingView(rootView);
        saveButton.setClickable(false);
        // The event name depends on whether the total rule is being edited, and the label follows
        // triggerType.
        String event = "0".equals(idxs)?"PDU_设置_用电保护_编辑总功率保护_保存"
                :"PDU_设置_用电保护_添加功率保护_保存";
        String type = triggerType == 1?"预警":"断电";
        AnalyticsHelper.recordEventWithParams("开机设备_PDU" + model,event, type);
        // New rules are always posted as open. The subscription is added to the fragment's
        // disposable list.
        Disposable disposable = SmartPlugApi.postPlugConfig(
                SmartPlugApi.buildPowerParams(sn, power, triggerType,true,idxs))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onAddSuccess(result),
                        throwable -> onSaveError(throwable));
        getDisposableList().add(disposable);
    }

    public final void updatePowerProtection(String id,boolean isOpen){
        LoadingView.showLoadingView(rootView);
        saveButton.setClickable(false);
        // Updates post to a path keyed by the existing rule's id, with the open state chosen by
        // the caller.
        Disposable disposable = SmartPlugApi.postDataToPath(
                SmartPlugApi.buildPowerParams(sn, power, triggerType,isOpen,idxs),id)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onUpdateSuccess(result),
                        throwable -> onSaveError(throwable));
        getDisposableList().add(disposable);
    }

    public final void onAddSuccess(String result) throws Exception {
        onSaveComplete();
    }

    public final void onUpdateSuccess(String result) throws Exception {
        onSaveComplete();
    }

    public final void onSaveError(Throwable throwable) {
        // Re-enables saving and shows a failure toast, leaving the form values unchanged.
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        AppLog.info(AppLog.tag, ">>>>>>>>>>>>updatePowerProtection error" + throwable.getLocalizedMessage());
        showToast(R.string.power_strip_remark_save_failed);
    }

    public final void onSaveComplete() {
        LoadingView.hideLoadingView(rootView);
        saveButton.setClickable(true);
        // Tells the previous fragment that protection settings changed.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_POWER_UPDATE",true);
        backFragment(bundle);
    }

    public final void updateOperateText() {
        int resId = triggerType == 1?R.string.protect_operate_warring:R.string.protect_operate_power_down;
        operateValueView.setText(resId);
        // Reads back the label just set, so it must run after setText.
        String hint = getString(R.string.hint_power_protect_content, String.valueOf(power), operateValueView.getText().toString());
        hintView.setText(hint);
    }

    public void updatePositionText(String idxs){
        // The adapter helper turns the index list into display names.
        String postionStr = PowerProtectAdapter.idxsToNames(idxs,getActivity());
        positionView.setText(postionStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Replaces idxs with the picker's result without checking requestCode.
        idxs = data.getString("RESULT_DATA");
        updatePositionText(idxs);
    }

    @Override
    public boolean onRightClick() {
        // Checks run in order. An empty idxs shows a toast, power-down always asks for
        // confirmation, and a warning asks only when outlets overlap. Otherwise saving happens
        // directly, and the method returns true in every case.
        if(TextUtils.isEmpty(idxs)){
            showToast(R.string.plese_select_pdu_position);
            return true;
        }
        if(triggerType == 2){
            String selectOutlet = getSelectedOutletText();
            showSaveConfirmDialog(true,selectOutlet);
            return true;
        }else{
            String selectOutlet = getSelectedOutletText();
            if(!TextUtils.isEmpty(selectOutlet)){
                showSaveConfirmDialog(false,selectOutlet);
                return true;
            }
        }
        if(protectBean!=null) {
            // The total rule ("0") is always sent as open. Other rules keep the existing open
            // state.
            boolean isOpen = "0".equals(idxs)?true:protectBean.isIs_open();
            updatePowerProtection(String.valueOf(protectBean.getId()),isOpen);
        }else{
            addPowerProtection();
        }
        return true;
    }

    /**
     * 显示提醒框
     */
    public final void showSaveConfirmDialog(boolean powerDown,String hasSetOutlet) {
        Bundle args = new Bundle();
        // Power-down uses the auto-break title, and a warning uses the generic one.
        args.putString("DIALOG_EXIT_TITLE", getString(powerDown? R.string.dialog_title_auto_break:R.string.g_dialog_title));
        String content = "";
        if(powerDown){
            // The wording names either a socket or a PDU, depending on the device model.
            String deviceName =(smartPlug == null || !smartPlug.isPduPatchBoardModel()) ? getString(R.string.socket):getString(R.string.device_pdu);
            content = getString(R.string.dialog_content_power_auto_break,String.valueOf(power),deviceName);
            String humanIndexStr = "";
            if (!TextUtils.isEmpty(hasSetOutlet)) {
                humanIndexStr = getString(R.string.dialog_content_select_common_index, hasSetOutlet);
            }
            if (!TextUtils.isEmpty(humanIndexStr)) {
                content = content + "\n" + humanIndexStr;
            }
        }else{
            // For a warning, the content is only the overlap text and may be empty.
            content = !TextUtils.isEmpty(hasSetOutlet) ? getString(R.string.dialog_content_select_common_index, hasSetOutlet) : "";
        }
        args.putString("DIALOG_EXIT_CONTENT", content);
        // Dialog id 1000 is handled in onDialogClick.
        showDialog(1000, args);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle data) {
        if (1000 == dialogId) {
            // A positive answer takes the same update-or-add path as a direct save in
            // onRightClick.
            if (Dialog.BUTTON_POSITIVE == which) {
                //保存数据
                if(protectBean!=null) {
                    boolean isOpen = "0".equals(idxs)?true:protectBean.isIs_open();
                    updatePowerProtection(String.valueOf(protectBean.getId()),isOpen);
                }else{
                    addPowerProtection();
                }
                return true;
            }
        }
        return super.onDialogClick(dialogId, which, data);
    }

    //获取已经设置的出现位置
    public String getSelectedOutletText() {
        // If hasSetIndexes is "1,3,5" and idxs is "3,5,6", the result is "S3/S5", in hasSetIndexes
        // order. If either is empty, the result is "".
        if (!TextUtils.isEmpty(hasSetIndexes) && !TextUtils.isEmpty(idxs)) {
            String[] hasExistArray = hasSetIndexes.split(",");
            List<String> partList = Arrays.asList(idxs.split(","));
            String selectText = "";
            for (String index : hasExistArray) {
                if (partList.contains(index)) {
                    if (TextUtils.isEmpty(selectText)) {
                        selectText = "S" + index;
                    } else {
                        selectText = selectText + "/" + "S" + index;
                    }
                }
            }
            return selectText;
        }
        return "";
    }

}
