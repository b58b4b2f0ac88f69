/*
 * Exposes an open HttpURLConnection through NoHttp's Network interface, passing each call on to
 * the connection or to NoHttp helpers.
 */
package app.http;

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

public class HttpUrlResponse implements Network {
    public HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream getServerStream(int transferType, Headers headers) throws IOException {
        // NoHttp's helper picks the stream from the transfer type and the Content-Encoding in the
        // response headers.
        return URLConnectionNetworkExecutor.getServerStream(transferType, headers.getContentEncoding(), this.connection);
    }

    @Override
    public void close() {
        // Closes without throwing, so close can be called from cleanup code even after an I/O
        // error.
        IOUtils.closeQuietly(connection);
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
