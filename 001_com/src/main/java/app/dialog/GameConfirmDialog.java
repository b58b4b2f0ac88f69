/*
 * Shows a full-window confirmation dialog with a title, a message, a close button and a confirm
 * button. The chained setters fill in the text and store the confirm listener before show(). A
 * confirm click calls that listener with BUTTON_POSITIVE and then cancels, while close only
 * cancels.
 */
package app.dialog;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

public class GameConfirmDialog extends Dialog implements View.OnClickListener {

    public View contentView;
    public TextView messageView;
    public TextView titleView;
    public Button confirmButton;
    /**
     * Optional; when it is null, confirm just closes the dialog.
     */
    public android.content.DialogInterface.OnClickListener confirmListener;

    public GameConfirmDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.game_confirm_dialog, null);
        titleView = contentView.findViewById(R.id.dialog_title);
        messageView = contentView.findViewById(R.id.dialog_message);
        confirmButton = contentView.findViewById(R.id.confirm);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public GameConfirmDialog setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public GameConfirmDialog setMessageText(String text) {
        // The null checks cover views looked up in the constructor; each setter returns this so
        // calls can be chained.
        if (null != messageView) {
            messageView.setText(text);
        }
        return this;
    }

    /**
     * Focus true on a non-TV device marks the window not focusable. On a TV device, or with focus
     * false, the flag is cleared so the buttons can take key focus.
     */
    public void updateFocusFlag(boolean focus) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (!focus || ViewUtils.isTvDevice(getContext())) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public GameConfirmDialog setTitleText(String text) {
        if (null != titleView) {
            titleView.setText(text);
        }
        return this;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.close == viewId) {
            cancel();
        } else if (R.id.confirm == viewId) {
            if (null != confirmListener) {
                // The listener runs before cancel, so it sees the dialog still showing.
                confirmListener.onClick(GameConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key and outside touches don't close the dialog; only the two buttons do.
        setCancelable(false);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        // Removing the decor padding lets the MATCH_PARENT size set below cover the whole window
        // area.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

}
