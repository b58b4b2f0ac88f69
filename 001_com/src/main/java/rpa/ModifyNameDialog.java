/*
 * Shows a full-width dialog that the user cannot cancel, holding a name input with confirm and
 * cancel buttons, and forwards each button press to a DialogInterface listener.
 */
package rpa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 修改名称的对话框。
 */
public class ModifyNameDialog extends Dialog implements View.OnClickListener {

    public final View contentView;
    public final EditTextView inputView;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public ModifyNameDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // Content is inflated in the constructor rather than in onCreate, so inputView can be
        // filled through setInputText before the dialog is shown.
        contentView = LayoutInflater.from(context).inflate(R.layout.rpa_modify_name_dialog, null);
        inputView = contentView.findViewById(R.id.input_view);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    public String getInputText() {
        // Returns an empty string instead of null when there is no text.
        return inputView != null && inputView.getText() != null ? inputView.getText().toString() : "";
    }

    public void setInputText(String text) {
        // Empty text is ignored and any current input is kept. The cursor is placed after the last
        // character.
        if (inputView != null && !TextUtils.isEmpty(text)) {
            inputView.setText(text);
            inputView.setSelection(text.length());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Neither branch dismisses the dialog. Because onCreate makes it non-cancelable, closing
        // it is left to the listeners, and a button with no listener does nothing.
        int id = v.getId();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(contentView);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window attributes are applied in onCreate after setContentView. The width fills the
        // parent and the height wraps the content.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

}
