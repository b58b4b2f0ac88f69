/*
 * Bridges the string-result listener given by RemoteLoginRepository.doLoginExpress to a
 * FlowableEmitter<String>, so the express login becomes a one-item stream.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

public class LoginAddressCallback implements ListenerContracts.StringResultListener {
    public final RemoteLoginRepository owner;
    public final FlowableEmitter<String> emitter;

    public LoginAddressCallback(RemoteLoginRepository owner, FlowableEmitter<String> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onError(String error) {
        // The listener's error text becomes the message of an ApiException coded
        // ERROR_LOGIN_SERVER_FAIL; after cancellation nothing is sent.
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
