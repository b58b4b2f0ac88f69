/*
 * Builds HTTP requests for the nohttp library and returns them as RxJava Flowables. One path sends
 * through HttpRequestUtils.doRealRequest after handRealRequest sets
 * isAbortResponseInterceptor(true), optionally adding a Bearer access token header first; the
 * other sends through callRequestWithInterceptor with the bean unchanged. NoHttpRequest copies the
 * app's own request bean into the library's RequestBean and picks a JSON or XML converter, then
 * takes the token-header path. Each Flowable returned here delivers its results on the io
 * scheduler.
 */
package com.brivatia.sunlogin.nohttp;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.convert.IConvert;
import com.brivatia.nohttp.request.HttpRequestUtils;
import com.brivatia.sunlogin.convertfactory.GsonConvertFactory;
import com.brivatia.sunlogin.convertfactory.XmlConvertFactory;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.https.HttpsUtils;
import com.brivatia.sunlogin.util.https.OraySSLUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.Map;

public class NoHttpRequestUtils {
    private static ArrayMap<String, Boolean> verifyInfo = new ArrayMap<>();

    /**
     * With no access token the request still goes out, just without the Authorization header.
     */
    public static <T> Flowable<T> callRealRequestWithHeader(RequestBean<T> requestBean) {
        RequestBean<T> requestBeanResult = handleRequestWithHeader(requestBean);
        return callRealRequest(requestBeanResult);
    }

    public static <T> Flowable<T> callRealRequest(RequestBean<T> requestBean) {
        // observeOn moves results to the io scheduler, so a subscriber that updates views must
        // switch to the main thread itself.
        return HttpRequestUtils.doRealRequest(handRealRequest(requestBean)).observeOn(Schedulers.io());
    }

    /**
     * Unlike callRealRequest, this path adds no token header and does not call handRealRequest.
     */
    public static <T> Flowable<T> callRequestWithHeaderInterceptor(RequestBean<T> requestBean) {
        return HttpRequestUtils.callRequestWithInterceptor(requestBean).observeOn(Schedulers.io());
    }

    /**
     * Sends a request described the older way: url, params, method and message id, with the bearer
     * token (after a login the account's password is cleared, so the token is what signs these
     * calls in). With a result class the answer is converted to it, from JSON when parseGson is set
     * and from XML otherwise; without one the answer is the plain text.
     */
    public static <T> Flowable<T> NoHttpRequest(com.brivatia.sunlogin.bean.RequestBean<T> request) {
        RequestBean<T> requestBean = new RequestBean<>();
        requestBean.setRequestUrl(request.getUrl());
        requestBean.setMessageWhat(request.getMessageWhat());
        // A null method leaves the library bean's own default in place; otherwise the enum is
        // mapped by constant name, so a name missing from RequestMethod makes valueOf throw
        // IllegalArgumentException.
        if (request.getRequestMethod() != null) {
            requestBean.setRequestMethod(RequestMethod.valueOf(request.getRequestMethod().name()));
        }
        // Params are copied entry by entry into an ArrayMap; a null map leaves params unset.
        if (request.getParams() != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            requestBean.setParams(params);
        }
        // String.class is treated like no result class, so the response is not converted.
        if (request.getCls() != null && request.getCls() != String.class) {
            IConvert convert = request.isParseGson() ? new GsonConvertFactory() : new XmlConvertFactory();
            requestBean.setConvertFactory(convert, request.getCls());
        }
        return callRealRequestWithHeader(requestBean);
    }

    private static <T> Flowable<T> doRetryRequest(RequestBean<T> requestBean, Flowable<T> flowable) {
        return flowable.retryWhen(new Function<Flowable<Throwable>, Publisher<Boolean>>() {
            private int mRetryCount = 0;
            @Override
            public Publisher<Boolean> apply(Flowable<Throwable> flowable) {
                return flowable.flatMap(new Function<Throwable, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Throwable throwable) {
                        LogUtil.i(LogUtil.TAG,"hasSSL doRetryRequest " + mRetryCount + "throwable" + throwable.getCause()
                                + " hasSSL " + (requestBean.getSslSocketFactory() != null)
                                + " requestUrl " + requestBean.getRequestUrl()
                                + ">>>> " + requestBean.getMessageWhat());
                        if (mRetryCount > 0){
                            return Flowable.error(throwable);
                        }
                        if (OraySSLUtils.isSSLException(throwable)) {
                            LogUtil.i(LogUtil.TAG,"hasSSL" + mRetryCount + "requestBean url " + requestBean.getRequestUrl());
                            mRetryCount++;
                            setVerifySSL(requestBean.getRequestUrl(),true);
                            return Flowable.just(true);
                        }
                        return Flowable.error(throwable);
                    }
                });
            }
        });
    }

    private static <T> void verifySSL(RequestBean<T> requestBean) {
        if (isVerifySSL(requestBean.getRequestUrl())){
            HttpsUtils.SSLParams oraySSLParams = OraySSLUtils.getOraySSLParams();
            if (oraySSLParams != null){
                requestBean.setSSLSocketFactory(oraySSLParams.sSLSocketFactory);
            }
        }
    }
    private static void setVerifySSL(String url,boolean isVerifySSL){
        if (verifyInfo == null){
            verifyInfo = new ArrayMap<>();
        }
        verifyInfo.put(url,isVerifySSL);
    }

    private static boolean isVerifySSL(String url){
        return verifyInfo != null && verifyInfo.get(url) !=null
                && verifyInfo.get(url);
    }

    /**
     * callRealRequest applies this to every request it sends; what is returned is the result of
     * isAbortResponseInterceptor(true).
     */
    public static <T> RequestBean<T> handRealRequest(RequestBean<T> requestBean) {
        return requestBean.isAbortResponseInterceptor(true);
    }

    /**
     * A null or empty token skips the header; with token abc the header becomes Authorization:
     * Bearer abc.
     */
    private static <T> RequestBean<T> handleRequestWithHeader(RequestBean<T> requestBean) {
        if (!TextUtils.isEmpty(RefreshTokenUtils.getInstance().getAccessToken())) {
            requestBean.header("Authorization", "Bearer " + RefreshTokenUtils.getInstance().getAccessToken());
        }
        return requestBean;
    }
}
