/*
 * Static helpers that copy settings from a BaseRequestBean and the shared RequestConfig onto a
 * NoHttp BasicRequest: headers, form params, priority, SSL socket factory and hostname verifier,
 * timeouts and the final URL. Each helper only writes to the request it is given, and the caller
 * decides the order. parseUri trims a URL to scheme and authority, and isSuccessful defines which
 * status codes count as success. HttpRequest extends this class and reuses these helpers.
 */
package com.brivatia.nohttp.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.bean.BaseRequestBean;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.utils.TransformUtils;
import com.yanzhenjie.nohttp.BasicRequest;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * 构造基础的请求参数
 */
public class BaseRequest {

    /**
     * 创建请求头
     */
    public static <T> void buildHeader(BasicRequest<?> request, BaseRequestBean requestBean, RequestConfig requestConfig) {
        // An empty or null user agent leaves the request's own default in place.
        String userAgent = requestConfig.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            request.setUserAgent(userAgent);
        }
        if (requestConfig.getHeaders() != null && requestConfig.getHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : requestConfig.getHeaders().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Accept-Encoding is removed after the config headers are added, so it stays gone unless
        // the bean's headers below put it back.
        request.removeHeader("Accept-Encoding");
        // Bean headers are set after the config headers, so a bean value for the same name takes
        // over.
        if (requestBean.getHeader() != null && requestBean.getHeader().size() > 0) {
            for (Map.Entry<String, String> entry : requestBean.getHeader().entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // Removals run last, so a listed name is dropped whether it came from the config or the
        // bean.
        if (requestBean.getRemoveHeaders() != null && requestBean.getRemoveHeaders().size() > 0) {
            for (String key : requestBean.getRemoveHeaders()) {
                request.removeHeader(key);
            }
        }
    }

    /**
     * 构造请求参数
     */
    public static void buildParams(BasicRequest<?> request, BaseRequestBean requestBean) {
        // Null or empty params add nothing.
        if (requestBean.getParams() != null) {
            ArrayMap<String, String> params = requestBean.getParams();
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    request.add(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 设置优先级
     */
    public static void buildPriority(BasicRequest<?> request, BaseRequestBean requestBean) {
        request.setPriority(TransformUtils.transFormRequestPriority(requestBean.getPriority()));
    }

    /**
     * 设置 https 请求的证书
     */
    public static <T> void buildSSLFactory(BaseRequestBean requestBean, BasicRequest<?> request, RequestConfig config) {
        // A socket factory on the bean wins. Its hostname verifier is used only together with it,
        // so a bean factory without a verifier does not pick up the config's verifier.
        if (requestBean != null && requestBean.getSslSocketFactory() != null) {
            request.setSSLSocketFactory(requestBean.getSslSocketFactory());
            if (requestBean.getHostnameVerifier() != null) {
                request.setHostnameVerifier(requestBean.getHostnameVerifier());
            }
        } else {
            // Without a bean factory, the config's SSL context and hostname verifier are each
            // applied on their own when present.
            SSLContext sslContext = config.getSslContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            HostnameVerifier hostnameVerifier = config.getHostnameVerifier();
            if (hostnameVerifier != null) {
                request.setHostnameVerifier(hostnameVerifier);
            }
        }
    }

    /**
     * 构建请求超时时间
     */
    public static void buildTimeOut(BasicRequest<?> request, BaseRequestBean requestBean) {
        // Zero or negative values keep whatever timeout the request already had.
        if (requestBean.getConnectTimeOut() > 0) {
            request.setConnectTimeout(requestBean.getConnectTimeOut());
        }
        if (requestBean.getReadTimeOut() > 0) {
            request.setReadTimeout(requestBean.getReadTimeOut());
        }
    }

    /**
     * 得到请求路径，用来插入隔离的路径 url
     */
    public static String buildUrl(BaseRequestBean requestBean, RequestConfig requestConfig) {
        // When the bean opts out, or no privatization interceptor is configured, the bean URL is
        // used unchanged.
        String requestUrl = requestBean.getRequestUrl();
        // 插入隔离参数
        if (!requestBean.isAbortPrivatization() && requestConfig.getPrivatizationInterceptor() != null) {
            requestUrl = requestConfig
                    .getPrivatizationInterceptor()
                    .privatizationInterceptor(requestUrl);
        }
        return requestUrl;
    }

    /**
     * 解析 uri
     */
    public static String parseUri(String uri) {
        try {
            if (!TextUtils.isEmpty(uri)) {
                Uri mUri = Uri.parse(uri);
                String scheme = mUri.getScheme();
                String authority = mUri.getAuthority();
                String host = mUri.getHost();
                int port = mUri.getPort();
                StringBuilder builder = new StringBuilder();
                builder.append(scheme).append(":").append("//");
                // getPort returns -1 when the URL has no port, so the authority is used instead,
                // and it may include user info.
                if (port > 0) {
                    builder.append(host).append(":").append(port);
                } else {
                    builder.append(authority);
                }
                uri = builder.toString();
            }
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * 检查返回 是否成功
     */
    public static boolean isSuccessful(int statusCode) {
        // && binds tighter than ||, so this accepts any 2xx code or exactly 304. For example, 204
        // and 304 pass, while 302 and 404 fail.
        return statusCode >= 200 && statusCode < 300 || statusCode == 304;
    }

}
