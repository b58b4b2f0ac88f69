package app.http;

import http.HttpHeaders;
import http.HttpResponse;
import http.UrlConnectionFetcher;

import lj.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Adapts an HttpURLConnection to HttpResponse. Every call goes straight to the wrapped connection;
 * close() releases it through IoUtils.
 */
public class HttpUrlResponse implements HttpResponse {
    public HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream openStream(int transferType, HttpHeaders headers) throws IOException {
        // The transfer type and the request URL from headers pick how the body is read, so headers
        // must not be null.
        return UrlConnectionFetcher.openResponseStream(transferType, headers.getUrl(), this.connection);
    }

    @Override
    public void close() {
        IoUtils.closeConnection(connection);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

}
