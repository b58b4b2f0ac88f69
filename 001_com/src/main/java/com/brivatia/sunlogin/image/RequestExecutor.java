/*
 * Runs image requests on a thread pool. Each request becomes a task that, on a worker thread at
 * background priority, picks a decoder from the Uri scheme and decodes into a borrowed pooled
 * stream. It then posts itself to the main thread, where its second run hands the result to
 * ImageManager.finish. The workers share four reusable output streams through a synchronized
 * in-use table, which releasePoolArea drops so that it is rebuilt on next use.
 */
package com.brivatia.sunlogin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.android.volley.toolbox.ByteArrayPool;

/**
 * the real executor of all requests.
 */
public class RequestExecutor {
    /**
     * Sets both the pool's maximum thread count and the number of stream slots, so each of up to
     * four workers can hold one stream.
     */
    static final int POOL_MAX_COUNT = 4;
    /**
     * Buffer size for each new ByteArrayPool. A slot whose stream reports more than
     * POOL_STREAM_LIMIT bytes gets a new stream instead of being reused.
     */
    private static final int POOL_STREAM_SIZE = 1024 * 50;
    private static final int POOL_STREAM_LIMIT = 1024 * 200;
    private static final String TAG = "RequestExecutor";
    
    private LinkedBlockingQueue<Runnable> mWorkQueue;
    private ThreadPoolExecutor	mExecutor;
    private PoolingByteArrayOutputStream[] mPoolingByteArray;
    private boolean[] mUsing;
    private Context mApp;
    private ImageManager mImageManager;
    private Handler mMainHandler;


    public RequestExecutor(Context app, ImageManager im) {
        mWorkQueue = new LinkedBlockingQueue<Runnable>();
        // Because the work queue is unbounded, new tasks wait in the queue instead of starting
        // threads beyond the two core ones.
        mExecutor = new ThreadPoolExecutor(2, POOL_MAX_COUNT, 10, TimeUnit.MICROSECONDS, mWorkQueue);
        mApp = app;
        mImageManager = im;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean add(RequestEntity entity) {
        TaskWithPriority task = new TaskWithPriority(entity);
        mExecutor.execute(task);
        return true;
    }

    /**
     * Looks for a queued task holding this entity and removes it. A task already running or posted
     * is not touched and relies on entity.cancel instead.
     */
    public boolean remove(RequestEntity entity) {
        TaskWithPriority task = null;
        Object[] array = mExecutor.getQueue().toArray();
        for(int i = 0; i < array.length; ++i) {
            if(array[i] instanceof TaskWithPriority) {
                TaskWithPriority tmp = (TaskWithPriority)array[i];
                if(tmp.entity.equals(entity)) {
                    task = tmp;
                }
            }
        }
        return mExecutor.remove(task);
    }

    /**
     * Hands out the first free slot's stream, reset and marked in use, creating the tables on
     * first call. Throws IllegalStateException when all four slots are taken.
     */
    private synchronized PoolingByteArrayOutputStream getFreePoolingByteArrayOutputStream() {
        int using = -1;
        PoolingByteArrayOutputStream os = null;
        if(null == mUsing) {
            mUsing = new boolean[POOL_MAX_COUNT];
            mPoolingByteArray = new PoolingByteArrayOutputStream[POOL_MAX_COUNT];
        }
        for(int i = 0; i < POOL_MAX_COUNT; ++i) {
            if(!mUsing[i]) {
                using = i;
                break;
            }
        }
        if(-1 == using) {
            throw new IllegalStateException();
        }
        os = mPoolingByteArray[using];
        if(null == os || os.getByteLength() > POOL_STREAM_LIMIT) {
            mPoolingByteArray[using] = null;
            mPoolingByteArray[using] = new PoolingByteArrayOutputStream(
                    new ByteArrayPool(POOL_STREAM_SIZE));
        }
        mUsing[using] = true;
        os = mPoolingByteArray[using];
        os.reset();
        return os;
    }

    /**
     * Finds the slot by reference. A stream that isn't found, as after releasePoolArea, is
     * ignored.
     */
    private synchronized void freePoolingByteArrayOutputStream(PoolingByteArrayOutputStream pool) {
        if(null == mUsing || null == mPoolingByteArray) return;
        int using = -1;
        for(int i = 0; i < POOL_MAX_COUNT; i++) {
            if(mPoolingByteArray[i] == pool) {
                using = i;
                break;
            }
        }
        if(-1 != using) {
            mUsing[using] = false;
        }
    }

    /**
     * The next getFreePoolingByteArrayOutputStream call recreates both tables empty. Streams still
     * held by workers are then no longer tracked.
     */
    void releasePoolArea() {
        mUsing = null;
        mPoolingByteArray = null;
    }

    /**
     * Chooses the decoder by scheme (http, file, res or apk); any other scheme throws
     * RuntimeException.
     */
    ImageDecoder obtainDecoder(Uri uri) {
        ImageDecoder decoder = null;
        String scheme = uri.getScheme();
        if(scheme.equals("http")) {
            decoder = new HttpImageDecoder(mApp);
        } else if(scheme.equals("file")) {
            decoder = new FileImageDecoder(mApp);
        } else if(scheme.equals("res")) {
            decoder = new ResImageDecoder(mApp);
        } else if(scheme.equals("apk")) {
            decoder = new ApkImageDecoder(mApp);
        } else {
            throw new RuntimeException("do not suppot uri:" + uri);
        }
        return decoder;
    }

    class TaskWithPriority implements Runnable {
        private boolean toRequest;
        private Entity drawable;
        private final RequestEntity entity;

        public TaskWithPriority(RequestEntity entity) {
            toRequest = true;
            this.entity = entity;
        }

        @Override
        public void run() {
            // The same Runnable runs twice: first on a worker with toRequest true, then on the
            // main thread after handleRequest posts it.
            if(toRequest) {
                android.os.Process.setThreadPriority(
                        android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
                toRequest = false;
                handleRequest();
            } else {
                handleResponse();
            }
        }
        /**decode data and post to main thread*/
        private void handleRequest() {
            // A cancelled request skips decoding but still posts, so finish clears its map entry
            // with a null result.
            if(entity.cancel) {
                mMainHandler.post(this);
                return;
            }
            PoolingByteArrayOutputStream os = null;
            try {
                ImageDecoder decoder = obtainDecoder(entity.request);
                os = getFreePoolingByteArrayOutputStream();
                boolean result = decoder.decodeData(os, entity.request);
                Bitmap b = null;
                if(result) {
                    b = decoder.decode(os, entity.request);
                }
                if(result && null != b) {
                    drawable = new Entity(entity.request, b, null);
                }
            } finally {
                // Posting in finally makes finish run even if decoding throws, with drawable left
                // null. The stream is freed here because the main-thread step never uses it.
                mMainHandler.post(this);
                if(null != os) {
                    freePoolingByteArrayOutputStream(os);
                }
            }
        }
        /*dispatch result to ImageManager*/
        private void handleResponse() {
            mImageManager.finish(entity, drawable);
        }

        @Override
        public boolean equals(Object o) {
            boolean ret = super.equals(o);
            if(ret) return ret;
            if(o instanceof TaskWithPriority) {
                ret = this.entity.request.equals(((TaskWithPriority)o).entity.request);
            }
            return ret;
        }

        @Override
        public int hashCode() {
            int result = entity.hashCode();
            result = 31 * result + (toRequest ? 1 : 0);
            result = 31 * result + (drawable != null ? drawable.hashCode() : 0);
            return result;
        }
    }

}
