/*
 * Shows whether each permission the app uses is granted and sends the user to system settings to
 * change it. initView sets up the rows once and hides or shows some of them by OS level. initData
 * refreshes the status texts in onResume, so coming back from settings shows the current state.
 * Tapping the notification row opens notification settings, and any other row opens the app's
 * detail page.
 */
package com.brivatia.sunlogin.ui.more;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PrivacySettingUI extends FragmentUI implements View.OnClickListener {
    private View mView;
    private TextView storagePermissionEnable;
    private TextView cameraPermissionEnable;
    private TextView locationPermissionEnable;
    private TextView notificationPermissionEnable;
    private TextView callPermissionEnable;
    private TextView phoneStatePermissionEnable;
    /**
     * This text is only filled on S and above, the same condition that makes its row visible.
     */
    private TextView bluetoothPermissionEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.privacy_setting_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View mView) {

        TextView title_tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title_tv.setText(getString(R.string.system_permission_manage));
        View rl_storage_permission=mView.findViewById(R.id.rl_storage_permission);
        View storage_permission_divide=mView.findViewById(R.id.storage_permission_divide);
        View rl_camera_permission=mView.findViewById(R.id.rl_camera_permission);
        View rl_notification_permission=mView.findViewById(R.id.rl_notification_permission);
        View rl_location_permission=mView.findViewById(R.id.rl_location_permission);
        View rl_call_permission=mView.findViewById(R.id.rl_call_permission);
        View call_permission_divide=mView.findViewById(R.id.call_permission_divide);
        View rl_phone_state_permission=mView.findViewById(R.id.rl_phone_state_permission);
        View rl_bluetooth_permission=mView.findViewById(R.id.rl_bluetooth_permission);

        rl_storage_permission.setOnClickListener(this);
        rl_camera_permission.setOnClickListener(this);
        rl_notification_permission.setOnClickListener(this);
        rl_location_permission.setOnClickListener(this);
        rl_call_permission.setOnClickListener(this);
        rl_phone_state_permission.setOnClickListener(this);
        rl_bluetooth_permission.setOnClickListener(this);

        storagePermissionEnable=(TextView)mView.findViewById(R.id.storage_permission_enable);
        cameraPermissionEnable=(TextView)mView.findViewById(R.id.camera_permission_enable);
        notificationPermissionEnable=(TextView)mView.findViewById(R.id.notification_permission_enable);
        locationPermissionEnable=(TextView)mView.findViewById(R.id.location_permission_enable);
        callPermissionEnable=(TextView)mView.findViewById(R.id.call_permission_enable);
        phoneStatePermissionEnable=(TextView)mView.findViewById(R.id.phone_state_permission_enable);
        bluetoothPermissionEnable=(TextView)mView.findViewById(R.id.bluetooth_permission_enable);
        // From Q on, the storage and phone-state rows and their dividers are hidden. initData
        // skips their texts under the same condition, so the two checks must stay matched.
        if (BuildConfig.hasQ()){
            rl_storage_permission.setVisibility(View.GONE);
            storage_permission_divide.setVisibility(View.GONE);
            rl_phone_state_permission.setVisibility(View.GONE);
            call_permission_divide.setVisibility(View.GONE);
        }
        // The bluetooth row is shown only on S and above. Below that it keeps the visibility set
        // in the layout.
        if (BuildConfig.hasS()){
            rl_bluetooth_permission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statuses are read again on every resume, because the user may have changed them in
        // system settings in the meantime.
        initData();
    }

    private void initData(){
        if (!BuildConfig.hasQ()){
            // Both external storage permissions go through hasStoragePermission. Each row shows
            // the enabled string when its check passes and the not-enabled string otherwise.
            storagePermissionEnable.setText(PermissionUtils.hasStoragePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)?getString(R.string.permission_enable):getString(R.string.permission_unenable));
            phoneStatePermissionEnable.setText(PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)?getString(R.string.permission_enable):getString(R.string.permission_unenable));
        }
        if (BuildConfig.hasS()){
            // The check is given both the scan and the connect permission.
            bluetoothPermissionEnable.setText(PermissionUtils.hasPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT)?getString(R.string.permission_enable):getString(R.string.permission_unenable));
        }

        cameraPermissionEnable.setText(PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)?getString(R.string.permission_enable):getString(R.string.permission_unenable));
        // Notification status comes from NotificationUtil, not from a runtime permission check.
        notificationPermissionEnable.setText(NotificationUtil.isNotificationEnabled(getActivity())?getString(R.string.permission_enable):getString(R.string.permission_unenable));
        // Location status checks the permission set returned by getLocationPermissions.
        locationPermissionEnable.setText(PermissionUtils.hasPermission(getActivity(),PermissionUtils.getLocationPermissions())?getString(R.string.permission_enable):getString(R.string.permission_unenable));
        callPermissionEnable.setText(PermissionUtils.hasPermission(getActivity(),Manifest.permission.CALL_PHONE)?getString(R.string.permission_enable):getString(R.string.permission_unenable));

    }
    @Override
    public void onClick(View v) {
        // Every other row, including storage, camera, location, call, phone state and bluetooth,
        // falls to the else branch and opens the app detail settings.
        if (v.getId()==R.id.rl_notification_permission){
            NotificationUtil.openNotificationSettings(getActivity());
        }else{
            UIUtils.toApplicationDetail(getActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
