/*
 * Unlike the HostLoginPop bridge, the request methods reach the popup here. startRequest and
 * cancelRequest start and cancel its timer, and setRequestInfo hands it a message. The constructor
 * registers this object with the popup, so cancel, resend, timeout and dismiss events come back
 * through doCancel, sendResend, requestTimeOut and onDismiss. They go on to the listener only once
 * setHostLoginPopupListener has been called.
 */
package com.brivatia.sunlogin.manager;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.listener.IHostLoadingManagerListener;
import com.brivatia.sunlogin.manager.listener.ILoginPopupListener;
import com.brivatia.sunlogin.manager.listener.ILoginPopupManagerListener;
import com.brivatia.sunlogin.popup.MiteBexLoadingPopup;

/**
 * Bridges MiteBexLoadingPopup and an ILoginPopupManagerListener. Calls from the caller are passed
 * down to the popup, and popup actions and dismissal are passed up to the listener.
 */
public class MiteBexLoginManagerUtils implements IHostLoadingManagerListener, ILoginPopupListener, PopupWindow.OnDismissListener {

    /**
     * Assigned once in the constructor, so it is non-null for the life of this object.
     */
    private final MiteBexLoadingPopup miteBexLoadingPopup;
    private final Context mContext;
    private ILoginPopupManagerListener listener;

    public MiteBexLoginManagerUtils(Context mContext) {
        this.mContext = mContext;
        miteBexLoadingPopup = new MiteBexLoadingPopup(mContext);
        miteBexLoadingPopup.setOnLoginPopupListener(this);
        miteBexLoadingPopup.setOnDismissListener(this);
    }

    @Override
    public void showResendView() {
        if(miteBexLoadingPopup != null) {
            // Unlike the HostLoginPop bridge, this does not check whether the popup is showing.
            miteBexLoadingPopup.showResendView();
        }
    }

    @Override
    public void updateLoadingText(String text) {
        if(miteBexLoadingPopup != null) {
            miteBexLoadingPopup.updateText(text);
        }
    }

    @Override
    public void dismissLoading() {
        // Dismissal is requested only while the popup is visible, so repeated calls are harmless.
        if(miteBexLoadingPopup != null && miteBexLoadingPopup.isShowing()){
            miteBexLoadingPopup.dismiss();
        }
    }

    @Override
    public boolean isShowLoading() {
        return miteBexLoadingPopup != null && miteBexLoadingPopup.isShowing();
    }

    @Override
    public void showAtToken(View view) {
        if(miteBexLoadingPopup != null){
            // The fixed login text replaces any earlier text before the popup is shown. Only after
            // that is the listener's onShow called.
            miteBexLoadingPopup.updateText(mContext.getString(R.string.hostlogining_into_free));
            miteBexLoadingPopup.show(view);
            if(listener != null) listener.onShow();
        }
    }


    @Override
    public void startRequest() {
        if(miteBexLoadingPopup != null){
            // Pairs with cancelRequest, which stops the same popup timer.
            miteBexLoadingPopup.startTimer();
        }
    }

    @Override
    public void cancelRequest() {
        if(miteBexLoadingPopup != null){
            miteBexLoadingPopup.cancelTimer();
        }
    }

    @Override
    public void setRequestInfo(String info) {
        if(miteBexLoadingPopup != null){
            // The message is passed to the popup unchanged.
            miteBexLoadingPopup.setRequestMiteBexMsg(info);
        }
    }

    @Override
    public void setHostLoginPopupListener(ILoginPopupManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void doCancel(boolean quickLogin) {
        // The quickLogin flag from the popup is passed on unchanged.
        if(listener != null) listener.doCancel(quickLogin);
    }

    @Override
    public void sendResend() {
        if(listener != null) listener.sendResend();
    }

    @Override
    public void requestTimeOut() {
        if(listener != null) listener.requestTimeOut();
    }

    @Override
    public void onDismiss() {
        // Reports every dismissal of the popup, including one made through dismissLoading.
        if( listener != null) listener.onDismiss();
    }
}
