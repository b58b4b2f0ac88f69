package app.retry;

import java.util.concurrent.TimeUnit;

import lk.b0_2;
import lk.g0_2;

import pk.f_2;

import tk.o_2;

/**
 * @description : 重连处理
 */
public class RetryObservableHandler implements o_2<b0_2<Throwable>, g0_2<?>> {

    public o_2<Throwable, RetryConfig> provider;
    /**
     * Never reset, and shared by every error of the chain this handler was built for.
     */
    public int retryCount;

    public RetryObservableHandler(@f_2 o_2<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        this.provider = provider;
    }

    /**
     * Delay is in milliseconds. A false condition ends retrying with the same throwable.
     */
    public static g0_2 delayOrError(long delay, Throwable throwable, Boolean bool) throws Exception {
        if (bool) {
            return b0_2.P6(delay, TimeUnit.MILLISECONDS);
        } else {
            return b0_2.f2(throwable);
        }
    }

    @Override
    public g0_2<?> apply(b0_2<Throwable> throwableObservable) throws Exception {
        return throwableObservable.l2(throwable -> handleError(throwable));
    }

    public final g0_2 handleError(Throwable throwable) throws Exception {
        // A fresh config per error lets the limit depend on the error type.
        RetryConfig config = provider.apply(throwable);
        long delay = config.getDelay();
        // Counted before comparing. A limit of 0 or less passes the first error straight on.
        retryCount++;
        if (retryCount <= config.getRetryCount()) {
            return config.getRetryCondition().call()
                    .e0(bool -> delayOrError(delay, throwable, bool));
        }
        return b0_2.f2(throwable);
    }

}
