package com.brivatia.nohttp.download;

import static org.junit.Assert.assertArrayEquals;

import com.brivatia.nohttp.bean.DownloadRequestBean;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.listener.DefaultDownloadListener;
import com.brivatia.sunlogin.Await;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download's listener: the sizes its start reports. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRequestUtilsTest {

    @Test
    public void aNewDownloadStartsWithTheFileLengthAndNothingThere() throws Exception {
        byte[] body = "0123456789".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        long[] start = new long[2];
        try {
            DownloadRequestBean bean = new DownloadRequestBean().setMessageWhat(7).setFileName("f.bin")
                    .setFileFolder(RuntimeEnvironment.getApplication().getCacheDir().getPath())
                    .setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin");
            DownloadRequestUtils.downloadRequest(bean, RequestConfig.newBuilder(RuntimeEnvironment.getApplication()).build(),
                    new DefaultDownloadListener() {
                        @Override
                        public void onStart(int what, long fileLength, long existLength) {
                            start[0] = fileLength;
                            start[1] = existLength;
                        }
                    });
            Await.until(() -> start[0] + start[1] > 0);
        } finally {
            server.stop(0);
        }
        assertArrayEquals(new long[]{10, 0}, start);
    }
}
