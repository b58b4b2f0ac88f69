/*
 * Shows a message with an optional title, confirm and cancel buttons and a close control, and
 * cancels itself after any of the three is clicked. Confirm and cancel first call their
 * DialogInterface listener with the matching button constant; the close control only cancels.
 * Setters store text and listeners before or after show. onCreate installs the layout, blocks
 * back-key and outside-tap cancelling, and sizes the window to full width and content height.
 * setTitle is redirected to the title view inside the layout.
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

public class MessageDialog2 extends Dialog implements View.OnClickListener {
    public TextView titleText;
    public TextView messageText;
    public Button okButton;
    public Button cancelButton;
    public View contentView;
    public View dividerLine;
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;

    public MessageDialog2(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    /**
     * The theme is chosen by the caller here; the one-argument constructor passes the shared
     * custom dialog theme.
     */
    public MessageDialog2(Context context, int themeResId) {
        super(context, themeResId);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_close, null);
        messageText = (TextView) contentView.findViewById(R.id.text_message);
        titleText = contentView.findViewById(R.id.title);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        dividerLine = contentView.findViewById(R.id.view_line);
        // The close control is kept only as a local; onClick recognises its clicks by id.
        View closeBtn = contentView.findViewById(R.id.close);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Hides only the cancel button and the divider; the confirm button stays visible.
     */
    public void hideButtons() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
    }

    public void hideTitle() {
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * The int is a string resource id, handed to TextView.setText(int).
     */
    public void setMessage(int message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    public void setMessage(CharSequence message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    /**
     * Sets text and listener together; setNegativeText changes only the text and
     * setNegativeListener only the listener.
     */
    public MessageDialog2 setNegativeButton(CharSequence text, OnClickListener listener) {
        cancelButton.setText(text);
        negativeListener = listener;
        return this;
    }

    public void setNegativeText(int negative) {
        if (cancelButton != null) {
            cancelButton.setText(negative);
        }
    }

    public void setNegativeText(String negative) {
        if (cancelButton != null) {
            cancelButton.setText(negative);
        }
    }

    public MessageDialog2 setNegativeListener(OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public MessageDialog2 setPositiveButton(CharSequence text, OnClickListener listener) {
        okButton.setText(text);
        positiveListener = listener;
        return this;
    }

    public void setPositiveText(int positive) {
        if (okButton != null) {
            okButton.setText(positive);
        }
    }

    public void setPositiveText(String positive) {
        if (okButton != null) {
            okButton.setText(positive);
        }
    }

    public MessageDialog2 setPositiveListener(OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void showTitle() {
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Close has no listener of its own; an OnCancelListener set on the dialog is the only way
        // to observe it.
        if (v.getId() == R.id.close) {
            cancel();

        } else if (v.getId() == R.id.button_ok) {
            if (positiveListener != null) {
                positiveListener.onClick(MessageDialog2.this, BUTTON_POSITIVE);
            }
            // cancel() follows the listener, so the listener runs while the dialog is still
            // showing.
            cancel();

        } else if (v.getId() == R.id.button_cancel) {
            if (negativeListener != null) {
                negativeListener.onClick(MessageDialog2.this, BUTTON_NEGATIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key and outside taps therefore do not close the dialog; only its controls do.
        setCancelable(false);
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setTitle(int title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
