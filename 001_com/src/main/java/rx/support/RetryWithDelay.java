package rx.support;

import java.util.concurrent.TimeUnit;

import ko.u_2;

import lk.l_2;

import tk.o_2;

/**
 * 自定义重试逻辑：按固定间隔重试，次数用完后抛出原错误
 */
public class RetryWithDelay implements o_2<l_2<? extends Throwable>, u_2<?>> {
    public final int maxRetries;
    public final long delayMillis;
    public int retryCount = 0;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public u_2<?> apply(l_2<? extends Throwable> attempts) {
        return attempts.t2(throwable -> {
            // Counts across all failures seen by this instance and is never reset; with maxRetries
            // 3, only the first two failures are delayed.
            if (++retryCount < maxRetries) {
                return l_2.w7(delayMillis, TimeUnit.MILLISECONDS);
            }
            return l_2.n2(throwable);
        });
    }
}
