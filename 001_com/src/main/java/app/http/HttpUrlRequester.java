package app.http;

import http.DownloadRequest;
import http.HttpHeaders;
import http.HttpLog;
import http.HttpRequester;
import http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlRequester implements HttpRequester {
    @Override
    public HttpResponse execute(DownloadRequest<?> request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = ConnectionFactory.getInstance().openConnection(url, request.getProxy());

        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        // Redirects are not followed here, so a 3xx response reaches the caller as it is.
        connection.setInstanceFollowRedirects(false);

        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = request.getSslSocketFactory();
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            HostnameVerifier hostnameVerifier = request.getHostnameVerifier();
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }

        connection.setRequestMethod(request.getMethod().getName());
        connection.setDoInput(true);
        boolean hasBody = request.getMethod().hasRequestBody();
        connection.setDoOutput(hasBody);

        HttpHeaders headers = request.getHeaders();
        // Only a missing or empty Connection list counts as unset, so a value the caller supplied,
        // such as close, is kept.
        List<String> Connection = headers.getValues("Connection");
        //复用链接
        if (Connection == null || Connection.size() == 0) {
            headers.add("Connection", "keep-alive");
        }

        if (hasBody) {
            // set replaces any caller value, so Content-Length always matches getContentLength for
            // methods with a body.
            headers.set("Content-Length", Long.toString(request.getContentLength()));
        }

        Set<Map.Entry<String, String>> entries = headers.asMap().entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Every header is logged with its value.
            HttpLog.log(key + ": " + value);
            connection.setRequestProperty(key, value);
        }

        // Only the connection is opened here; a body, if any, is written later through
        // HttpUrlResponse.getOutputStream.
        connection.connect();

        return new HttpUrlResponse(connection);
    }
}
