package app.retry;

import java.util.concurrent.TimeUnit;

import ko.u_2;

import lk.l_2;

import pk.f_2;

import tk.o_2;

/**
 * @description : 重连处理
 */
public class RetryFlowableHandler implements o_2<l_2<Throwable>, u_2<?>> {

    public o_2<Throwable, RetryConfig> provider;
    /**
     * Never reset. Each transformer application builds a new handler, so the count covers every
     * error of that one chain.
     */
    public int retryCount;

    public RetryFlowableHandler(o_2<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        this.provider = provider;
    }

    /**
     * True waits delay milliseconds. False gives back the original error.
     */
    public static u_2 delayOrError(long delay, Throwable throwable, Boolean bool) throws Exception {
        if (bool) {
            return l_2.w7(delay, TimeUnit.MILLISECONDS);
        } else {
            return l_2.n2(throwable);
        }
    }

    @Override
    public u_2<?> apply(@f_2 l_2<Throwable> throwableObservable) throws Exception {
        return throwableObservable.t2(throwable -> handleError(throwable));
    }

    public final u_2 handleError(Throwable throwable) throws Exception {
        // The config is fetched per error, so different error types can carry different limits.
        RetryConfig config = provider.apply(throwable);
        long delay = config.getDelay();
        // Incremented before the compare, so a limit of 1 allows one retry: the first error gives
        // 1 <= 1, and the second gives 2 > 1 and is passed on.
        retryCount++;
        if (retryCount <= config.getRetryCount()) {
            return config.getRetryCondition().call()
                    .f0(bool -> delayOrError(delay, throwable, bool));
        }
        return l_2.n2(throwable);
    }

}
