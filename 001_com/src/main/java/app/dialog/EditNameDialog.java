/*
 * Shows a text field prefilled with the given name, plus confirm and cancel controls, and reports
 * each click to an optional DialogInterface listener. Neither click closes the dialog; the
 * listener must dismiss it, usually after reading getInputText(). onCreate makes the dialog
 * non-cancelable and gives the window full width and content height.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditNameDialog extends Dialog implements View.OnClickListener {

    public View contentView;

    public EditTextView inputView;
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;

    public EditNameDialog(Context context, String text) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.device_shortcut_edit_name, null);
        inputView = contentView.findViewById(R.id.input_view);
        // The prefill happens at construction, before the dialog is shown.
        inputView.setText(text);
        contentView.findViewById(R.id.confirm)
                   .setOnClickListener(this);
        contentView.findViewById(R.id.cancel)
                   .setOnClickListener(this);
    }

    public String getInputText() {
        // Returns an empty string when the field or its text is null, so callers need no null
        // check.
        if (inputView != null && inputView.getText() != null) {
            return inputView.getText()
                            .toString();
        }
        return "";
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the listeners run here; nothing cancels or dismisses the dialog on either click.
        if (v.getId() == R.id.cancel) {
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
        } else if (v.getId() == R.id.confirm) {
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable false the back key does not close the dialog, so only a listener can.
        setCancelable(false);
        setContentView(contentView);

        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT height keeps the window sized to the layout rather than to the screen.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }

    public void setNegativeButton(OnClickListener listener) {
        negativeListener = listener;
    }

    public void setPositiveButton(OnClickListener listener) {
        positiveListener = listener;
    }
}
