/*
 * Bridges the fast-login listener given by RemoteLoginRepository.doMiteBexLoginWithType to a
 * one-item Flowable of FastLoginType.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

public class LoginTypeCallback implements ListenerContracts.FastLoginListener {
    public final RemoteLoginRepository owner;
    public final FlowableEmitter<FastLoginType> emitter;

    public LoginTypeCallback(RemoteLoginRepository owner, FlowableEmitter<FastLoginType> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onLoginType(FastLoginType loginType) {
        // Sends the type and completes at once; RxJava drops any onNext that comes after
        // onComplete, so only the first reported type counts.
        if (!emitter.isCancelled()) {
            emitter.onNext(loginType);
            emitter.onComplete();
        }
    }

    @Override
    public void onCancel() {
        // A cancel becomes an ApiException coded ERROR_QUERY_LOGIN_TYPE with the fixed
        // MSG_QUERY_LOGIN_TYPE key, because this callback supplies no text of its own.
        if (!emitter.isCancelled()) {
            emitter.onError(new ApiException(RemoteLoginRepository.ERROR_QUERY_LOGIN_TYPE,
                    RemoteLoginRepository.MSG_QUERY_LOGIN_TYPE));
        }
    }
}
