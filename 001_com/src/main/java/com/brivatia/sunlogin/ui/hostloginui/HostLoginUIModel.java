/*
 * Wraps each remote plugin connection in a Flowable<Integer>. On subscription, each stream starts
 * the connection through the HostLoginRemoteHost singleton and turns the host's callbacks into
 * stream events. Intermediate statuses become items, and status 4 ends the stream with an error
 * whose message string names the cause. Success emits SUCCESS_MESSAGE_CONNECTED and then
 * completes. Emissions are guarded by isCancelled. The SSH address, camera image size and current
 * camera index outlive a stream as fields of this instance, so concurrent camera or SSH
 * connections on one instance would share them.
 */
package com.brivatia.sunlogin.ui.hostloginui;

import android.graphics.Point;
import android.os.Process;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.interfaces.HostLoginRemoteInterface;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;
import com.brivatia.sunlogin.util.HostLoginRemoteHost;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class HostLoginUIModel implements HostLoginUIContract.IHostLoginUIModel {
    /**
     * Each of the six connect streams emits this as its last item before onComplete, in the same
     * stream as the raw host statuses.
     */
    public static final int SUCCESS_MESSAGE_CONNECTED = 1111;
    /**
     * Used as the Throwable message for the camera failures other than the status-4 timeout, so
     * subscribers recognise it by string comparison.
     */
    public static final String ERROR_MESSAGE_CONNECT_NO_CAMERA_JUMP = "connect_no_camera_jump";
    /**
     * Position in the camera list currently being tried; it is reset to 0 when a list arrives and
     * advanced by OnOperation.
     */
    private int cameraIndex;
    /**
     * Set by the SSH stream's address callback; null until then.
     */
    private SSHAddress address;
    /**
     * Created afresh by OnImageSize; null until a camera stream reports a size.
     */
    private Point imageSize;
    /**
     * Read at each KVM VGA callback, so a listener set after a desktop connection has started
     * still receives later reports.
     */
    private OnKvmQueryVgaStatusListener vgaListener;

    @Override
    public void setOnKvmQueryVgaStatusListener(OnKvmQueryVgaStatusListener vgaListener) {
        this.vgaListener = vgaListener;
    }
    @Override
    public SSHAddress getAddress() {
        return address;
    }

    @Override
    public Point getImageSize() {
        return imageSize;
    }

    @Override
    public Flowable<Integer> connectedRemoteCameraPlugin(final RemoteCameraJni mCamJni, final PluginParamsFactory factory) {
        // BUFFER keeps every item when the subscriber is slower than the host's callbacks. Here
        // status 4 is the only status-driven error, other statuses pass through, and completion
        // comes only from OnImageSize.
        return Flowable.create(emitter -> HostLoginRemoteHost.getInstance().connectedRemoteCameraPlugin(mCamJni, factory, (status, errorCode) -> {
            if (!emitter.isCancelled()) {
                if (4 == status) {
                    emitter.onError(new Throwable("connect_remote_fail_timeout"));
                } else {
                    emitter.onNext(status);
                }
            }
        }, new HostLoginRemoteInterface.IConnectedCameraCallBack() {

            @Override
            public void OnReceiveCameraList() {
                // A zero or negative count ends the stream at once with the no-camera error.
                int cameraCount = mCamJni.getCameraCount();
                if (cameraCount <= 0) {
                    if (!emitter.isCancelled()) {
                        emitter.onError(new Throwable(ERROR_MESSAGE_CONNECT_NO_CAMERA_JUMP));
                    }
                } else {
                    // Starts with the first camera, and OnOperation walks forward from here if it
                    // fails. A successful connect emits 1001 as a progress item, not as
                    // completion.
                    int dwID = mCamJni.getCameraDeviceId(0);
                    if (dwID >= 0) {
                        cameraIndex = 0;
                        boolean connectedCameraResult = mCamJni.connectCamera(dwID, 640, 480, 15);
                        if (!connectedCameraResult && !emitter.isCancelled()) {
                            emitter.onError(new Throwable(ERROR_MESSAGE_CONNECT_NO_CAMERA_JUMP));
                        } else {
                            emitter.onNext(1001);
                        }
                    }
                }
            }

            @Override
            public void OnOperation(int camExist, int operation) {
                // Only operation 1 is handled, and only when camExist matches the id at
                // cameraIndex; a report about another camera is ignored. Example: with 3 cameras
                // and cameraIndex 1, camera 2 is tried next; with cameraIndex 2, 2 >= 3 - 1, so
                // the stream errors.
                if (operation == 1) {
                    int cameraCount = mCamJni.getCameraCount();
                    int dwID = mCamJni.getCameraDeviceId(cameraIndex);
                    if (dwID == camExist) {
                        // Current camera failed: try the next one, or give up after the last
                        if (cameraIndex >= cameraCount - 1) {
                            if (!emitter.isCancelled()) {
                                emitter.onError(new Throwable(ERROR_MESSAGE_CONNECT_NO_CAMERA_JUMP));
                            }
                        } else {
                            cameraIndex++;
                            dwID = mCamJni.getCameraDeviceId(cameraIndex);
                            // A retry that connects emits nothing, and the stream then waits for
                            // OnImageSize; a negative id at the new index also leaves it waiting.
                            if (dwID >= 0) {
                                boolean connectedCameraResult = mCamJni.connectCamera(dwID, 640, 480, 15);
                                if (!connectedCameraResult && !emitter.isCancelled()) {
                                    emitter.onError(new Throwable(ERROR_MESSAGE_CONNECT_NO_CAMERA_JUMP));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void OnImageSize(int width, int height) {
                if (!emitter.isCancelled()) {
                    // The size is stored before SUCCESS_MESSAGE_CONNECTED is emitted, so a
                    // subscriber that reacts to that item can already read getImageSize.
                    imageSize = new Point();
                    imageSize.x = width;
                    imageSize.y = height;
                    emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                    emitter.onComplete();
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteCmdPlugin(CmdPluginJni jni, PluginParamsFactory factory) {
        // Unlike the camera and SSH streams, status 3 counts as success here and completes the
        // stream.
        return Flowable.create(emitter -> HostLoginRemoteHost.getInstance().connectedRemoteCmdPlugin(jni, factory, (status, errorCode) -> {
            if (4 == status) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable("connect_remote_fail_timeout"));
                }
            } else if (3 == status) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                    emitter.onComplete();
                }
            } else {
                if (!emitter.isCancelled()) {
                    emitter.onNext(status);
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteSSHPlugin(RemoteSSHJni jni, PluginParamsFactory factory) {
        // Statuses never complete this stream; success comes only from the second callback, which
        // delivers the address.
        return Flowable.create(emitter -> HostLoginRemoteHost.getInstance().connectedRemoteSSHPlugin(jni, factory, (status, errorCode) -> {
            if (4 == status) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable("connect_remote_fail_timeout"));
                }
            } else {
                if (!emitter.isCancelled()) {
                    emitter.onNext(status);
                }
            }
        }, address -> {
            if (!emitter.isCancelled()) {
                // The this. prefix is needed because the lambda parameter shadows the field of the
                // same name.
                this.address = address;
                emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                emitter.onComplete();
            }
        }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteRestartPlugin(RemoteDevice remoteDevice, String loginName, String password) {
        return Flowable.create(emitter -> {
            // The host call runs on the subscribing thread, and success is emitted once it
            // returns, without any host status being consulted.
            HostLoginRemoteHost.getInstance().restartRemoteHost(remoteDevice, loginName, password);
            if (!emitter.isCancelled()) {
                emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteShutDownPlugin(RemoteDevice remoteDevice, String loginName, String password) {
        return Flowable.create(emitter -> {
            // Same shape as the restart stream, but it calls shutdownRemoteHost.
            HostLoginRemoteHost.getInstance().shutdownRemoteHost(remoteDevice, loginName, password);
            if (!emitter.isCancelled()) {
                emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteFilePlugin(RemoteFileJni jni, PluginParamsFactory factory) {
        // Same status handling as the command stream: 4 errors, 3 succeeds and completes, and any
        // other status is forwarded.
        return Flowable.create(emitter -> HostLoginRemoteHost.getInstance().connectedRemoteFilePlugin(jni, factory, (status, errorCode) -> {
            if (4 == status) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable("connect_remote_fail_timeout"));
                }
            } else if (3 == status) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                    emitter.onComplete();
                }
            } else {
                if (!emitter.isCancelled()) {
                    emitter.onNext(status);
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteDesktopPlugin(final RemoteDesktopJni desktopJni, PluginParamsFactory factory, final boolean fitScreen, final boolean changeResolution, final DSPSetting bestDSPSetting) {

        // fitScreen goes to the host, while changeResolution and bestDSPSetting are used only in
        // the resolution-list callback below.
        return Flowable.create(emitter -> HostLoginRemoteHost.getInstance().connectedRemoteDesktopPlugin(desktopJni, factory, fitScreen, new HostLoginRemoteInterface.IConnectedDesktopCallBack() {
            @Override
            public void OnScreenResolutionListReceived() {
                // Short-circuit order means bestDSPSetting is read only when changeResolution is
                // true, and a zero width or height skips the change. Example: 1920x1080 requests
                // that mode, while 0x1080 sends nothing.
                if (changeResolution && bestDSPSetting.getWidth() > 0 && bestDSPSetting.getHeight() > 0) {
                    desktopJni.ChangeDisplaySetting(bestDSPSetting.getWidth(), bestDSPSetting.getHeight(), 0);
                }
            }

            @Override
            public void onNewFrame() {

            }

            @Override
            public void onKvmQueryVgaStatus(int status, int resolution) {
                if (vgaListener != null) {
                    vgaListener.kvmQueryVgaStatus(status, resolution);
                }
            }

        }, (status, errorCode) -> {
            if (!emitter.isCancelled()) {
                // Status 4 splits on errorCode so that subscribers can tell this case from a
                // general failure by the error message.
                if (4 == status) {
                    // 0x8000320D: the remote host's version is too old
                    if (errorCode == -2147220723) {
                        emitter.onError(new Throwable("connect_remote_old_limit"));
                    } else {
                        emitter.onError(new Throwable("connect_remote_fail_timeout"));
                    }
                } else if (3 == status) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(SUCCESS_MESSAGE_CONNECTED);
                        emitter.onComplete();
                    }
                } else {
                    // Any other status is forwarded as an item.
                    emitter.onNext(status);
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    @Override
    public void cancelPlugin(JavaPlugin remoteDesktopPlugin) {
        // The host is told first, on the calling thread. The plugin's own CancelPlugin then runs
        // on a new background-priority thread so the caller does not wait for it. Only this second
        // step is skipped for a null plugin.
        HostLoginRemoteHost.getInstance().cancelPlugin(remoteDesktopPlugin);
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (remoteDesktopPlugin != null) {
                remoteDesktopPlugin.CancelPlugin();
            }
        }).start();
    }

    @Override
    public void removePlugin(JavaPlugin remoteDesktopPlugin) {
       // Performs only the host-side step of cancelPlugin; the plugin's CancelPlugin is not
       // called.
       HostLoginRemoteHost.getInstance().cancelPlugin(remoteDesktopPlugin);
    }

    /**
     * Receives the status and resolution pairs from the desktop stream's KVM VGA callback.
     */
    public interface OnKvmQueryVgaStatusListener {
         void kvmQueryVgaStatus(int status, int resolution);
    }

}
