package operators;

import java.util.concurrent.Callable;

import core.Single;
import core.SingleObserver;
import disposables.EmptyDisposable;
import exceptions.Exceptions;
import functions.BiFunction;
import reactive.ObservableSource;
import util.ObjectHelper;

/**
 * A new seed is obtained for every subscription, so seed state is never shared between
 * subscribers.
 */
public final class ScanSeed<T, R> extends Single<R> {
    public final ObservableSource<T> source;
    public final Callable<R> seedSupplier;
    public final BiFunction<R, ? super T, R> accumulator;
    public ScanSeed(ObservableSource<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> t) {
        R seed;
        try {
            // A throwing supplier or a null seed becomes onError on the observer, and the source
            // is never subscribed. Fatal errors are rethrown instead.
            seed = ObjectHelper.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, t);
            return;
        }

        source.subscribe(new PermissionDeniedHandler.ScanSeedSubscriber<T, R>(t, accumulator, seed));
    }
}
