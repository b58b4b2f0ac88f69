package com.tuya.smart.api.service;

import com.tuya.smart.api.router.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the smart-home module framework's redirect service, which can't be had here: the
 * url interceptors that UrlRouter asks, in the order they were registered, before it routes.
 */
public class RedirectService extends MicroService {

    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public synchronized void registerUrlInterceptor(UrlInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public synchronized List<UrlInterceptor> getUrlInterceptors() {
        return new ArrayList<>(interceptors);
    }

    /** Sees a request and either continues it (possibly changed) or stops it. */
    public interface UrlInterceptor {
        void forUrlBuilder(UrlBuilder urlBuilder, InterceptorCallback callback);
    }

    public interface InterceptorCallback {
        void onContinue(UrlBuilder urlBuilder);

        void onInterrupt();
    }
}
