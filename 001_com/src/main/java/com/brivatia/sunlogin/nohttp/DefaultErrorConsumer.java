package com.brivatia.sunlogin.nohttp;

import com.brivatia.sunlogin.util.LogUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class DefaultErrorConsumer implements Consumer<Throwable> {
    private static String TAG = DefaultErrorConsumer.class.getSimpleName();

    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        LogUtil.i(TAG, "accept : throwable:" + throwable.getLocalizedMessage());
    }
}
