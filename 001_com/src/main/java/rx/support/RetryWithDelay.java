/*
 * Retry handler for Flowable.retryWhen: each upstream error either emits a timer, which
 * resubscribes after the delay, or passes the error on.
 */
package rx.support;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.functions.Function;

/**
 * 自定义重试逻辑：按固定间隔重试，次数用完后抛出原错误
 */
public class RetryWithDelay implements Function<Flowable<? extends Throwable>, Publisher<?>> {
    public final int maxRetries;
    public final long delayMillis;
    public int retryCount = 0;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // Pre-increment: with maxRetries 3, errors 1 and 2 retry and error 3 fails, giving
            // three attempts in total; the instance never resets the count.
            if (++retryCount < maxRetries) {
                return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(throwable);
        });
    }
}
