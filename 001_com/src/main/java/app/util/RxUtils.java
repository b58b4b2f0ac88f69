package app.util;

import ko.u_2;

import lk.l_2;
import lk.r_2;

import pl.b_2;

import qk.c_2;

import tk.g_2;

import ok.a_2;

import rx.support.LogErrorConsumer;

public class RxUtils {

    /**
     * subscribe on main thread
     *
     * @return Disposable
     */
    public static <T> c_2 subscribeMain(l_2<T> observable, g_2<? super T> onNext) {
        return observable.n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c())
                .i6(onNext, new LogErrorConsumer());
    }

    /**
     * subscribe on main with exception
     *
     * @return Disposable
     */
    public static <T> c_2 subscribeMainWithError(l_2<T> observable, g_2<? super T> onNext,
                                                 g_2<? super Throwable> onError) {
        return observable.n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c())
                .i6(onNext, onError);
    }

    /**
     * subscribe And log the result
     */
    public static <T> void subscribeLogged(l_2<T> observable) {
        observable.i6(s -> logResult(s),
                new LogErrorConsumer());
    }

    /**
     * Manually release one or more subscribed subscriber objects
     */
    public static void disposeAll(c_2... disposables) {
        if (disposables == null || disposables.length <= 0) return;
        for (c_2 disposable : disposables) {
            if (disposable != null && !disposable.h()) {
                disposable.dispose();
            }
        }
    }

    public static void logResult(Object result) throws Exception {
        AppLog.info("Result>>>", "s>>>" + result);
    }

    public static u_2 toMainThread(l_2 observable) {
        return observable.n6(b_2.d())
                .U7(b_2.d())
                .n4(a_2.c());
    }

    public static <T> r_2<T, T> applyMainSchedulers() {
        return observable -> toMainThread(observable);
    }

}
