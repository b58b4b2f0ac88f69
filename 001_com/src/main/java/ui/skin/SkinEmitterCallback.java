/*
 * Bridges a skin switch to a Flowable: success emits true, failure emits false, and either one
 * completes the stream. onStart stays a no-op, and nothing is sent after the subscriber cancels.
 */
package ui.skin;

import io.reactivex.FlowableEmitter;

/**
 * 把皮肤切换结果转发给 emitter
 */
public class SkinEmitterCallback extends SkinCallbackAdapter{
    private final FlowableEmitter emitter;
    public SkinEmitterCallback(FlowableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess() {
        if (!emitter.isCancelled()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    @Override
    public void onFailed() {
        if (!emitter.isCancelled()) {
            emitter.onNext(false);
            emitter.onComplete();
        }

    }
}
