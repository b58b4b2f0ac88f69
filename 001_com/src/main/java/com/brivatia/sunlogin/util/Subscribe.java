/*
 * Runs a Flowable's upstream work and disposal on RxJava's io scheduler and delivers items and
 * errors on the Android main thread, returning the Disposable that cancels it.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class Subscribe {
    /**
     * Errors go to a new DefaultErrorConsumer, so callers giving only onNext still supply RxJava
     * an error handler.
     */
    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext) {
        return flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new DefaultErrorConsumer());
    }
    
    /**
     * Same threading as above, but failures reach the caller's onError instead.
     */
    public static <T> Disposable On(Flowable<T> flowable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
