/*
 * Follows one desktop session started by RemoteLoginRepository.doStartPlugin and reports it on an
 * Integer emitter, with the same code 3 and code 4 handling as ConnectCallback. It also applies a
 * preset display size when the host's resolution list arrives, and it forwards size changes to the
 * repository's KvmVgaStatusListener.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

public class PluginConnectCallback implements ListenerContracts.ScreenListener {
    public final RemoteLoginRepository owner;
    public final FlowableEmitter<Integer> emitter;
    public final boolean autoChangeResolution;
    public final DSPSetting dspSetting;
    public final RemoteDesktopJni remoteDesktopJni;

    public PluginConnectCallback(RemoteLoginRepository owner, FlowableEmitter<Integer> emitter, boolean autoChangeResolution,
                                 DSPSetting dspSetting, RemoteDesktopJni remoteDesktopJni) {
        this.owner = owner;
        this.emitter = emitter;
        this.autoChangeResolution = autoChangeResolution;
        this.dspSetting = dspSetting;
        this.remoteDesktopJni = remoteDesktopJni;
    }

    @Override
    public void OnScreenResolutionListReceived() {
        // The preset is applied only when auto change is on, the stream is live, dspSetting and
        // the JNI object both exist and both sides are positive: 1920x1080 calls
        // ChangeDisplaySetting(1920, 1080, 0), while 0x1080 does nothing.
        if (autoChangeResolution && !emitter.isCancelled()) {
            if (null != dspSetting && null != remoteDesktopJni) {
                if (dspSetting.getWidth() > 0 && dspSetting.getHeight() > 0) {
                    remoteDesktopJni.ChangeDisplaySetting(dspSetting.getWidth(), dspSetting.getHeight(), 0);
                }
            }
        }
    }

    @Override
    public void onResolution(int code, int error) {
        // Code 4 fails the stream, with ERROR_CONNECT_LIMIT only for the one error value compared
        // below; code 3 completes after STATUS_CONNECT_SUCCESS; other codes pass through as items.
        if (!emitter.isCancelled()) {
            // 状态 4 表示连接出错，3 表示已连接
            if (4 == code) {
                // 连接数超限
                if (error == -2147220723) {
                    emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_LIMIT,
                            RemoteLoginRepository.MSG_CONNECT_REMOTE_LIMIT));
                } else {
                    emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_FAIL,
                            RemoteLoginRepository.MSG_CONNECT_REMOTE_FAIL));
                }
            } else if (3 == code) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(RemoteLoginRepository.STATUS_CONNECT_SUCCESS);
                    emitter.onComplete();
                }
            } else {
                emitter.onNext(code);
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // owner.kvmListener is read at call time, so a listener set after the session began still
        // gets sizes; this path does not consult the emitter.
        if (null != owner.kvmListener) {
            owner.kvmListener.onVgaStatusChanged(width, height);
        }
    }

    @Override
    public void onRefresh() {

    }
}
