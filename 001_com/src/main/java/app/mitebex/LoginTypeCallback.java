/*
 * Turns the login-type answer for a code into the stream result. A host that can be bound emits
 * 1001 and completes, every other answer fails with an ApiException code, and onCancel fails with
 * code 4. Nothing is emitted after the subscriber cancels.
 */
package app.mitebex;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.listener.ListenerContracts;
import app.util.HostListHelper;

import io.reactivex.FlowableEmitter;

class LoginTypeCallback implements ListenerContracts.FastLoginListener {
    private final HostAddRepositoryImpl repository;
    private FlowableEmitter emitter;

    public LoginTypeCallback(HostAddRepositoryImpl repository, FlowableEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onLoginType(FastLoginType type) {
        if (emitter.isCancelled()) {
        } else if (type.isDisableRemoteBind() || HostListHelper.isAndroidOrIos(type.getPlatform())) {
            // Checked first: a host with remote binding disabled, or one on an Android or iOS
            // platform, fails with code 11 whatever its install and bind flags are.
            emitter.onError(new ApiException(HostAddRepositoryImpl.CODE_NO_BIND_SUPPORT_11, HostAddRepositoryImpl.QUERY_LOGIN_TYPE_ERROR_MESSAGE));
        } else {
            String isInstall = type.getIsinstall();
            // Anything but "1", including null, counts as not installed, because equals is called
            // on the constant.
            if (!HostAddRepositoryImpl.VALUE_TRUE.equals(isInstall)) {
                //设备未安装被控程序
                emitter.onError(new ApiException(HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_5, HostAddRepositoryImpl.QUERY_LOGIN_TYPE_ERROR_MESSAGE));
            } else if (HostAddRepositoryImpl.VALUE_FALSE.equals(type.getIsbind())
                    && HostAddRepositoryImpl.VALUE_TRUE.equals(isInstall) && !type.isDisableRemoteBind()) {
                // Reached only with install "1" and bind "0", where the repeated install and
                // disable checks always hold. Any other bind value, such as "1" or null, goes to
                // code 6.
                emitter.onNext(HostAddRepositoryImpl.CODE_BOUND_1001);
                emitter.onComplete();
            } else {
                //设备已被绑定
                emitter.onError(new ApiException(HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_6, HostAddRepositoryImpl.QUERY_LOGIN_TYPE_ERROR_MESSAGE));
            }
        }
    }

    @Override
    public void onCancel() {
        if (emitter.isCancelled()) {
        } else {
            emitter.onError(new ApiException(HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_4, HostAddRepositoryImpl.QUERY_LOGIN_TYPE_ERROR_MESSAGE));
        }
    }
}
