/*
 * A single-button confirmation dialog that fills the whole window. Callers set the title, message
 * and button text and register a positive listener through setButton. Clicking OK runs that
 * listener and then cancels the dialog. It cannot be closed by a back press or an outside touch,
 * so the OK button is the only way out. requestCode is stored and returned without being read
 * here.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

public class ConfirmDialog3 extends Dialog {

    public View contentView;
    public TextView messageView;
    public TextView titleView;
    public Button okButton;
    public DialogInterface.OnClickListener okListener;
    public int requestCode;

    public ConfirmDialog3(Context context) {
        super(context, R.style.CustomDialogTheme);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException during construction.
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.g_confirm_dialog_content, null);
        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        okButton.setOnClickListener(ConfirmDialog3.this::onOkClicked);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setNotFocusable(boolean isNotFocusable) {
        Window window = getWindow();
        // On a TV device the window's focus flag is left as it was, so both true and false calls
        // do nothing there.
        if (window != null && !ViewUtils.isTvDevice(getContext())) {
            if (isNotFocusable) {
                // FLAG_NOT_FOCUSABLE keeps the window from taking input focus, so key events and
                // the soft keyboard go to the window behind it.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setButton(int which, CharSequence text, OnClickListener listener) {
        // Only BUTTON_POSITIVE is handled; negative or neutral requests are ignored entirely,
        // including their listener.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        okListener = listener;
        // A null text keeps the current label while the listener is still replaced, so passing a
        // null listener clears the OK action.
        if (text != null) {
            okButton.setText(text);
        }
    }

    @SensorsDataInstrumented
    public final void onOkClicked(View view) {
        // The listener runs before cancel(), so it sees the dialog still showing; cancel() then
        // fires any cancel listener and dismisses.
        if (okListener != null) {
            okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
