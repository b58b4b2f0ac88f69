package com.brivatia.nohttp.exceutor;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Network;
import com.yanzhenjie.nohttp.NetworkExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * NoHttp network executor that sends requests over OkHttp (through URLConnectionFactory) instead of
 * the platform HttpURLConnection. Redirects are left to NoHttp.
 */
public class OkHttpNetworkExecutor implements NetworkExecutor {

    @Override
    public Network execute(BasicRequest<?> request) throws Exception {
        URL url = new URL(request.url());
        HttpURLConnection connection = URLConnectionFactory.getInstance().open(url, request.getProxy());
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setInstanceFollowRedirects(false);

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (request.getSSLSocketFactory() != null) {
                https.setSSLSocketFactory(request.getSSLSocketFactory());
            }
            if (request.getHostnameVerifier() != null) {
                https.setHostnameVerifier(request.getHostnameVerifier());
            }
        }

        String method = request.getRequestMethod().getValue();
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        boolean allowBody = request.getRequestMethod().allowRequestBody();
        connection.setDoOutput(allowBody);

        Headers headers = request.getHeaders();
        if (allowBody) {
            long contentLength = headers.getContentLength();
            // Without a Content-Length header the body is streamed in chunks.
            if (headers.getFirstValue(Headers.HEAD_KEY_CONTENT_LENGTH) != null) {
                connection.setFixedLengthStreamingMode(contentLength);
            }
        }
        for (Map.Entry<String, String> header : headers.toRequestHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.connect();
        return new OkHttpNetwork(connection);
    }
}
