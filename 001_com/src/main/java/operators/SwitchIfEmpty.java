package operators;

import core.FlowableSubscriber;
import core.Observable;
import reactive.ObservableSource;
import reactive.RxSubscriber;
import reactive.Subscription;
import subscriptions.SequentialSubscription;

public final class SwitchIfEmpty<T> extends FlowableOperator<T, T> {
    public final ObservableSource<? extends T> fallback;
    public SwitchIfEmpty(Observable<T> source, ObservableSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(RxSubscriber<? super T> t) {
        SwitchIfEmptySubscriber<T> parent = new SwitchIfEmptySubscriber<T>(t, fallback);
        // Downstream gets the arbiter rather than the source's subscription, so its requests reach
        // whichever of source or fallback is current.
        t.onSubscribe(parent.arbiter);
        source.subscribe(parent);
    }

    public static final class SwitchIfEmptySubscriber<T> implements FlowableSubscriber<T> {
        public final RxSubscriber<? super T> downstream;
        public final ObservableSource<? extends T> fallback;
        /**
         * Cleared by the first item, and also by the first completion. This is why the fallback is
         * subscribed at most once.
         */
        public boolean empty;
        public final SequentialSubscription arbiter;
        public SwitchIfEmptySubscriber(RxSubscriber<? super T> actual, ObservableSource<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.empty = true;
            this.arbiter = new SequentialSubscription(false);
        }

        @Override
        public void onSubscribe(Subscription s) {
            arbiter.setSubscription(s);
        }

        @Override
        public void onNext(T t) {
            if (empty) {
                empty = false;
            }
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // Errors from either source go straight downstream; an error never triggers the
            // fallback.
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (empty) {
                empty = false;
                // The same subscriber is reused for the fallback. `empty` is now false, so the
                // fallback's completion goes downstream even if the fallback is empty too.
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }


    }
}
