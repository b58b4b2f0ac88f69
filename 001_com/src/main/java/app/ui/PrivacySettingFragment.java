/*
 * Shows the system permission screen, with one row per permission and an enabled or not-enabled
 * label. onResume refreshes the labels, so changes made in system settings appear when the user
 * returns. The layout is inflated once and cached in view. Tapping the notification row opens
 * notification settings, and any other row opens the app's system settings page. The visible rows
 * depend on the Android version, and initData skips the labels of rows hidden on that version.
 */
package app.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.util.NotificationHelper;
import app.util.PermissionUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;

/**
 * "系统权限管理"界面
 */
public class PrivacySettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Status labels filled by initData. The storage and phone-state labels are updated only below
     * Android 10, and the Bluetooth label only on Android 12 and later.
     */
    public TextView storageStatus;
    public TextView cameraStatus;
    public TextView notificationStatus;
    public TextView locationStatus;
    public TextView callStatus;
    public TextView phoneStateStatus;
    public TextView bluetoothStatus;
    /**
     * Cached root. When it is non-null, onCreateView returns it without inflating or re-binding.
     */
    public View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.privacy_setting_ui, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        TextView title = view.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.system_permission_manage));
        View storageRl = view.findViewById(R.id.rl_storage_permission);
        View storageDivide = view.findViewById(R.id.storage_permission_divide);
        View cameraRl = view.findViewById(R.id.rl_camera_permission);
        View notificationRl = view.findViewById(R.id.rl_notification_permission);
        View locationRl = view.findViewById(R.id.rl_location_permission);
        View callRl = view.findViewById(R.id.rl_call_permission);
        View callDivide = view.findViewById(R.id.call_permission_divide);
        View phoneStateRl = view.findViewById(R.id.rl_phone_state_permission);
        View blueToothRl = view.findViewById(R.id.rl_bluetooth_permission);
        storageRl.setOnClickListener(this);
        cameraRl.setOnClickListener(this);
        notificationRl.setOnClickListener(this);
        locationRl.setOnClickListener(this);
        callRl.setOnClickListener(this);
        phoneStateRl.setOnClickListener(this);
        blueToothRl.setOnClickListener(this);

        storageStatus = view.findViewById(R.id.storage_permission_enable);
        cameraStatus = view.findViewById(R.id.camera_permission_enable);
        notificationStatus = view.findViewById(R.id.notification_permission_enable);
        locationStatus = view.findViewById(R.id.location_permission_enable);
        callStatus = view.findViewById(R.id.call_permission_enable);
        phoneStateStatus = view.findViewById(R.id.phone_state_permission_enable);
        bluetoothStatus = view.findViewById(R.id.bluetooth_permission_enable);

        // Android 10及以上隐藏存储和电话状态权限项
        if (VersionUtils.isAboveAndroidQ()) {
            storageRl.setVisibility(View.GONE);
            storageDivide.setVisibility(View.GONE);
            phoneStateRl.setVisibility(View.GONE);
            callDivide.setVisibility(View.GONE);
        }
        // Only Android 12 and later make the Bluetooth row visible. Other versions keep the
        // layout's own visibility.
        if (VersionUtils.isAboveAndroid12()) {
            blueToothRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only at creation, picks up permissions the user changed
        // in system settings.
        initData();
    }

    private void initData() {
        // Mirrors the version check in initView, so labels of rows hidden on Android 10 and later
        // are never set.
        if (!VersionUtils.isAboveAndroidQ()) {
            // Storage counts as enabled only when both read and write are granted. If either is
            // missing, the row shows not enabled.
            boolean hasStoragePermission = PermissionUtils.hasRuntimePermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            storageStatus.setText(getString(hasStoragePermission ? R.string.permission_enable : R.string.permission_unenable));
            boolean callNumberPermission = PermissionUtils.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE);
            phoneStateStatus.setText(getString(callNumberPermission ? R.string.permission_enable : R.string.permission_unenable));
        }
        if (VersionUtils.isAboveAndroid12()) {
            // Bluetooth counts as enabled only when both scan and connect are granted.
            bluetoothStatus.setText(getString(PermissionUtils.hasPermissions(getActivity(), Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) ? R.string.permission_enable : R.string.permission_unenable));
        }
        boolean hasCameraPermission = PermissionUtils.hasPermissions(getActivity(), Manifest.permission.CAMERA);
        cameraStatus.setText(getString(hasCameraPermission ? R.string.permission_enable : R.string.permission_unenable));
        // Notifications are judged through NotificationHelper instead of a runtime permission
        // check.
        boolean hasNotificationPermission = NotificationHelper.areEnabled(getActivity());
        notificationStatus.setText(getString(hasNotificationPermission ? R.string.permission_enable : R.string.permission_unenable));
        // Location uses the permission set from PermissionUtils.getLocationPermissions, and all of
        // it must be granted for the row to show enabled.
        boolean hasLocationPermission = PermissionUtils.hasPermissions(getActivity(), PermissionUtils.getLocationPermissions());
        locationStatus.setText(getString(hasLocationPermission ? R.string.permission_enable : R.string.permission_unenable));
        boolean hasCallPermission = PermissionUtils.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE);
        callStatus.setText(getString(hasCallPermission ? R.string.permission_enable : R.string.permission_unenable));
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.rl_notification_permission) {
            // 跳转到通知权限页面
            NotificationHelper.openNotificationSettings(getActivity());
        } else {
            // 跳转系统应用页面
            ViewUtils.openAppSettings(getActivity());
        }
        // Click tracking runs after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
