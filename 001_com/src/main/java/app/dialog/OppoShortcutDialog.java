/*
 * Shows a full-window prompt with a title, a message, a detail link and ok and cancel buttons,
 * each set up through chained setters that store text and a callback. Each of the three clickable
 * views first runs its own callback, if one is set, and then cancels the dialog, so none of them
 * can keep it open. The back key doesn't close it because onCreate makes it non-cancelable.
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

public class OppoShortcutDialog extends Dialog implements View.OnClickListener {

    public View contentView;
    public TextView messageView;
    public TextView titleView;
    public Button okButton;
    public Button cancelButton;
    public TextView detailView;
    public android.content.DialogInterface.OnClickListener okListener;
    public android.content.DialogInterface.OnClickListener cancelListener;
    /**
     * Called with no arguments when the detail text is clicked; it is set through setDetail.
     */
    public DetailClickListener detailListener;

    public interface DetailClickListener {
        void onClick();
    }

    public OppoShortcutDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_oppo_shortcut, null);
        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        detailView = contentView.findViewById(R.id.text_detail);
        // Making both buttons focusable lets them take key focus for key navigation as well as
        // touch.
        okButton.setFocusable(true);
        okButton.setClickable(true);
        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    /**
     * Setters write straight to views created in the constructor; a null listener just leaves that
     * view closing the dialog without a callback.
     */
    public OppoShortcutDialog setDetail(CharSequence text, DetailClickListener listener) {
        detailView.setText(text);
        detailListener = listener;
        return this;
    }

    public OppoShortcutDialog setMessageText(String text) {
        messageView.setText(text);
        return this;
    }

    public OppoShortcutDialog setOkButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        okButton.setText(text);
        okListener = listener;
        return this;
    }

    public OppoShortcutDialog setCancelButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        cancelButton.setText(text);
        cancelListener = listener;
        return this;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.button_ok == viewId) {
            if (null != okListener) {
                // Each callback receives this dialog and the standard DialogInterface button
                // constant: BUTTON_POSITIVE here and BUTTON_NEGATIVE for cancel.
                okListener.onClick(OppoShortcutDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == viewId) {
            if (null != cancelListener) {
                cancelListener.onClick(OppoShortcutDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (R.id.text_detail == viewId) {
            if (null != detailListener) {
                detailListener.onClick();
            }
        }
        // Runs for every click routed here, after the matching callback, so the dialog closes
        // whichever view was tapped.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setTitleText(String string) {
        titleView.setText(string);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        if (null == window) {
            return;
        }
        // Clearing the decor padding and using MATCH_PARENT for both sizes makes the layout fill
        // the window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

}
