/*
 * Checks whether the camera can be used and sets the preview rotation for the legacy
 * android.hardware.Camera API. Below Android M it tests the camera by opening it once. On M and
 * later it asks for the runtime CAMERA permission. In both cases the caller learns the result only
 * through the callback's onSuccess or onError. The orientation helper combines the sensor's
 * mounting angle with the current display rotation, and it mirrors the result for front cameras.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.brivatia.sunlogin.camera.CameraUserCallBack;

public class CameraUtils {
    /**
     * The emitted granted value is not used. Both the emission and an error from the request end
     * in a fresh hasPermission check, so a failed request still reports success if the permission
     * is already held.
     */
    public static void CameraUserPermission(Activity activity, CameraUserCallBack cameraUserCallBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before M, camera permission is granted at install time, so opening the device is the
            // only test here.
            if (CameraIsCanUse()) {
                cameraUserCallBack.onSuccess();
            } else {
                cameraUserCallBack.onError();
            }
        } else {
            PermissionUtils.requestCameraPermission(activity).subscribe(granted -> {
                if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {//允许
                    cameraUserCallBack.onSuccess();
                } else {//拒绝
                    cameraUserCallBack.onError();
                }
            }, throwable -> {
                if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    cameraUserCallBack.onSuccess();
                } else {
                    cameraUserCallBack.onError();
                }
            });
        }
    }

    /**
     * cameraId must be a valid index for Camera.getCameraInfo. If no WindowManager is returned,
     * rotation stays 0, and so does any rotation value not listed in the switch.
     */
    public static void setCameraDisplayOrientation(int cameraId, android.hardware.Camera camera, Context context) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = 0;
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay()
                    .getRotation();
        }
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Front example: sensor 270 with the display at 90 gives (270+90)%360=0, then
        // (360-0)%360=0. The second step undoes the mirroring that the front preview applies.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back example: sensor 90 with the display at 270 gives (90-270+360)%360=180. Adding
            // 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static boolean CameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera, so getParameters
            // throws and such a device reports false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released even when reading or setting parameters failed, so the check does
        // not keep it open.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

}
