/*
 * Shows a full-screen confirmation with a title, a message, a confirm button and a close button.
 * The views are built in the constructor, and the chainable setters fill them before or after
 * show(). Confirm calls the optional listener with BUTTON_POSITIVE and then cancels; close cancels
 * without calling it. setRequestFullScreen makes the window not focusable, except on TV devices.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 游戏编辑器的确认对话框
 **/
public class GameEditorConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView dialogTitle;
    private TextView dialogMessage;
    private Button confirmDialog;

    private View mView;
    private DialogInterface.OnClickListener mConfirmListener;

    public GameEditorConfirmDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        // Inflated here with a null parent and attached in onCreate, so the setters can be used as
        // soon as the dialog is constructed.
        mView = LayoutInflater.from(context).inflate(R.layout.game_confirm_dialog, null);
        dialogTitle = mView.findViewById(R.id.dialog_title);
        dialogMessage = mView.findViewById(R.id.dialog_message);
        confirmDialog = mView.findViewById(R.id.confirm);
        mView.findViewById(R.id.close).setOnClickListener(this);
        confirmDialog.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Back presses are ignored; only the close and confirm buttons dismiss the dialog.
        setCancelable(false);
        Window window = getWindow();
        if (null == window) return;
        // Clearing the decor view's padding lets the MATCH_PARENT content reach the window edges
        // instead of the theme's insets.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 设置是否全屏
     *
     * @param fullScreen true为全屏，false不为全屏
     */
    public void setRequestFullScreen(boolean fullScreen) {
        Window window = getWindow();
        if (window != null) {
            boolean isTvDevices = UIUtils.isRunningTvDevices(getContext());
            if (fullScreen && !isTvDevices)
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Called with a String, Java picks this overload over Dialog.setTitle(CharSequence), so the
     * text goes into the layout's title view, not the window title.
     */
    public GameEditorConfirmDialog setTitle(String title) {
        // The null checks cover a layout that lacks these ids, since findViewById then returns
        // null.
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
        return this;
    }

    public GameEditorConfirmDialog setMessage(String msg) {
        if (dialogMessage != null) {
            dialogMessage.setText(msg);
        }
        return this;
    }

    public GameEditorConfirmDialog setConfirmDialogListener(DialogInterface.OnClickListener listener) {
        this.mConfirmListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close cancels without notifying mConfirmListener, so callers see only the confirm
            // path through that listener.
            case R.id.close:
                cancel();
                break;
            case R.id.confirm:
                if (mConfirmListener != null) {
                    // The listener runs while the dialog is still showing; cancel() follows right
                    // after.
                    mConfirmListener.onClick(this, BUTTON_POSITIVE);
                }
                cancel();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
