/*
 * Decides, for each error a Flowable source emits, whether to retry, in the shape that retryWhen
 * takes. The result is a Publisher that either emits once after a delay or fails with that same
 * error. For each error, the provider supplies a RetryConfig that gives the delay, the retry cap
 * and an asynchronous condition.
 */
package com.brivatia.sunlogin.rxjava;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class FlowableRetryDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    /**
     * Counts every error this instance has seen and is not reset anywhere here, so one instance
     * caps retries across all its uses.
     */
    private int retryCount;
    private Function<Throwable, RetryConfig> provider;

    public FlowableRetryDelay(Function<Throwable, RetryConfig> provider) {
        Objects.requireNonNull(provider, "The parameter provider can't be null!");
        this.provider = provider;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableObservable) throws Exception {
        //捕获器捕获异常，并通过Observable收集下来
        return throwableObservable.flatMap(throwable -> {
            RetryConfig retryConfig = provider.apply(throwable);
            long delay = retryConfig.getDelay();
            // The count is incremented before the check. With a cap of 3, errors one to three go
            // on to the condition and the fourth fails at once.
            ++retryCount;
            if (retryCount <= retryConfig.getMaxRetries()) {
                return retryConfig.getRetryCondition().call().flatMapPublisher((Function<Boolean, Publisher<?>>) b -> {
                    if (b) {
                        // 如果条件满足(可能抛出异常)，等待[delay]毫秒后重试
                        return Flowable.timer(delay, TimeUnit.MILLISECONDS);
                    }
                    // 重试条件不满足，则放弃重试，并将该最新的异常抛出来
                    return Flowable.error(throwable);
                });
            }
            // 尝试次数超过最大值，将错误抛出
            return Flowable.error(throwable);

        });
    }
}
