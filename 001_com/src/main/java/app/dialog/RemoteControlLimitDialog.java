/*
 * Shows a full-screen message dialog with a title, a message, an optional detail link and OK and
 * cancel buttons, configured through setters before showing. Every click on OK, cancel or the
 * detail text first calls that control's optional listener and then cancels the dialog, so no
 * choice leaves it open. The OK and cancel listeners receive this dialog with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, as DialogInterface.OnClickListener expects. The detail link uses its own
 * callback with no arguments.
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

public class RemoteControlLimitDialog extends Dialog implements View.OnClickListener {
    public View view;
    public TextView messageView;
    public TextView titleView;
    public Button okButton;
    public Button cancelButton;
    public DialogInterface.OnClickListener okListener;
    public DialogInterface.OnClickListener cancelListener;
    public TextView detailView;
    public DetailClickListener detailListener;

    public RemoteControlLimitDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_remote_control_limit, null);
        messageView = (TextView) view.findViewById(R.id.text_message);
        titleView = (TextView)view.findViewById(R.id.text_title);
        okButton = (Button)view.findViewById(R.id.button_ok);
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        detailView = (TextView)view.findViewById(R.id.text_detail);

        // Focusability and clickability are set in code, so they hold whatever the layout
        // declares.
        okButton.setFocusable(true);
        okButton.setClickable(true);
        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    /**
     * Sets the text and callback together. Pair it with setDetailVisible, since otherwise the
     * detail view keeps the visibility given in the layout.
     */
    public RemoteControlLimitDialog setDetail(CharSequence text, DetailClickListener listener) {
        detailView.setText(text);
        detailListener = listener;
        return this;
    }

    public RemoteControlLimitDialog setDetailVisible(boolean show) {
        detailView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public RemoteControlLimitDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public RemoteControlLimitDialog setMessageWithGravity(String message, int gravity) {
        messageView.setText(message);
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * Replaces the label and callback together; with a null listener the button only closes the
     * dialog.
     */
    public RemoteControlLimitDialog setCancelButton(CharSequence value, DialogInterface.OnClickListener listener) {
        cancelButton.setText(value);
        cancelListener = listener;
        return this;
    }

    public RemoteControlLimitDialog setOkButton(CharSequence value, DialogInterface.OnClickListener listener) {
        okButton.setText(value);
        okListener = listener;
        return this;
    }

    /**
     * Unlike the other setters, the title setters return void and cannot be chained.
     */
    public void setTitleText(String value) {
        titleView.setText(value);
    }

    public void setTitleWithGravity(String value, int gravity) {
        titleView.setText(value);
        titleView.setGravity(gravity);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_ok ==id) {
            if (okListener != null) {
                okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (R.id.button_cancel == id) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (R.id.text_detail == id) {
            if (detailListener != null) {
                detailListener.onClick();
            }
        }
        // Runs for every click routed here, including the detail link, after that control's
        // listener.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // The user can close the dialog only with the buttons or the detail link; a back press
        // does nothing.
        setCancelable(false);
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null){
            return;
        }
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Together with the zero decor padding, both MATCH_PARENT dimensions make the window cover
        // the whole screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public interface DetailClickListener {
        void onClick();
    }
}
