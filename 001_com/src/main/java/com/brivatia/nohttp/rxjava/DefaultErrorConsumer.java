/*
 * Fallback error consumer that drops the throwable and only logs a fixed message at info level.
 */
package com.brivatia.nohttp.rxjava;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * <p>Description  : 默认的error消费者.</p>
 */
public class DefaultErrorConsumer<T extends Throwable> implements Consumer<T> {
    public static String TAG = "DefaultErrorConsumer";
    @Override
    public void accept(T throwable) {
        Log.i(TAG,"accept");
    }

}
