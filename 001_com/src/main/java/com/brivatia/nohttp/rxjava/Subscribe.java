/*
 * Helpers that subscribe Flowables with work on the io scheduler and results on the Android main
 * thread, plus disposal and a reusable transformer for the same threading.
 */
package com.brivatia.nohttp.rxjava;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>Description  : RxJava 便捷调用.</p>
 */
public class Subscribe {

    /**
     * rxjava订阅Flowable
     */
    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext) {
        // Errors go to DefaultErrorConsumer, which only logs, so a failure never reaches the
        // caller.
        return flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new DefaultErrorConsumer());
    }

    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public static <T> Disposable applyDefaultConsumer(Flowable<T> flowable) {
        if (flowable != null) {
            // Subscribes without any scheduler change, logging each value and the error message,
            // and returns null when flowable is null.
            return flowable.subscribe(s -> Log.i("Result>>>", "s>>>" + s), e -> Log.i("Result>>>", "s>>>" + e.getMessage()));
        }
        return null;
    }

    public static void disposable(Disposable... disposable) {
        // Null arrays, null entries and already disposed items are skipped, so calling this twice
        // is harmless.
        if (disposable != null && disposable.length > 0) {
            for (Disposable dis : disposable) {
                if (dis != null && !dis.isDisposed()) {
                    dis.dispose();
                }
            }
        }
    }

    public static <T> FlowableTransformer<T, T> switchSchedulers() {
        // Same scheduler setup as On, meant for use with compose so the subscription stays with
        // the caller.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
