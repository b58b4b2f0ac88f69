/*
 * Decides, through retryWhen on Flowable, Single, Maybe and Completable chains, whether each error
 * resubscribes the source. It emits a timer value to retry or an error to stop.
 */
package app.retry;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.annotations.NonNull;

import io.reactivex.functions.Function;

/**
 * @description : 重连处理
 */
public class RetryFlowableHandler implements Function<Flowable<Throwable>, Publisher<?>> {

    public Function<Throwable, RetryConfig> provider;
    /**
     * Counts errors for the life of this handler and is never reset, so the limit covers every
     * error the handler sees.
     */
    public int retryCount;

    public RetryFlowableHandler(Function<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        this.provider = provider;
    }

    public static Publisher delayOrError(long delay, Throwable throwable, Boolean shouldRetry) throws Exception {
        if (shouldRetry) {
            return Flowable.timer(delay, TimeUnit.MILLISECONDS);
        } else {
            return Flowable.error(throwable);
        }
    }

    @Override
    public Publisher<?> apply(@NonNull Flowable<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(throwable -> handleError(throwable));
    }

    /**
     * The config is looked up per error and the count is compared with its limit. With a limit of
     * 1, the first error (count 1) may retry after the delay if the condition emits true, and the
     * second error (count 2) ends the chain.
     */
    public final Publisher handleError(Throwable throwable) throws Exception {
        RetryConfig config = provider.apply(throwable);
        long delay = config.getDelay();
        retryCount++;
        if (retryCount <= config.getRetryCount()) {
            return config.getRetryCondition().call()
                    .flatMapPublisher(shouldRetry -> delayOrError(delay, throwable, shouldRetry));
        }
        return Flowable.error(throwable);
    }

}
