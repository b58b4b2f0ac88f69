/*
 * Opens an HttpURLConnection for a DownloadRequest and returns it connected, wrapped in
 * CurrentProtectFragment. execute applies the proxy, timeouts, optional TLS settings, method, body
 * streaming mode and headers, in that order, before connect. openResponseStream is the static
 * helper for reading the response: it picks the error or normal stream by status and unwraps gzip.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import netutil.HeaderUtils;

public class UrlConnectionFetcher implements ConnectionExecutor {

    @Override
    public ConnectionResult execute(DownloadRequest request) throws Exception {
        URL url = new URL(request.getUrl());
        HttpURLConnection urlConnection;
        Proxy proxy = request.getProxy();
        // Without a request proxy, the connection uses the default proxy selection.
        if (proxy == null) {
            urlConnection = (HttpURLConnection) url.openConnection();
        } else {
            urlConnection = (HttpURLConnection) url.openConnection(proxy);
        }
        urlConnection.setConnectTimeout(request.getConnectTimeout());
        urlConnection.setReadTimeout(request.getReadTimeout());
        // Redirects are not followed automatically, so a 3xx response reaches the caller as it is.
        urlConnection.setInstanceFollowRedirects(false);

        // The socket factory and hostname verifier are applied only to HTTPS connections, and only
        // when the request provides them; otherwise the connection defaults stay.
        if (urlConnection instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = request.getSSLSocketFactory();
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
            }
            HostnameVerifier hostnameVerifier = request.getHostnameVerifier();
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
            }
        }
        urlConnection.setRequestMethod(request.getRequestMethod().getValue());
        urlConnection.setDoInput(true);

        boolean hasRequestBody = hasRequestBody(request.getRequestMethod());
        urlConnection.setDoOutput(hasRequestBody);
        RequestHeaders headers = request.getHeaders();
        List<String> list = headers.getValues("Connection");
        // An existing Connection header is left alone; keep-alive is added only when none is
        // present.
        if (list == null || list.size() == 0) {
            headers.set("Connection", "keep-alive");
        }

        if (hasRequestBody) {
            long contentLength = request.getContentLength();
            // Lengths that fit in an int use the int overload, and larger ones use the long
            // overload. Either way, the body written must be exactly this many bytes.
            if (contentLength <= Integer.MAX_VALUE) {
                urlConnection.setFixedLengthStreamingMode((int) contentLength);
            } else {
                urlConnection.setFixedLengthStreamingMode(contentLength);
            }

            // Mirrors the streaming length as an explicit Content-Length header.
            headers.set("Content-Length", Long.toString(contentLength));
        }

        // Request properties must be set before connect, which follows this loop; each header is
        // also logged at debug level.
        for (Map.Entry<String, String> entry : headers.toRequestProperties().entrySet()) {
            String key = entry.getKey();
            String param = entry.getValue();
            HostMeBaseFragment.debug(key + ": " + param);
            urlConnection.setRequestProperty(key, param);
        }

        urlConnection.connect();
        return new CurrentProtectFragment(urlConnection);
    }

    private static boolean hasRequestBody(KvmDetailPresenter method) {
        return method.allowsRequestBody();
    }

    private static InputStream openInputStream(String contentEncoding, HttpURLConnection urlConnection) throws IOException {
        return wrapStream(contentEncoding, urlConnection.getInputStream());
    }

    private static InputStream openErrorStream(String contentEncoding, HttpURLConnection urlConnection) throws IOException {
        return wrapStream(contentEncoding, urlConnection.getErrorStream());
    }

    static InputStream openResponseStream(int status, String contentEncoding, HttpURLConnection urlConnection) throws IOException {
        // Any status of 400 or above, such as 404 or 500, reads the error stream; lower statuses
        // read the normal input stream.
        if (status >= 400) {
            return openErrorStream(contentEncoding, urlConnection);
        } else {
            return openInputStream(contentEncoding, urlConnection);
        }
    }

    private static InputStream wrapStream(String contentEncoding, InputStream inputStream) throws IOException {
        // Gzip content is decompressed as it is read; any other encoding returns the raw stream.
        return HeaderUtils.isGzipEncoding(contentEncoding) ? new GZIPInputStream(inputStream) : inputStream;
    }
}
