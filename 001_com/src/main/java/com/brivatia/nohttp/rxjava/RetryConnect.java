/*
 * Retry handler for retryWhen: each upstream error either schedules a delayed resubscription or
 * passes the error on once the limit is reached.
 */
package com.brivatia.nohttp.rxjava;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * 处理错误连接:重连限制等
 */
public class RetryConnect implements Function<Flowable<? extends Throwable>, Publisher<?>> {

    public final int mMaxRetryCount;
    public final long mDelayMilliSeconds;
    /**
     * Counts every error this instance handles, and nothing in the class resets it.
     */
    public int mCurrentRetryCount = 0;

    public RetryConnect(int maxRetryCount, long delayMilliSeconds) {
        this.mMaxRetryCount = maxRetryCount;
        this.mDelayMilliSeconds = delayMilliSeconds;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> flowable) {
        return flowable.flatMap(e -> {
            ++mCurrentRetryCount;
                // Example with maxRetryCount 3: the first and second errors give counts 1 and 2
                // and retry, while the third gives 3 and is passed on, so there are at most two
                // retries.
                if (mCurrentRetryCount < mMaxRetryCount) { //未达到最大重试次数则重试
                    return Flowable.timer(mDelayMilliSeconds, TimeUnit.MILLISECONDS); //延迟指定时间后再执行
                }
                return Flowable.error(e);
        });
    }
}
