/*
 * Shows a full-screen confirm dialog built on BaseDialog, with a title, a message, cancel and
 * confirm buttons and a close icon. The constructor inflates the layout and wires the three
 * controls, and chainable setters fill the texts and store the two DialogInterface listeners
 * before show(). A cancel or confirm tap calls its listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE and then cancels the dialog; the close icon cancels without calling either
 * listener. onCreate makes the dialog non-cancelable, so these three controls are the only way a
 * user closes it.
 */
package app.dialog;

import com.brivatia.sunlogin.dialog.BaseDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Function: 游戏功能对话框
 */

public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {
    public View rootView;
    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button confirmButton;

    public DialogInterface.OnClickListener cancelListener;
    public DialogInterface.OnClickListener confirmListener;

    public ConfirmDialog2(@NonNull Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.game_function_dialog, null);
        titleView = rootView.findViewById(R.id.dialog_title);
        messageView = rootView.findViewById(R.id.dialog_message);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Null is accepted, because onClick checks the listener before calling it.
     */
    public ConfirmDialog2 setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmDialog2 setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmDialog2 setDialogMessage(String msg) {
        // If the layout has no view with that id, findViewById left the field null and the text is
        // dropped without error; the same guard appears in the other text setters.
        if (messageView != null) {
            messageView.setText(msg);
        }
        return this;
    }

    public ConfirmDialog2 setDialogTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public ConfirmDialog2 setCancelText(String cancelText) {
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public ConfirmDialog2 setConfirmText(String confirmText) {
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon skips both listeners, so a caller only learns of this close through an
        // OnCancelListener, which cancel fires.
        if (id == R.id.close) {
            cancel();
        } else if (id == R.id.cancel) {
            // The listener runs before cancel, while the dialog is still showing.
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        } else if (id == R.id.confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // With back and outside taps disabled, a user can only leave through the close icon,
        // cancel or confirm.
        setCancelable(false);
        // Window sizing is delegated to BaseDialog and happens after the content view is attached.
        setLayoutParamsMatchParent();
    }

}
