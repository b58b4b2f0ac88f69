/*
 * Asks for a password in a full-width box with Confirm and Cancel buttons, handing each click to a
 * DialogInterface listener. getInputText reads what was typed. Neither button closes the dialog,
 * and a back press cannot either, so the listeners must dismiss it themselves.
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasswordInputDialog extends Dialog implements View.OnClickListener {

    public View contentView;
    public EditTextView inputView;
    public Button confirmButton;
    public Button cancelButton;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public PasswordInputDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.kvm_input_password, null);
        inputView = contentView.findViewById(R.id.input_view);
        cancelButton = contentView.findViewById(R.id.cancel);
        confirmButton = contentView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks back press and outside-touch cancelling, leaving the buttons as the only way to
        // act.
        setCancelable(false);
        setContentView(contentView);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Replaces any earlier listener; with null the confirm button only reports the click to
     * analytics.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Same as setPositiveButton, for the cancel button.
     */
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Neither branch dismisses, so a listener can keep the dialog open, for example to let the
        // user retype.
        if (id == R.id.cancel) {
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
        } else if (id == R.id.confirm) {
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads the field at call time rather than caching it; if no input view was found it falls
     * back to an empty string.
     */
    public String getInputText() {
        if (inputView != null) {
            return inputView.getText().toString();
        }
        return "";
    }

}
