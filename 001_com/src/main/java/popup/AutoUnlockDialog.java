/*
 * Full-screen, non-cancelable dialog that collects a numeric password and reports it through
 * PasswordSubmitListener. The constructor inflates the layout and wires the three buttons, and
 * onCreate installs that view and sizes the window. onClick then decides, per button, whether the
 * listener hears a submit, a cancel or nothing before the dialog closes. configureInput must be
 * called to get the masked numeric field, the length cap and a visible close button.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ToastUtils;
import app.util.ViewUtils;

public class AutoUnlockDialog extends Dialog implements View.OnClickListener {
    public final View mView;
    public final EditText mInputEditText;
    /**
     * May stay null; every callback through it is guarded.
     */
    public PasswordSubmitListener mListener;
    public final TextView mTitleTextView;
    public final TextView mMessageTextView;
    public final View mClose;

    public AutoUnlockDialog(Activity activity) {
        super(activity, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(activity).inflate(R.layout.pop_open_auto_unlock, null);
        mTitleTextView = mView.findViewById(R.id.auto_unlock_title);
        mMessageTextView = mView.findViewById(R.id.auto_unlock_message);
        mInputEditText = mView.findViewById(R.id.edit_pwd);
        mView.findViewById(R.id.button_cancel).setOnClickListener(this);
        mView.findViewById(R.id.button_ok).setOnClickListener(this);
        mClose = mView.findViewById(R.id.close_auto_unlock);
        mClose.setOnClickListener(this);
    }

    /**
     * Replaces any existing filters with a single length filter, e.g. maxLength 6 stops input at
     * six digits.
     */
    public void configureInput(int maxLength) {
        ViewUtils.setPasswordHidden(mInputEditText);
        mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        mInputEditText.setFilters(filters);
        mClose.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessageTextView.setText(message);
    }

    /**
     * Calls with a String resolve to this overload, which writes into the layout's title view
     * rather than the dialog window title.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            String password = mInputEditText.getText().toString();
            // Empty input shows a toast and leaves the dialog open for another try.
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToastResource(R.string.PwdNotEmpty, getContext());
            } else {
                if (mListener != null) {
                    // onSubmit runs before dismiss, so the listener gets the password while the
                    // dialog is still showing.
                    mListener.onSubmit(password);
                }
                dismiss();
            }
        } else if (v.getId() == R.id.button_cancel) {
            // Closes without notifying the listener, unlike the close icon, which calls onCancel.
            dismiss();
        } else if (v.getId() == R.id.close_auto_unlock) {
            if (mListener != null) {
                mListener.onCancel();
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated in the constructor but attached here, when the dialog is first
        // created for showing.
        setContentView(mView);
        // Back presses and outside taps cannot close it, so only the three buttons end it.
        setCancelable(false);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Both dimensions are stretched to MATCH_PARENT so the layout covers the whole window.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
    }

    public void setOnSubmitListener(PasswordSubmitListener listener) {
        mListener = listener;
    }

    public interface PasswordSubmitListener {
        void onSubmit(String password);

        void onCancel();
    }
}
