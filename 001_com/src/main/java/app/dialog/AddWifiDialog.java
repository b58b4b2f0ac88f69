/*
 * Collects a Wi-Fi network name and an optional password in a dialog and hands them to a
 * registered listener. The constructor inflates the layout and wires the radio group and the two
 * text buttons to this object. onCreate later installs that view and stops the dialog from being
 * dismissed by the back key or an outside touch. The radio group toggles the password field and
 * the pwdIsNull flag, and onClick reads that flag to decide whether an empty password blocks
 * confirmation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ToastUtils;

public class AddWifiDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * True while the encrypted option is in effect, including before any radio change, so a fresh
     * dialog requires a password; false once the unencrypted option is chosen.
     */
    public boolean pwdIsNull = true;
    public View contentView;
    public EditText wifiSsidEditText;
    public EditText wifiPwdEditText;
    public WifiListener wifiListener;

    public AddWifiDialog(@NonNull Context context) {
        super(context, R.style.dialogNoBg);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialogview_addwifi, null);
        wifiSsidEditText = contentView.findViewById(R.id.et_wifiname);
        wifiPwdEditText = contentView.findViewById(R.id.et_wifipwd);
        RadioGroup mRadioGroup = contentView.findViewById(R.id.rg_wifitype);
        mRadioGroup.setOnCheckedChangeListener(this);

        contentView.findViewById(R.id.tv_addwifi_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_addwifi_confirm).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids change state; any other id leaves the field visibility and
        // the flag as they were, but the analytics call below still runs.
        if (checkedId == R.id.rbtn_encryption) {
            wifiPwdEditText.setVisibility(View.VISIBLE);
            pwdIsNull = true;
            AnalyticsHelper.recordEvent(getContext(), "_kk_choose_wifi_add_other_wifi_encryption");
        } else if (checkedId == R.id.rbtn_noencryption) {
            wifiPwdEditText.setVisibility(View.GONE);
            pwdIsNull = false;
            AnalyticsHelper.recordEvent(getContext(), "_kk_choose_wifi_add_other_wifi_noencryption");
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_addwifi_cancel) {
            cancel();
        } else if (id == R.id.tv_addwifi_confirm) {

            final String ssid = wifiSsidEditText.getText().toString();
            final String password = wifiPwdEditText.getText().toString();
            //如果是加密
            if (pwdIsNull && TextUtils.isEmpty(password)) {
                ToastUtils.showShortToastResource(R.string.wifi_pwd_empty_error, getContext());
            } else {
                if (wifiListener != null) {
                    wifiListener.onConfirm(pwdIsNull, ssid, password);
                }
                cancel();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnAddWifiListener(WifiListener listener) {
        wifiListener = listener;
    }

    public interface WifiListener {
        /**
         * ssid输入框和密码输入框的回调方法
         *
         * @param isNull   是否有密码
         * @param ssidStr  ssid
         * @param passwordStr password
         */
        void onConfirm(boolean isNull, String ssidStr, String passwordStr);
    }

}
