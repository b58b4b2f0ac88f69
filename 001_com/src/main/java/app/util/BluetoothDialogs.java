/*
 * Builds the Bluetooth, location and permission prompt dialogs, and tracks whether a Bluetooth
 * keyboard is connected. Each dialog method builds an ActionDialog and may colour a tag substring
 * in its message. Its positive button leads to system settings, the app details screen or another
 * prompt, and every button click is reported to the analytics tracker. Keyboard detection starts
 * at updateKeyboardState, which clears the shared static keyboardConnected flag. It then scans
 * either the bonded devices or the input profile's connected devices, classifying each device by
 * name or by Bluetooth class. The permission prompts also set SessionState flags and a stored
 * preference while they are shown.
 */
package app.util;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.PackageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Set;

import app.ble.BleUtils;
import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;
import app.dialog.ActionDialog;
import app.ixrolin.SessionState;

public class BluetoothDialogs {
    /**
     * Lowercase substring matched against the lowercased device name in isKeyboardByName, so a
     * device named "BT Keyboard 2" counts.
     */
    public static final String KEYBOARD_NAME = "keyboard";
    /**
     * These are the values of the platform BluetoothClass peripheral major class and its keyboard
     * and keyboard-plus-pointing device classes, compared in isKeyboardByClass.
     */
    public static final int PERIPHERAL_MAJOR_CLASS = 0x500;
    public static final int KEYBOARD_CLASS = 0x540;
    public static final int KEYBOARD_POINTING_CLASS = 0x5C0;
    /**
     * Shared result of the keyboard scans. It is set true by the first matching device and forced
     * false by updateKeyboardState, by missing permission or by a scan exception. Because the
     * profile-proxy callback also writes it, its value can change after
     * checkConnectedProfileKeyboard has returned.
     */
    public static boolean keyboardConnected = false;

    /**
     * Shows the prompt with neither a callback nor a Cancel button.
     */
    public static void showBluetoothTipDialog(Activity context, String msg) {
        showBluetoothOpenDialog(context, msg, null, null);
    }

    /**
     * Same prompt, with Cancel wired to the given listener.
     */
    public static void showBluetoothTipDialogWithListener(Activity context, String msg, DialogInterface.OnClickListener listener) {
        showBluetoothOpenDialog(context, msg, null, listener);
    }

