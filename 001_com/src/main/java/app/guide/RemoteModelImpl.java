/*
 * Wraps callback-based RemotePluginManager requests in RxJava Flowables for the remote-desktop
 * presenter. Each subscription starts one request. The request's callbacks become
 * onNext/onComplete or onError, and each callback checks cancellation first so a disposed
 * subscriber gets nothing. Failures travel as ApiException codes or as plain Throwable message
 * keys that RemotePresenterImpl matches by string. The KvmVgaListener held here is reached through
 * ResolutionCallback while a display runs, so it must be registered before a display starts.
 */
package app.guide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.listener.CameraCallbacks;
import app.parser.JsonRequests;
import app.plugin.PluginParamFactory;
import app.util.RemotePluginManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

/**
 * <p>
 * 远程桌面的Model层接口实现。
 * </p>
 */
public class RemoteModelImpl implements RemoteContract.RemoteModel {

    /**
     * Package-private so RemotePresenterImpl.onConnectError can compare against it and show the
     * empty-discovery message.
     */
    static final String HOST_FAIL_MESSAGE = "get_host_fail";
    /**
     * Emitted in place of plugin status 3. RemotePresenterImpl keeps an equal constant and also
     * compares against the literal 10012.
     */
    private static final int CODE_CONNECT_SUCCESS = 10012;
    private static final int CODE_ERROR_DEFAULT = 1010;
    private static final String TAG = RemoteModelImpl.class.getSimpleName();


    public RemoteModelImpl() {

    }

    /**
     * Set by RemotePresenterImpl in its constructor and read by ResolutionCallback on each
     * resolution callback.
     */
    private KvmVgaListener kvmListener;

