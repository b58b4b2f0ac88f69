// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the default executor, over java.net.HttpURLConnection.
package com.yanzhenjie.nohttp;

import android.text.TextUtils;

import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public class URLConnectionNetworkExecutor implements NetworkExecutor {

    @Override
    public Network execute(BasicRequest<?> request) throws Exception {
        URL url = new URL(request.url());
        HttpURLConnection connection = (HttpURLConnection) (request.getProxy() != null
                ? url.openConnection(request.getProxy()) : url.openConnection());
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (request.getSSLSocketFactory() != null) {
                https.setSSLSocketFactory(request.getSSLSocketFactory());
            }
            if (request.getHostnameVerifier() != null) {
                https.setHostnameVerifier(request.getHostnameVerifier());
            }
        }
        connection.setRequestMethod(request.getRequestMethod().getValue());
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setInstanceFollowRedirects(request.getRedirectHandler() == null);
        connection.setDoInput(true);
        boolean body = request.getRequestMethod().allowRequestBody();
        connection.setDoOutput(body);
        for (Map.Entry<String, String> e : request.getHeaders().toRequestHeaders().entrySet()) {
            connection.setRequestProperty(e.getKey(), e.getValue());
        }
        if (body) {
            connection.setRequestProperty(Headers.HEAD_KEY_CONTENT_TYPE, request.getContentType());
            long length = request.getContentLength();
            if (length >= 0) {
                connection.setFixedLengthStreamingMode(length);
            } else {
                connection.setChunkedStreamingMode(8192);
            }
        }
        return new Connection(connection);
    }

    /** The body stream for a response: the error stream for codes of 400 and more, decoded from gzip or deflate. */
    public static InputStream getServerStream(int responseCode, String contentEncoding, HttpURLConnection connection)
            throws IOException {
        if (responseCode < 200 || responseCode == 204 || responseCode == 205 || responseCode == 304
                || "HEAD".equals(connection.getRequestMethod())) {
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        if (!TextUtils.isEmpty(contentEncoding)) {
            if (contentEncoding.toLowerCase().contains("gzip")) {
                return new GZIPInputStream(in);
            }
            if (contentEncoding.toLowerCase().contains("deflate")) {
                return new InflaterInputStream(in);
            }
        }
        return in;
    }

    private static final class Connection implements Network {

        private final HttpURLConnection connection;

        Connection(HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return connection.getOutputStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return connection.getResponseCode();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return connection.getHeaderFields();
        }

        @Override
        public InputStream getServerStream(int responseCode, Headers headers) throws IOException {
            return URLConnectionNetworkExecutor.getServerStream(responseCode, headers.getContentEncoding(), connection);
        }

        @Override
        public void close() {
            IOUtils.closeQuietly(connection);
        }
    }
}
