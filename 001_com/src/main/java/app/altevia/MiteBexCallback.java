/*
 * Bridges the success/error listener given by RemoteLoginRepository.doMiteBexConnect to an Integer
 * emitter: success yields one STATUS_CALLBACK_OK and completion, failure an ApiException.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

/**
 * 快速码连接回调
 */
public class MiteBexCallback implements ListenerContracts.ErrorSuccessListener {
    public final RemoteLoginRepository owner;
    public final FlowableEmitter<Integer> emitter;

    public MiteBexCallback(RemoteLoginRepository owner, FlowableEmitter<Integer> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onError(String error) {
        // The code is always ERROR_CONNECT_CALLBACK and the message is the listener's own error
        // text; nothing is sent once the subscriber has cancelled.
        if (!emitter.isCancelled()) {
            emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_CALLBACK,
                    error));
        }
    }

    @Override
    public void onSuccess() {
        if (!emitter.isCancelled()) {
            emitter.onNext(RemoteLoginRepository.STATUS_CALLBACK_OK);
            emitter.onComplete();
        }
    }
}