    @Override
    public Flowable<RemoteDevice> connectDevice(@Nullable String userName, @NonNull String token,
                                                  @NonNull String deviceId, @Nullable String serverIp, @NonNull RemoteDevice remoteDevice) {
        // Every subscription calls connectInternal again, and BUFFER holds emissions until the
        // subscriber requests them.
        return Flowable.create((emitter) -> connectInternal(userName, token, deviceId, serverIp, remoteDevice, emitter), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> startRemoteDisplay(@NonNull RemoteDesktopJni desktopJni, @NonNull PluginParamFactory currentSession, boolean isFullscreen) {
        return Flowable.create((emitter) -> startDisplayInternal(desktopJni, currentSession, isFullscreen, emitter), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> loginExpress(@Nullable String token, @NonNull LoginExpressInfo session) {
        return Flowable.create((emitter) -> loginInternal(token, session, emitter), BackpressureStrategy.BUFFER);
    }


    @Override
    public void registerPlugin(JavaPlugin instance) {
        // Hands the plugin to the manager's releasePlugin. RemotePresenterImpl.release passes its
        // current jni here, which may be null.
        RemotePluginManager.getInstance().releasePlugin(instance);
    }


    /**
     * 启动远程连接
     *
     * @param desktopJni   插件实例
     * @param currentSession 正在连接的实例
     * @param isFullscreen   是否为全屏显示
     * @param emitter        结果回调
     * @throws Exception 错误回调
     */

    private void startDisplayInternal(RemoteDesktopJni desktopJni, PluginParamFactory currentSession, boolean isFullscreen, FlowableEmitter<Integer> emitter) throws Exception {

        ResolutionCallback callback = new ResolutionCallback(this);
        // The status callback may fire several times. Each call is routed by its first argument,
        // and the second is only used to split the failure case.
        RemotePluginManager.getInstance().connectDesktop(desktopJni, currentSession, isFullscreen, callback, (error, error_code) -> {
            if (emitter.isCancelled()) return;
            if (4 == error) {
                // Example: a callback of (4, -2147220723) errors with "connect_remote_old_limit",
                // which the presenter shows as the channel-limit dialog. Status 4 with any other
                // code gives "connect_remote_fail_timeout".
                if (error_code == -2147220723) {
                    emitter.onError(new Throwable("connect_remote_old_limit"));
                } else {
                    emitter.onError(new Throwable("connect_remote_fail_timeout"));
                }
            } else if (3 == error) {
                // Status 3 becomes CODE_CONNECT_SUCCESS and the stream completes, so no later
                // status reaches the presenter.
                emitter.onNext(CODE_CONNECT_SUCCESS);
                emitter.onComplete();
            } else {
                // Any other status passes through unchanged for onStatusCode to show.
                emitter.onNext(error);
            }
        });
    }

    /**
     * 免证登录,通过发送登录请求,验证账号是否可以进行免证登录
     *
     * @param token   登录的账号token
     * @param session 登录信息
     * @param e       登录结果回调
     * @throws Exception 错误回调
     */
    private void loginInternal(String token, LoginExpressInfo session, FlowableEmitter<String> e) throws Exception {
        // onFirst always ends the stream with an error, while onSecond emits the message and
        // completes.
        RemotePluginManager.getInstance().loginExpress(token, session, new CameraCallbacks.StringPairListener() {
            @Override
            public void onFirst(String message) {
                if(e.isCancelled()) return;
                // These limit keys go out as plain Throwables carrying the key as their message.
                if ("connect_remote_limit".equalsIgnoreCase(message)
                        || "connect_remote_old_limit".equalsIgnoreCase(message)
                        || "connect_remote_kvm_limit".equalsIgnoreCase(message)) {
                    e.onError(new Throwable(message));
                } else if ("explogin/remote_not_permission".equalsIgnoreCase(message)) {
                    e.onError(new ApiException(150626320, "ERROR_MESSAGE_REMOTE_NOT_PERMISSION"));
                } else {
                    // Other failure text is read as JSON. "code" is checked before "oray_code",
                    // and values matching neither list fall back to 150626304. Example: a message
                    // whose code is 150724621 ends as ApiException(150724621, message).
                    int code = JsonRequests.getIntField(message, "code");
                    int oray_code = JsonRequests.getIntField(message, "oray_code");
                    if (150724621 == code
                            || 150724619 == code
                            || 150716431 == code) {
                        e.onError(new ApiException(code, message));
                    } else if (150724620 == oray_code
                            || 134340641 == oray_code
                            || 134340609 == oray_code
                            || 134340618 == oray_code) {
                        e.onError(new ApiException(oray_code, message));
                    } else {
                        e.onError(new ApiException(150626304, message));
                    }
                }
            }

            @Override
            public void onSecond(String message) {
                if(e.isCancelled()) return;
                e.onNext(message);
                e.onComplete();
            }
        });
    }

    /**
     * 发起远程连接
     *
     * @param name         账号
     * @param token        账号token
     * @param deviceId     设备ID
     * @param serverIp     服务器IP
     * @param remoteDevice 远程实体
     * @param e            远程连接的状态反馈。
     * @throws Exception 错误回调
     */
    private void connectInternal(String name, String token, String deviceId, String serverIp, RemoteDevice remoteDevice, FlowableEmitter<RemoteDevice> e) throws Exception {
        // onText always errors. onTerminal emits the same remoteDevice that was passed in and
        // completes.
        RemotePluginManager.getInstance().connectRemoteHost(name, token, deviceId, serverIp, remoteDevice, new CameraCallbacks.TerminalListener() {
            @Override
            public void onText(String message) {
                if (e.isCancelled()) return;

                if ("explogin/remote_not_permission".equals(message)) {
                    e.onError(new ApiException(150626320, "ERROR_MESSAGE_REMOTE_NOT_PERMISSION"));
                } else {
                    e.onError(new ApiException(150626304, message));
                }
            }

            @Override
            public void onTerminal() {
                if (e.isCancelled()) return;

                //接口返回成功之后，发出设备信息
                e.onNext(remoteDevice);
                e.onComplete();
            }
        });
    }

    KvmVgaListener getKvmListener() {
        return kvmListener;
    }

    public void setOnKvmQueryVgaStatusListener(KvmVgaListener listener){
        this.kvmListener = listener;
    }

    public interface KvmVgaListener {
        void onVgaStatusChanged(int usb_status, int vga_status);
    }

}
