/*
 * Shows a one-button confirmation dialog whose layout is inflated in the constructor and set as
 * the content in onCreate. The setters return the dialog, so title, button text and listener can
 * be chained before show(). Pressing the button runs the optional listener, cancels the dialog and
 * then reports the click to the analytics helper.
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
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConfirmDialog4 extends Dialog {

    public View view;
    public Button okButton;
    public ConfirmListener listener;
    public TextView titleView;

    public ConfirmDialog4(Context context) {
        super(context, R.style.CustomDialogTheme);
        // Inflated with no parent so it can be set as the window content in onCreate; the setters
        // below depend on these views existing before show().
        this.view = LayoutInflater.from(context).inflate(R.layout.first_confrim_dialog, null);
        this.okButton = view.findViewById(R.id.button_ok);
        this.titleView = view.findViewById(R.id.text_title);
        okButton.setOnClickListener(this::onOkClick);
    }

    @SensorsDataInstrumented
    public final void onOkClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        // The listener runs before cancel(), so the dialog is still showing while onConfirm
        // executes.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public ConfirmDialog4 setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog4 setButtonText(String okText) {
        this.okButton.setText(okText);
        return this;
    }

    public ConfirmDialog4 setTitleText(String titleString) {
        this.titleView.setText(titleString);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Back press and outside touches are ignored, so the OK button is the way the user closes
        // it.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full screen width while its height follows the layout.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
