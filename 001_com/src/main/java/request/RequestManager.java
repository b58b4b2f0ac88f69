package request;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.callback2.ResultCallback;

/**
 * The app-wide request and download queues. A request is queued under its message id (what); the
 * same id cancels it. Results reach the {@link ResultCallback} on the main thread: onLoaded for a
 * server answer, onChanged for a failure.
 */
public final class RequestManager {

    private static volatile RequestManager instance;
    private static volatile Downloads downloads;

    private final RequestQueue queue;
    /** Cancel sign per message id; the queue matches signs by identity. */
    private final Map<Integer, Object> signs = new ConcurrentHashMap<>();

    private RequestManager() {
        queue = NoHttp.newRequestQueue(3);
        queue.start();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /** The download queue; downloads are queued and cancelled by their message id. */
    public static Downloads getQueue() {
        if (downloads == null) {
            synchronized (RequestManager.class) {
                if (downloads == null) {
                    downloads = new Downloads();
                }
            }
        }
        return downloads;
    }

    /**
     * Queues request under what. When cancelable, {@link #cancel(int)} with the same what
     * cancels it.
     */
    public <T> void execute(int what, Request<T> request, final ResultCallback<T> callback, boolean cancelable) {
        final Object sign = cancelable ? new Object() : null;
        if (sign != null) {
            signs.put(what, sign);
            request.setCancelSign(sign);
        }
        queue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                if (callback != null) {
                    callback.onLoaded(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                if (callback != null) {
                    callback.onChanged(what, response);
                }
            }

            @Override
            public void onFinish(int w) {
                if (sign != null) {
                    signs.remove(what, sign);
                }
            }
        });
    }

    public void cancel(int what) {
        Object sign = signs.remove(what);
        if (sign != null) {
            queue.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        signs.clear();
        queue.cancelAll();
    }

    public static final class Downloads {
        private final DownloadQueue queue;
        private final Map<Integer, Object> signs = new ConcurrentHashMap<>();

        Downloads() {
            queue = NoHttp.newDownloadQueue(3);
            queue.start();
        }

        public void execute(int what, DownloadRequest request, DownloadListener listener) {
            Object sign = new Object();
            signs.put(what, sign);
            request.setCancelSign(sign);
            queue.add(what, request, listener);
        }

        public void cancel(int what) {
            Object sign = signs.remove(what);
            if (sign != null) {
                queue.cancelBySign(sign);
            }
        }

        public void cancelAll() {
            signs.clear();
            queue.cancelAll();
        }
    }
}
