/*
 * Mirrors the source Flowable. If the source completes without emitting anything, the same
 * subscriber is subscribed to the fallback publisher, so downstream gets the fallback's items
 * instead. A SubscriptionArbiter is handed to downstream before the source is subscribed.
 * Downstream requests always go to that arbiter, which forwards them to whichever upstream, source
 * or fallback, is current.
 */
package operators;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.SubscriptionArbiter;

public final class SwitchIfEmpty<T> extends FlowableOperator<T, T> {
    public final Publisher<? extends T> fallback;
    public SwitchIfEmpty(Flowable<T> source, Publisher<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> t) {
        SwitchIfEmptySubscriber<T> parent = new SwitchIfEmptySubscriber<T>(t, fallback);
        // Downstream must hold the arbiter before the source can emit, so its requests survive the
        // switch to the fallback.
        t.onSubscribe(parent.arbiter);
        source.subscribe(parent);
    }

    public static final class SwitchIfEmptySubscriber<T> implements FlowableSubscriber<T> {
        public final Subscriber<? super T> downstream;
        public final Publisher<? extends T> fallback;
        /**
         * Starts true and turns false on the first item or when the fallback is subscribed. So
         * when the fallback completes, even with no items, downstream completes instead of the
         * fallback being subscribed again.
         */
        public boolean empty;
        public final SubscriptionArbiter arbiter;
        public SwitchIfEmptySubscriber(Subscriber<? super T> actual, Publisher<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.empty = true;
            this.arbiter = new SubscriptionArbiter(false);
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Called once for the source and again for the fallback. The arbiter carries
            // downstream's outstanding request amount over to the new subscription.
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
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (empty) {
                empty = false;
                // Passing this routes the fallback's onSubscribe through the arbiter. Since empty
                // is already false, the fallback's completion goes straight to downstream.
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }


    }
}
