/*
 * Holds one retry policy: the number of retries, the delay before each in milliseconds, and a
 * provider of the Single that decides whether to retry. The defaults are one retry, 1000 ms and a
 * condition emitting false, so a default config never actually retries. Every constructor fills
 * the values it is not given from those defaults.
 */
package app.retry;

import io.reactivex.Single;

import io.reactivex.annotations.NonNull;

/**
 * @description : 重连配置
 */
public class RetryConfig {

    public static int DEFAULT_RETRY_COUNT = 1;
    public static int DEFAULT_DELAY_MS = 1000;
    /**
     * These statics are read when a constructor runs, so changing them affects only configs built
     * afterwards.
     */
    public static Provider<Single<Boolean>> DEFAULT_RETRY_CONDITION = () -> {
        return defaultRetryCondition();
    };

    public int retryCount;
    public int delayMillis;
    public Provider<Single<Boolean>> retryCondition;

    public static Single defaultRetryCondition() {
        return Single.just(false);
    }

    public RetryConfig() {
        this(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_MS, DEFAULT_RETRY_CONDITION);
    }

    public RetryConfig(int retryCount) {
        this(retryCount, DEFAULT_DELAY_MS, DEFAULT_RETRY_CONDITION);
    }

    public RetryConfig(int retryCount, int delayMillis) {
        this(retryCount, delayMillis, DEFAULT_RETRY_CONDITION);
    }

    public RetryConfig(Provider<Single<Boolean>> retryCondition) {
        this(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_MS, retryCondition);
    }

    /**
     * Every other constructor ends here; a null condition is rejected at once rather than when a
     * retry is first decided.
     */
    public RetryConfig(int retryCount, int delayMillis, @NonNull Provider<Single<Boolean>> retryCondition) {
        if (retryCondition == null) {
            throw new NullPointerException("the parameter retryCondition can't be null.");
        }
        this.retryCount = retryCount;
        this.delayMillis = delayMillis;
        this.retryCondition = retryCondition;
    }

    public int getDelay() {
        return delayMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Provider<Single<Boolean>> getRetryCondition() {
        return retryCondition;
    }

}
