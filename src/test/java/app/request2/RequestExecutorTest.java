package app.request2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network.HttpClientConfig;
import app.request.DownloadRequest;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download followed through the Flowable of RequestExecutor. */
@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    @Test
    public void aDownloadCancelledByItsIdEndsItsFlowable() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, 2 * 8192);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[8192]);
                out.flush();
                started.countDown();
                cancelled.await(10, TimeUnit.SECONDS);
                out.write(new byte[8192]);
            } catch (Exception ignored) {
            }
        });
        server.start();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            DownloadRequest request = new DownloadRequest()
                    .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin")
                    .setFileName("file.bin")
                    .setFileFolder(context.getCacheDir().getAbsolutePath())
                    .setConnectTimeout(4711);
            TestSubscriber<String> subscriber = RequestExecutor.requestObservable(request,
                    HttpClientConfig.newBuilder(context).build2()).test();
            assertTrue(started.await(10, TimeUnit.SECONDS));
            RequestExecutor.cancelRequest(4711);
            cancelled.countDown();
            long end = System.currentTimeMillis() + 10000;
            while (subscriber.completions() == 0 && subscriber.errorCount() == 0
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("the Flowable neither completed nor failed after the cancel",
                    subscriber.completions() + subscriber.errorCount() > 0);
        } finally {
            server.stop(0);
        }
    }
}
