/*
 * Wraps requests for users who hold a refresh token, so each call sends the current access token
 * and, on a token error, refreshes once and repeats. Requests that abort request interception, or
 * any request made while no refresh token is held, go straight to HttpRequestUtils. Wrapped
 * requests end with RxUtils.handleGlobalError, bound to whatever Main setMainContext last stored.
 */
package com.brivatia.sunlogin.interceptor;

import android.text.TextUtils;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.interceptor.RequestInterceptor;
import com.brivatia.nohttp.request.HttpRequestUtils;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.rxjava.RxUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RefreshTokenUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class TokenApplyInterceptorImpl implements RequestInterceptor {
    private static final String TAG = "TokenApplyInterceptorImpl";

    private static volatile TokenApplyInterceptorImpl instance;

    private static Main mainActivity;

    private TokenApplyInterceptorImpl() {

    }

    public static TokenApplyInterceptorImpl getInstance() {
        if (instance == null) {
            synchronized (TokenApplyInterceptorImpl.class) {
                if (instance == null) {
                    instance = new TokenApplyInterceptorImpl();
                }
            }
        }
        return instance;
    }

    public static void setMainContext(Main main) {
        mainActivity = main;
    }

    @Override
    public <T> Flowable<T> intercept(RequestBean<T> requestBean) {
        if (doRefreshToken(requestBean)) {
            // defer reads the access token at each subscription, so the resubscription after a
            // refresh sends the new token rather than the one read first.
            return Flowable.defer(() -> Flowable.just(RefreshTokenUtils.getInstance().getAccessToken()))
                    .flatMap(accessToken -> prepareRefreshToken(accessToken, requestBean))
                    .retryWhen(new Function<Flowable<Throwable>, Publisher<String>>() {
                        // Lives in this Function, which is created per intercept call, so each
                        // request gets at most one refresh; any error after the first retry is
                        // passed on.
                        private int mRetryCount = 0;

                        @Override
                        public Publisher<String> apply(Flowable<Throwable> throwableFlowable) {
                            return throwableFlowable.flatMap(throwable -> {
                                LogUtil.i(TAG, "请求出错  " + throwable + "retryCount" + mRetryCount + "requestUrl" + requestBean.getRequestUrl());
                                if (mRetryCount > 0) {
                                    return Flowable.error(throwable);
                                }
                                if (RxUtils.isTokenError(throwable)) {
                                    mRetryCount++;
                                    // retryWhen resubscribes the deferred chain when this refresh
                                    // emits; an error from the refresh ends the chain with that
                                    // error.
                                    return RefreshTokenUtils.getInstance().onRefreshToken();
                                }
                                return Flowable.error(throwable);
                            });
                        }
                    })
                    .compose(RxUtils.handleGlobalError(mainActivity));
        }
        return HttpRequestUtils.doRealRequest(requestBean);
    }


    /**
     * 是否执行刷新token
     */
    private static <T> boolean doRefreshToken(RequestBean<T> requestBean) {
        return !requestBean.isAbortRequestInterceptor() && RefreshTokenUtils.getInstance().haveRefreshToken();
    }


    private static <T> Flowable<T> prepareRefreshToken(String accessToken, RequestBean<T> requestBean) {

        // An expired refresh token fails fast with the same 401 REFRESH_TOKEN_ERROR that the
        // response interceptor raises for token-expired.
        if (RefreshTokenUtils.getInstance().isTokenExpires()) {
            return Flowable.error(new ApiException(401, "REFRESH_TOKEN_ERROR"));
        }
        if (!TextUtils.isEmpty(accessToken)) {
            requestBean.header("Authorization", "Bearer " + accessToken);
        }
        return HttpRequestUtils.doRealRequest(requestBean);
    }

}
