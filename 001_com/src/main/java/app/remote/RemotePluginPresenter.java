/*
 * Turns each remote plugin connection into an RxJava Flowable of integer status codes. Each
 * connect method wraps a RemotePluginManager call in Flowable.create with BUFFER backpressure, and
 * the manager's status callbacks map codes onto the emitter. Code 4 becomes an error; code 3 from
 * file, command or desktop becomes SUCCESS_CODE followed by completion; other codes pass through
 * as items. Camera and SSH complete from their own callbacks instead, storing the screen size or
 * SSH address on this object for later reads. Each emit in this class first checks isCancelled,
 * because RxJava routes an onError raised after cancellation to the global error handler.
 */
package app.remote;

import android.graphics.Point;
import android.os.Process;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;

import app.plugin.PluginParamFactory;
import app.util.RemotePluginManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class RemotePluginPresenter implements RemoteContract.RemotePluginView {
    /**
     * Error message the camera callback uses when no further camera can be connected.
     */
    public static final String NO_CAMERA_JUMP_ERROR = "connect_no_camera_jump";
    /**
     * Emitted as the final item when a connection finishes, just before onComplete.
     */
    public static final int SUCCESS_CODE = 1111;
    /**
     * Index of the camera in use, set to 0 and advanced by CameraConnectCallback.
     */
    public int mCameraIndex;
    public Point mScreenSize;
    public SSHAddress mSshAddress;
    public VgaStatusListener mVgaListener;

    /**
     * DesktopSettingCallback passes width and height into these two parameters.
     */
    public interface VgaStatusListener {
        void onVgaStatusChanged(int deviceId, int operation);
    }

    /**
     * These static accessors let the two callback classes read and write this presenter's fields.
     */
    public static int getCameraIndex(RemotePluginPresenter presenter) {
        return presenter.mCameraIndex;
    }

    public static Point getScreenSizeOf(RemotePluginPresenter presenter) {
        return presenter.mScreenSize;
    }

    public static VgaStatusListener getVgaListener(RemotePluginPresenter presenter) {
        return presenter.mVgaListener;
    }

    public static void setCameraIndex(RemotePluginPresenter presenter, int cameraIndex) {
        presenter.mCameraIndex = cameraIndex;
    }

    public static void setScreenSizeOf(RemotePluginPresenter presenter, Point screenSize) {
        presenter.mScreenSize = screenSize;
    }

    /**
     * Null until an image size arrives, unless something else sets the field.
     */
    @Override
    public Point getScreenSize() {
        return this.mScreenSize;
    }

    @Override
    public SSHAddress getSshAddress() {
        return this.mSshAddress;
    }

    /**
     * Replacing the listener drops the previous one, and null stops forwarding in
     * DesktopSettingCallback.
     */
    @Override
    public void setOnKvmQueryVgaStatusListener(VgaStatusListener listener) {
        this.mVgaListener = listener;
    }

    /**
     * Flowable.create runs the lambda once per subscription, so every subscriber starts its own
     * camera connection. BUFFER holds statuses until they are requested.
     */
    @Override
    public Flowable<Integer> connectCamera(final RemoteCameraJni cameraPlugin, final PluginParamFactory param) {
        return Flowable.create(emitter -> subscribeCamera(cameraPlugin, param, emitter), BackpressureStrategy.BUFFER);
    }

    public final void subscribeCamera(RemoteCameraJni remoteCameraJni, PluginParamFactory pluginParamFactory, FlowableEmitter emitter) throws Exception {
        // Two listeners share one emitter: the status lambda handles timeouts and progress codes,
        // while CameraConnectCallback finishes or fails the stream.
        RemotePluginManager.getInstance().connectCamera(remoteCameraJni, pluginParamFactory, (code, type) -> onCameraConnectStatus(emitter, code, type), new CameraConnectCallback(this, remoteCameraJni, emitter));
    }

    /**
     * Only code 4 is terminal here. For example, code 2 is forwarded as onNext(2), and completion
     * is left to OnImageSize.
     */
    public static void onCameraConnectStatus(FlowableEmitter emitter, int code, int type) {
        if (emitter.isCancelled()) {
            return;
        }
        if (4 == code) {
            emitter.onError(new Throwable("connect_remote_fail_timeout"));
        } else {
            emitter.onNext(Integer.valueOf(code));
        }
    }

    @Override
    public Flowable<Integer> connectSsh(final RemoteSSHJni sshPlugin, final PluginParamFactory param) {
        return Flowable.create(emitter -> subscribeSsh(sshPlugin, param, emitter), BackpressureStrategy.BUFFER);
    }

    /**
     * The address listener, not the status listener, completes this stream.
     */
    public final void subscribeSsh(RemoteSSHJni remoteSSHJni, PluginParamFactory pluginParamFactory, final FlowableEmitter emitter) throws Exception {
        RemotePluginManager.getInstance().connectSsh(remoteSSHJni, pluginParamFactory, (code, type) -> onSshConnectStatus(emitter, code, type), address -> onSshAddressReceived(emitter, address));
    }

    /**
     * Checks cancellation inside each branch, and code 3 is forwarded as a plain item, unlike in
     * the file handler.
     */
    public static void onSshConnectStatus(FlowableEmitter emitter, int code, int type) {
        if (4 == code) {
            if (!emitter.isCancelled()) {
                emitter.onError(new Throwable("connect_remote_fail_timeout"));
            }
        } else if (emitter.isCancelled()) {
        } else {
            emitter.onNext(Integer.valueOf(code));
        }
    }

    /**
     * The address is stored before emitting, so a subscriber reacting to SUCCESS_CODE can already
     * read it through getSshAddress.
     */
    public final void onSshAddressReceived(FlowableEmitter emitter, SSHAddress result) {
        if (!emitter.isCancelled()) {
            this.mSshAddress = result;
            emitter.onNext(Integer.valueOf(SUCCESS_CODE));
            emitter.onComplete();
        }
    }

    @Override
    public Flowable<Integer> connectFile(final RemoteFileJni filePlugin, final PluginParamFactory param) {
        return Flowable.create(emitter -> {
            RemotePluginManager.getInstance().connectFile(filePlugin, param, (code, type) -> onFileConnectStatus(emitter, code, type));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Example: statuses 1 and then 3 emit 1, then 1111, and complete. A 4 arriving before that
     * errors with connect_remote_fail_timeout.
     */
    public static void onFileConnectStatus(FlowableEmitter emitter, int code, int type) {
        if (4 == code) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onError(new Throwable("connect_remote_fail_timeout"));
        } else if (3 == code) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onNext(Integer.valueOf(SUCCESS_CODE));
            emitter.onComplete();
        } else if (emitter.isCancelled()) {
        } else {
            emitter.onNext(Integer.valueOf(code));
        }
    }

    @Override
    public Flowable<Integer> connectCommand(final CmdPluginJni cmdPlugin, final PluginParamFactory param) {
        return Flowable.create(emitter -> {
            RemotePluginManager.getInstance().connectCommand(cmdPlugin, param, (code, type) -> onCommandConnectStatus(emitter, code, type));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Uses the same code mapping as onFileConnectStatus.
     */
    public static void onCommandConnectStatus(FlowableEmitter emitter, int code, int type) {
        if (4 == code) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onError(new Throwable("connect_remote_fail_timeout"));
        } else if (3 == code) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onNext(Integer.valueOf(SUCCESS_CODE));
            emitter.onComplete();
        } else if (emitter.isCancelled()) {
        } else {
            emitter.onNext(Integer.valueOf(code));
        }
    }

    /**
     * Runs rebootRemoteHost synchronously on the subscribing thread, then emits SUCCESS_CODE and
     * completes. An exception thrown there reaches the subscriber as onError through
     * Flowable.create.
     */
    @Override
    public Flowable<Integer> bindDevice(final RemoteDevice device, final String address, final String identifier) {
        return Flowable.create(emitter -> {
            RemotePluginManager.getInstance().rebootRemoteHost(device, address, identifier);
            if (!emitter.isCancelled()) {
                emitter.onNext(Integer.valueOf(RemotePluginPresenter.SUCCESS_CODE));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Follows the same pattern as bindDevice but calls shutdownRemoteHost.
     */
    @Override
    public Flowable<Integer> registerDevice(final RemoteDevice device, final String address, final String identifier) {
        return Flowable.create(emitter -> {
            RemotePluginManager.getInstance().shutdownRemoteHost(device, address, identifier);
            if (!emitter.isCancelled()) {
                emitter.onNext(Integer.valueOf(RemotePluginPresenter.SUCCESS_CODE));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * autoResize and setting go to DesktopSettingCallback, which resizes the remote display when
     * its resolution list arrives. isCarbon is passed to the manager unchanged.
     */
    @Override
    public Flowable<Integer> connectDesktop(final RemoteDesktopJni desktopPlugin, final PluginParamFactory param, final boolean isCarbon, final boolean autoResize, final DSPSetting setting) {
        return Flowable.create(emitter -> subscribeDesktop(desktopPlugin, param, isCarbon, autoResize, setting, emitter), BackpressureStrategy.BUFFER);
    }

    public final void subscribeDesktop(RemoteDesktopJni remoteDesktopJni, PluginParamFactory pluginParamFactory, boolean isCarbon, boolean autoResize, DSPSetting setting, FlowableEmitter emitter) throws Exception {
        RemotePluginManager.getInstance().connectDesktop(remoteDesktopJni, pluginParamFactory, isCarbon, new DesktopSettingCallback(this, autoResize, setting, remoteDesktopJni), (code, type) -> onDesktopConnectStatus(emitter, code, type));
    }

    /**
     * For code 4, the type argument picks the error message.
     */
    public static void onDesktopConnectStatus(FlowableEmitter emitter, int code, int type) {
        if (emitter.isCancelled()) {
            return;
        }
        if (4 == code) {
            // this error code is reported as the old-version limit
            if (type == -2147220723) {
                emitter.onError(new Throwable("connect_remote_old_limit"));
            } else {
                emitter.onError(new Throwable("connect_remote_fail_timeout"));
            }
        } else if (3 == code) {
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onNext(Integer.valueOf(SUCCESS_CODE));
            emitter.onComplete();
        } else {
            emitter.onNext(Integer.valueOf(code));
        }
    }

    @Override
    public void attachPlugin(JavaPlugin javaPlugin) {
        RemotePluginManager.getInstance().releasePlugin(javaPlugin);
    }

    /**
     * Releases the plugin through the manager first, then runs CancelPlugin on a new thread so the
     * caller does not wait for it.
     */
    @Override
    public void detachPlugin(final JavaPlugin javaPlugin) {
        RemotePluginManager.getInstance().releasePlugin(javaPlugin);
        new Thread(() -> cancelPlugin(javaPlugin)).start();
    }

    /**
     * Accepts a null plugin, in which case only the priority change happens.
     */
    public static void cancelPlugin(JavaPlugin javaPlugin) {
        // background thread priority
        Process.setThreadPriority(10);
        if (javaPlugin != null) {
            javaPlugin.CancelPlugin();
        }
    }
}
