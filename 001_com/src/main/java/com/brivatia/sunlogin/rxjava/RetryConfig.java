package com.brivatia.sunlogin.rxjava;

import io.reactivex.Single;

/**
 * How a failed stream is retried: at most getMaxRetries times, getDelay milliseconds apart, and
 * only while the retry condition gives true. The values are those of app.retry.RetryConfig.
 */
public class RetryConfig extends app.retry.RetryConfig {

    /**
     * One attempt whose condition is false, so nothing is retried.
     */
    public RetryConfig() {
        super();
    }

    public RetryConfig(Suppiler<Single<Boolean>> retryCondition) {
        super(retryCondition::call);
    }

    public int getMaxRetries() {
        return getRetryCount();
    }
}
