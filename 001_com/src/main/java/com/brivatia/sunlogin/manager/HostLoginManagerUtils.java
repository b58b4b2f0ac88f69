/*
 * Connects a HostLoginPop to a caller that drives it through IHostLoadingManagerListener. The
 * constructor creates the popup and registers this object as its action listener and its dismiss
 * listener. Cancel, resend, timeout and dismiss events therefore arrive here and are forwarded to
 * the ILoginPopupManagerListener given to setHostLoginPopupListener. Until that listener is set,
 * these events are dropped.
 */
package com.brivatia.sunlogin.manager;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.listener.IHostLoadingManagerListener;
import com.brivatia.sunlogin.manager.listener.ILoginPopupListener;
import com.brivatia.sunlogin.manager.listener.ILoginPopupManagerListener;
import com.brivatia.sunlogin.popup.HostLoginPop;

/**
 * Same bridge as MiteBexLoginManagerUtils but for HostLoginPop. That popup has no request timer
 * or request info, so startRequest, cancelRequest and setRequestInfo do nothing.
 */
public class HostLoginManagerUtils implements IHostLoadingManagerListener, ILoginPopupListener, PopupWindow.OnDismissListener {

    /**
     * Assigned once in the constructor, so it is non-null for the life of this object.
     */
    private final HostLoginPop hostLoginPop;
    private Context mContext;
    private ILoginPopupManagerListener listener;

    public HostLoginManagerUtils(Context mContext) {
        this.mContext = mContext;
        hostLoginPop = new HostLoginPop(mContext);
        hostLoginPop.setOnLoginPopupListener(this);
        hostLoginPop.setOnDismissListener(this);
    }

    @Override
    public void showResendView() {
        // The resend view is shown only while the popup is visible. A call made after dismissal
        // has no effect.
        if(isShowLoading()){
            hostLoginPop.showReSendView();
        }
    }

    @Override
    public void updateLoadingText(String text) {
        if(hostLoginPop != null) hostLoginPop.updateShowText(text);
    }

    @Override
    public void dismissLoading() {
        if(hostLoginPop != null){
            // dismiss is called without first checking isShowing.
            hostLoginPop.dismiss();
        }
    }

    @Override
    public boolean isShowLoading() {
        return hostLoginPop != null && hostLoginPop.isShowing();
    }

    @Override
    public void showAtToken(View view) {
        if(hostLoginPop != null){
            // The text is reset to the fixed login string before showing, so text from an earlier
            // updateLoadingText call is not carried over. onShow fires only after show.
            hostLoginPop.updateShowText(mContext.getString(R.string.hostlogining_into_free));
            hostLoginPop.show(view);
            if(listener != null) listener.onShow();
        }
    }

    @Override
    public void startRequest() {

    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void setRequestInfo(String requestInfo) {

    }

    @Override
    public void setHostLoginPopupListener(ILoginPopupManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void doCancel(boolean quickLogin) {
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
        // Fires for any dismissal of the popup, including one started by dismissLoading.
        if( listener != null) listener.onDismiss();
    }
}
