/*
 * Static helpers for RxJava 2 Flowables: subscribing with work on the io scheduler and delivery on
 * the Android main thread, subscribing with log-only handlers, and disposing several Disposables
 * at once.
 */
package rx.support;

import android.util.Log;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxHelper {

    /**
     * Errors go to LogErrorConsumer, so none reach the caller.
     */
    public static <T> Disposable subscribeOnIo(Flowable<T> observable, Consumer<? super T> onNext) {
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new LogErrorConsumer());
    }

    /**
     * Uses the same schedulers as subscribeOnIo, but errors go to the supplied handler on the main
     * thread.
     */
    public static <T> Disposable subscribeOnIoWithError(Flowable<T> observable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Returns null for a null Flowable; otherwise it subscribes without changing schedulers and
     * only logs values and error messages.
     */
    public static <T> Disposable subscribeLogResult(Flowable<T> observable) {
        Disposable subscribe = null;
        if (observable != null) {
            subscribe = observable.subscribe(s -> logResult(s), e -> logError(e));
        }
        return subscribe;
    }

    public static void disposeAll(Disposable... array) {
        // Null arrays, null entries and already disposed entries are skipped, so repeated calls
        // are harmless.
        if (array != null && array.length > 0) {
            for (Disposable disposable : array) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    public static void logResult(Object result) {
        Log.i("Result>>>", "s>>>" + result);
    }

    public static void logError(Throwable throwable) {
        // getMessage may return null, which logs as s>>>null.
        Log.i("Result>>>", "s>>>" + throwable.getMessage());
    }

    /**
     * 统一设置订阅、取消订阅和观察所用的调度器
     */
    public static Publisher applyIoSchedulers(final Flowable observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps applyIoSchedulers for use with compose; the raw Publisher it returns is accepted as an
     * unchecked conversion.
     */
    public static <T>
    FlowableTransformer<T, T> ioSchedulers() {
        return upstream -> applyIoSchedulers(upstream);
    }
}
