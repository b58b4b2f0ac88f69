/*
 * Checks and requests Android runtime permissions through AndPermission, showing a hint popup that
 * explains why each group of permissions is needed. requestPermissions is the core path. It
 * succeeds at once when nothing is asked or everything is already granted. Otherwise it shows the
 * rationale popup and starts the runtime request, and on either outcome it dismisses the popup and
 * re-checks the grants to choose onSuccess or onError. The Flowable helpers turn that callback
 * into a stream that emits REQUEST_SUCCESS and completes, or fails with a Throwable whose message
 * is REQUEST_ON_ERROR.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.brivatia.sunlogin.R;

import java.util.Arrays;
import java.util.List;

import app.listener.OperationCallback;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import com.yanzhenjie.permission.AndPermission;

import popup.PermissionHintPopup;

public class PermissionUtils {
    /**
     * On Q and later, requestPermissionsCompat emits only this value, in place of any request.
     */
    public static final String REQUEST_VERSION_Q = "request_version_q";
    public static final String REQUEST_SUCCESS = "request_success";
    /**
     * Used as the message of the Throwable sent to onError, so subscribers can recognise a refusal
     * by this text.
     */
    public static final String REQUEST_ON_ERROR = "request_on_error";

    //储存空间权限
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    //电话状态权限
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    //呼叫电话权限
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    //精确定位权限
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    //粗略定位权限
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    //wifi网络状态权限
    public static final String PERMISSION_ACCESS_WIFI_STATE = Manifest.permission.ACCESS_WIFI_STATE;
    //照相机权限
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    //蓝牙扫描和连接
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static final String PERMISSION_BLUETOOTH_SCAN = Manifest.permission.BLUETOOTH_SCAN;
    /**
     * Both Bluetooth constants are marked for S and later; containsBluetoothPermissions checks
     * isAtLeastS before it looks for them.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static final String PERMISSION_BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;


    //储存空间相关权限
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE
    };
    //电话状态相关权限
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{
            PERMISSION_READ_PHONE_STATE
    };
    //精确定位相关权限
    public static final String[] FINE_LOCATION_PERMISSIONS = new String[]{
            PERMISSION_ACCESS_FINE_LOCATION
    };
    //定位相关权限
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION
    };

    /**
     * On S and later, fine and coarse location are requested together; below S, only fine location
     * is requested.
     */
    public static String[] getLocationPermissions() {
        if (VersionUtils.isAtLeastS()) {
            return LOCATION_PERMISSIONS;
        } else {
            return FINE_LOCATION_PERMISSIONS;
        }
    }

    public static String[] getPhoneStatePermissions() {
        return PHONE_STATE_PERMISSIONS;
    }

    /**
     * Either of the two storage permissions is enough; a null list gives false.
     */
    public static boolean containsStoragePermission(List<String> permissions) {
        return permissions != null
                && (permissions.contains(PERMISSION_READ_EXTERNAL_STORAGE)
                || permissions.contains(PERMISSION_WRITE_EXTERNAL_STORAGE));
    }

    public static boolean containsPhoneStatePermission(List<String> permissions) {
        return permissions != null && permissions.contains(PERMISSION_READ_PHONE_STATE);
    }

    public static boolean containsCallPermission(List<String> permissions) {
        return permissions != null && permissions.contains(PERMISSION_CALL_PHONE);
    }

    public static boolean containsCameraPermission(List<String> permissions) {
        return permissions != null && permissions.contains(PERMISSION_CAMERA);
    }

    /**
     * Mirrors getLocationPermissions: on S and later both entries must be present, so a list
     * holding only fine location returns false there.
     */
    public static boolean containsLocationPermission(List<String> permissions) {
        if (permissions == null) {
            return false;
        }
        if (VersionUtils.isAtLeastS()) {
            return permissions.contains(PERMISSION_ACCESS_FINE_LOCATION) && permissions.contains(PERMISSION_ACCESS_COARSE_LOCATION);
        } else {
            return permissions.contains(PERMISSION_ACCESS_FINE_LOCATION);
        }

    }

    /**
     * Returns false below S, whatever the list holds.
     */
    public static boolean containsBluetoothPermissions(List<String> permissions) {
        if (!VersionUtils.isAtLeastS() || permissions == null) {
            return false;
        }
        return permissions.contains(PERMISSION_BLUETOOTH_SCAN) && permissions.contains(PERMISSION_BLUETOOTH_CONNECT);
    }

    /**
     * Emits REQUEST_SUCCESS and completes on success, or signals an error otherwise. It checks
     * isCancelled first, so nothing is sent to a subscriber that has already cancelled.
     */
    public static void requestLocationPermissions(Activity activity, FlowableEmitter emitter) throws Exception {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, getLocationPermissions());
    }

    /**
     * Flowable.create runs the request at subscribe time, so each subscription triggers its own
     * request; BUFFER holds the single item until the subscriber requests it.
     */
    public static Flowable<String> locationObservable(Activity activity) {
        return Flowable.create(emitter -> requestLocationPermissions(activity, emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }


    /**
     * Same emitter contract as requestLocationPermissions, applied to both Bluetooth permissions.
     */
    public static void requestBluetoothPermissions(Activity activity, FlowableEmitter emitter) throws Exception {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, PERMISSION_BLUETOOTH_SCAN, PERMISSION_BLUETOOTH_CONNECT);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static Flowable<String> bluetoothObservable(Activity activity) {
        return Flowable.create(emitter -> requestBluetoothPermissions(activity, emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Same emitter contract as requestLocationPermissions, applied to the camera permission only.
     */
    public static void requestCameraPermission(Activity activity, FlowableEmitter emitter) throws Exception {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, PERMISSION_CAMERA);
    }

    public static Flowable<String> cameraObservable(Activity activity) {
        return Flowable.create(emitter -> requestCameraPermission(activity, emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Generic form of the observables above: whatever permissions are passed go through
     * requestPermissionsEmitter.
     */
    public static Flowable<String> permissionsObservable(Activity activity, String... permissions) {
        return Flowable.create(emitter -> requestPermissionsEmitter(activity, permissions, emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * When the permission is granted, shows the call dialog for the number; when it is refused,
     * shows a short toast instead.
     */
    public static void callPhoneWithPermission(String phoneNumber, Activity activity) {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                LinkOpener.showCallDialog(phoneNumber, activity);
            }

            @Override
            public void onError() {
                ToastUtils.showShortToastResource(R.string.call_permission_fail, activity);
            }
        }, PERMISSION_CALL_PHONE);
    }

    /**
     * Goes through hasRuntimePermissions, so it reports true on Q and later without asking the
     * system.
     */
    public static boolean hasStoragePermissions(Context context) {
        return hasRuntimePermissions(context, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * On Q and later, returns true without asking the system; below Q, it defers to
     * hasPermissions.
     */
    public static boolean hasRuntimePermissions(Context context, String... permissions) {
        if (VersionUtils.isAtLeastQ()) {
            return true;
        } else {
            return hasPermissions(context, permissions);
        }
    }

    /**
     * Checks the grants only when VersionUtils.shouldCheckLegacyPermissions says so; otherwise it
     * treats them as granted.
     */
    public static boolean hasLegacyPermissions(Context context, String... permissions) {
        if (VersionUtils.shouldCheckLegacyPermissions()) {
            return hasPermissions(context, permissions);
        }
        return true;
    }

    /**
     * Where runtime permissions are not supported, the permissions are assumed granted and the
     * method returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (VersionUtils.supportsRuntimePermissions()) {
            return AndPermission.hasPermissions(context, permissions);
        }
        return true;
    }

    /**
     * A null or empty permission list counts as success and shows no popup. The callback must be
     * non-null. The popup is shown before the request starts and stays up until one of the two
     * result handlers dismisses it.
     */
    public static void requestPermissions(final Activity activity, final OperationCallback callback, String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            callback.onSuccess();
            return;
        }
        if (hasPermissions(activity, permissions)) {
            callback.onSuccess();
        } else {
            final PopupWindow popupWindow = createRationalePopup(activity, permissions);
            AndPermission.with(activity)
                    .runtime()
                    .permission(permissions)
                    .onGranted(data -> onRationaleAccepted(popupWindow, activity, permissions, callback, data))
                    .onDenied(data -> onRationaleRefused(popupWindow, activity, permissions, callback, data))
                    .start();
        }
    }

    /**
     * Does not rely on the list it receives; it re-checks every requested permission, so onSuccess
     * is called only when all of them are granted now.
     */
    public static void onRationaleAccepted(PopupWindow popupWindow, Activity activity, String[] permissions, OperationCallback callback, List data) {
        dismissPopup(popupWindow);
        if (AndPermission.hasPermissions(activity, permissions)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    /**
     * Uses the same logic as onRationaleAccepted. The outcome rests on a fresh check, so a denial
     * report still leads to onSuccess if all the grants are in place.
     */
    public static void onRationaleRefused(PopupWindow popupWindow, Activity activity, String[] permissions, OperationCallback callback, List data) {
        dismissPopup(popupWindow);
        if (AndPermission.hasPermissions(activity, permissions)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    public static void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns null only for a null array; otherwise the popup is shown at once, even when the
     * title and message come back empty.
     */
    public static PopupWindow createRationalePopup(Activity activity, String... permissions) {
        if (permissions != null) {
            List<String> permissionList = Arrays.asList(permissions);
            String title = getRationaleTitle(activity, permissionList);
            String message = getRationaleMessage(activity, permissionList);
            return createPermissionPopup(activity, title, message);
        }
        return null;
    }

    public static PopupWindow createPermissionPopup(Activity activity, String title, String message) {
        PermissionHintPopup popupWindow = new PermissionHintPopup(activity);
        popupWindow.showHint(title, message);
        // Anchored to the activity's content root view.
        popupWindow.showAtAnchor(activity.findViewById(android.R.id.content));

        return popupWindow;
    }

    /**
     * The first matching group decides, in this order: storage plus phone state, then phone state,
     * storage, call, camera, location and Bluetooth. Example: [CAMERA, CALL_PHONE] gives the call
     * text. A list with no match gives an empty string.
     */
    public static String getRationaleMessage(Activity activity, List<String> permissions) {
        if (permissions == null) {
            return "";
        }
        if (containsStoragePermission(permissions) && containsPhoneStatePermission(permissions)) {
            return activity.getString(R.string.tip_permission_storage_phone_state);
        }
        if (containsPhoneStatePermission(permissions)) {
            return activity.getString(R.string.tip_permission_phone_state);
        }
        if (containsStoragePermission(permissions)) {
            return activity.getString(R.string.tip_permission_storage);
        }
        if (containsCallPermission(permissions)) {
            return activity.getString(R.string.tip_permission_call);
        }
        if (containsCameraPermission(permissions)) {
            return activity.getString(R.string.tip_permission_camera);
        }
        if (containsLocationPermission(permissions)) {
            // On S and later a separate text is used, matching the fine-plus-coarse request made
            // on those versions.
            return activity.getString(VersionUtils.isAtLeastS() ? R.string.str_tip_permission_location_version_s : R.string.tip_permission_location);
        }
        if (containsBluetoothPermissions(permissions)) {
            return activity.getString(R.string.str_tip_permission_bluetooth);
        }
        return "";
    }

    /**
     * Uses the same checks in the same order as getRationaleMessage, so the title and message
     * always describe the same group.
     */
    public static String getRationaleTitle(Activity activity, List<String> permissions) {
        if (permissions == null) {
            return "";
        }
        if (containsStoragePermission(permissions) && containsPhoneStatePermission(permissions)) {
            return activity.getString(R.string.title_permission_storage_phone_state);
        }
        if (containsPhoneStatePermission(permissions)) {
            return activity.getString(R.string.title_permission_phone_state);
        }
        if (containsStoragePermission(permissions)) {
            return activity.getString(R.string.title_permission_storage);
        }
        if (containsCallPermission(permissions)) {
            return activity.getString(R.string.title_permission_call);
        }
        if (containsCameraPermission(permissions)) {
            return activity.getString(R.string.title_permission_camera);
        }
        if (containsLocationPermission(permissions)) {
            return activity.getString(R.string.title_permission_location);
        }
        if (containsBluetoothPermissions(permissions)) {
            return activity.getString(R.string.str_blueTooth_permission_tag);
        }
        return "";
    }

    /**
     * On Q and later, emits REQUEST_VERSION_Q and completes without asking; below Q, it runs a
     * real request through requestPermissionsCompatEmitter.
     */
    public static Flowable<String> requestPermissionsCompat(Activity activity, String... permissions) {
        if (VersionUtils.isAtLeastQ()) {
            return Flowable.just(REQUEST_VERSION_Q);
        } else {
            return Flowable.create(emitter -> requestPermissionsCompatEmitter(activity, permissions, emitter), io.reactivex.BackpressureStrategy.BUFFER);
        }
    }

    public static void requestPermissionsEmitter(final Activity activity, String[] permissions, final FlowableEmitter emitter) throws Exception {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, permissions);
    }

    /**
     * Same emitter contract as requestPermissionsEmitter; this is the below-Q path of
     * requestPermissionsCompat.
     */
    public static void requestPermissionsCompatEmitter(final Activity activity, String[] permissions, final FlowableEmitter emitter) throws Exception {
        requestPermissions(activity, new OperationCallback() {
            @Override
            public void onSuccess() {
                if (!emitter.isCancelled()) {
                    emitter.onNext(REQUEST_SUCCESS);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError() {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(REQUEST_ON_ERROR));
                }
            }
        }, permissions);
    }
}
