// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): what every request carries — URL, method, headers, parameters or a body, time-outs, SSL, proxy, priority,
// redirect handling and cancellation — and how that body is written (form, multipart or a defined body).
package com.yanzhenjie.nohttp;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class BasicRequest<T> implements Comparable<BasicRequest<?>> {

    private static final String BOUNDARY = "--NoHttpBoundary" + System.currentTimeMillis();

    private String url;
    private final RequestMethod requestMethod;
    private final Headers headers = new Headers();
    private final Map<String, List<Object>> params = new LinkedHashMap<>();
    private String paramsEncoding = "utf-8";
    private boolean multipartFormEnable;
    private byte[] requestBody;
    private InputStream requestBodyStream;
    private String contentType;
    private int connectTimeout;
    private int readTimeout;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private Proxy proxy;
    private Priority priority = Priority.DEFAULT;
    private int sequence;
    private RedirectHandler redirectHandler;
    private Object tag;
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile boolean finished;
    private volatile boolean started;
    private int retryCount;

    public BasicRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public BasicRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod != null ? requestMethod : RequestMethod.GET;
        InitializationConfig config = NoHttp.getInitializeConfig();
        if (config != null) {
            connectTimeout = config.getConnectionTimeout();
            readTimeout = config.getReadTimeout();
            retryCount = config.getRetry();
            sslSocketFactory = config.getSSLSocketFactory();
            hostnameVerifier = config.getHostnameVerifier();
            headers.set(config.getHeaders());
            for (Map.Entry<String, List<String>> e : config.getParams().entrySet()) {
                for (String v : e.getValue()) {
                    add(e.getKey(), v);
                }
            }
        } else {
            connectTimeout = 10000;
            readTimeout = 10000;
        }
        headers.set(Headers.HEAD_KEY_ACCEPT, "application/json, application/xml, text/html, */*");
        headers.set(Headers.HEAD_KEY_ACCEPT_ENCODING, "gzip, deflate");
    }

    // ---- url, method ----

    /** The URL with the parameters appended when the method sends no body. */
    public String url() {
        if (requestMethod.allowRequestBody() || params.isEmpty()) {
            return url;
        }
        String query = buildQuery();
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    // ---- headers ----

    public BasicRequest<T> addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public BasicRequest<T> setHeader(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public BasicRequest<T> removeHeader(String key) {
        headers.remove(key);
        return this;
    }

    public Headers getHeaders() {
        return headers;
    }

    public BasicRequest<T> setAccept(String accept) {
        headers.set(Headers.HEAD_KEY_ACCEPT, accept);
        return this;
    }

    public BasicRequest<T> setUserAgent(String userAgent) {
        headers.set(Headers.HEAD_KEY_USER_AGENT, userAgent);
        return this;
    }

    // ---- parameters ----

    private BasicRequest<T> addParam(String key, Object value) {
        if (key != null && value != null) {
            List<Object> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return this;
    }

    public BasicRequest<T> add(String key, String value) {
        return addParam(key, value);
    }

    public BasicRequest<T> add(String key, int value) {
        return addParam(key, Integer.toString(value));
    }

    public BasicRequest<T> add(String key, long value) {
        return addParam(key, Long.toString(value));
    }

    public BasicRequest<T> add(String key, boolean value) {
        return addParam(key, Boolean.toString(value));
    }

    public BasicRequest<T> add(String key, double value) {
        return addParam(key, Double.toString(value));
    }

    public BasicRequest<T> add(String key, float value) {
        return addParam(key, Float.toString(value));
    }

    public BasicRequest<T> add(String key, short value) {
        return addParam(key, Short.toString(value));
    }

    public BasicRequest<T> add(String key, char value) {
        return addParam(key, String.valueOf(value));
    }

    public BasicRequest<T> add(String key, Binary binary) {
        multipartFormEnable = true;
        return addParam(key, binary);
    }

    public BasicRequest<T> add(String key, File file) {
        return add(key, new FileBinary(file));
    }

    public BasicRequest<T> add(String key, List<Binary> binaries) {
        if (binaries != null) {
            for (Binary b : binaries) {
                add(key, b);
            }
        }
        return this;
    }

    public BasicRequest<T> add(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Binary) {
                    add(e.getKey(), (Binary) v);
                } else if (v instanceof File) {
                    add(e.getKey(), (File) v);
                } else if (v != null) {
                    addParam(e.getKey(), v.toString());
                }
            }
        }
        return this;
    }

    public BasicRequest<T> set(String key, String value) {
        params.remove(key);
        return add(key, value);
    }

    public BasicRequest<T> set(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                set(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public BasicRequest<T> remove(String key) {
        params.remove(key);
        return this;
    }

    public BasicRequest<T> removeAll() {
        params.clear();
        return this;
    }

    public Map<String, List<Object>> getParams() {
        return params;
    }

    // ---- defined body ----

    public BasicRequest<T> setDefineRequestBody(String body, String contentType) {
        this.requestBody = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
        this.requestBodyStream = null;
        this.contentType = contentType;
        return this;
    }

    public BasicRequest<T> setDefineRequestBody(InputStream body, String contentType) {
        this.requestBodyStream = body;
        this.requestBody = null;
        this.contentType = contentType;
        return this;
    }

    public BasicRequest<T> setDefineRequestBodyForJson(String json) {
        return setDefineRequestBody(json, "application/json; charset=" + paramsEncoding);
    }

    public BasicRequest<T> setDefineRequestBodyForJson(JSONObject json) {
        return setDefineRequestBodyForJson(json != null ? json.toString() : "{}");
    }

    public BasicRequest<T> setDefineRequestBodyForJson(JSONArray json) {
        return setDefineRequestBodyForJson(json != null ? json.toString() : "[]");
    }

    public BasicRequest<T> setDefineRequestBodyForXML(String xml) {
        return setDefineRequestBody(xml, "application/xml; charset=" + paramsEncoding);
    }

    public String getContentType() {
        if (!TextUtils.isEmpty(contentType)) {
            return contentType;
        }
        if (multipartFormEnable) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return "application/x-www-form-urlencoded; charset=" + paramsEncoding;
    }

    // ---- connection settings ----

    public BasicRequest<T> setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public BasicRequest<T> setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public BasicRequest<T> setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.sslSocketFactory = socketFactory;
        return this;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public BasicRequest<T> setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public BasicRequest<T> setProxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public BasicRequest<T> setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public BasicRequest<T> setPriority(Priority priority) {
        this.priority = priority != null ? priority : Priority.DEFAULT;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public BasicRequest<T> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public int getSequence() {
        return sequence;
    }

    public BasicRequest<T> setRedirectHandler(RedirectHandler redirectHandler) {
        this.redirectHandler = redirectHandler;
        return this;
    }

    public RedirectHandler getRedirectHandler() {
        return redirectHandler;
    }

    public BasicRequest<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    // ---- state ----

    public BasicRequest<T> setCancelSign(Object sign) {
        this.cancelSign = sign;
        return this;
    }

    public void cancelBySign(Object sign) {
        if (cancelSign == sign) {
            cancel();
        }
    }

    public void cancel() {
        if (!canceled) {
            canceled = true;
            for (List<Object> values : params.values()) {
                for (Object v : values) {
                    if (v instanceof Binary) {
                        ((Binary) v).cancel();
                    }
                }
            }
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int compareTo(BasicRequest<?> another) {
        int p = another.getPriority().ordinal() - priority.ordinal();
        return p != 0 ? p : sequence - another.getSequence();
    }

    // ---- body ----

    private String buildQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<Object>> e : params.entrySet()) {
            for (Object v : e.getValue()) {
                if (v instanceof Binary) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(String.valueOf(v)));
            }
        }
        return sb.toString();
    }

    private String encode(String s) {
        try {
            return URLEncoder.encode(s, paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Length of the body, or -1 when it is streamed without a known length. */
    public long getContentLength() {
        if (requestBodyStream != null || multipartFormEnable) {
            return -1;
        }
        return bodyBytes().length;
    }

    private byte[] bodyBytes() {
        if (requestBody != null) {
            return requestBody;
        }
        return buildQuery().getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the body: the defined body, a multipart form, or the url-encoded parameters. */
    public void onWriteRequestBody(OutputStream writer) throws IOException {
        if (requestBodyStream != null) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = requestBodyStream.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
            requestBodyStream.close();
        } else if (requestBody == null && multipartFormEnable) {
            writeMultipart(writer);
        } else {
            writer.write(bodyBytes());
        }
        writer.flush();
    }

    private void writeMultipart(OutputStream writer) throws IOException {
        for (Map.Entry<String, List<Object>> e : params.entrySet()) {
            for (Object v : e.getValue()) {
                if (canceled) {
                    return;
                }
                StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n");
                if (v instanceof Binary) {
                    Binary b = (Binary) v;
                    head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"; filename=\"")
                            .append(b.getFileName()).append("\"\r\n").append("Content-Type: ").append(b.getMimeType())
                            .append("\r\n\r\n");
                    writer.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    b.onWriteBinary(writer);
                } else {
                    head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n")
                            .append("Content-Type: text/plain; charset=").append(paramsEncoding).append("\r\n\r\n");
                    writer.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    writer.write(String.valueOf(v).getBytes(paramsEncoding));
                }
                writer.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        writer.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The body as bytes, for executors that need it whole. */
    public byte[] getRequestBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        onWriteRequestBody(out);
        return out.toByteArray();
    }
}
