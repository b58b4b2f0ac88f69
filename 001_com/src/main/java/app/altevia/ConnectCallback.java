/*
 * Adapts the remote-desktop screen listener to a FlowableEmitter<Integer> so that
 * MiteBexLogin.connectPlugin can report a session's progress as a stream. Only onResolution
 * reaches the emitter; the other three callbacks are left empty.
 */
package app.altevia;

import com.brivatia.nohttp.throwable.ApiException;

import app.listener.ListenerContracts;
import io.reactivex.FlowableEmitter;

public class ConnectCallback implements ListenerContracts.ScreenListener {
    public final MiteBexLogin owner;
    public final FlowableEmitter<Integer> emitter;

    public ConnectCallback(MiteBexLogin owner, FlowableEmitter<Integer> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void OnScreenResolutionListReceived() {
    }

    /**
     * Code 4 fails the stream with an ApiException, code 3 sends STATUS_CONNECT_SUCCESS and
     * completes, and any other code is passed on as a progress item; for example codes 2 then 3
     * arrive as 2 followed by STATUS_CONNECT_SUCCESS. Checking isCancelled first keeps late events
     * from reaching a cancelled subscriber.
     */
    @Override
    public void onResolution(int code, int error) {
        if (!emitter.isCancelled()) {
            // 状态 4 表示连接出错，3 表示已连接
            if (4 == code){
                // 连接数超限
                if(error == -2147220723){
                    emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_LIMIT,
                            RemoteLoginRepository.MSG_CONNECT_REMOTE_LIMIT));
                }else{
                    emitter.onError(new ApiException(RemoteLoginRepository.ERROR_CONNECT_FAIL,
                            RemoteLoginRepository.MSG_CONNECT_REMOTE_FAIL));
                }
            }else if(3 == code) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(RemoteLoginRepository.STATUS_CONNECT_SUCCESS);
                        emitter.onComplete();
                    }
            }else{
                emitter.onNext(code);
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onRefresh() {

    }
}
