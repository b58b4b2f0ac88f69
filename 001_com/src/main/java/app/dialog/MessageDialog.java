/*
 * A message dialog with title, message, detail text and two buttons, built on the mobile-auth
 * layout. The constructor inflates the layout and sends both button clicks to onClick. onClick
 * runs the listener for the pressed button and then always cancels the dialog. onCreate attaches
 * the layout, blocks cancelling, and stretches the window to fill the screen. A back press goes to
 * an optional listener instead of the default handling.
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

public class MessageDialog extends Dialog implements View.OnClickListener {

    public View contentView;

    public TextView titleView;
    public TextView messageView;
    public TextView detailView;
    public Button cancelButton;
    public Button okButton;

    public DialogInterface.OnClickListener cancelListener;
    public DialogInterface.OnClickListener okListener;
    /**
     * When set, it takes over back presses completely and the dialog is not closed by them.
     */
    public OnBackPressedListener backPressedListener;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the layout is attached only later, in onCreate.
        contentView = inflater.inflate(R.layout.dialog_mobile_auth, null);

        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        cancelButton = contentView.findViewById(R.id.button_cancel);
        detailView = contentView.findViewById(R.id.text_detail);

        okButton.setFocusable(true);
        okButton.setClickable(true);

        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public MessageDialog setDetail(CharSequence detail) {
        // Detail text goes to its own view, so it can be coloured with setDetailColor apart from
        // the message.
        detailView.setText(detail);
        return this;
    }

    public MessageDialog setDetailColor(int color) {
        detailView.setTextColor(color);
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.messageView.setText(message);
        return this;
    }

    /**
     * Replaces both the label and the listener; passing null for l leaves a button that only
     * closes the dialog.
     */
    public MessageDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener l) {
        this.cancelButton.setText(text);
        this.cancelListener = l;
        return this;
    }

    public MessageDialog setOkButton(CharSequence text, DialogInterface.OnClickListener l) {
        this.okButton.setText(text);
        this.okListener = l;
        return this;
    }


    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Without a listener this falls back to Dialog.onBackPressed, which cancels only when the
        // dialog is cancelable; onCreate calls setCancelable(false), so back then does nothing.
        if(backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, like a standard
        // DialogInterface button.
        if (R.id.button_ok == id) {
            if (okListener != null) {
                okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // Runs after the listener for every click, so a listener cannot keep the dialog open by
        // returning early.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Stops back and outside taps from closing it; together with onBackPressed, the buttons
        // are the only way to close.
        setCancelable(false);

        Window window = getWindow();
        if (window == null)
            return;

        // Zeroing the decor padding and setting both sizes to MATCH_PARENT lets the inflated
        // layout cover the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListener = listener;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
