/*
 * Adapts a string listener to a FlowableEmitter. onInput emits the string once and completes the
 * stream, while onClear fails it with an ApiException of code 7. Both skip any signal once the
 * subscriber has cancelled.
 */
package app.mitebex;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;

import io.reactivex.FlowableEmitter;

public class AddHostCallback implements ListenerContracts.StringActionListener {
    private final HostAddRepositoryImpl repository;
    /**
     * The emitter of the Flowable created in HostAddRepositoryImpl.queryRegistrationToken; each
     * callback ends that stream.
     */
    private FlowableEmitter emitter;

    public AddHostCallback(HostAddRepositoryImpl repository, FlowableEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onInput(String s) {
        if (emitter.isCancelled()) {
        } else {
            emitter.onNext(s);
            emitter.onComplete();
        }
    }

    @Override
    public void onClear() {
        if (emitter.isCancelled()) {
        } else {
            emitter.onError(new ApiException(HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_7, HostAddRepositoryImpl.ON_ADD_HOST_ERROR_MESSAGE));
        }
    }
}