    /**
     * Hook run from showBluetoothOpenDialog's positive button just before the app details screen
     * is opened.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * A null context is a no-op. Only the first occurrence of the accurate-location tag is
     * coloured. Without a listener, Cancel only closes the dialog.
     */
    public static void showBluetoothOpenDialog(final Activity context, final String msg, final ActionCallback callback, final DialogInterface.OnClickListener listener) {
        if (context != null) {
            final ActionDialog mDialog;
            mDialog = new ActionDialog(context);
            mDialog.setTitleText(context.getString(R.string.g_dialog_title));
            final String mark = context.getString(R.string.str_accurate_location_tag);
            // The isEmpty check keeps contains from being called on a null message. For example, a
            // tag of length 4 found at index 10 gets a span over [10, 14).
            if (!TextUtils.isEmpty(msg) && msg.contains(mark)) {
                final int start = msg.indexOf(mark);
                final int end = start + mark.length();
                final SpannableStringBuilder messageSpannable = new SpannableStringBuilder(msg);
                messageSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orayred_tab_select)) , start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDialog.setMessage(messageSpannable);
            } else {
                mDialog.setMessage(msg);
            }
            // The callback runs before the app details screen opens, and the click is tracked
            // last.
            mDialog.setPositiveButton(context.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                if (callback != null) {
                    callback.onAction();
                }
                PackageUtils.showInstalledAppDetails(context, context.getPackageName());
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });

            if (listener != null) {
                mDialog.setNegativeButton(context.getString(R.string.Cancel), listener);
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Cancel clears the SessionState flag that showBluetoothPermissionWithListener sets when the
     * main tip is shown, so the flag does not stay true after the user dismisses the prompt.
     */
    public static void showBluetoothPermission(final Activity activity, final boolean isMainTipNeeded) {
        showBluetoothPermissionWithListener(activity, isMainTipNeeded, (dialog, which) -> {
            if (isMainTipNeeded) {
                SessionState.bluetoothPermissionDialogShowing = false;
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
    }

    /**
     * Hands errors from the permission request subscription to the logging consumer; it is
     * declared to throw because the consumer's accept may throw.
     */
    private static void handleError(Throwable error) throws Exception {
        new LogErrorConsumer().accept(error);
    }

    /**
     * Picks the main-tip or plain message, colours the permission tag if present, and shows the
     * dialog. With the main tip on Android 12 or higher, the positive button requests the
     * Bluetooth permissions directly; otherwise it opens this app's details screen in system
     * settings. The activity must be non-null, since it is dereferenced at once.
     */
    public static void showBluetoothPermissionWithListener(final Activity activity, final boolean isMainTipNeeded, final DialogInterface.OnClickListener listener) {
        final String contentPermission = activity.getString(
                isMainTipNeeded ? R.string.str_blueTooth_permission_main_tip : R.string.str_blueTooth_permission_tip);
        final String permission_mark = activity.getString(R.string.str_blueTooth_permission_tag);
        int indexStart = contentPermission.indexOf(permission_mark);
        final SpannableStringBuilder permisionSpannable = new SpannableStringBuilder(contentPermission);
        // indexOf returns -1 when the tag is absent, and the message then stays uncoloured.
        if (indexStart >= 0) {
            int end = indexStart + permission_mark.length();
            permisionSpannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orayred_tab_select)), indexStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final ActionDialog permisiongDialog = new ActionDialog(activity);
        permisiongDialog.setTitleText(activity.getString(R.string.g_dialog_title));
        permisiongDialog.setMessage(permisionSpannable);
        permisiongDialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open), (dialog, which) -> {
            // The showing flag is cleared before the permission request is subscribed; granted
            // values and errors are only logged.
            if (isMainTipNeeded && VersionUtils.isAndroid12OrHigher()) {
                SessionState.bluetoothPermissionDialogShowing = false;
                PermissionUtils.bluetoothObservable(activity).subscribe(new LogValueConsumer<>(), error -> handleError(error));
            } else {
                PackageUtils.showInstalledAppDetails(activity, activity.getPackageName());
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (listener != null) {
            permisiongDialog.setNegativeButton(activity.getString(R.string.Cancel), listener);
        }
        if (!permisiongDialog.isShowing()) {
            // Only the main tip marks itself as showing and records in preferences that the
            // permission prompt was shown.
            if (isMainTipNeeded) {
                SessionState.bluetoothPermissionDialogShowing = true;
                MmkvPreferences.putBoolean2("is_bluetooth_permission_show", true, activity);
            }
            permisiongDialog.show();
        }
    }


    /**
     * Start leads straight into the main-tip permission prompt. Both buttons clear the mouse
     * dialog flag that is set just before the dialog is shown, and a Cancel button is always
     * present here.
     */
    public static void showMouseConnectDialog(final Activity activity) {
        final String msg = activity.getString(R.string.str_blueTooth_mouse_connect_tip);
        final String permission_mark = activity.getString(R.string.str_blueTooth_mouse_connect_tag);
        int indexStart = msg.indexOf(permission_mark);
        final SpannableStringBuilder mouseSpannable = new SpannableStringBuilder(msg);
        if (indexStart >= 0) {
            int end = indexStart + permission_mark.length();
            mouseSpannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orayred_tab_select)), indexStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final ActionDialog mDialog = new ActionDialog(activity);
        mDialog.setTitleText(activity.getString(R.string.g_dialog_title));
        mDialog.setMessage(mouseSpannable);
        mDialog.setPositiveButton(activity.getString(R.string.str_blueTooth_mouse_btn_start), (dialog, which) -> {
            SessionState.mouseConnectDialogShowing = false;
            showBluetoothPermission(activity,true);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        mDialog.setNegativeButton(activity.getString(R.string.Cancel), (dialog, which) -> {
            SessionState.mouseConnectDialogShowing = false;
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });

        if (!mDialog.isShowing()) {
            SessionState.mouseConnectDialogShowing = true;
            // Records the same preference key as the main permission prompt.
            MmkvPreferences.putBoolean2("is_bluetooth_permission_show", true, activity);
            mDialog.show();
        }
    }

    public static void showBluetoothScanDialog(Context context) {
        showBluetoothScanDialogWithListener(context, null);
    }

    /**
     * The positive button opens the system Bluetooth settings screen. A null context shows
     * nothing.
     */
    public static void showBluetoothScanDialogWithListener(final Context context, final DialogInterface.OnClickListener listener) {
        if (context != null) {
            ActionDialog mDialog;
            mDialog = new ActionDialog(context);
            mDialog.setTitleText(context.getString(R.string.g_dialog_title));
            mDialog.setMessage(context.getString(R.string.str_open_bluetooth_scanning_tip));
            mDialog.setPositiveButton(context.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });

            if (listener != null) {
                mDialog.setNegativeButton(context.getString(R.string.Cancel), listener);
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    public static void showLocationScanDialog(final Activity context, final int requestCode) {
        showLocationScanDialogWithListener(context, requestCode, null);
    }

    /**
     * The positive button opens location settings through startActivityForResult, so the
     * activity's onActivityResult receives requestCode when the user comes back.
     */
    public static void showLocationScanDialogWithListener(final Activity context, final int requestCode, final DialogInterface.OnClickListener listener) {
        if (context != null) {
            ActionDialog mDialog;
            mDialog = new ActionDialog(context);
            mDialog.setTitleText(context.getString(R.string.g_dialog_title));
            mDialog.setMessage(context.getString(R.string.str_open_location_scanning_tip));
            mDialog.setPositiveButton(context.getString(R.string.str_bluetooth_open), (dialog, which) -> {
                context.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            if (listener != null) {
                mDialog.setNegativeButton(context.getString(R.string.Cancel), listener);
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Re-runs the bonded-device scan; checkConnectedProfileKeyboard falls back to it when reading
     * the profile's devices throws.
     */
    public static void refreshKeyboardStatus(Context context) {
        checkBondedKeyboard(context);
    }

    /**
     * On Android 12 or higher the close is skipped for a null gatt or when BLUETOOTH_CONNECT is
     * not granted, because the call needs that permission there. Older versions close any non-null
     * gatt.
     */
    public static void closeGatt(Context context, BluetoothGatt gatt) {
        if (VersionUtils.isAndroid12OrHigher()) {
            if (null != gatt && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                gatt.close();
            }
        } else {
            if (gatt != null) {
                gatt.close();
            }
        }
    }

    /**
     * Walks bonded devices that are currently connected and sets keyboardConnected on the first
     * one that looks like a keyboard by name or class. When nothing matches it leaves the flag
     * unchanged, which is why updateKeyboardState clears the flag before calling it. Missing
     * BLUETOOTH_CONNECT on Android 12 or higher, or any exception, forces the flag false.
     */
    public static void checkBondedKeyboard(Context context) {
        if (VersionUtils.isAndroid12OrHigher()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                keyboardConnected = false;
                return;
            }
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (null != adapter) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices != null && devices.size() > 0) {
                    for (BluetoothDevice device : devices) {
                        if(null!=device) {
                            // Connection state comes from BleUtils, and only connected devices go
                            // on to be classified.
                            boolean isConnected = BleUtils.isDeviceConnected(device);
                            if (isConnected) {
                                if (isKeyboardByName(context,device) || isKeyboardByClass(context,device)) {
                                    keyboardConnected = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            keyboardConnected = false;
        }

    }

    /**
     * Requests the input-device profile proxy and inspects its connected devices later, in
     * onServiceConnected, so keyboardConnected is set only after this method has returned. If
     * reading the devices throws, it falls back to the bonded-device scan, and the proxy is closed
     * after the try block.
     */
    public static void checkConnectedProfileKeyboard(final Context context) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter) {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    AppLog.info(AppLog.tag,"onServiceConnected>>>");
                    if (proxy != null) {
                        try {
                            List<BluetoothDevice> bondedDeviceList = proxy.getConnectedDevices();
                            if (bondedDeviceList != null && bondedDeviceList.size() > 0) {
                                for (BluetoothDevice device : bondedDeviceList) {
                                    // Devices are not null-checked here; isKeyboardByName and
                                    // isKeyboardByClass both return false for a null device.
                                    if (isKeyboardByName(context,device) || isKeyboardByClass(context,device)) {
                                        keyboardConnected = true;
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            AppLog.info(AppLog.tag,"getBluetoothInfo>>> exception"+e.getMessage());
                            BluetoothDialogs.refreshKeyboardStatus(context);
                        }
                        adapter.closeProfileProxy(profile, proxy);
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    AppLog.info(AppLog.tag,"onServiceDisconnected>>>");
                }
            }, 4); // input device (HID host) profile
        }
    }

    /**
     * Returns true when the lowercased device name contains "keyboard". It returns false for a
     * null device, for a null or empty name, and on Android 12 or higher when BLUETOOTH_CONNECT is
     * missing, since reading the name needs that permission there.
     */
    public static boolean isKeyboardByName(Context context,final BluetoothDevice device) {
        boolean isKeyboard = false;
        if (VersionUtils.isAndroid12OrHigher()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return isKeyboard;
            }
        }
        if (null != device &&
                !TextUtils.isEmpty(device.getName()) &&
                device.getName().toLowerCase().contains(KEYBOARD_NAME)) {
            isKeyboard = true;
        }
        return isKeyboard;
    }

    /**
     * Clears keyboardConnected and detects it again. A present but disabled adapter leaves the
     * flag false, and a missing adapter makes both scans find nothing. Above Android 10 the bonded
     * scan is used; on Android 10 or lower the asynchronous profile scan is used when
     * fine-location permission is held, otherwise the bonded scan.
     */
    public static void updateKeyboardState(final Context context) {
        keyboardConnected = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter && !adapter.isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            checkBondedKeyboard(context);
        } else {
            boolean locateEnable = PermissionUtils.hasPermissions(context, PermissionUtils.FINE_LOCATION_PERMISSIONS);
            if (locateEnable) {
                checkConnectedProfileKeyboard(context);
            } else {
                checkBondedKeyboard(context);
            }
        }
    }

    /**
     * The major class must be peripheral, and the full device class must be keyboard,
     * keyboard-with-pointing or the bare peripheral value; a peripheral with any other device
     * class gives false. Like the name check, it returns false on Android 12 or higher without
     * BLUETOOTH_CONNECT.
     */
    public static boolean isKeyboardByClass(Context context,final BluetoothDevice device) {
        boolean isKeyboard = false;
        if (VersionUtils.isAndroid12OrHigher()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return isKeyboard;
            }
        }
        if(null!=device){
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if(null!=bluetoothClass && bluetoothClass.getMajorDeviceClass() == PERIPHERAL_MAJOR_CLASS){
                int btClass = bluetoothClass.getDeviceClass();
                switch (btClass){
                    case KEYBOARD_CLASS:
                    case KEYBOARD_POINTING_CLASS:
                    case PERIPHERAL_MAJOR_CLASS:
                        isKeyboard = true;
                        break;
                }
            }
        }
        return isKeyboard;
    }

    /**
     * Removes from the list, in place, every entry whose key equals the device's key ignoring
     * case. k steps back after each removal so that the element shifted into slot k is checked
     * too. Example: keys [A, b, B] with device key B; index 1 is removed, k returns to 1, the new
     * index 1 is removed, leaving [A]. Null entries are skipped, and device must be non-null.
     */
    public static void removeDuplicateDevice(List<BleDevice> scanResultList , final BleDevice device) {
        if (scanResultList != null && scanResultList.size() > 0) {
            for (int k = 0; k < scanResultList.size(); k++) {
                BleDevice scanResult = scanResultList.get(k);
                if(null!=scanResult) {
                    if (device.getKey().equalsIgnoreCase(scanResult.getKey())) {
                        scanResultList.remove(k);
                        k--;
                    }
                }
            }
        }
    }
}
