/*
 * Asks for a password in a themed dialog and hands the non-empty text to a listener. Cancel closes
 * the dialog at once. Confirm with an empty field shows a toast and leaves the dialog open;
 * otherwise the listener gets the text and then the dialog is cancelled. The back key and taps
 * outside also close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ToastUtils;

public class InputPasswordDialog extends Dialog implements View.OnClickListener {
    public EditText passwordInput;

    public View contentView;

    /**
     * Optional; when it is null, a valid confirm just closes the dialog.
     */
    public PasswordInputListener inputListener;

    public InputPasswordDialog(@NonNull Context context) {
        super(context, R.style.dialogNoBg);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialogview_inputpwd, null);
        contentView.findViewById(R.id.tv_inputpwd_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_inputpwd_confirm).setOnClickListener(this);
        passwordInput = (EditText) contentView.findViewById(R.id.et_wifipwd_input);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_inputpwd_cancel) {
            cancel();

        } else if (view.getId() == R.id.tv_inputpwd_confirm) {
            // TextUtils.isEmpty checks length only, so a password of a single space passes and is
            // delivered unchanged.
            if (TextUtils.isEmpty(passwordInput.getText()
                                               .toString())) {
                ToastUtils.showShortToastResource(R.string.wifi_pwd_empty_error, getContext());
            } else {
                if (inputListener != null) {
                    inputListener.onPasswordConfirmed(passwordInput.getText()
                                                                   .toString());
                }
                // cancel() runs after the listener, so the listener still sees the dialog as
                // showing.
                cancel();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setOnInputWifiPasswordListener(PasswordInputListener listener) {
        this.inputListener = listener;
    }

    public interface PasswordInputListener {
        void onPasswordConfirmed(String password);
    }
}
