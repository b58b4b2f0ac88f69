/*
 * Sends requests with a bearer token and, on an unauthorized error, refreshes the token once and
 * replays the request. fetch decides per request: when the request does not skip interceptors and
 * TokenManager holds tokens, it reads the access token at subscription time, attaches it through
 * authorizeRequest and sends the request through HttpManager. Otherwise it sends the request bare,
 * with no refresh. Errors on the token path pass through a one-shot refresh handler and then
 * through the retry transformer ConnectRetryHelper builds from the Main stored by setApplication.
 */
package net.ixsavo;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;

import app.api.Fetcher;
import app.http2.HttpManager;
import app.request.RequestBean;
import app.retry.ConnectRetryHelper;
import app.util.AppLog;
import app.util.TokenManager;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.functions.Function;

public class TokenRetryTransformer implements Fetcher {
    public static final String logTag = "f";
    public static volatile TokenRetryTransformer instance;
    /**
     * Set by setApplication; fetch hands whatever is stored here to ConnectRetryHelper, null until
     * that call.
     */
    public static Main appMain;

    public static <T> boolean canRefreshToken(RequestBean<T> requestBean) {
        return !requestBean.isAbortRequestInterceptor() && (TokenManager.getInstance().hasTokens());
    }

    public static TokenRetryTransformer getInstance() {
        if (instance == null) {
            synchronized (TokenRetryTransformer.class) {
                if (instance == null) {
                    instance = new TokenRetryTransformer();
                }
            }
        }
        return instance;
    }

    /**
     * 返回 access_token Observable
     */
    public static Publisher<String> getRefreshTokenObservable() throws Exception {
        return Flowable.just(TokenManager.getInstance().getAccessToken());
    }

    public static <T> Publisher<T> requestWithToken(RequestBean<T> request, String token) throws Exception {
        return authorizeRequest(token, request);
    }

    public static <T> Flowable<T> authorizeRequest(String token, RequestBean<T> request) {
        // An expired refresh token fails fast with a 401 error instead of sending the request.
        if (TokenManager.getInstance().isRefreshTokenExpired()) {
            return Flowable.error(new ApiException(401, "REFRESH_TOKEN_ERROR"));
        }
        // An empty token sends the request without an Authorization parameter rather than with a
        // bare "Bearer ".
        if (!TextUtils.isEmpty(token)) {
            request.addParam("Authorization", "Bearer " + token);
        }
        return HttpManager.executeBuffered(request);
    }

    public static void setApplication(Main application) {
        TokenRetryTransformer.appMain = application;
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public <T> Flowable<T> fetch(RequestBean<T> requestBean) {
        // defer matters here: each resubscription triggered by retryWhen reads the access token
        // again, so the replay after a refresh carries the new token, not the one current when
        // fetch was called.
        if (canRefreshToken(requestBean)) {
            //有token 先判断请求是否被过滤，没有被过滤并且本地有token，则进入校验流程，否则走普通请求
            return Flowable.defer(TokenRetryTransformer::getRefreshTokenObservable)
                    .flatMap(token -> requestWithToken(requestBean, token))
                    .retryWhen(new Function<Flowable<Throwable>, Publisher<String>>() {
                        // A fresh counter for each fetch call; after one refresh, later errors are
                        // passed straight on, which prevents refresh loops.
                        public int retryCount = 0;

                        @Override
                        public Publisher<String> apply(@io.reactivex.annotations.NonNull Flowable<Throwable> throwableObservable) {
                            return throwableObservable.flatMap(error -> retryOnError(requestBean, error));
                        }

                        // A Publisher that emits makes retryWhen resubscribe, while an error
                        // Publisher ends the stream with that error. Example: a first 401 sets
                        // retryCount to 1 and starts a refresh; if the replay fails again, the
                        // count is already 1, so that error reaches the subscriber.
                        public final Publisher retryOnError(RequestBean requestBean1, Throwable error) throws Exception {
                            AppLog.info(getLogTag(), "请求出错  " + error + "retryCount" + retryCount + "requestUrl" + requestBean1.getUrl());
                            if (retryCount > 0) {
                                return Flowable.error(error);//已经更新过一次token了 不再进行更新
                            }
                            //只针对 token失效的处理
                            if (ConnectRetryHelper.isUnauthorized(error)) {
                                retryCount++;
                                return TokenManager.getInstance().refreshTokenAsync();
                            } else {
                                return Flowable.error(error);
                            }
                        }
                    })
                    .compose(ConnectRetryHelper.newRetryTransformer(appMain));
        } else {
            //无token 走普通请求
            return HttpManager.executeBuffered(requestBean);
        }

    }
}
