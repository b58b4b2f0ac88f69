/*
 * Adapts a HostLoginPopup to the AccountView and ProgressView interfaces. It registers itself as
 * the popup's listener and dismiss listener and passes those events on to the DialogView set by
 * setDialogListener.
 */
package app.ixrolin;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;

import app.view.AccountView;
import app.view.DialogView;
import app.view.ProgressView;

import popup.HostLoginPopup;

public class ProgressDialog2 implements AccountView, ProgressView, PopupWindow.OnDismissListener {
    public final HostLoginPopup dialog;
    public Context context;
    public DialogView listener;

    public ProgressDialog2(Context context) {
        this.context = context;
        this.dialog = new HostLoginPopup(context);
        dialog.setListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Only a showing popup switches to its error state.
        if (isActive()) {
            dialog.showErrorState();
        }
    }

    @Override
    public void showError(String message) {
        if (dialog != null) {
            dialog.setUpgradeText(message);
        }
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void showLoginPage() {
        if (dialog != null) {
            dialog.dismiss();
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

    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void bindView(View view) {
        if (dialog != null) {
            dialog.setUpgradeText(context.getString(R.string.hostlogining_into_free));
            dialog.showAtAnchor(view);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    @Override
    public boolean isActive() {
        return dialog != null && dialog.isShowing();
    }
}
