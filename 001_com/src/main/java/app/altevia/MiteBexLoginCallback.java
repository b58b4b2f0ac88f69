/*
 * Feeds the result of loginRemoteHost, started by MiteBexLogin.doMiteBexLogin, into an Integer
 * emitter: one STATUS_CALLBACK_OK then completion on success, or an ApiException coded
 * ERROR_CONNECT_CALLBACK with the listener's text.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

public class MiteBexLoginCallback implements ListenerContracts.ErrorSuccessListener {
    public final MiteBexLogin owner;
    public final FlowableEmitter<Integer> emitter;

    public MiteBexLoginCallback(MiteBexLogin owner, FlowableEmitter<Integer> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onError(String error) {
        if (!emitter.isCancelled()) {
            emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_CALLBACK,
                    error));
        }
    }

    @Override
    public void onSuccess() {
        // loginFlow builds its PluginParamFactory in a map that runs once per item, so this item
        // is what lets the login chain produce a result.
        if (!emitter.isCancelled()) {
            emitter.onNext(RemoteLoginRepository.STATUS_CALLBACK_OK);
            emitter.onComplete();
        }
    }
}
