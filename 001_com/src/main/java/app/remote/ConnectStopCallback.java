/*
 * Carries the outcome of a cloud desktop stop request back into HostLoginPresenter. requestStop
 * passes it to CloudDesktopUtils. When the send succeeds, it finishes the power-off through
 * doPowerOffStart. When the send fails, cancelLoading releases the plugin and hides the loading
 * view.
 */
package app.remote;

import android.content.Context;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import com.brivatia.sunlogin.wrapper.CloudDesktopListenerWrapper;

public class ConnectStopCallback extends CloudDesktopListenerWrapper {

    public final HostLoginPresenter presenter;
    public final RemoteDevice device;
    public final Context context;
    public final String sessionTag;

    public ConnectStopCallback(HostLoginPresenter presenter, RemoteDevice device, Context context,
            String sessionTag) {
        this.presenter = presenter;
        this.device = device;
        this.context = context;
        this.sessionTag = sessionTag;
    }

    @Override
    public void onOperateSendSuccess() {
        super.onOperateSendSuccess();
        // Skips the view update if onPause or cancelLoading has marked the presenter cancelled, or
        // if the view is already gone.
        if (presenter.cancelled || presenter.getView() == null) {
            return;
        }
        presenter.doPowerOffStart(device, context, sessionTag);
    }

    @Override
    public void onOperateSendFailed() {
        super.onOperateSendFailed();
        presenter.cancelLoading();
    }
}
