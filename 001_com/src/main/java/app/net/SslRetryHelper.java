/*
 * Static helpers that prepare RequestBean objects and run them through HttpManager. A per-url map
 * records which urls need a custom SSL socket factory. retryOnSslError flags a url in that map
 * when a request fails with an SSL error and resubscribes once. applyHostConfig later reads the
 * map and sets the socket factory from SslSettings for flagged urls. Reads and writes of the map
 * in this class go through the synchronized isSslHost and putHostSsl.
 */
package app.net;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.http2.HttpManager;

import app.request.RequestBean;

import app.ssl.SslSettings;

import app.util.AppLog;
import app.util.TokenManager;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.annotations.NonNull;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;

public class SslRetryHelper {

    /**
     * Keyed by the full request url returned by RequestBean.getUrl, not by host.
     */
    public static ArrayMap<String,Boolean> sslHosts = new ArrayMap<>();

    public static void setHostSsl(String url,boolean ssl){
        putHostSsl(url,ssl);
    }

    public static <T> Flowable<T> requestWithSslRetry(RequestBean<T> beanT){
        // Sets the abort-response-interceptor flag, runs the buffered request and moves downstream
        // work to the io scheduler.
        return HttpManager.executeBuffered(enableSslFlag(beanT)).observeOn(Schedulers.io());
    }

    public static <T> Flowable<T> requestWithAuthAndRetry(RequestBean<T> beanT){
        return requestWithSslRetry(addAuthHeader(beanT));
    }

    public static <T> Flowable<T> requestPlain(RequestBean<T> beanT){
        return HttpManager.execute(beanT).observeOn(Schedulers.io());
    }

    /**
     * Wraps an existing request stream; the bean is used only for logging and for flagging its
     * url.
     */
    public static <T> Flowable<T> retryOnSslError(final RequestBean<T> beanT, Flowable<T> observable){
        return observable.retryWhen(new Function<Flowable<Throwable>, Publisher<Boolean>>() {
            // The counter lives in this Function instance, so each retryOnSslError call allows at
            // most one retry.
            public int retryCount = 0;

            private Publisher doRetryRequest(RequestBean request, Throwable throwable)throws Exception{
                AppLog.info(AppLog.tag, "hasSSL " + "doRetryRequest " + retryCount + "throwable" + throwable.getCause() + " hasSSL " + (request.getSslSocketFactory() != null)+" requestUrl "+request.getUrl()+">>>> "+request.getConnectTimeout());
                // Example: a first SSL failure raises the count to 1, flags the url and emits
                // TRUE, which resubscribes. Any later error is passed on unchanged, and errors
                // that are not SSL errors are never retried.
                if(this.retryCount > 0){
                    // 已经重试过一次，不再重试，直接传递错误
                    return Flowable.error(throwable);
                }  else  if(app.ssl.SslRetryHelper.isSslError(throwable)){
                        AppLog.info(AppLog.tag, "hasSSL" + this.retryCount + "requestBean url " + request.getUrl());
                        this.retryCount++;
                        setHostSsl(request.getUrl(), true);
                        return Flowable.just(Boolean.TRUE);
                }else{
                    return Flowable.error(throwable);
                }
            }

            @Override
            public Publisher<Boolean> apply(@NonNull Flowable<Throwable> errorObservable) {
                return errorObservable.flatMap((throwable)->doRetryRequest(beanT,throwable));
            }
        });
    }

    public static <T> RequestBean<T> enableSslFlag(RequestBean<T> beanT){
        return beanT.setAbortResponseInterceptor(true);
    }

    public static <T> RequestBean<T> addAuthHeader(RequestBean<T> beanT){
        String token = TokenManager.getInstance().getAccessToken();
        // An empty token adds no Authorization parameter, and the request goes out without it.
        if(!TextUtils.isEmpty(token)) {
            beanT.addParam("Authorization", "Bearer " + TokenManager.getInstance().getAccessToken());
        }
        return beanT;
    }

    public static synchronized boolean isSslHost(String url){
        // Unknown urls and urls flagged false both give false.
        return sslHosts != null && sslHosts.get(url) != null && sslHosts.get(url);
    }

    public static synchronized void putHostSsl(String url, boolean ssl){
        if(sslHosts == null){
            sslHosts = new ArrayMap<>();
        }
        sslHosts.put(url,ssl);
    }

    public static <T> void applyHostConfig(RequestBean<T> beanT) {
        if (SslRetryHelper.isSslHost(beanT.getUrl())) {
            SslSettings.Pair config = app.ssl.SslRetryHelper.getSslConfig();
            // A null config leaves the bean's socket factory unchanged.
            if (config != null) {
                beanT.setSslSocketFactory(config.socketFactory);
            }
        }
    }
}
