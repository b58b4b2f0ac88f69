/*
 * Relays at most limit items from the source, then cancels upstream and completes downstream.
 * TakeSubscriber is both the upstream subscriber and the subscription downstream sees. It keeps
 * two counters: the plain remaining field counts items still deliverable on the signal path, and
 * its own AtomicLong value counts how much may still be requested. Together they ensure downstream
 * requests never ask upstream for more than limit items in total.
 */
package operators;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class TakeOperator<T> extends FlowableOperator<T, T> {
    public final long limit;
    public TakeOperator(Flowable<T> source, long limit) {
        super(source);
        this.limit = limit;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> t) {
        source.subscribe(new TakeSubscriber<T>(t, limit));
    }

    public static final class TakeSubscriber<T> extends AtomicLong
    implements FlowableSubscriber<T>, Subscription {
        private static final long serialVersionUID = 2288246011222124525L;

        final Subscriber<? super T> downstream;

        Subscription upstream;

        /**
         * Items still allowed through. It drops to 0 after any terminal signal, so later onNext,
         * onComplete or onError calls are ignored or rerouted.
         */
        long remaining;

        public TakeSubscriber(Subscriber<? super T> actual, long limit) {
            this.downstream = actual;
            this.remaining = limit;
            // Request budget, starting at limit. A lazy write is enough because no other thread
            // can see this object yet.
            this.lazySet(limit);
        }




        @Override
        public void cancel() {
            upstream.cancel();
        }
        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                // With a limit of 0, upstream is cancelled at once and downstream gets onSubscribe
                // and onComplete from EmptySubscription. Downstream never sees this subscription.
                if (remaining == 0L) {
                    s.cancel();
                    EmptySubscription.complete(downstream);
                } else {
                    upstream = s;
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onComplete() {
            if (remaining > 0L) {
                remaining = 0L;
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            // Once the limit is reached or a terminal signal was sent, further errors go to the
            // global RxJavaPlugins handler so downstream never gets a second terminal event.
            if (remaining > 0L) {
                remaining = 0L;
                downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }


        @Override
        public void onNext(T t) {
            long r = remaining;
            if (r > 0L) {
                // Example with limit 2: the first item takes r from 2 to 1 and is emitted. The
                // second takes it to 0, is emitted, then upstream is cancelled and downstream
                // completed. Any later item is dropped.
                remaining = --r;
                downstream.onNext(t);
                if (r == 0L) {
                    // Cancel comes before onComplete so upstream stops producing before downstream
                    // is told the stream has ended.
                    upstream.cancel();
                    downstream.onComplete();
                }
            }
        }



        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // CAS loop that caps requests to the remaining budget. Example with limit 5:
                // request(3) sends 3 upstream and leaves 2. A following request(10) sends only 2
                // and leaves 0. Every request after that stops at the r == 0 check. A request of
                // Long.MAX_VALUE is trimmed the same way.
                for (;;) {
                    long r = get();
                    if (r == 0L) {
                        break;
                    }
                    long toRequest;
                    if (r <= n) {
                        toRequest = r;
                    } else {
                        toRequest = n;
                    }

                    // A failed CAS means another request changed the budget, so the loop rereads
                    // it and retries.
                    if (compareAndSet(r, r - toRequest)) {
                        upstream.request(toRequest);
                        break;
                    }
                }
            }
        }
    }


}
