package com.brivatia.nohttp.rxjava;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * <p>Description  : 默认的error消费者.</p>
 */
public class DefaultErrorConsumer implements Consumer<Throwable> {
    public static String TAG = "DefaultErrorConsumer";
    @Override
    public void accept(Throwable throwable) {
        Log.i(TAG,"accept");
    }

}
