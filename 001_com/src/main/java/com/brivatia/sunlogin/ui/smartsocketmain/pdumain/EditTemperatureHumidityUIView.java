/*
 * Shows an editor for one PDU temperature or humidity protection rule, either its low or its high
 * limit, chosen by an integer type in the fragment arguments. onCreate reads the device serial and
 * the matching protection bean. onCreateView inflates the layout once, and initData derives from
 * the bean the wheel's value range, the current value, the offset, the trigger action and the
 * position. The wheel, offset dialog and action popup each update shared fields and then call
 * refreshProtectionSetting to redraw the title, hint and labels. Saving checks the position, may
 * ask for confirmation before a power-down action, then sends the parameters through
 * SocketRequestUtils and goes back to the previous fragment on success.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PowerThresholdListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;
import com.brivatia.sunlogin.dialog.SetOffsetDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditTemperatureHumidityUIView extends FragmentUI implements View.OnClickListener {

    /**
     * Argument keys: PROTECTION_TYPE holds the int protection type tested by the is...Type
     * helpers, and PROTECTION_DATA holds the serialized temperature or humidity protection bean
     * for that type.
     */
    public static final String PROTECTION_TYPE = "PROTECTION_TYPE";
    public static final String PROTECTION_DATA = "PROTECTION_DATA";

    /**
     * Bounds of the wheel before the bean narrows them; with step 1, the temperature wheel holds
     * at most 71 entries (0 to 70) and the humidity wheel also 71 (5 to 75).
     */
    public static final int TEMPERATURE_MIN = 0;
    public static final int TEMPERATURE_MAX= 70;
    public static final int TEMPERATURE_STEP= 1;
    public static final int HUMIDITY_MIN = 5;
    public static final int HUMIDITY_MAX= 75;
    public static final int HUMIDITY_STEP= 1;

    //默认温度阈值、设置温度过低阈值、设置温度过高阈值
    public static final int HIGH_TEMPERATURE_DEFAULT = 28;
    public static final int LOW_TEMPERATURE_DEFAULT=18;
    //默认湿度阈值、设置湿度过低阈值、设置湿度过高阈值
    public static final int HIGH_HUMIDITY_DEFAULT = 60;
    public static final int LOW_HUMIDITY_DEFAULT=40;

    private View mView;
    private TextView mTvTitle;
    private TextView mTvHintTip;
    private Button mBtnSave;

    /**
     * Compared against 1 to 4 by the type helpers below; any other value matches none of them, so
     * the title and hint stay empty.
     */
    private int mProtectionType;

    private TextView mTvTriggerType;
    private TextView mTvOffset;
    private LinearLayout mLlPosition;
    private TextView mTvPosition;

    private WheelView mWheelView;

    private String mSn;

    /**
     * Unit suffix added to every wheel and offset entry and removed again before parsing; it is
     * set only in initData, so the listeners depend on initData having run.
     */
    private String mPunctuation;

    /**
     * mProtectionValue is the chosen threshold and mOffsetValue the hysteresis amount; the hint
     * shows the threshold minus the offset for low rules and plus the offset for high rules.
     */
    private int mProtectionValue;
    private int mOffsetValue;
    /**
     * Position index string used by the power-down and power-on actions; empty or "0" counts as no
     * position chosen.
     */
    private String mSelectIndex;

    private PduTemperatureProtectBean temperatureProtectBean;
    private PduHumidityProtectBean humidityProtectBean;

    private HostFunctionPop hostFunctionPop;
    private SetOffsetDialog setOffsetDialog;

    private String modelType;
    private String mElementName;

    /**
     * Action taken when the rule fires: 1 warning, 2 power down, 3 power on, matching the strings
     * picked in refreshProtectionSetting; it stays 1 until initData reads the bean.
     */
    private int mTriggerType=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mSn = bundle.getString("KEY_SN");
            // The model is used only in the analytics event sent by commit; it stays null when the
            // store has no plug for this serial.
            SmartPlug plug = RemoteDeviceStore.getSmartPlug(mSn);
            if (null != plug) {
                modelType = plug.getModel();
            }

            // The type must be read before the bean, because it decides which bean class the
            // serialized data is cast to.
            mProtectionType = bundle.getInt(PROTECTION_TYPE);
            if (isTemperatureType()) {
                temperatureProtectBean = (PduTemperatureProtectBean) bundle.getSerializable(PROTECTION_DATA);
            } else if (isHumidityType()) {
                humidityProtectBean = (PduHumidityProtectBean) bundle.getSerializable(PROTECTION_DATA);
            }
        }
    }

    /**
     * listValue holds the wheel entries and offsetList the offset dialog entries; initData fills
     * both once, after initWheelView has already handed listValue to the adapter.
     */
    private final List<String> listValue=new ArrayList<>();
    private final List<String> offsetList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once per instance and reused; this guard also stops initData from
        // appending a second copy of the wheel and offset entries.
        if (mView == null) {
            mView = inflater.inflate(R.layout.edit_voltage_protection_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle resultData) {
        // The returned RESULT_DATA string replaces the position index used by saveData and commit,
        // and its hint text is shown.
        mSelectIndex = resultData.getString("RESULT_DATA");
        setIndexSelect(mSelectIndex);
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTvHintTip = mView.findViewById(R.id.edit_voltage_hint);
        mBtnSave = mView.findViewById(R.id.g_headtitle_right_button);
        mBtnSave.setText(getActivity().getResources().getText(R.string.save));
        mBtnSave.setVisibility(View.VISIBLE);
        mTvTriggerType=mView.findViewById(R.id.tv_operate_value);
        mTvOffset=mView.findViewById(R.id.tv_offset_value);

        mLlPosition = mView.findViewById(R.id.ll_position);
        mTvPosition = mView.findViewById(R.id.tv_protection_position);

        mView.findViewById(R.id.ll_operate).setOnClickListener(this);
        mView.findViewById(R.id.ll_offset).setOnClickListener(this);
        mLlPosition.setOnClickListener(this);

        mWheelView = mView.findViewById(R.id.wv_select);
        initWheelView();
    }

    /**
     * A selection index maps straight into listValue, so index 0 is the lower bound of the range.
     */
    private void initWheelView(){
        mWheelView.setCurrentItem(0);
        mWheelView.setLineSpacingMultiplier(2f);
        mWheelView.setAdapter(new ArrayWheelAdapter<>(listValue));
        mWheelView.setCyclic(false);//关闭循环滚动
        mWheelView.setOnItemSelectedListener(index -> {
            // Entries look like "25℃" or "40%"; removing the unit leaves the integer, so "25℃"
            // gives 25.
            String s = listValue.get(index).replace(mPunctuation,"");
            mProtectionValue=Integer.parseInt(s);
            refreshProtectionSetting();
        });
    }

    private void initData() {
        // Start from the full ranges; the branches below narrow one end so that a low limit stays
        // below the high limit and a high limit stays above the low one.
        int temperatureHigherThreshold=TEMPERATURE_MAX;
        int temperatureLowerThreshold=TEMPERATURE_MIN;
        int temperatureStep=TEMPERATURE_STEP;
        int humidityLowerThreshold=HUMIDITY_MIN;
        int humidityHigherThreshold=HUMIDITY_MAX;
        int humidityStep=HUMIDITY_STEP;
        //数据解析
        if (isTemperatureType()){ //温度保护
            //过低阈值不得超过过高阈值-1
            int lowTemThrold = temperatureProtectBean.getLow_temperature();
            int higTemThreshold = temperatureProtectBean.getHigh_temperature();
            // The low temperature limit is capped at one below the high limit before it is used.
            // For example, low 30 and high 25 become low 24. Humidity is capped the same way.
            if (lowTemThrold > (higTemThreshold - 1)) {
                lowTemThrold = higTemThreshold - 1;
            }
            mPunctuation = "℃";
            if (isTemperatureLowerType()){
                mProtectionValue = lowTemThrold;
                // The wheel tops out one below the stored high limit: high 28 gives choices 0℃ to
                // 27℃, with 18 preselected when the low limit is 18.
                if ((higTemThreshold - 1) < temperatureHigherThreshold){ //最大阈值
                    temperatureHigherThreshold=higTemThreshold-1;
                }
                mOffsetValue = temperatureProtectBean.getLow_temperature_hystersis();
                mTriggerType = temperatureProtectBean.getLow_temperature_trigger_type();
                mSelectIndex = temperatureProtectBean.getLow_temperature_idxs();
                mElementName = "PDU_设置_温湿度保护_温度保护_设置温度过低保护_保存";
            }else if (isTemperatureHigherType()){
                mProtectionValue = higTemThreshold;
                // The wheel starts one above the low limit: low 18 gives choices 19℃ to 70℃.
                if ((lowTemThrold+1) >temperatureLowerThreshold ){
                    temperatureLowerThreshold=lowTemThrold+1;
                }
                mOffsetValue = temperatureProtectBean.getHigh_temperature_hystersis();
                mTriggerType = temperatureProtectBean.getHigh_temperature_trigger_type();
                mSelectIndex = temperatureProtectBean.getHigh_temperature_idxs();
                mElementName = "PDU_设置_温湿度保护_温度保护_设置温度过高保护_保存";
            }
        } else if (isHumidityType()) {
            int lowThreshold = humidityProtectBean.getLow_humidity();
            int higThreshold = humidityProtectBean.getHigh_humidity();
            if (lowThreshold > (higThreshold - 1)) {
                lowThreshold = higThreshold - 1;
            }
            mPunctuation = "%";
            if (isHumidityLowerType()){
                // The upper end becomes high minus 1: high 60 gives choices 5% to 59%.
                if ((higThreshold - 1) < humidityHigherThreshold){
                    humidityHigherThreshold=higThreshold-1;
                }
                // The stored low value is clamped into that range: low 80 with high 60 is first
                // capped to 59 and stays 59, while low 2 becomes 5.
                mProtectionValue = Math.max(HUMIDITY_MIN, Math.min(lowThreshold, humidityHigherThreshold));
                mOffsetValue = humidityProtectBean.getLow_humidity_hystersis();

                mTriggerType = humidityProtectBean.getLow_humidity_trigger_type();
                mSelectIndex = humidityProtectBean.getLow_humidity_idxs();
                mElementName = "PDU_设置_温湿度保护_湿度保护_设置湿度过低保护_保存";
            }else if (isHumidityHigherType()){
                mProtectionValue = higThreshold;
                // The lower end becomes low plus 1 when that is above 5: low 40 gives choices 41%
                // to 75%.
                if ((lowThreshold+1) > humidityLowerThreshold){
                    humidityLowerThreshold=(lowThreshold+1);
                }
                mOffsetValue = humidityProtectBean.getHigh_humidity_hystersis();
                mTriggerType = humidityProtectBean.getHigh_humidity_trigger_type();
                mSelectIndex = humidityProtectBean.getHigh_humidity_idxs();
                mElementName = "PDU_设置_温湿度保护_湿度保护_设置湿度过高保护_保存";
            }
        }

        // Actions 2 and 3 need a socket position, so the row is shown and any existing non-zero
        // index is displayed; action 1 hides the row.
        if (mTriggerType == 2) {
            mLlPosition.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSelectIndex) && !"0".equalsIgnoreCase(mSelectIndex)) {
                setIndexSelect(mSelectIndex);
            }
        } else if (mTriggerType == 3) {
            mLlPosition.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSelectIndex) && !"0".equalsIgnoreCase(mSelectIndex)) {
                setIndexSelect(mSelectIndex);
            }
        } else {
            mLlPosition.setVisibility(View.GONE);
        }

        if (isTemperatureType()){
            for (int i=temperatureLowerThreshold;i<=temperatureHigherThreshold;i+=temperatureStep){
                listValue.add(i+mPunctuation);
            }
        }
        if (isHumidityType()){
            for (int i=humidityLowerThreshold;i<=humidityHigherThreshold;i+=humidityStep){
                listValue.add(i+mPunctuation);
            }
        }
        // Offset choices run from 0 to 9 in the same unit, so index i in the dialog equals offset
        // i.
        int offset=10;
        for (int i=0;i<offset;i++){
            offsetList.add(i+mPunctuation);
        }

        // Turns the threshold into a wheel index by subtracting the start of the range: a high
        // temperature limit of 28 with the range starting at 19 selects index 9.
        int lowerThreshold = isHumidityType() ? humidityLowerThreshold : temperatureLowerThreshold;
        mWheelView.setCurrentItem(mProtectionValue-lowerThreshold);
        refreshProtectionSetting();
    }

    /**
     * Rebuilds all the text from the current type, trigger and values without changing any state;
     * the wheel, offset dialog and action popup call it after each change.
     */
    private void refreshProtectionSetting() {
        String title = "";
        int operateValue=R.string.protect_operate_warring;
        if (2 == mTriggerType) {
            operateValue=R.string.protect_operate_power_down;
        }else if (3 == mTriggerType){
            operateValue=R.string.str_pdu_protect_operate_power_on;
        }
        String hint = "";
        // Low rules show the threshold minus the offset and high rules the threshold plus it: low
        // 18℃ with offset 2 reads 16℃, and high 28℃ with offset 2 reads 30℃.
        if (isTemperatureLowerType()){
            title = String.format(getString(R.string.str_pdu_low_protection)
                    , getString(R.string.str_pdu_temperature_tag));
            hint = String.format(getString(R.string.str_pdu_lower_protection_hint)
                    , getString(R.string.str_pdu_temperature_tag), mProtectionValue - mOffsetValue, mPunctuation,getString(operateValue));
        }else if (isTemperatureHigherType()){
            title = String.format(getString(R.string.str_pdu_higher_protection)
                    , getString(R.string.str_pdu_temperature_tag));
            hint = String.format(getString(R.string.str_pdu_higher_protection_hint)
                    , getString(R.string.str_pdu_temperature_tag), mProtectionValue + mOffsetValue, mPunctuation,getString(operateValue));
        }else if (isHumidityLowerType()){
            title = String.format(getString(R.string.str_pdu_low_protection)
                    , getString(R.string.str_pdu_humidity_tag));
            hint = String.format(getString(R.string.str_pdu_lower_protection_hint)
                    , getString(R.string.str_pdu_humidity_tag), mProtectionValue - mOffsetValue, mPunctuation,getString(operateValue));
        }else if (isHumidityHigherType()){
            title = String.format(getString(R.string.str_pdu_higher_protection)
                    , getString(R.string.str_pdu_humidity_tag));
            hint = String.format(getString(R.string.str_pdu_higher_protection_hint)
                    , getString(R.string.str_pdu_humidity_tag), mProtectionValue + mOffsetValue, mPunctuation,getString(operateValue));
        }
        mTvTitle.setText(title);
        mTvHintTip.setText(hint);
        mTvTriggerType.setText(operateValue);

        // The offset label gets a minus sign for low rules, for example "-2℃", matching the
        // subtraction in the hint.
        mTvOffset.setText(isTemperatureLowerType() || isHumidityLowerType() ?
                "-" + mOffsetValue + mPunctuation : "" + mOffsetValue + mPunctuation);
    }

    private void setIndexSelect(String mSelectIndex) {
        mTvPosition.setText(PowerThresholdListAdapter.getIndexHint(mSelectIndex, getActivity()));
    }

    private boolean isTemperatureType() {
        return isTemperatureLowerType() || isTemperatureHigherType();
    }

    // 保护类型：1-温度过低，2-温度过高，3-湿度过低，4-湿度过高
    private boolean isTemperatureLowerType() {
        return 1 == mProtectionType;
    }

    private boolean isTemperatureHigherType() {
        return 2 == mProtectionType;
    }

    private boolean isHumidityType() {
        return isHumidityLowerType() || isHumidityHigherType();
    }

    private boolean isHumidityLowerType() {
        return 3 == mProtectionType;
    }

    private boolean isHumidityHigherType() {
        return 4 == mProtectionType;
    }

    @Override
    protected boolean onDialogClick(int requestCode, int which, Bundle data) {
        // Request code 1000 is the power-down confirmation shown by showBreakDialog; only its
        // positive button goes on to commit.
        if (1000 ==requestCode && DialogInterface.BUTTON_POSITIVE == which){
            commit();
            return true;
        }
        return super.onDialogClick(requestCode, which, data);
    }

    @Override
    protected boolean onRightClick() {
        saveData();
        return true;
    }

    private void saveData() {
        // Power-down and power-on cannot be saved without a position; power-down also needs
        // confirmation, while warning and power-on commit at once.
        if ((2 == mTriggerType || 3 == mTriggerType)
                && (TextUtils.isEmpty(mSelectIndex) || "0".equalsIgnoreCase(mSelectIndex))) {
            showToast(R.string.plese_select_pdu_position);
            return;
        }
        if (2 == mTriggerType){ //断电弹窗
            showBreakDialog();
            return;
        }
        commit();
    }

    private void showBreakDialog() {
        Bundle bundle=new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE",getString(R.string.dialog_title_auto_break));
        String tag = getString((isTemperatureType()) ?
                R.string.str_pdu_temperature_tag : R.string.str_pdu_humidity_tag);
        // The confirmation text uses the same arithmetic as the hint, so a high limit of 28℃ with
        // offset 2 mentions 30℃.
        if (isTemperatureHigherType() || isHumidityHigherType()){
            bundle.putString("DIALOG_EXIT_CONTENT",String.format(getString(R.string.str_pdu_too_higher_auto_break_content)
                    ,tag,mProtectionValue + mOffsetValue,mPunctuation));
        }else {
            bundle.putString("DIALOG_EXIT_CONTENT",String.format(getString(R.string.str_pdu_too_lower_auto_break_content)
                    ,tag,mProtectionValue - mOffsetValue,mPunctuation));
        }
        showDialog(1000,bundle);
    }

    private void commit() {
        LoadingAnimUtil.startAnim(mView);
        // Save stays disabled until either callback runs, so a second tap cannot send a duplicate
        // request.
        mBtnSave.setClickable(false);
        int delay = 1;
        // delay is 1 for low rules and 2 for high rules, and it goes into the request parameters
        // unchanged.
        if (isTemperatureHigherType() || isHumidityHigherType()) {
            delay = 2;
        }
        String mTriggerTypeTemp="";
        if (mTriggerType==1){
            // A warning has no position, so the index is reset to "0" before it goes into the
            // parameters.
            mSelectIndex="0";
            mTriggerTypeTemp="预警";
        }else if (mTriggerType==2){
            mTriggerTypeTemp="断电";
        }else if (mTriggerType==3){
            mTriggerTypeTemp="通电";
        }
        // The analytics event combines the model read in onCreate with the element name chosen in
        // initData and the action label.
        StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType,
                mElementName,mTriggerTypeTemp);

        Map map;
        // Every type that is not temperature falls through to the humidity parameters.
        if (isTemperatureType()) {
            map = SocketMainUIParse.generatePduTemperatureParams(mSn, mProtectionValue, mOffsetValue
                    , true, mTriggerType, mSelectIndex, delay);
        } else {
            map = SocketMainUIParse.generatePduHumidityParams(mSn, mProtectionValue, mOffsetValue
                    , true, mTriggerType, mSelectIndex, delay);
        }
        Disposable disposable = SocketRequestUtils.saveTemperatureOrHumidityProtection(isTemperatureType(), map)
                .compose(Subscribe.switchSchedulers())
                .subscribe(response -> {
                    LoadingAnimUtil.stopAnim(mView);
                    mBtnSave.setClickable(true);
                    showToast(R.string.power_strip_remark_save_success);
                    Bundle bundle = new Bundle();
                    // The key tells the previous screen which protection changed.
                    bundle.putBoolean((isTemperatureType()) ? "KEY_TEMPERATURE_UPDATE" : "KEY_HUMIDITY_UPDATE", true);
                    backFragment(bundle);
                }, throwable -> {
                    LoadingAnimUtil.stopAnim(mView);
                    mBtnSave.setClickable(true);
                    showToast(R.string.power_strip_remark_save_failed);
                });
        // Registered so that onDestroy can dispose it if the screen closes before the response
        // arrives.
        getDisposableList().add(disposable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_operate) {
            openOperateMenu();
        } else if (id == R.id.ll_offset) {
            showSetOffsetDialog();
        } else if (id == R.id.ll_position) {
            // The current index is passed so the position screen can start from it.
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_DATA", mSelectIndex);
            startFragment(SelectPduPositionUIView.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openOperateMenu() {
        // The popup is built once and its listener is replaced on each open; each button sets the
        // trigger type, shows or hides the position row, and redraws.
        if (null == hostFunctionPop) {
            hostFunctionPop = new HostFunctionPop(getActivity());
        }
        hostFunctionPop.showThreeButton(R.string.protect_operate_warring, R.string.protect_operate_power_down,
                R.string.str_pdu_protect_operate_power_on);
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                mTriggerType = 1;
                mLlPosition.setVisibility(View.GONE);
                refreshProtectionSetting();
                hostFunctionPop.dismiss();
            }

            @Override
            public void onMiddleClick() {
                mTriggerType = 2;
                mLlPosition.setVisibility(View.VISIBLE);
                refreshProtectionSetting();
                hostFunctionPop.dismiss();
            }

            @Override
            public void onDownClick() {
                mTriggerType = 3;
                mLlPosition.setVisibility(View.VISIBLE);
                refreshProtectionSetting();
                hostFunctionPop.dismiss();
            }
        });
        if (!hostFunctionPop.isShowing()) {
            hostFunctionPop.show(mView);
        }
    }

    private void dismissOperateMenu() {
        if (null != hostFunctionPop && hostFunctionPop.isShowing()) {
            hostFunctionPop.dismiss();
        }
    }

    private void showSetOffsetDialog() {
        // The dialog is built once with offsetList; its callback returns a list index, which is
        // turned back into the offset number.
        if (null == setOffsetDialog) {
            setOffsetDialog = new SetOffsetDialog(getActivity(),offsetList);
        }
        setOffsetDialog.setSetOffsetListener(offset -> {
            String s = offsetList.get(offset).replace(mPunctuation,"");
            mOffsetValue=Integer.parseInt(s);
            refreshProtectionSetting();
        });
        if (!setOffsetDialog.isShowing()) {
            setOffsetDialog.show();
        }
    }

    private void dismissSetOffsetDialog() {
        if (null != setOffsetDialog && setOffsetDialog.isShowing()) {
            setOffsetDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any open popup or dialog is closed and pending save requests are disposed, so a late
        // response does not reach this screen's views.
        dismissOperateMenu();
        dismissSetOffsetDialog();
        getDisposableList().dispose();
    }
}
