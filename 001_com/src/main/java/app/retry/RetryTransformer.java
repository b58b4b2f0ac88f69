/*
 * Adds error mapping and retry to any RxJava source type through one instance. Each apply
 * subscribes upstream on the io scheduler and switches to the first scheduler. It then runs
 * successMapper on each value and errorMapper on an error, and feeds errors to a retry handler.
 * Finally it reports the final error to errorConsumer and delivers on the second scheduler. Both
 * mappers return Observable, so helper methods convert their result to each chain's type. A retry
 * resubscribes the upstream together with subscribeOn, so the source work runs again on io.
 */
package app.retry;

import org.reactivestreams.Publisher;

import io.reactivex.Observable;
import io.reactivex.Completable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 用于添加重试功能的 RxJava 变换器。
 * 支持重试次数、延迟、重试条件以及自定义错误/成功映射。
 */
public class RetryTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, CompletableTransformer {

    public Provider<Scheduler> subscribeSchedulerSupplier;
    public Provider<Scheduler> observeSchedulerSupplier;
    /**
     * Both schedulers default to the Android main thread, so with the four-argument constructor,
     * mapping and delivery happen there.
     */
    public static Provider<Scheduler> DEFAULT_SCHEDULER_SUPPLIER = io.reactivex.android.schedulers.AndroidSchedulers::mainThread;
    public Function<T, Observable<T>> successMapper; // 成功数据映射函数
    public Function<Throwable, Observable<T>> errorMapper; // 错误映射函数
    public Function<Throwable, RetryConfig> retryConfigProvider; // 重试配置提供者
    /**
     * Sees only errors that remain after retries end, since it is attached after retryWhen.
     */
    public Consumer<Throwable> errorConsumer;

    // 默认构造函数，使用默认的调度器
    public RetryTransformer(Function<T, Observable<T>> successMapper, Function<Throwable, Observable<T>> errorMapper,
                            Function<Throwable, RetryConfig> retryConfigProvider, Consumer<Throwable> errorConsumer) {
        this(DEFAULT_SCHEDULER_SUPPLIER, DEFAULT_SCHEDULER_SUPPLIER, successMapper, errorMapper,
                retryConfigProvider, errorConsumer);
    }

    // 完整构造函数
    public RetryTransformer(Provider<Scheduler> subscribeSchedulerSupplier, Provider<Scheduler> observeSchedulerSupplier,
                            Function<T, Observable<T>> successMapper, Function<Throwable, Observable<T>> errorMapper,
                            Function<Throwable, RetryConfig> retryConfigProvider, Consumer<Throwable> errorConsumer) {
        this.subscribeSchedulerSupplier = subscribeSchedulerSupplier;
        this.observeSchedulerSupplier = observeSchedulerSupplier;
        this.successMapper = successMapper;
        this.errorMapper = errorMapper;
        this.retryConfigProvider = retryConfigProvider;
        this.errorConsumer = errorConsumer;
    }

    // 转换 Flowable
    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // onErrorResumeNext runs errorMapper before retryWhen, so the retry decision sees the
        // mapped error, such as ConnectFailAlertDialog from ConnectRetryHelper. The handler is
        // created once per apply call, so its error count is shared by every subscription to the
        // returned chain.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(subscribeSchedulerSupplier.call())
                .flatMap(this::mapSuccessToFlowable)
                .onErrorResumeNext(this::mapErrorToFlowable)
                .retryWhen(new RetryFlowableHandler(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeSchedulerSupplier.call());
    }

    // 转换 Maybe
    @Override
    public MaybeSource<T> apply(Maybe<T> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(subscribeSchedulerSupplier.call())
                .flatMap(this::mapSuccessToSingle)
                .onErrorResumeNext(this::mapErrorToSingle)
                .retryWhen(new RetryFlowableHandler(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeSchedulerSupplier.call());
    }

    // 转换 Observable
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Observable.retryWhen works with Observables, hence RetryObservableHandler here; the
        // other four types use RetryFlowableHandler.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(subscribeSchedulerSupplier.call())
                .flatMap(this::mapSuccessToMaybe)
                .onErrorResumeNext(this::mapErrorToMaybe)
                .retryWhen(new RetryObservableHandler(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeSchedulerSupplier.call());
    }

    // 转换 Completable
    @Override
    public CompletableSource apply(Completable upstream) {
        // Completable has no values, so only errorMapper applies. If the mapped Observable
        // completes instead of failing, the error is swallowed and the Completable completes.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(subscribeSchedulerSupplier.call())
                .onErrorResumeNext(this::mapErrorToCompletable)
                .retryWhen(new RetryFlowableHandler(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeSchedulerSupplier.call());
    }

    // 转换 Single
    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // The single value is mapped with firstOrError, so a mapper Observable that emits nothing
        // fails with NoSuchElementException.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(subscribeSchedulerSupplier.call())
                .flatMap(this::mapSuccessToObservable)
                .onErrorResumeNext(this::mapErrorToObservable)
                .retryWhen(new RetryFlowableHandler(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeSchedulerSupplier.call());
    }

    /**
     * The mappers return Observable. The helpers below adapt that result to each chain's own type.
     */
    public final ObservableSource<T> mapSuccessToMaybe(T t) throws Exception {
        // Used by the Observable chain, where the mapper's Observable is returned unchanged.
        return this.successMapper.apply(t);
    }

    public final ObservableSource<T> mapErrorToMaybe(Throwable throwable) throws Exception {
        return this.errorMapper.apply(throwable);
    }

    // 映射错误到 Completable
    public final CompletableSource mapErrorToCompletable(Throwable throwable) throws Exception {
        // Items of the mapped Observable are dropped; only its completion or error is kept.
        return this.errorMapper.apply(throwable).ignoreElements();
    }

    // 映射成功数据到 Flowable
    public final Publisher<T> mapSuccessToFlowable(T t) throws Exception {
        // BUFFER queues mapped items without bound until downstream requests them.
        return successMapper.apply(t).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    // 映射错误到 Flowable
    public final Publisher<T> mapErrorToFlowable(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Used by the Maybe chain: the result is the first mapped item, or an empty Maybe when the
     * mapper emits nothing.
     */
    public final MaybeSource<T> mapSuccessToSingle(T t) throws Exception {
        return successMapper.apply(t).firstElement();
    }

    public final MaybeSource<T> mapErrorToSingle(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).firstElement();
    }

    /**
     * Used by the Single chain; mapped items after the first are ignored.
     */
    public final SingleSource<T> mapSuccessToObservable(T t) throws Exception {
        return successMapper.apply(t).firstOrError();
    }

    public final SingleSource<T> mapErrorToObservable(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).firstOrError();
    }
}
