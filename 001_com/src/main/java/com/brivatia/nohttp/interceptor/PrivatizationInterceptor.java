/*
 * One-method hook that rewrites a request URL; BaseRequest.buildUrl applies it unless the request
 * opts out.
 */
package com.brivatia.nohttp.interceptor;

public interface PrivatizationInterceptor {
    String privatizationInterceptor(String requestUrl);
}
