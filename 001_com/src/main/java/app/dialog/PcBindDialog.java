/*
 * Shows a code and a reminder message with a bind button and a close button, forwarding their
 * clicks to a BindListener. The constructor requires an Activity context: it casts the context to
 * inflate the layout and keeps it for color lookups in setRemindColor. enableBind and disableBind
 * switch the bind button's color and enabled state together with the close button's visibility.
 * onCreate attaches the view with full width and content height while blocking back-key cancel.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PcBindDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public BindListener listener;
    public TextView miteBexView;
    public TextView remindView;
    public Button bindButton;
    public ImageButton closeButton;
    public Context context;

    public PcBindDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        // The cast means a non-Activity context, such as an application context, throws
        // ClassCastException here.
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.guide_pc_bind_dialog, null);
        this.context = context;
        miteBexView = contentView.findViewById(R.id.text_mitebex);
        remindView = contentView.findViewById(R.id.text_remind);
        bindButton = contentView.findViewById(R.id.btn_bind_cancel);
        closeButton = contentView.findViewById(R.id.img_cancel);
        bindButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * While disabled, the close button becomes INVISIBLE and keeps its space, and the bind button
     * switches to a fixed color and ignores taps, so neither of the dialog's own buttons can
     * produce a callback.
     */
    public void disableBind() {
        closeButton.setVisibility(View.INVISIBLE);
        bindButton.setTextColor(Color.parseColor("#999999"));
        bindButton.setEnabled(false);
    }

    public void setBindButtonText(String text) {
        bindButton.setText(text);
    }

    public void setMiteBex(String code) {
        miteBexView.setText(code);
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    public void setRemindText(String text) {
        remindView.setText(text);
    }

    /**
     * True picks the remind color resource and false the refused one; both are looked up through
     * the stored context.
     */
    public void setRemindColor(boolean remind) {
        if (remind) {
            remindView.setTextColor(context.getResources().getColor(R.color.guide_dialog_remind));
        } else {
            remindView.setTextColor(context.getResources().getColor(R.color.guide_dialog_refused));
        }
    }

    public void enableBind() {
        closeButton.setVisibility(View.VISIBLE);
        bindButton.setTextColor(Color.parseColor("#ff8a56"));
        bindButton.setEnabled(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called without a null check, so setListener must be called before either
        // button can be tapped.
        if (id == R.id.btn_bind_cancel) {
            listener.onBindCancel();
        } else if (id == R.id.img_cancel) {
            listener.onCloseClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public interface BindListener {
        void onBindCancel();

        void onCloseClick();
    }

}
