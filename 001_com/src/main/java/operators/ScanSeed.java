/*
 * Builds a Single that, at each subscription, gets a fresh seed from seedSupplier and subscribes
 * the source with a PermissionDeniedHandler.ScanSeedSubscriber that holds the observer, the
 * accumulator and that seed.
 */
package operators;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import org.reactivestreams.Publisher;
import io.reactivex.internal.functions.ObjectHelper;

public final class ScanSeed<T, R> extends Single<R> {
    public final Publisher<T> source;
    public final Callable<R> seedSupplier;
    public final BiFunction<R, ? super T, R> accumulator;
    public ScanSeed(Publisher<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> t) {
        R seed;
        try {
            // A null seed is turned into a NullPointerException here, so it goes through the same
            // error path as an exception thrown by call().
            seed = ObjectHelper.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable ex) {
            // Fatal errors are rethrown. Any other error reaches the observer through onSubscribe
            // then onError, and the source is never subscribed.
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, t);
            return;
        }

        source.subscribe(new PermissionDeniedHandler.ScanSeedSubscriber<T, R>(t, accumulator, seed));
    }
}
