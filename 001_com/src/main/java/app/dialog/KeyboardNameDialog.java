/*
 * Collects a short keyboard name and validates it before passing control to an optional
 * DialogInterface listener. Confirm rejects an empty name, or one longer than six characters, with
 * a toast and keeps the dialog open. An accepted name triggers the positive listener, hides the
 * soft keyboard and dismisses. Cancel calls the negative listener, then dismisses and hides the
 * keyboard. The back key closes the dialog but outside taps do not.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;

import app.util.ToastUtils;

public class KeyboardNameDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public EditTextView inputView;
    public Button cancelButton;
    public Button confirmButton;

    public OnClickListener positiveListener;
    public OnClickListener negativeListener;

    public KeyboardNameDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.keyboard_input_custom, null);
        inputView = contentView.findViewById(R.id.input_view);
        cancelButton = contentView.findViewById(R.id.cancel);
        confirmButton = contentView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns empty only when the input view is null; the positive listener can read the validated
     * text through this.
     */
    public String getInputText() {
        if (inputView != null) {
            return inputView.getText()
                            .toString();
        }
        return "";
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && contentView != null) {
            // Uses the content view's window token to close the soft keyboard opened for this
            // dialog's window.
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    public void setHint(String hint) {
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    public KeyboardNameDialog setNegativeListener(OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public KeyboardNameDialog setPositiveListener(OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void setInputText(String text) {
        if (inputView != null) {
            inputView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (negativeListener != null) {
                negativeListener.onClick(this, BUTTON_NEGATIVE);
            }
            // Uses dismiss() rather than cancel(), so an OnCancelListener is not called on this
            // path.
            dismiss();
            hideKeyboard();
        } else if (v.getId() == R.id.confirm) {
            // Validation happens before any listener call, so the positive listener never sees an
            // empty or overlong name.
            if (TextUtils.isEmpty(getInputText())) {
                ToastUtils.showShortToastResource(R.string.please_input_keyboard_name, getContext());
                return;
            }
            // Length counts UTF-16 units: "Home12" is 6 and accepted, "Home123" is 7 and rejected.
            // A character outside the basic plane counts as two.
            if (getInputText().length() > 6) {
                ToastUtils.showShortToastResource(R.string.limit_keyboard_name, getContext());
                return;
            }
            if (positiveListener != null) {
                positiveListener.onClick(this, BUTTON_POSITIVE);
            }
            hideKeyboard();
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key closes the dialog through cancel(), while outside taps are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);

        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }
}
