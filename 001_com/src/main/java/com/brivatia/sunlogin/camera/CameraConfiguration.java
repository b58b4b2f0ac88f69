package com.brivatia.sunlogin.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.brivatia.sunlogin.utils.DisplayUtils;

import java.util.List;

/**
 * The preview settings CameraManager applies to the camera it opens: the supported preview size
 * closest to the screen's shape, and continuous or auto focus where the camera has it.
 */
final class CameraConfiguration {
    private final Context context;
    private Point previewSize;

    CameraConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Picks the preview size from the sizes the camera supports: the one whose aspect ratio is
     * closest to the screen's (taken in landscape, as the camera delivers frames), the larger one
     * on a tie.
     */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        int width = Math.max(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        int height = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        double screenRatio = height == 0 ? 0 : (double) width / height;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = parameters.getPreviewSize();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null) {
                    best = size;
                    continue;
                }
                double diff = Math.abs((double) size.width / size.height - screenRatio);
                double bestDiff = Math.abs((double) best.width / best.height - screenRatio);
                if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        previewSize = best == null ? null : new Point(best.width, best.height);
    }

    /**
     * Applies the chosen preview size; outside safe mode also a continuous (or else auto) focus mode.
     */
    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.x, previewSize.y);
        }
        if (!safeMode) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
    }
}
