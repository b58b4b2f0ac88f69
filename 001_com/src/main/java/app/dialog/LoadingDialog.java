package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

/**
 * Blocking loading dialog with a tip text and an optional timeout. The timer starts on show; if it
 * fires while the dialog is still showing, the listener is told and the dialog dismissed.
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnShowListener {
    private final View mView;
    private final TextView mTipText;
    /**
     * Milliseconds; -1 means no timeout.
     */
    private int timeout = -1;
    private OnTimeoutListener mOnTimeoutListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = () -> {
        if (isShowing()) {
            // The listener runs before dismiss(), which clears it.
            if (mOnTimeoutListener != null) {
                mOnTimeoutListener.onTimeOut();
            }
            dismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        View contentView = mView.findViewById(R.id.content_view);
        contentView.setClickable(true);
        contentView.setOnTouchListener((v, event) -> true);
        mTipText = (TextView) mView.findViewById(R.id.tipTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mHandler.removeCallbacks(timeoutTask);
        if (timeout != -1) {
            mHandler.postDelayed(timeoutTask, timeout);
        }
    }

    public void setTipText(CharSequence text) {
        mTipText.setText(text);
    }

    public void setTipText(int resId) {
        mTipText.setText(resId);
    }

    public void setTipTextRes(int resId) {
        setTipText(resId);
    }

    public void setLoadingText(int resId) {
        setTipText(resId);
    }

    public void setMessage(int resId) {
        setTipText(resId);
    }

    public void setTipVisibility(int visibility) {
        mTipText.setVisibility(visibility);
    }

    /**
     * The delay in milliseconds (30000 closes the dialog after 30 s of showing). Set it before show().
     */
    public void setTimeoutSeconds(int millis) {
        timeout = millis;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void setTimeoutMillis(int millis) {
        timeout = millis;
    }

    /**
     * Cleared on every dismissal, so set it again before each reuse.
     */
    public void setOnTimeoutListener(OnTimeoutListener listener) {
        mOnTimeoutListener = listener;
    }

    /**
     * Keeps key input with the window behind, such as a remote desktop, while the dialog shows.
     */
    public void makeNotFocusable() {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void dismissAndCancelTimeout() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(timeoutTask);
        mOnTimeoutListener = null;
        super.dismiss();
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }
}
