package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;
import lk.n_2;

/**
 * Emits the express login result once and completes. An error becomes ERROR_LOGIN_SERVER_FAIL
 * carrying the callback's message. Calls made after cancellation are dropped.
 */
public class LoginAddressCallback implements ListenerContracts.StringResultListener {
    public final RemoteLoginRepository owner;
    public final n_2<String> emitter;

    public LoginAddressCallback(RemoteLoginRepository owner, n_2<String> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onError(String error) {
        if (!emitter.isCancelled()) {
            emitter.onError(new ApiException(RemoteLoginRepository.ERROR_LOGIN_SERVER_FAIL,
                    error));
        }
    }

    @Override
    public void onSuccess(String result) {
        if (!emitter.isCancelled()) {
            emitter.onNext(result);
            emitter.onComplete();
        }
    }
}
