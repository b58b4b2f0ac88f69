/*
 * Adapts a HostAddDialog to AccountView and ProgressView. Starting loading runs the dialog's
 * countdown, stopping loading shows its resend view, and show and dismiss events are reported to
 * the DialogView set by setDialogListener. The constructor registers it as the dialog's callback
 * and dismiss listener.
 */
package app.ixrolin;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;

import app.view.AccountView;
import app.view.DialogView;
import app.view.ProgressView;

import popup.HostAddDialog;

public class ProgressPopup implements AccountView, ProgressView, PopupWindow.OnDismissListener {
    public final HostAddDialog popup;
    public final Context context;
    public DialogView listener;

    public ProgressPopup(Context context) {
        this.context = context;
        this.popup = new HostAddDialog(context);
        popup.setCallback(this);
        popup.setOnDismissListener(this);
    }

    @Override
    public void showLoading() {
        if (popup != null) {
            popup.startCountDown();
        }
    }

    @Override
    public void hideLoading() {
        // Switches to the resend view without dismissing the dialog.
        if (popup != null) {
            popup.showResendView();
        }
    }

    @Override
    public void showError(String message) {
        if (popup != null) {
            popup.setMessage(message);
        }
    }

    @Override
    public void cancelRequest() {
        if (popup != null) {
            popup.cancelCountDown();
        }
    }

    @Override
    public void showLoginPage() {
        // Dismisses only a showing popup, so a repeated call does nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onShowLoading() {
        if (listener != null) {
            listener.onShowLoading();
        }
    }

    @Override
    public void onHideLoading() {
        if (listener != null) {
            listener.onHideLoading();
        }
    }

    @Override
    public void setDialogListener(DialogView listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enable) {
        if (listener != null) {
            listener.setEnabled(enable);
        }
    }

    @Override
    public void setHint(String name) {
        if (popup != null) {
            popup.setHostName(name);
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void bindView(View view) {
        if (popup != null) {
            popup.setMessage(context.getString(R.string.hostlogining_into_free));
            popup.showAtAnchor(view);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    @Override
    public boolean isActive() {
        return popup != null && popup.isShowing();
    }
}
