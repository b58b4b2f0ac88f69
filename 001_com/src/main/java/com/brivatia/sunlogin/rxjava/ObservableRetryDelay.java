/*
 * Makes the same retry decision as the Flowable variant, but for Observable sources. Each error
 * goes through the provider to get a RetryConfig. The returned source then either emits once after
 * the configured delay in milliseconds or fails with the current error.
 */
package com.brivatia.sunlogin.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ObservableRetryDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Shared by every error this instance handles; nothing in this class resets it.
     */
    private int retryCount;
    private Function<Throwable, RetryConfig> provider;

    public ObservableRetryDelay(Function<Throwable, RetryConfig> provider) {
        Objects.requireNonNull(provider, "The parameter provider can't be null!");
        this.provider = provider;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        //捕获器捕获异常，并通过Observable收集下来
        return throwableObservable.flatMap(throwable -> {
            RetryConfig retryConfig = provider.apply(throwable);
            long delay = retryConfig.getDelay();
            ++retryCount;
            if (retryCount <= retryConfig.getMaxRetries()) {
                // The condition is a Single. A true value leads to the timer, and a false one ends
                // retrying with the current error. If the Single itself fails, the result fails.
                return retryConfig.getRetryCondition().call().flatMapObservable((Function<Boolean, ObservableSource<?>>) b -> {
                    if (b) {
                        // 如果条件满足(可能抛出异常)，等待[delay]毫秒后重试
                        return Observable.timer(delay, TimeUnit.MILLISECONDS);
                    }
                    // 重试条件不满足，则放弃重试，并将该最新的异常抛出来
                    return Observable.error(throwable);
                });
            }
            // 尝试次数超过最大值，将错误抛出
            return Observable.error(throwable);

        });
    }
}
