/*
 * Shows a message with a cancel and a confirm button, and reports which one was pressed to
 * optional DialogInterface listeners before closing itself. Views are inflated and bound in the
 * constructor, so callers can set text, hide the cancel button or attach listeners before showing.
 * onCreate then attaches the view, sizes the window to fill the screen and applies the focus
 * setting through setFullScreen. The listener setters return this so calls can be chained.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

/**
 * 通用的弹框，有确认和取消两个按钮
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    @NonNull
    public final View contentView;
    public final TextView messageView;
    public final Button cancelButton;
    public final Button confirmButton;
    public DialogInterface.OnClickListener cancelListener;
    public DialogInterface.OnClickListener confirmListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.game_editor_dialog, null);
        messageView = contentView.findViewById(R.id.dialog_message);
        cancelButton = contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = contentView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    public void setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    public ConfirmDialog setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmDialog setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Either button closes the dialog through cancel() after its listener, if any, has run, so
        // a listener sees the dialog still showing; a click with no listener set still closes it.
        if (id == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (id == R.id.confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        // Without a window there is nothing to size, and the early return also skips
        // setFullScreen, leaving focus flags untouched.
        if (window == null) {
            return;
        }
        //设置全屏时没有上下左右间距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions fill the parent, which together with the zero decor padding makes the
        // window cover the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setFullScreen(true);
    }

    /**
     * Passing true on a device that ViewUtils.isTvDevice does not report as a TV makes the window
     * non-focusable; passing false, or any call on such a TV device, clears that flag so the
     * window can take focus.
     */
    public void setFullScreen(boolean fullScreen) {
        Window window = getWindow();
        if (window != null) {
            if (fullScreen && !ViewUtils.isTvDevice(getContext())) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

}
