/*
 * Drives the Flowable from RemotePluginPresenter.connectCamera for one presenter, one camera
 * plugin and one emitter. A received camera list connects the first camera, operation 1 on the
 * current camera steps to the next index, and an image size is stored on the presenter before the
 * stream completes. Camera index and screen size live on the presenter and are reached through its
 * static accessors. Failures emit NO_CAMERA_JUMP_ERROR.
 */
package app.remote;

import android.graphics.Point;

import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;

import app.listener.CameraCallbacks;
import io.reactivex.FlowableEmitter;

public class CameraConnectCallback implements CameraCallbacks.CameraListener {
    public final RemotePluginPresenter presenter;
    public final RemoteCameraJni jni;
    public final FlowableEmitter emitter;

    public CameraConnectCallback(RemotePluginPresenter presenter, RemoteCameraJni jni, FlowableEmitter emitter) {
        this.presenter = presenter;
        this.jni = jni;
        this.emitter = emitter;
    }

    @Override
    public void OnImageSize(int width, int height) {
        if (emitter.isCancelled()) {
            return;
        }
        // Each call replaces the stored Point with a fresh one, so a Point read earlier keeps the
        // old size. For example, 1280x720 makes getScreenSize return (1280, 720).
        RemotePluginPresenter.setScreenSizeOf(presenter, new Point());
        RemotePluginPresenter.getScreenSizeOf(presenter).x = width;
        RemotePluginPresenter.getScreenSizeOf(presenter).y = height;
        emitter.onNext(RemotePluginPresenter.SUCCESS_CODE);
        emitter.onComplete();
    }

    // Operation 1 on the current camera: move on to the next camera, or fail when none is left.
    @Override
    public void OnOperation(int deviceId, int operation) {
        if (operation != 1) {
            return;
        }
        int cameraCount = jni.getCameraCount();
        int cameraDeviceId = jni.getCameraDeviceId(RemotePluginPresenter.getCameraIndex(presenter));
        if (cameraDeviceId == deviceId) {
            // Fails once the current index is the last one. With 2 cameras, index 1 gives 1 >= 1
            // and errors, while index 0 advances to 1.
            if (RemotePluginPresenter.getCameraIndex(presenter) >= cameraCount - 1) {
                if (emitter.isCancelled()) {
                    return;
                }
                emitter.onError(new Throwable(RemotePluginPresenter.NO_CAMERA_JUMP_ERROR));
                return;
            }
            // The index is advanced before the connect attempt, so a negative next device id
            // returns silently with the index already moved.
            RemotePluginPresenter.setCameraIndex(presenter, RemotePluginPresenter.getCameraIndex(presenter) + 1);
            int nextDeviceId = jni.getCameraDeviceId(RemotePluginPresenter.getCameraIndex(presenter));
            if (nextDeviceId < 0 || jni.connectCamera(nextDeviceId, 640, 480, 15) || emitter.isCancelled()) {
                return;
            }
            emitter.onError(new Throwable(RemotePluginPresenter.NO_CAMERA_JUMP_ERROR));
        }
    }

    @Override
    public void OnReceiveCameraList() {
        if (jni.getCameraCount() <= 0) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onError(new Throwable(RemotePluginPresenter.NO_CAMERA_JUMP_ERROR));
            return;
        }
        int cameraDeviceId = jni.getCameraDeviceId(0);
        if (cameraDeviceId >= 0) {
            // Resetting to 0 makes the OnOperation fallback start from the first camera.
            RemotePluginPresenter.setCameraIndex(presenter, 0);
            if (!jni.connectCamera(cameraDeviceId, 640, 480, 15) && !emitter.isCancelled()) {
                emitter.onError(new Throwable(RemotePluginPresenter.NO_CAMERA_JUMP_ERROR));
            } else {
                emitter.onNext(1001);
            }
        }
    }
}
