package rx.support;

import android.util.Log;

import ko.u_2;

import lk.l_2;
import lk.r_2;

import qk.c_2;

import tk.g_2;

import pl.b_2;

import ok.a_2;

public class RxHelper {

    /**
     * Errors go to LogErrorConsumer, so they are only logged and never reach the caller.
     */
    public static <T> c_2 subscribeOnIo(l_2<T> observable, g_2<? super T> onNext) {
        return observable
                .n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c())
                .i6(onNext, new LogErrorConsumer());
    }

    public static <T> c_2 subscribeOnIoWithError(l_2<T> observable, g_2<? super T> onNext, g_2<? super Throwable> onError) {
        return observable
                .n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c())
                .i6(onNext, onError);
    }

    /**
     * Returns null when observable is null; callers must allow for that.
     */
    public static <T> c_2 subscribeLogResult(l_2<T> observable) {
        c_2 subscribe = null;
        if (observable != null) {
            subscribe = observable.i6(s -> logResult(s), e -> logError(e));
        }
        return subscribe;
    }

    public static void disposeAll(c_2... array) {
        // A null or empty array and null entries are all tolerated.
        if (array != null && array.length > 0) {
            for (c_2 disposable : array) {
                if (disposable != null && !disposable.h()) {
                    disposable.dispose();
                }
            }
        }
    }

    public static void logResult(Object s) {
        Log.i("Result>>>", "s>>>" + s);
    }

    public static void logError(Throwable throwable) {
        // A throwable without a message is logged as "null".
        Log.i("Result>>>", "s>>>" + throwable.getMessage());
    }

    /**
     * 统一设置订阅、取消订阅和观察所用的调度器
     */
    public static u_2 applyIoSchedulers(final l_2 observable) {
        return observable.n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c());
    }

    public static <T>
    r_2<T, T> ioSchedulers() {
        // Lets the same scheduler setup be reused for any element type T.
        return upstream -> applyIoSchedulers(upstream);
    }
}
