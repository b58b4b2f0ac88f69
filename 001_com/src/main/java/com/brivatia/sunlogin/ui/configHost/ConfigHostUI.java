/*
 * Lets a user override API hosts and two debug flags, storing everything through SPUtils
 * preferences under the public CONFIG_* keys declared here. initView builds the view once. The two
 * switches write their boolean as soon as they are toggled, while the four host fields are written
 * only when the save button is clicked. The clean button empties the host keys along with
 * client_id, secret, the WebSocketStore client info and several advertising timestamp keys. The
 * cache button clears CacheAdvertManage's records, and each of these actions tells the user that a
 * restart is needed.
 */
package com.brivatia.sunlogin.ui.configHost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.common.CacheAdvertManage;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.websocket.WebSocketStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ConfigHostUI extends FragmentUI implements View.OnClickListener {

    /**
     * Preference keys used with SPUtils; they are public, so other classes can refer to the same
     * stored values by these names.
     */
    public static final String CONFIG_HOST_SL_API = "config_host_sl_api";
    public static final String CONFIG_HOST_STD_API = "config_host_std_api";
    public static final String CONFIG_HOST_USER_API = "config_host_user_api";
    public static final String CONFIG_HOST_CLIENT_API = "config_host_client_api";
    public static final String CONFIG_HOST_SSL = "config_host_ssl";
    public static final String CONFIG_APP_LOG = "config_app_log";
    private View mView;
    private TextView mTvSlApi, mTvStdApi, mTvUserApi, mTvClientApi;
    private EditText mEtSlApi, mEtStdApi, mEtUserApi, mEtClientApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and returned again when the view is recreated, so
        // initView and all its listener setup run once per fragment instance rather than on each
        // onCreateView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.config_host_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        RelativeLayout headView = (RelativeLayout) view.findViewById(R.id.layout_top);
        TextView title = (TextView) headView.findViewById(R.id.g_headtitle_title_textview);
        title.setText("配置API");
        ImageButton mBtnLeft = (ImageButton) headView.findViewById(R.id.g_headtitle_leftback_button);
        SwitchCompat switchCompat = view.findViewById(R.id.switch_ssl);
        switchCompat.setText("是关闭证书校验:");
        // The stored flag defaults to false when absent. setChecked runs before the listener is
        // attached, so restoring the saved state neither writes it back nor sends a tracking
        // event.
        boolean cacheSsl = SPUtils.getBoolean(CONFIG_HOST_SSL, false, ContextHolder.getContext());
        if (cacheSsl) {
            switchCompat.setChecked(true);
        }
        // Each toggle is stored immediately, independent of the save button.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.putBoolean(CONFIG_HOST_SSL, isChecked, getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        SwitchCompat switchCompat1 = view.findViewById(R.id.switch_log);
        switchCompat1.setText("是否开启日志:");
        // Same restore-then-listen order as the first switch, for the flag stored under
        // CONFIG_APP_LOG.
        boolean cacheLog = SPUtils.getBoolean(CONFIG_APP_LOG, false, ContextHolder.getContext());
        if (cacheLog) {
            switchCompat1.setChecked(true);
        }
        switchCompat1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.putBoolean(CONFIG_APP_LOG, isChecked, getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

        });
        mTvSlApi = view.findViewById(R.id.tv_slApi);
        mTvStdApi = view.findViewById(R.id.tv_stdApi);
        mTvUserApi = view.findViewById(R.id.tv_userApi);
        mTvClientApi = view.findViewById(R.id.tv_clientApi);
        mEtSlApi = view.findViewById(R.id.et_slApi);
        mEtStdApi = view.findViewById(R.id.et_stdApi);
        mEtUserApi = view.findViewById(R.id.et_userApi);
        mEtClientApi = view.findViewById(R.id.et_clientApi);
        TextView tvClean = view.findViewById(R.id.tv_clean);
        tvClean.setText("清除配置");
        TextView tvClearCache = view.findViewById(R.id.tv_clear_cache);
        tvClearCache.setText("清除数据库缓存");
        mTvSlApi.setText("slApi:");
        mTvStdApi.setText("stdApi:");
        mTvUserApi.setText("userApi:");
        mTvClientApi.setText("clientApi:");
        mEtSlApi.setHint("请配置slapi");
        mEtStdApi.setHint("请配置stdapi");
        mEtUserApi.setHint("请配置userapi");
        mEtClientApi.setHint("请配置clientapi");
        // This fragment is the single click listener for all four clickable views, and onClick
        // tells them apart by view id.
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; an id that matches none of the branches reaches only
     * the tracking call at the end.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_save) {
            // Field text is stored exactly as typed, with no validation or trimming, so an empty
            // field saves an empty string under its key.
            SPUtils.putString(CONFIG_HOST_SL_API, mEtSlApi.getText().toString(), getActivity());
            SPUtils.putString(CONFIG_HOST_STD_API, mEtStdApi.getText().toString(), getActivity());
            SPUtils.putString(CONFIG_HOST_USER_API, mEtUserApi.getText().toString(), getActivity());
            SPUtils.putString(CONFIG_HOST_CLIENT_API, mEtClientApi.getText().toString(), getActivity());
            Toast.makeText(getActivity(), "配置成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        } else if (i == R.id.tv_clean) {
            // The host keys, the client_id and secret pair, and the advertising timestamp keys
            // below are all overwritten with empty strings, and the current WebSocketStore client
            // info is set to null.
            SPUtils.putString(CONFIG_HOST_SL_API, "", getActivity());
            SPUtils.putString(CONFIG_HOST_STD_API, "", getActivity());
            SPUtils.putString(CONFIG_HOST_USER_API, "", getActivity());
            SPUtils.putString(CONFIG_HOST_CLIENT_API, "", getActivity());
            SPUtils.putString("client_id", "", getActivity());
            SPUtils.putString("secret", "", getActivity());
            WebSocketStore.getInstance().setCurrentClientInfo(null, this);
            SPUtils.putString("free_device_list_top_advertise_time", "", getActivity());
            SPUtils.putString("pay_device_list_top_advertise_time", "", getActivity());
            SPUtils.putString("free_device_advert_dialog_time", "", getActivity());
            SPUtils.putString("paying_device_advert_dialog_time", "", getActivity());
            SPUtils.putString("free_member_alert_advert_dialog_time", "", getActivity());
            SPUtils.putString("pay_member_alert_advert_dialog_time", "", getActivity());
            SPUtils.putString("free_recent_notice_advertise_time", "", getActivity());
            SPUtils.putString("pay_recent_notice_advertise_time", "", getActivity());
            // The input fields are cleared as well, so a following save does not write the old
            // text back.
            mEtSlApi.setText("");
            mEtStdApi.setText("");
            mEtUserApi.setText("");
            mEtClientApi.setText("");
            Toast.makeText(getActivity(), "清除配置成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        } else if (i == R.id.g_headtitle_leftback_button) {
            onBackPressed();
        } else if (i == R.id.tv_clear_cache) {
            // Only the advert cache records are cleared here; host and flag preferences are left
            // as they are.
            CacheAdvertManage.getInstance().clearRecord();
            Toast.makeText(getActivity(), "清除缓存成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        }
        // Runs for every click, including the back button after onBackPressed has already been
        // called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
