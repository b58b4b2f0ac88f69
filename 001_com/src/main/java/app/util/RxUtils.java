/*
 * Helpers that attach RxJava 2 schedulers to Flowables, subscribe to them and dispose the
 * resulting subscriptions.
 */
package app.util;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rx.support.LogErrorConsumer;

public class RxUtils {

    /**
     * subscribe on main thread
     *
     * @return Disposable
     */
    public static <T> Disposable subscribeMain(Flowable<T> observable, Consumer<? super T> onNext) {
        // Upstream work and unsubscription run on the io scheduler, and items are delivered on the
        // Android main thread. Errors go to LogErrorConsumer, so the caller gets no error
        // callback.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new LogErrorConsumer());
    }

    /**
     * subscribe on main with exception
     *
     * @return Disposable
     */
    public static <T> Disposable subscribeMainWithError(Flowable<T> observable, Consumer<? super T> onNext,
                                                 Consumer<? super Throwable> onError) {
        // Same threading as subscribeMain, but errors reach the caller's onError instead of the
        // logging consumer.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * subscribe And log the result
     */
    public static <T> void subscribeLogged(Flowable<T> observable) {
        // No schedulers are applied, so the work runs on whatever thread the Flowable itself uses.
        // Each item is logged through logResult.
        observable.subscribe(s -> logResult(s),
                new LogErrorConsumer());
    }

    /**
     * Manually release one or more subscribed subscriber objects
     */
    public static void disposeAll(Disposable... disposables) {
        // A null or empty varargs array is a no-op. Null entries and already disposed entries are
        // skipped, so calling this again is harmless.
        if (disposables == null || disposables.length <= 0) return;
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public static void logResult(Object result) throws Exception {
        AppLog.info("Result>>>", "s>>>" + result);
    }

    public static Publisher toMainThread(Flowable observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps toMainThread as a transformer for use with compose. It relies on the raw Publisher
     * that toMainThread returns.
     */
    public static <T> FlowableTransformer<T, T> applyMainSchedulers() {
        return observable -> toMainThread(observable);
    }

}
