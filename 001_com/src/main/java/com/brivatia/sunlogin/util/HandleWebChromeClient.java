/*
 * Adapts WebView chrome callbacks for the hosting screen. JavaScript alerts become an in-app
 * confirm dialog, while page titles and file-chooser requests are forwarded as Messages to the
 * Handler given at construction. The host tells them apart by what code (1006 for titles, 1012 and
 * 1011 for the two file-chooser hooks) and is responsible for completing the ValueCallback. With
 * the no-argument constructor the handler stays null, so titles and file-chooser requests are
 * dropped. setRemoveMessage(true) suppresses alert dialogs, and the alert listener is notified
 * only when the user confirms.
 */
package com.brivatia.sunlogin.util;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.webview.UploadFileParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.listener.DialogCallback;
import app.dialog.ConfirmDialog3;
import app.util.AppLog;
import app.util.LinkOpener;

public class HandleWebChromeClient extends WebChromeClient {

    public Handler handler;
    /**
     * When true, alerts are confirmed at once without showing a dialog.
     */
    public boolean removeMessage;
    public DialogCallback dialogAlertListener;

    public HandleWebChromeClient(Handler handler) {
        super();
        this.handler = handler;
        removeMessage = false;
    }

    public HandleWebChromeClient() {
        super();
    }

    @Override
    public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
        // Every path calls result.confirm(); the page's JavaScript stays blocked in alert() until
        // that happens.
        if (view != null && !removeMessage) {
            final ConfirmDialog3 tipDialog = new ConfirmDialog3(view.getContext());
            tipDialog.setTitleText(view.getContext().getResources().getString(R.string.g_dialog_title));
            tipDialog.setMessageText(LinkOpener.unescapeHtml(message));
            tipDialog.setButton(DialogInterface.BUTTON_POSITIVE, view.getContext().getResources().getString(R.string.Confirm),
                    (dialogInterface, which) -> {
                if (dialogAlertListener != null) {
                    dialogAlertListener.onDialogConfirm();
                }
                result.confirm();
                tipDialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
            });
            tipDialog.show();
        } else {
            result.confirm();
        }
        // Returning true tells WebView the alert was handled here, so its default dialog is not
        // shown.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        AppLog.info("onProgressChanged", "loadResource>>>" + newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty titles and titles that are only an http or https URL are skipped, so the host
        // receives only readable titles.
        if (!TextUtils.isEmpty(title) && !title.startsWith("https://") && !title.startsWith("http://")) {
            if (handler != null) {
                Message msg = Message.obtain(handler);
                msg.what = 1006;
                msg.obj = title;
                msg.sendToTarget();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i("onShowFileChooser", "onShowFileChooser");
        if (this.handler != null) {
            UploadFileParams params = new UploadFileParams();
            params.setFileChooserParams(fileChooserParams);
            params.setFilePathCallback(filePathCallback);
            // The wrapper carries both the chooser parameters and the callback, so the host can
            // build the picker and deliver the chosen Uris.
            Message.obtain(this.handler, 1012, params).sendToTarget();
        }
        // Returns true only when a handler received the request; false leaves the file chooser to
        // WebView's default handling.
        return this.handler != null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        // The single-Uri callback is forwarded unchanged under code 1011; without a handler the
        // request is dropped.
        if (this.handler != null) {
            Message.obtain(this.handler, 1011, filePathCallback).sendToTarget();
        }
    }

    public void removeOnDialogAlertListener() {
        if (dialogAlertListener != null)
            dialogAlertListener = null;
    }

    public void setOnDialogAlertListener(DialogCallback dialogAlertListener) {
        this.dialogAlertListener = dialogAlertListener;
    }

    public void setRemoveMessage(boolean removeMessage) {
        this.removeMessage = removeMessage;
    }
}
