/*
 * Owns one android.hardware.Camera. openDriver opens and configures it, startPreview and
 * stopPreview bind it to a SurfaceHolder and preview callback, and closeDriver releases it.
 * Configuration goes through CameraConfiguration, which reads the camera's parameters on open. The
 * expected order is openDriver, startPreview, stopPreview, closeDriver; the other methods do
 * nothing while no camera is open. Only openDriver and closeDriver are synchronized.
 */
package com.brivatia.sunlogin.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.brivatia.sunlogin.util.CameraUtils;

import java.io.IOException;

public final class CameraManager {
    private Context context;
    private Camera mCamera;
    private final CameraConfiguration mConfiguration;

    public CameraManager(Context context) {
        this.context = context;
        this.mConfiguration = new CameraConfiguration(context);
    }

    /**
     * 打开相机驱动
     */
    public synchronized void openDriver() throws Exception {
        // A repeated call keeps the open camera and does not reconfigure it.
        if (mCamera != null) {
            return;
        } else {
            // Camera.open returns null when the device has no back-facing camera, hence the check
            // below.
            mCamera = Camera.open();

            if (mCamera == null) {
                throw new IOException("The camera is occupied.");
            }
            mConfiguration.initFromCameraParameters(mCamera);
            Camera.Parameters parameter = mCamera.getParameters();
            // Parameters are snapshotted before any change so that a failed configuration can be
            // rolled back to them.
            String parametersFlattened = parameter == null ? null : parameter.flatten();

            try {
                mConfiguration.setDesiredCameraParameters(mCamera, false);
                // 调整焦距
                cameraZoom(mCamera);
            } catch (RuntimeException re) {

                // Rollback: the saved parameters are restored, then configuration is retried with
                // the flag set to true. A second failure is only printed, and the camera stays
                // open.
                if (parametersFlattened != null) {
                    parameter = mCamera.getParameters();
                    parameter.unflatten(parametersFlattened);
                    try {
                        mCamera.setParameters(parameter);
                        mConfiguration.setDesiredCameraParameters(mCamera, true);
                    } catch (RuntimeException re2) {
                        re2.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * 调整焦距
     */
    public void cameraZoom(Camera camera) {
        if (null == camera) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        if (parameters.getMaxZoom() == 0) {
            return;
        }

        // Zoom rises by 10 index steps only if that stays within range: zoom 0 with max 30 becomes
        // 10, while zoom 25 with max 30 is left alone because 35 exceeds 30.
        if (parameters.getZoom() + 10 > parameters.getMaxZoom()) {
            return;
        }

        parameters.setZoom(parameters.getZoom() + 10);
        camera.setParameters(parameters);

    }

    /**
     * 关闭摄像头
     */
    public synchronized void closeDriver() {
        if (mCamera != null) {
            // 关闭预览
            mCamera.setPreviewCallback(null);
            // Nulling the field makes isOpen false and lets a later openDriver open the camera
            // again.
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 判断相机驱动是否已经打开
     */
    public boolean isOpen() {
        return mCamera != null;
    }

    /**
     * 获取相机配置信息
     */
    public CameraConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * 开始预览
     */
    public void startPreview(SurfaceHolder holder, Camera.PreviewCallback previewCallback) throws IOException {
        if (mCamera != null) {
            // Display orientation is set for camera id 0 before the surface is bound.
            CameraUtils.setCameraDisplayOrientation(0,mCamera,context);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (mCamera != null) {
            // Both failures are swallowed, so teardown always reaches detaching the preview
            // display.
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
            }
        }
    }


    /**
     * 自动对焦
     *
     */
    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (mCamera != null) {
            try {
                mCamera.autoFocus(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
