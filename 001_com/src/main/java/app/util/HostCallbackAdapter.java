/*
 * Bridges the add-host listener to a FlowableEmitter. A delivered string is emitted and the stream
 * is completed, while onClear fails the stream with addHostErrorMessage. Both steps are skipped
 * once the subscriber has cancelled.
 */
package app.util;

import app.listener.ListenerContracts.StringActionListener;

import io.reactivex.FlowableEmitter;

class HostCallbackAdapter implements StringActionListener {
    private final KvmRemoteManager owner;
    private final FlowableEmitter emitter;

    HostCallbackAdapter(KvmRemoteManager owner, FlowableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onInput(String json) {
        if (!emitter.isCancelled()) {
            emitter.onNext(json);
            emitter.onComplete();
        }
    }

    @Override
    public void onClear() {
        if (!emitter.isCancelled()) {
            emitter.onError(new Throwable(KvmRemoteManager.addHostErrorMessage));
        }
    }
}
