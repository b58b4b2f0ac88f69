/*
 * Adapts an ObservableValue's single-listener callback into a Flowable source: subscribing
 * installs a listener that pushes each callback value to that subscriber's emitter.
 */
package app.util;

import app.listener.ObservableValue;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * 将 ObservableValue 的回调转发给发射器，发射器未取消时才发送
 *
 * @param <T> 回调数据的类型
 */
public class CallbackObservable<T> implements FlowableOnSubscribe<T> {

    public ObservableValue<T> observableValue;

    public CallbackObservable(ObservableValue<T> observableValue) {
        this.observableValue = observableValue;
    }

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) throws Exception {
        observableValue.setListener(t -> {
            // Values arriving after the subscriber cancels are dropped rather than emitted.
            if (!emitter.isCancelled()) {
                emitter.onNext(t);
            }
        });
    }
}
