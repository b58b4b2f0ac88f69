// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): sends one request through the configured NetworkExecutor — cookies, body, redirects through the
// request's RedirectHandler, retries on I/O failure — and hands back the status, headers and body stream.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

public final class HttpConnection {

    private static final int MAX_REDIRECTS = 5;

    private HttpConnection() {
    }

    /** An open response; close it when the body has been read. */
    public static final class Result implements java.io.Closeable {
        public final BasicRequest<?> request;
        public final int responseCode;
        public final Headers headers;
        public final InputStream stream;
        private final Network network;

        Result(BasicRequest<?> request, int responseCode, Headers headers, InputStream stream, Network network) {
            this.request = request;
            this.responseCode = responseCode;
            this.headers = headers;
            this.stream = stream;
            this.network = network;
        }

        @Override
        public void close() {
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(network);
        }
    }

    public static Result execute(BasicRequest<?> request) throws Exception {
        int attempts = Math.max(0, request.getRetryCount()) + 1;
        Exception last = null;
        for (int i = 0; i < attempts; i++) {
            if (request.isCanceled()) {
                throw new java.util.concurrent.CancellationException("canceled");
            }
            try {
                return executeOnce(request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private static Result executeOnce(BasicRequest<?> request) throws Exception {
        InitializationConfig config = NoHttp.getInitializeConfig();
        NetworkExecutor executor = config != null ? config.getNetworkExecutor() : new URLConnectionNetworkExecutor();
        DBCookieStore cookies = config != null ? config.getCookieStore() : null;
        BasicRequest<?> current = request;
        for (int redirect = 0; ; redirect++) {
            URI uri = URI.create(current.url());
            if (cookies != null && cookies.isEnable()) {
                Map<String, List<String>> cookieHeaders = cookies.getCookieManager().get(uri, current.getHeaders());
                for (Map.Entry<String, List<String>> e : cookieHeaders.entrySet()) {
                    for (String v : e.getValue()) {
                        current.getHeaders().set(e.getKey(), v);
                    }
                }
            }
            Network network = executor.execute(current);
            try {
                if (current.getRequestMethod().allowRequestBody()) {
                    OutputStream out = network.getOutputStream();
                    current.onWriteRequestBody(out);
                    out.close();
                }
                int code = network.getResponseCode();
                Headers headers = new Headers();
                headers.set(network.getResponseHeaders());
                headers.set(Headers.HEAD_KEY_RESPONSE_CODE, Integer.toString(code));
                if (cookies != null && cookies.isEnable()) {
                    cookies.getCookieManager().put(uri, network.getResponseHeaders());
                }
                RedirectHandler handler = current.getRedirectHandler();
                if (code >= 300 && code < 400 && handler != null && headers.getLocation() != null
                        && redirect < MAX_REDIRECTS && !handler.isDisallowedRedirect(headers)) {
                    BasicRequest<?> next = handler.onRedirect(current, headers);
                    if (next != null) {
                        IOUtils.closeQuietly(network);
                        current = next;
                        continue;
                    }
                }
                return new Result(current, code, headers, network.getServerStream(code, headers), network);
            } catch (Exception e) {
                IOUtils.closeQuietly(network);
                throw e;
            }
        }
    }
}
