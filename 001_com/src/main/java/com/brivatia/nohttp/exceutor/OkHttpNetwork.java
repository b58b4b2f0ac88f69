/*
 * Wraps an already opened HttpURLConnection as NoHttp's Network, so the library writes the request
 * body, reads the status code and headers, and gets the response stream through it. Every method
 * delegates to that one connection, and close passes it to IOUtils.closeQuietly, which closes it
 * without throwing.
 */
package com.brivatia.nohttp.exceutor;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Network;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;
import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class OkHttpNetwork implements Network {

    public HttpURLConnection mUrlConnection;

    public OkHttpNetwork(HttpURLConnection urlConnection) {
        this.mUrlConnection = urlConnection;
    }

    @Override
    public void close() {
        IOUtils.closeQuietly(mUrlConnection);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return mUrlConnection.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return mUrlConnection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return mUrlConnection.getHeaderFields();
    }

    @Override
    public InputStream getServerStream(int httpCode, Headers responseHeaders) throws IOException {
        // The library's executor helper picks the stream from the status code and the
        // Content-Encoding in the parsed headers.
        return URLConnectionNetworkExecutor.getServerStream(httpCode, responseHeaders.getContentEncoding(), mUrlConnection);
    }
}
