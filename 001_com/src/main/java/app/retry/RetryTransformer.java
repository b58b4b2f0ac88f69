package app.retry;

import ko.u_2;

import lk.b0_2;
import lk.c_2;
import lk.g0_2;
import lk.h0_2;
import lk.i_2;
import lk.j0_2;
import lk.j_2;
import lk.k0_2;
import lk.l_2;
import lk.q0_2;
import lk.r0_2;
import lk.r_2;
import lk.s_2;
import lk.y_2;
import lk.z_2;

import pl.b_2;

import tk.g_2;
import tk.o_2;

/**
 * 用于添加重试功能的 RxJava 变换器。
 * 支持重试次数、延迟、重试条件以及自定义错误/成功映射。
 */
public class RetryTransformer<T> implements h0_2<T, T>, r_2<T, T>, r0_2<T, T>,
        z_2<T, T>, j_2 {

    /**
     * call() runs once for each transformed chain.
     */
    public Provider<j0_2> subscribeSchedulerSupplier;
    public Provider<j0_2> observeSchedulerSupplier;
    /**
     * The short constructor uses this for both the subscribe side and the observe side.
     */
    public static Provider<j0_2> DEFAULT_SCHEDULER_SUPPLIER = ok.a_2::c;
    public o_2<T, b0_2<T>> successMapper; // 成功数据映射函数
    public o_2<Throwable, b0_2<T>> errorMapper; // 错误映射函数
    public o_2<Throwable, RetryConfig> retryConfigProvider; // 重试配置提供者
    public g_2<Throwable> errorConsumer;

    // 默认构造函数，使用默认的调度器
    public RetryTransformer(o_2<T, b0_2<T>> successMapper, o_2<Throwable, b0_2<T>> errorMapper,
                            o_2<Throwable, RetryConfig> retryConfigProvider, g_2<Throwable> errorConsumer) {
        this(DEFAULT_SCHEDULER_SUPPLIER, DEFAULT_SCHEDULER_SUPPLIER, successMapper, errorMapper,
                retryConfigProvider, errorConsumer);
    }

    // 完整构造函数
    public RetryTransformer(Provider<j0_2> subscribeSchedulerSupplier, Provider<j0_2> observeSchedulerSupplier,
                            o_2<T, b0_2<T>> successMapper, o_2<Throwable, b0_2<T>> errorMapper,
                            o_2<Throwable, RetryConfig> retryConfigProvider, g_2<Throwable> errorConsumer) {
        this.subscribeSchedulerSupplier = subscribeSchedulerSupplier;
        this.observeSchedulerSupplier = observeSchedulerSupplier;
        this.successMapper = successMapper;
        this.errorMapper = errorMapper;
        this.retryConfigProvider = retryConfigProvider;
        this.errorConsumer = errorConsumer;
    }

    // 转换 Flowable
    @Override
    public u_2<T> a(l_2<T> upstream) {
        // The retry handler comes after both mappers, so it decides on errors already rewritten by
        // errorMapper, such as ConnectFailAlertDialog. errorConsumer is attached after the
        // handler.
        return upstream
                .n6(b_2.d())
                .n4(subscribeSchedulerSupplier.call())
                .t2(this::mapSuccessToFlowable)
                .D4(this::mapErrorToFlowable)
                .v5(new RetryFlowableHandler(retryConfigProvider))
                .d2(errorConsumer)
                .n4(observeSchedulerSupplier.call());
    }

    // 转换 Maybe
    @Override
    public y_2<T> b(s_2<T> upstream) {
        // This uses RetryFlowableHandler, like the a, d and e overloads. Only c uses
        // RetryObservableHandler.
        return upstream
                .s1(b_2.d())
                .Q0(subscribeSchedulerSupplier.call())
                .b0(this::mapSuccessToSingle)
                .V0(this::mapErrorToSingle)
                .k1(new RetryFlowableHandler(retryConfigProvider))
                .S(errorConsumer)
                .Q0(observeSchedulerSupplier.call());
    }

    // 转换 Observable
    @Override
    public g0_2<T> c(b0_2<T> upstream) {
        return upstream
                .J5(b_2.d())
                .b4(subscribeSchedulerSupplier.call())
                .l2(this::mapSuccessToMaybe)
                .g4(this::mapErrorToMaybe)
                .S4(new RetryObservableHandler(retryConfigProvider))
                .W1(errorConsumer)
                .b4(observeSchedulerSupplier.call());
    }

    // 转换 Completable
    @Override
    public i_2 d(c_2 upstream) {
        // No success mapping is applied here. Only errors are routed through errorMapper.
        return upstream
                .K0(b_2.d())
                .o0(subscribeSchedulerSupplier.call())
                .r0(this::mapErrorToCompletable)
                .C0(new RetryFlowableHandler(retryConfigProvider))
                .L(errorConsumer)
                .o0(observeSchedulerSupplier.call());
    }

    // 转换 Single
    @Override
    public q0_2<T> e(k0_2<T> upstream) {
        return upstream
                .d1(b_2.d())
                .I0(subscribeSchedulerSupplier.call())
                .b0(this::mapSuccessToObservable)
                .K0(this::mapErrorToObservable)
                .X0(new RetryFlowableHandler(retryConfigProvider))
                .S(errorConsumer)
                .I0(observeSchedulerSupplier.call());
    }

    /**
     * The mappers return b0_2. The helpers below adapt that result to each chain's own type.
     */
    public final g0_2<T> mapSuccessToMaybe(T t) throws Exception {
        return this.successMapper.apply(t);
    }

    public final g0_2<T> mapErrorToMaybe(Throwable throwable) throws Exception {
        return this.errorMapper.apply(throwable);
    }

    // 映射错误到 Completable
    public final i_2 mapErrorToCompletable(Throwable throwable) throws Exception {
        return this.errorMapper.apply(throwable).d3();
    }

    // 映射成功数据到 Flowable
    public final u_2<T> mapSuccessToFlowable(T t) throws Exception {
        // Uses the BUFFER strategy, so items are buffered rather than dropped when the downstream
        // lags.
        return successMapper.apply(t).W6(lk.b_2.BUFFER);
    }

    // 映射错误到 Flowable
    public final u_2<T> mapErrorToFlowable(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).W6(lk.b_2.BUFFER);
    }

    public final y_2<T> mapSuccessToSingle(T t) throws Exception {
        return successMapper.apply(t).j2();
    }

    public final y_2<T> mapErrorToSingle(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).j2();
    }

    public final q0_2<T> mapSuccessToObservable(T t) throws Exception {
        return successMapper.apply(t).k2();
    }

    public final q0_2<T> mapErrorToObservable(Throwable throwable) throws Exception {
        return errorMapper.apply(throwable).k2();
    }
}
