/*
 * Base for a request body whose bytes come from a subclass-supplied stream and are copied out in
 * 4096-byte chunks while status events are posted for a task id. setListener stores the id and
 * listener. writeTo then opens the stream, posts start, copies the data while reporting selected
 * percentages, and posts complete from its finally block, with an error event first if an
 * exception was caught. cancel posts one cancel event and makes the copy loop stop before its next
 * read. Each event is a StatusEvent handed to Poster, which runs it against the listener captured
 * when the event was made.
 */
package http;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lifecycle.Finishable;
import lifecycle.Startable;
import netutil.StreamUtils;

public abstract class DownloadTask implements BinaryBody, Startable, Finishable {
    private int taskId;
    private String fileName;
    private String mimeType;
    private KvmQueryManager listener;
    /**
     * The three flags only move from false to true; nothing here resets them.
     */
    private boolean started = false;
    private boolean cancelled = false;
    private boolean finished = false;

    public DownloadTask(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    @Deprecated
    public boolean isStarted() {
        return started;
    }

    @Override
    @Deprecated
    public void start() {
        started = true;
    }

    @Override
    @Deprecated
    public boolean isCanceled() {
        return isCancelled();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // Repeated calls post only one cancel event.
        if (!cancelled) {
            cancelled = true;
            notifyCancel();
        }
    }

    @Override
    @Deprecated
    public boolean isFinished() {
        return finished;
    }

    @Override
    @Deprecated
    public void finish() {
        finished = true;
    }

    @Override
    public String getFileName() {
        // A missing name is replaced by the current time in milliseconds and stored, so later
        // calls return the same generated name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = Long.toString(System.currentTimeMillis());
        }
        return fileName;
    }

    @Override
    public String getMimeType() {
        String fileName = getFileName();
        // The type is guessed from the file name's extension through MimeTypeMap; for example,
        // "report.pdf" gives the extension "pdf". Names with no known extension, including a
        // generated one, fall back to application/octet-stream. The result is stored in the field,
        // so the lookup happens only once.
        if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(fileName)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    @Override
    public final long getLength() {
        // A cancelled task reports length 0 instead of asking the subclass.
        if (!isCancelled()) {
            return getContentLength();
        }
        return 0;
    }

    public abstract long getContentLength();

    public abstract InputStream openStream() throws IOException;

    public void setListener(int taskId, KvmQueryManager listener) {
        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        // When the task is already cancelled, it is marked finished without opening the stream or
        // posting any event.
        if (isCancelled()) {
            finish();
            return;
        }
        InputStream inputStream = null;

        try {
            inputStream = openStream();
            // The finally block still runs on this return, so the listener receives a complete
            // event with no start before it.
            if (inputStream == null) {
                // Nothing to write; the task is not marked finished
                return;
            }
            inputStream = StreamUtils.wrap(inputStream);

            // start and notifyStart happen only after a stream has been obtained.
            start();
            notifyStart();

            long contentLength = getLength();
            long progress = 0;
            int percent = 0;
            int percent2;
            byte[] buffer = new byte[4096];
            while (true) {
                if (!isCancelled()) {
                    int count = inputStream.read(buffer);
                    if (count != -1) {
                        outputStream.write(buffer, 0, count);
                        // When the length is 0 or there is no listener, bytes are still copied but
                        // no percentage is computed.
                        if (contentLength == 0 || listener == null) {
                            continue;
                        }
                        progress += count;
                        // A percent is posted only when it is divisible by 3, 5 or 7 and differs
                        // from the last one posted. With a length of 1000, 30 bytes gives 3 and is
                        // posted, 40 bytes gives 4 and is skipped, 1 and 2 are never posted, and
                        // 100 is. If more bytes arrive than getContentLength reported, the value
                        // can pass 100.
                        percent2 = (int) (progress * 100 / contentLength);
                        if (percent2 % 3 == 0 || percent2 % 5 == 0 || percent2 % 7 == 0) {
                            if (percent != percent2) {
                                percent = percent2;
                                notifyProgress(percent);
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // After logging and posting the error, execution continues through finally and finish,
            // so an error is followed by complete and the task is still marked finished.
            HostMeBaseFragment.error(e);
            notifyError(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            notifyComplete();
        }
        finish();
    }

    public void notifyComplete() {
        DownloadTask.StatusEvent statusEvent = new DownloadTask.StatusEvent(taskId, listener);
        statusEvent.markComplete();
        Poster.getInstance().post(statusEvent);
    }

    public void notifyStart() {
        DownloadTask.StatusEvent statusEvent = new DownloadTask.StatusEvent(taskId, listener);
        statusEvent.markStart();
        Poster.getInstance().post(statusEvent);
    }

    public void notifyCancel() {
        DownloadTask.StatusEvent statusEvent = new DownloadTask.StatusEvent(taskId, listener);
        statusEvent.markCancel();
        Poster.getInstance().post(statusEvent);
    }

    public void notifyError(Exception e) {
        DownloadTask.StatusEvent statusEvent = new DownloadTask.StatusEvent(taskId, listener);
        statusEvent.markError(e);
        Poster.getInstance().post(statusEvent);
    }

    public void notifyProgress(int percent) {
        DownloadTask.StatusEvent statusEvent = new DownloadTask.StatusEvent(taskId, listener);
        statusEvent.markProgress(percent);
        Poster.getInstance().post(statusEvent);
    }

    /**
     * Captures taskId and listener when constructed, so an event keeps the values that were set
     * before it was created. Each event carries one state chosen by its mark method; run calls the
     * matching listener method and does nothing when the listener is null.
     */
    private class StatusEvent implements Runnable {
        private final int taskId;
        private int progress;
        private final KvmQueryManager listener;
        private int state;
        private Exception error;

        private static final int STATE_START = 0;
        private static final int STATE_CANCEL = 1;
        private static final int STATE_PROGRESS = 2;
        private static final int STATE_COMPLETE = 3;
        private static final int STATE_ERROR = 4;

        StatusEvent(int taskId, KvmQueryManager listener) {
            this.taskId = taskId;
            this.listener = listener;
        }

        void markStart() {
            state = STATE_START;
        }

        void markCancel() {
            state = STATE_CANCEL;
        }

        void markProgress(int progress) {
            state = STATE_PROGRESS;
            this.progress = progress;
        }

        void markComplete() {
            state = STATE_COMPLETE;
        }

        void markError(Exception error) {
            state = STATE_ERROR;
            this.error = error;
        }

        @Override
        public void run() {
            if (listener != null) {
                if (state == STATE_START) {
                    listener.onStart(taskId);
                } else if (state == STATE_COMPLETE) {
                    listener.onFinish(taskId);
                } else if (state == STATE_PROGRESS) {
                    listener.onProgress(taskId, progress);
                } else if (state == STATE_CANCEL) {
                    listener.onCancel(taskId);
                } else if (state == STATE_ERROR) {
                    listener.onError(taskId, error);
                }
            }
        }
    }
}
