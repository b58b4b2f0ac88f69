/*
 * A form dialog that collects a Wi-Fi name and password and a choice of whether the network is
 * encrypted. The radio group switches the password field's visibility and the isEncryption flag.
 * Confirm checks that a password is present when one is required, passes all three values to the
 * listener and closes the dialog. Cancel closes the dialog without any callback. Back-key and
 * outside-touch cancelling are both off, so only the two text buttons close it.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 输入wifi名字、密码，选择是否进行密码连接，点击连接
 */
public class AddWifiDialog extends Dialog implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    private View mView;
    private EditText et_wifiName;
    private EditText et_wifiPwd;

    private OnAddWifiListener mListener;

    /**
     * Starts true, so until the radio group reports a change, confirm requires a password.
     */
    private boolean isEncryption = true;

    public AddWifiDialog(Context context) {
        super(context,R.style.dialogNoBg);
        mView = LayoutInflater.from(context).inflate(R.layout.dialogview_addwifi,null);
        et_wifiName = (EditText) mView.findViewById(R.id.et_wifiname);
        et_wifiPwd = (EditText) mView.findViewById(R.id.et_wifipwd);
        RadioGroup mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_wifitype);
        mRadioGroup.setOnCheckedChangeListener(this);
        mView.findViewById(R.id.tv_addwifi_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_addwifi_confirm).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.rbtn_encryption){
            et_wifiPwd.setVisibility(View.VISIBLE);
            isEncryption = true;
            StatisticUtil.onEvent(getContext(),"_kk_choose_wifi_add_other_wifi_encryption");
        }else if(checkedId == R.id.rbtn_noencryption){
            // Hiding the field does not clear it, so text typed before switching is still read on
            // confirm.
            et_wifiPwd.setVisibility(View.GONE);
            isEncryption = false;
            StatisticUtil.onEvent(getContext(),"_kk_choose_wifi_add_other_wifi_noencryption");
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * 设置点击按钮事件
     * @param onAddWifiListener
     */
    public void setOnAddWifiListener(OnAddWifiListener onAddWifiListener){
        this.mListener = onAddWifiListener;
    }

    /**
     * 点击连接时的回调
     */
    public interface OnAddWifiListener{
        /**
         * The password is whatever the field holds, even when isEncryption is false, and may then
         * be empty or stale.
         */
        void onAddWifi(boolean isEncryption,String wifiName,String wifiPwd);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.tv_addwifi_cancel){
            cancel();
        }else if(id==R.id.tv_addwifi_confirm){

            // The name is not checked, so an empty name reaches the listener.
            String wifiName = et_wifiName.getText().toString();
            String wifiPassword = et_wifiPwd.getText().toString();
            // 判空处理
            if(isEncryption && TextUtils.isEmpty(wifiPassword)){
                ToastUtils.showSingleToast(R.string.wifi_pwd_empty_error,getContext());
            } else {
                if(mListener != null){
                    mListener.onAddWifi(isEncryption,wifiName,wifiPassword);
                }
                // The dialog closes after the listener returns, even when no listener is set.
                cancel();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
