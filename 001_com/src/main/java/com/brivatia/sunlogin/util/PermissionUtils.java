/*
 * Checks and requests Android runtime permissions, giving each request back as a one-shot RxJava
 * Flowable or as a callback. Every request goes through the private callback-based
 * requestPermission. It succeeds at once when the list is empty or the permissions are already
 * held. Otherwise it shows a RequestPermissionHintPopup, starts an AndPermission runtime request,
 * dismisses the popup when that request answers, and reports success only if every permission is
 * then held. The popup's title and message depend on which kinds of permission are asked for, and
 * several checks are skipped or widened by BuildConfig flags.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.PermissionCallBack;
import com.brivatia.sunlogin.popup.RequestPermissionHintPopup;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    public static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static final String READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String ACCESS_WIFI_STATE = Manifest.permission.ACCESS_WIFI_STATE;
    public static final String BLUETOOTH_SCAN_PERMISSION = Manifest.permission.BLUETOOTH_SCAN;
    public static final String BLUETOOTH_CONNECT_PERMISSION = Manifest.permission.BLUETOOTH_CONNECT;
    /**
     * The Flowable requests emit REQUEST_SUCCESS as their one item, or fail with a Throwable whose
     * message is REQUEST_ON_ERROR; requestStoragePermission emits REQUEST_VERSION_Q when it skips
     * asking.
     */
    private static final String REQUEST_SUCCESS = "request_success";
    private static final String REQUEST_ON_ERROR = "request_on_error";
    private static final String REQUEST_VERSION_Q = "request_version_q";

    private static final String[] permissions_google = new String[]{READ_PERMISSION, WRITE_PERMISSION};
    /**
     * getPermissions hands out this array itself, not a copy, so a caller writing into it changes
     * it for every later caller.
     */
    private static final String[] permissions_normal = new String[]{READ_PERMISSION, WRITE_PERMISSION, PHONE_PERMISSION};

    /**
     * Used by getLocationPermissions when BuildConfig.hasS() is false; the accurate list, which
     * adds coarse location, is used when it is true, matching isLocation, which then demands both.
     */
    public static final String[] location_permissions_normal = new String[]{ACCESS_FINE_LOCATION};
    private static final String[] location_permissions_accurate = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};


    public static String[] getPermissions() {
        return permissions_normal;
    }

    public static String[] getLocationPermissions() {
        return BuildConfig.hasS() ? location_permissions_accurate : location_permissions_normal;
    }

    /**
     * Returns true without checking whenever BuildConfig.hashM() is false; otherwise the answer is
     * AndPermission.hasPermissions for the whole list.
     */
    public static boolean hasPermission(@NonNull Context context, @Size(min = 1) @NonNull String... permissions) {
        return !BuildConfig.hashM() || AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasStoragePermission(context, READ_PERMISSION, WRITE_PERMISSION);
    }

    public static boolean hasStoragePermission(Context context, @Size(min = 1) @NonNull String... permissions) {
        // When BuildConfig.hasQ() is true, storage counts as granted without any check.
        if (BuildConfig.hasQ()) {
            return true;
        } else {
            return hasPermission(context, permissions);
        }
    }

    /*
     * Android 8.1 起获取附近WIFI列表需要定位权限
     * */
    public static boolean hasWifiNeedLocationPermission(Context context, @Size(min = 1) @NonNull String... permissions) {
        // Checked only when BuildConfig.hasOreoMR1() is true; otherwise the answer is true.
        if (BuildConfig.hasOreoMR1()) {
            return hasPermission(context, permissions);
        } else {
            return true;
        }
    }

    /**
     * Cold Flowable: nothing is asked until subscription, and each subscription starts its own
     * request. The isCancelled checks drop the answer if the subscriber disposed while the request
     * was pending.
     */
    public static Flowable<String> requestPermission(@NonNull final Activity activity, @Size(min = 1) @NonNull final String... permissions) {
        return Flowable.create(emitter -> requestPermission(activity, new PermissionCallBack() {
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
        }, permissions), BackpressureStrategy.BUFFER);
    }

    public static Flowable<String> requestStoragePermission(@NonNull final Activity activity, @Size(min = 1) @NonNull final String... permissions) {
        // With BuildConfig.hasQ() true no prompt is shown and REQUEST_VERSION_Q is emitted in
        // place of REQUEST_SUCCESS, so a subscriber must treat either item as a grant; the stream
        // still completes normally.
        if (BuildConfig.hasQ()) {
            return Flowable.just(REQUEST_VERSION_Q);
        } else {
            return Flowable.create(emitter -> requestPermission(activity, new PermissionCallBack() {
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
            }, permissions), BackpressureStrategy.BUFFER);
        }
    }


    public static void callPhone(@NonNull final String phone, @NonNull final Activity activity) {
        // Dials through WebOperationUtils.tel only once CALL_PHONE is held; on refusal only a
        // toast is shown. If the permission is already held, dialling happens synchronously inside
        // this call.
        requestPermission(activity, new PermissionCallBack() {
            @Override
            public void onSuccess() {
                WebOperationUtils.tel(phone, activity);
            }

            @Override
            public void onError() {
                ToastUtils.showSingleToast(R.string.call_permission_fail, activity);
            }
        }, PermissionUtils.CALL_PHONE_PERMISSION);
    }


    public static Flowable<String> requestAccessFineLocationPermission(@NonNull final Activity activity) {
        // Asks for getLocationPermissions(), so when BuildConfig.hasS() is true coarse location is
        // requested too, and both must be held for success.
        return Flowable.create(emitter -> requestPermission(activity, new PermissionCallBack() {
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
        }, PermissionUtils.getLocationPermissions()), BackpressureStrategy.BUFFER);
    }

    public static Flowable<String> requestCameraPermission(@NonNull final Activity activity) {
        return Flowable.create(emitter -> requestPermission(activity, new PermissionCallBack() {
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
        }, PermissionUtils.CAMERA_PERMISSION), BackpressureStrategy.BUFFER);
    }

    // Android12以上必须都要进行动态申请
    public static Flowable<String> requestBlueToothPermission(@NonNull final Activity activity) {
        // Succeeds only when scan and connect are both held. The hint popup gets text here only
        // when BuildConfig.hasS() is true, because isBlueTooth matches nothing otherwise and title
        // and message are then empty strings.
        return Flowable.create(emitter -> requestPermission(activity, new PermissionCallBack() {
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
        }, BLUETOOTH_SCAN_PERMISSION, BLUETOOTH_CONNECT_PERMISSION), BackpressureStrategy.BUFFER);
    }

    /**
     * An empty array counts as success with no prompt, and if hasPermission already passes,
     * back.onSuccess runs synchronously on the caller's thread with no popup. Otherwise the
     * callback fires later, from AndPermission's result handlers.
     */
    private static void requestPermission(@NonNull final Activity activity, final PermissionCallBack back, @NonNull final String... permissions) {
        if (permissions != null && permissions.length > 0) {
            if (hasPermission(activity, permissions)) {
                back.onSuccess();
            } else {
                // Shown before start() so the explanation is on screen during the request; both
                // result handlers below must dismiss it, or it would stay over the activity.
                PopupWindow window = showRequestPermissionTips(activity, permissions);
                AndPermission.with(activity)
                        .runtime()
                        .permission(permissions)
                        .onGranted(permission -> {
                            dismissRequestPermissionTips(window);
                            // Both handlers decide by re-checking the whole list rather than by
                            // which handler fired, so a partial grant ends in onError and a full
                            // grant ends in onSuccess either way.
                            if (AndPermission.hasPermissions(activity, permissions)) {
                                back.onSuccess();
                            } else {
                                back.onError();
                            }
                        })
                        .onDenied(permission -> {
                            dismissRequestPermissionTips(window);
                            if (AndPermission.hasPermissions(activity, permissions)) {
                                back.onSuccess();
                            } else {
                                back.onError();
                            }
                        })
                        .start();
            }
        } else {
            back.onSuccess();
        }
    }

    private static PopupWindow showRequestPermissionTips(Activity activity, String... permissions) {
        // A null array yields no popup; dismissRequestPermissionTips accepts that null.
        if (permissions != null) {
            List<String> permissionList = Arrays.asList(permissions);
            return showRequestPermissionTips(activity, getStrTitle(activity, permissionList), getStrMsg(activity, permissionList));
        }
        return null;
    }

    private static PopupWindow showRequestPermissionTips(Activity activity, String title, String msg) {
        RequestPermissionHintPopup popup = new RequestPermissionHintPopup(activity);
        popup.setStrData(title, msg);
        popup.show(activity.findViewById(android.R.id.content));
        return popup;
    }

    private static void dismissRequestPermissionTips(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private static String getStrTitle(Activity activity, List<String> permissionList) {
        if (permissionList != null) {
            // Order matters: storage plus phone state is tested first, so permissions_normal
            // {read, write, phone} gets the combined title and not the phone-only one. Phone state
            // outranks storage, call, camera, location and Bluetooth. A list matching none, such
            // as ACCESS_WIFI_STATE alone, gives "".
            if (isStorage(permissionList) && isPhoneState(permissionList))
                return activity.getString(R.string.title_permission_storage_phone_state);
            else if (isPhoneState(permissionList))
                return activity.getString(R.string.title_permission_phone_state);
            else if (isStorage(permissionList))
                return activity.getString(R.string.title_permission_storage);
            else if (isCall(permissionList))
                return activity.getString(R.string.title_permission_call);
            else if (isCamera(permissionList))
                return activity.getString(R.string.title_permission_camera);
            else if (isLocation(permissionList)) {
                return activity.getString(R.string.title_permission_location);
            } else if (isBlueTooth(permissionList)) {
                return activity.getString(R.string.str_blueTooth_permission_tag);
            }
        }
        return "";
    }

    private static String getStrMsg(Activity activity, List<String> permissionList) {
        if (permissionList != null) {
            // Uses the same tests in the same order as getStrTitle, so title and message describe
            // the same kind; only the location message also varies with BuildConfig.hasS().
            if (isStorage(permissionList) && isPhoneState(permissionList))
                return activity.getString(R.string.tip_permission_storage_phone_state);
            else if (isPhoneState(permissionList))
                return activity.getString(R.string.tip_permission_phone_state);
            else if (isStorage(permissionList))
                return activity.getString(R.string.tip_permission_storage);
            else if (isCall(permissionList))
                return activity.getString(R.string.tip_permission_call);
            else if (isCamera(permissionList))
                return activity.getString(R.string.tip_permission_camera);
            else if (isLocation(permissionList)) {
                return BuildConfig.hasS() ?
                        activity.getString(R.string.str_tip_permission_location_version_s) :
                        activity.getString(R.string.tip_permission_location);
            } else if (isBlueTooth(permissionList)) {
                return activity.getString(R.string.str_tip_permission_bluetooth);
            }
        }
        return "";
    }

    private static boolean isStorage(List<String> permissionList) {
        // Either storage permission alone is enough.
        return permissionList != null && (permissionList.contains(READ_PERMISSION)
                || permissionList.contains(WRITE_PERMISSION));
    }

    private static boolean isPhoneState(List<String> permissionList) {
        return permissionList != null && permissionList.contains(PHONE_PERMISSION);
    }

    private static boolean isCamera(List<String> permissionList) {
        return permissionList != null && permissionList.contains(CAMERA_PERMISSION);
    }

    private static boolean isCall(List<String> permissionList) {
        return permissionList != null && permissionList.contains(CALL_PHONE_PERMISSION);
    }

    private static boolean isLocation(List<String> permissionList) {
        if (permissionList != null) {
            if (BuildConfig.hasS()) {
                // When BuildConfig.hasS() is true, fine location alone does not match; the list
                // falls through to the Bluetooth test.
                return permissionList.contains(ACCESS_FINE_LOCATION) && permissionList.contains(ACCESS_COARSE_LOCATION);
            }
            return permissionList.contains(ACCESS_FINE_LOCATION);
        }
        return false;
    }

    private static boolean isBlueTooth(List<String> permissionList) {
        // Never matches while BuildConfig.hasS() is false, and needs both scan and connect.
        if (BuildConfig.hasS() && permissionList != null) {
            return permissionList.contains(BLUETOOTH_SCAN_PERMISSION) && permissionList.contains(BLUETOOTH_CONNECT_PERMISSION);
        }
        return false;
    }

    /** Same as requestPermission (older name). */
    public static Flowable<String> RequestPermission(@NonNull final Activity activity, @Size(min = 1) @NonNull final String... permissions) {
        return requestPermission(activity, permissions);
    }

    /** Asks for the permissions and does not wait for or report the answer. */
    public static void RequestPermissionNoResponse(@NonNull final Activity activity, @Size(min = 1) @NonNull final String... permissions) {
        // The empty error handler keeps a refusal from reaching RxJavaPlugins as an
        // OnErrorNotImplementedException; the Disposable is dropped, so the request cannot be
        // cancelled from here.
        requestPermission(activity, permissions).subscribe(s -> { }, throwable -> { });
    }
}
