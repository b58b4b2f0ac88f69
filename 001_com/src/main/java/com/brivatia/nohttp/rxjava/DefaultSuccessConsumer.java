/*
 * Fallback value consumer that ignores each item and only logs a fixed message at info level.
 */
package com.brivatia.nohttp.rxjava;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * <p>Description  : 默认的消费者.</p>
 */
public class DefaultSuccessConsumer<T> implements Consumer<T> {

    public static String TAG = "DefaultSuccessConsumer";
    @Override
    public void accept(T t) {
        Log.i(TAG,"accept");
    }
}
