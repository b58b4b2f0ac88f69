/*
 * Wraps the callback-based login and desktop-connection calls of the HostLoginRemoteHost singleton
 * in Flowables, using Flowable.create with BUFFER backpressure. Each callback checks isCancelled
 * before emitting, so a disposed subscriber gets no further items or errors. Login flows emit one
 * value and complete. The connection flow passes progress codes through until success or failure.
 * VGA status reports are sent outside the Flowable to the listener set with
 * setOnKvmQueryVgaStatusListener, which is called without a null check and so has to be set before
 * connectedRemoteDesktopPlugin is subscribed.
 */
package com.brivatia.sunlogin.ui.guide.kvm.todesktop;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.interfaces.HostLoginRemoteInterface;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.HostLoginRemoteHost;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class KvmGuideToDesktopModel implements KvmGuideToDesktopContract.IKvmGuideToDesktopModel {
    public static final String TAG = "KvmGuideToDesktopModel";
    /**
     * Emitted as the final item of the connection flow when the plugin reports success, in place
     * of the raw success code 3.
     */
    public static final int SUCCESS_MESSAGE_ON_NEW_FRAME = 10012;
    public static final String ERROR_MESSAGE_GET_HOST_FAIL = "get_host_fail";
    private static final int ERROR_LOGIN_FAIL = 1010;
    /**
     * Single listener for VGA status; a later setter call replaces the earlier one.
     */
    private OnKvmQueryVgaStatusListener vgaListener;

    @Override
    public Flowable<String> loginExpressRemoteHost(String password, String accountId, String chanllenge, String hostId,
                                                   String hostName, String ip, String ports, String addrs,
                                                   String applinkServer, String expressIp, int expressPort,
                                                   ManMachineAuthBean manMachineAuthBean, String wxCode) {
        // The login starts when the Flowable is subscribed, not when this method is called, so
        // each subscription starts a separate login.
        return Flowable.create(e -> HostLoginRemoteHost.getInstance().loginExpressHost(password, accountId,
                chanllenge, hostId, hostName, ip, ports, addrs, applinkServer, expressIp, expressPort,
                manMachineAuthBean, wxCode, new HostLoginRemoteInterface.IHostLoginExpressCallBack() {


                    @Override
                    public void loginSuccess(String progress) {
                        if (!e.isCancelled()) {
                            e.onNext(progress);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void loginError(String errorMessage) {
                        if (!e.isCancelled()) {
                            // The two limit messages are matched without regard to case and sent
                            // as a plain Throwable whose message is the original text, so
                            // subscribers can compare it. Every other message is wrapped in an
                            // ApiException with one fixed code.
                            if ("connect_remote_limit".equalsIgnoreCase(errorMessage)
                                    || "connect_remote_old_limit".equalsIgnoreCase(errorMessage)) {
                                // 达到连接用户数或老拷贝限制
                                e.onError(new Throwable(errorMessage));
                            } else {
                                e.onError(new ApiException(150626304, errorMessage));
                            }
                        }
                    }
                }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<RemoteDevice> loginRemoteHost(String password, String accountId, String chanllenge, String hostId,
                                                  RemoteDevice remoteHost) {
        return Flowable.create(e -> HostLoginRemoteHost.getInstance().loginRemoteHost(password, accountId,
                chanllenge, hostId, remoteHost, new HostLoginRemoteInterface.IHostLoginCallBack() {
                    @Override
                    public void loginSuccess() {
                        if (!e.isCancelled()) {
                            e.onNext(remoteHost);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void loginError(String errorMessage) {
                        if (!e.isCancelled()) {
                            // Unlike express login, every error here uses the same ApiException
                            // code, with no special case for limit messages.
                            e.onError(new ApiException(150626304, errorMessage));
                        }
                    }
                }), BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteDesktopPlugin(RemoteDesktopJni remoteDesktopJni, PluginParamsFactory
            pluginParamsFactory, boolean enableHighQuality) {
        return Flowable.create(e -> HostLoginRemoteHost.getInstance().connectedRemoteDesktopPlugin(remoteDesktopJni,
                pluginParamsFactory, enableHighQuality, new HostLoginRemoteInterface.IConnectedDesktopCallBack() {

                    @Override
                    public void onNewFrame() {
                        // 预留桌面的帧回调
                    }

                    @Override
                    public void OnScreenResolutionListReceived() {
                        //分辨率回调

                    }

                    @Override
                    public void onKvmQueryVgaStatus(int vgaState, int errorState) {
                        //VGA状态回调
                        vgaListener.kvmQueryVgaStatus(vgaState, errorState);
                    }
                }, (message, vpnErrorCode) -> {
                    if (!e.isCancelled()) {
                        // 4: connect failed, 3: connect succeeded
                        if (4 == message) {
                            // Example: message 4 with this one error code ends the flow with
                            // "connect_remote_old_limit", the text the express login also treats
                            // as a limit. Any other code with 4 ends it with
                            // "connect_remote_fail_timeout".
                            if (vpnErrorCode == -2147220723) {
                                e.onError(new Throwable("connect_remote_old_limit"));
                            } else {
                                e.onError(new Throwable("connect_remote_fail_timeout"));
                            }
                        } else if (3 == message) {
                            e.onNext(SUCCESS_MESSAGE_ON_NEW_FRAME);
                            e.onComplete();
                        } else {
                            // Any code other than 3 or 4 is passed on unchanged, and the flow
                            // stays open.
                            e.onNext(message);
                        }
                    }
                }), BackpressureStrategy.BUFFER);
    }

    @Override
    public void cancelPlugin(JavaPlugin mJavaPlugin) {
        // Cancellation is handed straight to the singleton with the caller's plugin.
        HostLoginRemoteHost.getInstance().cancelPlugin(mJavaPlugin);
    }

    /**
     * 设置接口
     */
    public void setOnKvmQueryVgaStatusListener(OnKvmQueryVgaStatusListener vgaListener) {
        this.vgaListener = vgaListener;
    }

    public interface OnKvmQueryVgaStatusListener {

        void kvmQueryVgaStatus(int vgaState, int errorState);
    }

}
