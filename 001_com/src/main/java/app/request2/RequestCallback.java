package app.request2;

import app.callback2.TransferListenerAdapter;
import app.request.DownloadRequest;
import com.brivatia.nohttp.throwable.ApiException;
import io.reactivex.FlowableEmitter;

/**
 * Turns listener callbacks into one emitted path plus completion, one ApiException with code
 * 1000, or, for a cancelled download, completion alone.
 */
public class RequestCallback extends TransferListenerAdapter {
    private final FlowableEmitter emitter;
    private final DownloadRequest request;

    public RequestCallback(FlowableEmitter emitter, DownloadRequest request) {
        this.emitter = emitter;
        this.request = request;
    }

    @Override
    public void onMessage(int requestCode, String response) {
        // Nothing is emitted after the subscriber cancels.
        if (emitter.isCancelled()) {
            return;
        }
        // Callbacks for other request codes are ignored.
        if (request.getConnectTimeout() == requestCode) {
            emitter.onNext(response);
            emitter.onComplete();
        }
    }

    @Override
    public void onFailure(int requestCode, Exception exception) {
        if (emitter.isCancelled()) {
            return;
        }
        if (request.getConnectTimeout() == requestCode) {
            emitter.onError(new ApiException(1000, exception.getMessage()));
        }
    }

    @Override
    public void onRetry(int requestCode) {
        // A download cancelled by its id (RequestExecutor.cancelRequest) ends the stream without a
        // path.
        if (emitter.isCancelled()) {
            return;
        }
        if (request.getConnectTimeout() == requestCode) {
            emitter.onComplete();
        }
    }
}
