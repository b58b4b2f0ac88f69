// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): one open connection handed back by a NetworkExecutor.
package com.yanzhenjie.nohttp;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface Network extends Closeable {

    OutputStream getOutputStream() throws IOException;

    int getResponseCode() throws IOException;

    Map<String, List<String>> getResponseHeaders();

    InputStream getServerStream(int responseCode, Headers headers) throws IOException;
}
