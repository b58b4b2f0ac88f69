/*
 * Plugs into NoHttp as its network executor. execute opens an OkHttp-backed connection through
 * ConnectionFactory and copies the request's timeouts, TLS settings, method and headers onto it.
 * It then connects and returns the connection wrapped in HttpUrlResponse, which the caller uses to
 * write the body and read the reply.
 */
package app.http;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.Network;
import com.yanzhenjie.nohttp.NetworkExecutor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlRequester implements NetworkExecutor {
    @Override
    public Network execute(BasicRequest<?> request) throws IOException {
        URL url = new URL(request.getUrl());
        // Uses the shared factory, so the client set there with setClient applies to every request
        // made through this executor.
        HttpURLConnection connection = ConnectionFactory.getInstance().openConnection(url, request.getProxy());

        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        // Redirects are not followed here, so a 3xx reply comes back to the caller unchanged.
        connection.setInstanceFollowRedirects(false);

        // The SSL factory and hostname verifier are only set when the request supplies them;
        // otherwise the connection keeps its defaults.
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = request.getSSLSocketFactory();
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            HostnameVerifier hostnameVerifier = request.getHostnameVerifier();
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }

        connection.setRequestMethod(request.getRequestMethod().getValue());
        connection.setDoInput(true);
        boolean hasBody = request.getRequestMethod().allowRequestBody();
        // Output is enabled only for methods whose type allows a body, so getOutputStream is
        // usable only for those.
        connection.setDoOutput(hasBody);

        Headers headers = request.getHeaders();
        List<String> Connection = headers.getValues("Connection");
        //复用链接
        if (Connection == null || Connection.size() == 0) {
            // Added only when the caller gave no Connection header, so an explicit value such as
            // close is left alone.
            headers.add("Connection", "keep-alive");
        }

        if (hasBody) {
            // set rather than add, so this replaces any Content-Length the caller put in the
            // headers.
            headers.set("Content-Length", Long.toString(request.getContentLength()));
        }

        Set<Map.Entry<String, String>> entries = headers.toRequestHeaders().entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each header name and value is written to the NoHttp debug log before it is applied.
            Logger.d(key + ": " + value);
            connection.setRequestProperty(key, value);
        }

        // Connects before any body is written; the caller writes the body later through
        // HttpUrlResponse.getOutputStream.
        connection.connect();

        return new HttpUrlResponse(connection);
    }
}
