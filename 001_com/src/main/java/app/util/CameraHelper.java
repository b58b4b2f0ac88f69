/*
 * Checks whether a camera can be opened, turns the camera permission into a success or error
 * callback, and rotates a camera's preview to match the screen. The permission check subscribes to
 * a permission stream. Whether the stream emits or fails, the outcome is decided by asking whether
 * CAMERA is granted now. The callback therefore always gets onSuccess or onError from the current
 * grant, never from the stream's own value.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.brivatia.sunlogin.camera.CameraUserCallBack;

/**
 * Camera helper
 * Provides camera availability checking and permission handling
 */
public class CameraHelper {

    /**
     * Camera availability test
     *
     * @return true if camera is available
     */
    public static boolean isCameraAvailable() {
        // Opening the default camera and writing back its own parameters exercises the device. Any
        // exception counts as unavailable, including a camera already in use or the null that
        // open() returns when no back-facing camera exists.
        boolean isAvailable = true;
        Camera camera = null;

        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
        } catch (Exception e) {
            isAvailable = false;
        }

        // The camera is released even after a failed parameter call, so other code can open it
        // afterwards.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isAvailable;
    }

    /**
     * Requests the camera permission and tells the callback whether it is granted.
     *
     * @param activity The activity requesting permission.
     * @param callback The callback to be notified when permission request is finished.
     */
    public static void checkCameraPermission(Activity activity, CameraUserCallBack callback) {
        // The subscription is not returned, so the caller cannot cancel it.
        PermissionUtils.cameraObservable(activity).subscribe(
                result -> handleCameraPermission(activity, callback, result),
                throwable -> handleCameraPermissionError(activity, callback, throwable)
        );
    }

    /**
     * The emitted result string is ignored; only the grant state decides the callback.
     */
    public static void handleCameraPermission(Activity activity, CameraUserCallBack callback, String result) throws Exception {
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    /**
     * A stream error still checks the grant, so a permission that is already held yields
     * onSuccess.
     */
    public static void handleCameraPermissionError(Activity activity, CameraUserCallBack callback, Throwable throwable) throws Exception {
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.CAMERA)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    /**
     * Set camera display orientation
     */
    public static void setCameraDisplayOrientation(int cameraId, Camera camera,
                                                   Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Display rotation in degrees. It stays 0 when there is no WindowManager or the rotation
        // value is unknown.
        int rotation = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            int displayRotation = windowManager.getDefaultDisplay().getRotation();
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }

        int result;
        // Front cameras are mirrored, so the summed angle is negated. For example, sensor 270 with
        // the display at 0 gives 270 % 360 = 270, then (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;  // mirror image
        } else {  // back-facing
            // Adding 360 keeps the value non-negative before the modulo. For example, sensor 90
            // with the display at 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - rotation + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }
}
