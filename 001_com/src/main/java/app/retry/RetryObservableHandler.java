/*
 * Applies the same retry decision as RetryFlowableHandler, built from Observables because
 * Observable.retryWhen takes an Observable of errors.
 */
package app.retry;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.annotations.NonNull;

import io.reactivex.functions.Function;

/**
 * @description : 重连处理
 */
public class RetryObservableHandler implements Function<Observable<Throwable>, ObservableSource<?>> {

    public Function<Throwable, RetryConfig> provider;
    /**
     * Incremented on each error and never reset, so every error this handler sees counts toward
     * the limit.
     */
    public int retryCount;

    public RetryObservableHandler(@NonNull Function<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        this.provider = provider;
    }

    /**
     * Emitting the timer value after the delay makes retryWhen resubscribe; a false condition
     * instead ends the chain with the original throwable.
     */
    public static ObservableSource delayOrError(long delay, Throwable throwable, Boolean shouldRetry) throws Exception {
        if (shouldRetry) {
            return Observable.timer(delay, TimeUnit.MILLISECONDS);
        } else {
            return Observable.error(throwable);
        }
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(throwable -> handleError(throwable));
    }

    /**
     * Example: with the default RetryConfig, the first error gives count 1, within the limit of 1,
     * but the condition emits false, so the error is passed on.
     */
    public final ObservableSource handleError(Throwable throwable) throws Exception {
        RetryConfig config = provider.apply(throwable);
        long delay = config.getDelay();
        retryCount++;
        if (retryCount <= config.getRetryCount()) {
            return config.getRetryCondition().call()
                    .flatMapObservable(shouldRetry -> delayOrError(delay, throwable, shouldRetry));
        }
        return Observable.error(throwable);
    }

}
