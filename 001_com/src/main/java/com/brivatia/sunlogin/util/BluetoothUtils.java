/*
 * Decides whether a Bluetooth keyboard is currently connected, stores the answer in a static flag,
 * and builds the prompt dialogs that send the user to Bluetooth, location or app-permission
 * settings. initBluetoothAdapterStatus clears the flag, then picks a source by API level and
 * permission: either the connected devices of a profile proxy, or bonded devices that are also
 * connected. Both sources test each device with the name check and the device-class check, and the
 * first hit sets the flag and ends the scan. The proxy path answers in a callback, so the flag can
 * still read false just after the init call returns. The Bluetooth prompt dialogs share
 * StoreManager flags and a stored preference that record whether the main prompts have been shown.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.ActivityCompat;

import com.clj.fastble.data.BleDevice;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Set;

public class BluetoothUtils {
    /** PERIPHERAL_KEYBOARD>1344;PERIPHERAL_KEYBOARD_POINTING>1472 **/
    private static final int PERIPHERAL_NON_KEYBOARD_NON_POINTING = 1280;
    private static final int PERIPHERAL_KEYBOARD = 1344;
    private static final int PERIPHERAL_KEYBOARD_POINTING = 1472;

    private static final String KEYBOARD_NAME = "keyboard";

    //是否连接蓝牙键盘
    public static boolean isConnectedBluetoothKeyboard = false;

    /**
     * Callback that showAppInfoDialog runs when its confirm button is pressed, just before the app
     * details page is opened.
     */
    public interface OnOpenAppDetailListener {
        void isOpenAppDetailSetting();
    }

    /**
     * 初始化当前蓝牙连接的是否为键盘
     */
    public static void initBluetoothAdapterStatus(Context context) {
        // Reset first, because neither scan writes false when it simply finds no keyboard; without
        // this, a true from an earlier call would remain.
        isConnectedBluetoothKeyboard = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter does not return here; each scan below checks for null again on its own.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // 蓝牙未开启
            return;
        }
        // Above Q only bonded devices are scanned; from M to Q the profile proxy is used only with
        // location permission; below M the proxy is always used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            //大于android 10
            foundConnectedBoundDevice(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有定位权限
            if (PermissionUtils.hasPermission(context, PermissionUtils.location_permissions_normal)) {
                // The proxy result arrives later in onServiceConnected, not before this method
                // returns.
                getProfileProxy(context);
            } else {
                foundConnectedBoundDevice(context);
            }
        } else {
            getProfileProxy(context);
        }
    }

    private static void getProfileProxy(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // Asks for a proxy of profile number 4; if a proxy is delivered, it is queried once
            // and then closed in the finally block.
            bluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    LogUtil.i(LogUtil.TAG, "onServiceConnected>>>");
                    if (proxy != null) {
                        try {
                            List<BluetoothDevice> deviceList = proxy.getConnectedDevices();
                            if (deviceList != null && deviceList.size() > 0) {
                                for (BluetoothDevice device : deviceList) {
                                    //检测到键盘
                                    if (hasKeyBoardDevice(context, device) || isBleKeyBoardType(context, device)) {
                                        // The return still runs the finally block, so the proxy is
                                        // closed even on a match.
                                        isConnectedBluetoothKeyboard = true;
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i(LogUtil.TAG, "getBluetoothInfo>>> exception" + e.getMessage());
                            // If the proxy query throws, the bonded-device scan runs instead and
                            // may set the flag itself.
                            foundConnectedBoundDevice(context);
                        } finally {
                            // Runs on every path through the try, including the early return and
                            // the fallback, so each delivered proxy is released.
                            bluetoothAdapter.closeProfileProxy(profile, proxy);
                        }

                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    LogUtil.i(LogUtil.TAG, "onServiceDisconnected>>>");
                }
            }, 4);
        }
    }

    //获取系统蓝牙已连接且被bound的所有设备，有一个连接的是键盘就置为true
    private static void foundConnectedBoundDevice(Context context) {
        // When hasS() holds and BLUETOOTH_CONNECT is not granted, bonded devices are not read at
        // all and the flag is forced to false.
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            isConnectedBluetoothKeyboard = false;
            return;
        }
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                if (bondedDevices != null && bondedDevices.size() > 0) {
                    for (BluetoothDevice device : bondedDevices) {
                        // Being bonded is not enough; a device counts only if
                        // BluetoothConnectUtils reports it as connected.
                        if (device != null && BluetoothConnectUtils.isDeviceConnected(device)) {
                            if (hasKeyBoardDevice(context, device) || isBleKeyBoardType(context, device)) {
                                isConnectedBluetoothKeyboard = true;
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading bonded devices leaves the flag false, even if the scan had
            // not finished.
            isConnectedBluetoothKeyboard = false;
        }
    }

    /**
     * Name-based test: true when the device name, lowercased, contains "keyboard", so "My KeyBoard
     * 2" matches; a null device, an empty name or a missing permission gives false.
     */
    public static boolean hasKeyBoardDevice(Context context, BluetoothDevice device) {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
           return false;
        }
        return device != null && !TextUtils.isEmpty(device.getName()) && (device.getName().toLowerCase().contains(KEYBOARD_NAME));
    }

    /**
     * 是否ble键盘
     */
    public static boolean isBleKeyBoardType(Context context, BluetoothDevice device) {
        if (BuildConfig.hasS() && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
           return false;
        }
        // Class-based test: true only for the peripheral major class with a full device class
        // equal to one of the three constants above; any other class, or a null class, gives
        // false.
        boolean isBleKeyBoard = false;
        if (device != null) {
            BluetoothClass clazz = device.getBluetoothClass();
            if (clazz != null) {
                //查看蓝牙设备的类型是否是外设
                if (clazz.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
                    int deviceClass = clazz.getDeviceClass();
                    if (deviceClass == PERIPHERAL_NON_KEYBOARD_NON_POINTING ||
                            deviceClass == PERIPHERAL_KEYBOARD || deviceClass == PERIPHERAL_KEYBOARD_POINTING) {
                        isBleKeyBoard = true;
                    }
                }
            }
        }
        return isBleKeyBoard;
    }

    /**
     * 弹出蓝牙设置提示框
     */
    public static void showGoBluetoothSettingDialog(Context context) {
        showGoBluetoothSettingDialog(context, null);
    }

    /**
     * 弹出蓝牙设置提示框
     */
    public static void showGoBluetoothSettingDialog(Context context, DialogInterface.OnClickListener cancelListener) {
        // A null context shows nothing. Without a listener, Cancel only closes the dialog.
        if (context != null) {
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setTitleText(context.getString(R.string.g_dialog_title));
            customDialog.setMessageText(context.getString(R.string.str_open_bluetooth_scanning_tip));
            // Confirm opens the system Bluetooth settings screen, then reports the click to the
            // analytics helper.
            customDialog.setPositiveButton(context.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            if (null != cancelListener) {
                customDialog.setNegativeButton(context.getString(R.string.Cancel), cancelListener);
            }
            if (!customDialog.isShowing()) {
                customDialog.show();
            }
        }
    }


    /**
     * 弹出定位服务提示框
     */
    public static void showLocationServiceTipDialog(Activity activity, int reqCode) {
        showLocationServiceTipDialog(activity, reqCode, null);
    }

    /**
     * 弹出定位服务提示框
     */
    public static void showLocationServiceTipDialog(Activity activity, int reqCode, DialogInterface.OnClickListener cancelListener) {
        if (activity != null) {
            CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setTitleText(activity.getString(R.string.g_dialog_title));
            customDialog.setMessageText(activity.getString(R.string.str_open_location_scanning_tip));
            customDialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                // Started for a result with reqCode, so the calling activity can check location
                // services again in onActivityResult when the user comes back.
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), reqCode);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });

            if (null != cancelListener) {
                customDialog.setNegativeButton(activity.getString(R.string.Cancel), cancelListener);
            }
            if (!customDialog.isShowing()) {
                customDialog.show();
            }
        }
    }

    /**
     * 提示用户跳到应用详情设置权限页
     */
    public static void showAppInfoDialog(final Activity activity, String message) {
        // The shorter overloads pass null for each listener they omit.
        showAppInfoDialog(activity, message, null, null);
    }

    /**
     * 提示用户跳到应用详情设置权限页
     */
    public static void showAppInfoDialog(final Activity activity, String message, DialogInterface.OnClickListener cancelListener) {
        showAppInfoDialog(activity, message, null, cancelListener);
    }

    /**
     * 提示用户跳到应用详情设置权限页
     */
    public static void showAppInfoDialog(final Activity activity, String message, OnOpenAppDetailListener listener, DialogInterface.OnClickListener cancelListener) {
        if (activity != null) {
            CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setTitleText(activity.getString(R.string.g_dialog_title));

            // If the message contains this tag, only its first occurrence is coloured; an empty
            // message, or one without the tag, is shown as plain text.
            String tag = activity.getString(R.string.str_accurate_location_tag);
            if (!TextUtils.isEmpty(message) && message.contains(tag)) {
                int start = message.indexOf(tag);
                int end = start + tag.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orayred_tab_select)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                customDialog.setMessageText(builder);
            } else {
                customDialog.setMessageText(message);
            }
            customDialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                // The listener, if any, runs first; the app's own details page is opened
                // afterwards in either case.
                if (listener != null) {
                    listener.isOpenAppDetailSetting();
                }
                PackageUtils.showInstalledAppDetails(activity, activity.getPackageName());
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            if (null != cancelListener) {
                customDialog.setNegativeButton(activity.getString(R.string.Cancel), cancelListener);
            }
            if (!customDialog.isShowing()) {
                customDialog.show();
            }
        }
    }

    /**
     * 蓝牙权限提示框
     */
    public static void showBlueToothPermissionTipDialog(final Activity activity, boolean isMain) {
        // Default cancel action: for the main prompt, it clears the StoreManager flag that marks
        // the prompt as shown.
        showBlueToothPermissionTipDialog(activity, isMain, (dialog, which) -> {
            if (isMain) {
                StoreManager.isShowMainBlueToothPerTipDialog = false;
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
    }

    /**
     * 蓝牙权限提示框
     */
    public static void showBlueToothPermissionTipDialog(final Activity activity, boolean isMain, DialogInterface.OnClickListener cancelListener) {
        // Precondition: activity is non-null, because its strings are read right away.
        String message;
        if (isMain) {
            message = activity.getString(R.string.str_blueTooth_permission_main_tip);
        } else {
           message = activity.getString(R.string.str_blueTooth_permission_tip);
        }
        String tag = activity.getString(R.string.str_blueTooth_permission_tag);
        // The coloured span runs from the first occurrence of the tag to start plus the tag's
        // length.
        int start = message.indexOf(tag);
        int end = start + tag.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orayred_tab_select)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setTitleText(activity.getString(R.string.g_dialog_title));
        customDialog.setMessageText(builder);
        customDialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open), (dialog, which) -> {
            // On the main prompt with hasS() true, the runtime Bluetooth permission is requested
            // directly and the shown flag is cleared; every other case sends the user to the app
            // details page.
            if (isMain && BuildConfig.hasS()) {
                StoreManager.isShowMainBlueToothPerTipDialog = false;
                PermissionUtils.requestBlueToothPermission(activity)
                        .subscribe(new DefaultSuccessConsumer(), throwable -> new DefaultErrorConsumer());
            } else {
                PackageUtils.showInstalledAppDetails(activity, activity.getPackageName());
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (null != cancelListener) {
            customDialog.setNegativeButton(activity.getString(R.string.Cancel), cancelListener);
        }
        if (!customDialog.isShowing()) {
            // Before the main prompt is shown, both the StoreManager flag and the
            // is_bluetooth_permission_show preference are set to record that it appeared.
            if (isMain) {
                StoreManager.isShowMainBlueToothPerTipDialog = true;
                SPUtils.putBoolean("is_bluetooth_permission_show", true, activity);
            }
            customDialog.show();
        }
    }

    /**
     * 连接蓝牙鼠标
     */
    public static void showBluetoothMouseConnectDialog(final Activity activity) {
        // Uses the same highlight scheme as the permission prompt, with the mouse-connect message
        // and tag.
        String message = activity.getString(R.string.str_blueTooth_mouse_connect_tip);
        String tag = activity.getString(R.string.str_blueTooth_mouse_connect_tag);
        int start = message.indexOf(tag);
        int end = start + tag.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orayred_tab_select)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setTitleText(activity.getString(R.string.g_dialog_title));
        customDialog.setMessageText(builder);
        // Start hands over to the main Bluetooth permission prompt; both buttons clear the
        // mouse-dialog flag before doing anything else.
        customDialog.setPositiveButton(activity.getString(R.string.str_blueTooth_mouse_btn_start), (dialog, which) -> {
            StoreManager.isShowMainBlueToothMouseConnectDialog = false;
            showBlueToothPermissionTipDialog(activity, true);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setNegativeButton(activity.getString(R.string.Cancel), (dialog, which) -> {
            StoreManager.isShowMainBlueToothMouseConnectDialog = false;
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!customDialog.isShowing()) {
            // Marks the mouse dialog as shown and saves the same preference key that the
            // permission prompt uses.
            StoreManager.isShowMainBlueToothMouseConnectDialog = true;
            SPUtils.putBoolean("is_bluetooth_permission_show", true, activity);
            customDialog.show();
        }
    }

    /**
     * Removes every entry whose key equals the device's key, ignoring case, not just the first
     * match; null entries are skipped, and device itself must be non-null.
     */
    public static void removeBleDevice(List<BleDevice> bleDeviceList, BleDevice device) {
        if (bleDeviceList != null && bleDeviceList.size() > 0) {
            for (int i = 0; i < bleDeviceList.size(); i++) {
                BleDevice bleDevice = bleDeviceList.get(i);
                if (bleDevice == null) continue;
                if (device.getKey().equalsIgnoreCase(bleDevice.getKey())) {
                    bleDeviceList.remove(i);
                    // Steps back after a removal because the next element shifts into index i; for
                    // keys [A, a, B] and device key A, index 0 is removed, i returns to 0, "a" is
                    // removed too, and [B] remains.
                    i--;
                }
            }
        }
    }

    public static void closeBluetoothGatt(Context context, BluetoothGatt bluetoothGatt) {
        // When hasS() holds, close is called only if BLUETOOTH_CONNECT is granted; otherwise any
        // non-null gatt is closed.
        if (BuildConfig.hasS()) {
            if (bluetoothGatt != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                bluetoothGatt.close();
            }
        } else {
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
        }
    }
}
