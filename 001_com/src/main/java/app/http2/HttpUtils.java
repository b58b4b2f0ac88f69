package app.http2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.yanzhenjie.nohttp.BasicRequest;

import java.net.HttpURLConnection;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import app.request.BaseRequest;
import app.network.HttpClientConfig;
import app.mapper.RequestConverter;

/**
 * HTTP 工具类
 * <p>
 * 提供 headers/params 应用、优先级设置、SSL 配置、超时配置、URL 处理、成功码判定等工具方法。
 * </p>
 *
 */
public class HttpUtils {
    /**
     * 应用 Base URL、全局 Headers、请求级参数和标签
     *
     * @param response HTTP 请求对象
     * @param request  请求配置
     * @param config   客户端配置
     */
    public static <T> void applyRequestHeaders(BasicRequest<?> response, BaseRequest request, HttpClientConfig config) {
        // 设置 Base URL
        String baseUrl = config.getBaseUrl();
        // An empty base URL from config leaves the request's URL unchanged.
        if (!TextUtils.isEmpty(baseUrl)) {
            response.setUserAgent(baseUrl);
        }

        // 添加配置级 Headers（全局 Headers）
        if (null != config.getHeaders() && config.getHeaders().size() > 0) {
            Map<String, String> headerMap = config.getHeaders();
            for (Map.Entry<String, String> stringStringEntry : headerMap.entrySet()) {
                response.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        response.remove("Accept-Encoding");

        // 添加请求级参数
        if (null != request.getParams() && request.getParams().size() > 0) {
            Map<String, String> paramsMap = request.getParams();
            for (Map.Entry<String, String> stringStringEntry : paramsMap.entrySet()) {
                response.setHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        // 添加请求标签
        if (null != request.getTags() && request.getTags().size() > 0) {
            for (String tag : request.getTags()) {
                response.setTag(tag);
            }
        }
    }

    /**
     * 应用额外的请求头到请求
     *
     * @param response HTTP 请求对象
     * @param request  请求配置
     */
    public static void applyExtraHeaders(BasicRequest<?> response, BaseRequest request) {
        // 添加请求级 Headers
        if (null != request.getHeaders()) {
            ArrayMap<String, String> headers = request.getHeaders();
            if (headers.size() > 0) {
                for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                    response.add(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
        }
    }

    /**
     * 设置请求优先级
     *
     * @param response HTTP 请求对象
     * @param request  请求配置
     */
    public static void applyRequestBody(BasicRequest<?> response, BaseRequest request) {
        // 设置请求优先级
        response.setPriority(RequestConverter.toPriority(request.getConverter()));
    }

    /**
     * 应用 HTTPS SSL 配置
     * <p>
     * 优先使用单请求级 SSL 配置，否则回退到全局 SSL 配置。
     * </p>
     *
     * @param requestBean   请求配置（可能包含单请求级 SSL）
     * @param response  HTTP 请求对象
     * @param clientConfig 客户端配置（包含全局 SSL）
     */
    public static <T> void applySslConfig(BaseRequest requestBean, BasicRequest<?> response, HttpClientConfig clientConfig) {
        // 优先使用单请求级 SSL 配置
        if (requestBean != null && requestBean.getSslSocketFactory() != null) {
            response.setSSLSocketFactory(requestBean.getSslSocketFactory()); //  设置 SSL 套接字工厂
            if (requestBean.getHostnameVerifier() != null) {
                response.setHostnameVerifier(requestBean.getHostnameVerifier()); //  设置主机名验证器
            }
        } else {
            // 使用全局 SSL 配置
            SSLContext sslContext = clientConfig.getSslContext();
            // In the global branch, socket factory and hostname verifier are each applied only
            // when present.
            if (sslContext != null) response.setSSLSocketFactory(sslContext.getSocketFactory());

            // 设置主机名验证器
            HostnameVerifier hostnameVerifier = clientConfig.getHostnameVerifier();
            if (hostnameVerifier != null)
                response.setHostnameVerifier(hostnameVerifier);
        }
    }

    /**
     * 应用超时配置（仅大于 0 时生效）
     *
     * @param response HTTP 请求对象
     * @param request  请求配置
     */
    public static void applyTimeouts(BasicRequest<?> response, BaseRequest request) {
        // Zero or negative timeouts leave the request's existing timeout as it was.
        if (request.getReadTimeout() > 0) {
            response.setConnectTimeout(request.getReadTimeout());
        }
        if (request.getWriteTimeout() > 0) {
            response.setReadTimeout(request.getWriteTimeout());
        }
    }

    /**
     * 构建请求 URL
     * <p>
     * isRetryOnFailure 为 false 且配置了转换器时，返回转换后的 URL，否则返回原始 URL。
     * </p>
     *
     * @param request 请求配置
     * @param config  客户端配置
     * @return 处理后的 URL 字符串
     */
    public static String buildRequestUrl(BaseRequest request, HttpClientConfig config) {
        String url = request.getUrl();
        if (!request.isRetryOnFailure() && config.getCacheStrategy() != null) {
            url = config.getCacheStrategy().rewriteUrl(url);
        }
        return url;
    }

    /**
     * 判断响应码是否表示成功
     * <p>
     * 成功码范围：200-299，以及 304 Not Modified
     * </p>
     *
     * @param code HTTP 状态码
     * @return 响应码是否表示成功
     */
    public static boolean isSuccessCode(int code) {
        // 200 to 299 count as success, plus 304; 204 passes, 300 and 302 do not.
        return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE
                || code == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * URL 规范化 - 只保留 scheme、主机（端口）和路径，去除查询参数和锚点
     *
     * @param url 原始 URL
     * @return 规范化后的 URL，解析失败时返回原值
     */
    public static String normalizeUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                String host = uri.getHost();
                // getPort returns -1 when the URL has no explicit port.
                int port = uri.getPort();
                String path = uri.getPath();

                StringBuilder builder = new StringBuilder();
                builder.append(scheme).append(":").append("//");

                // With an explicit port, host and port are rebuilt, dropping any user info;
                // without one, the full authority is copied, including user info.
                if (port > 0) {
                    builder.append(host).append(":").append(port);
                } else {
                    builder.append(authority);
                }
                // Query and fragment are never appended; an empty path adds nothing after the
                // authority.
                if (!TextUtils.isEmpty(path)) {
                    builder.append(path);
                }
                url = builder.toString();
            }
        } catch (Exception ignored) {
        }
        // Returns the input unchanged when it is null or empty, or when parsing throws.
        return url;
    }
}
