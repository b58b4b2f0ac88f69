package com.brivatia.sunlogin.rxjava;

import app.retry.RetryTransformer;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Transformer for a whole request stream: maps each value and each error, retries as the retry
 * configuration for the error says, and hands the final error to a consumer. The work is done by
 * app.retry.RetryTransformer.
 */
public class GlobalErrorTransformer<T> extends RetryTransformer<T> {

    public GlobalErrorTransformer(Function<T, Observable<T>> successMapper, Function<Throwable, Observable<T>> errorMapper,
                                  Function<Throwable, app.retry.RetryConfig> retryConfigProvider, Consumer<Throwable> errorConsumer) {
        super(successMapper, errorMapper, retryConfigProvider, errorConsumer);
    }
}
