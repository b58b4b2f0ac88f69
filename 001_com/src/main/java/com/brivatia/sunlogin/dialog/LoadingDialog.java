/*
 * Shows a blocking loading indicator with optional tip text and an optional timeout. setTimeOut
 * stores a delay, and onShow, which onCreate registers as the show listener, posts it as a delayed
 * handler message. If that message arrives while the dialog is still showing, the timeout listener
 * runs and the dialog closes. Every dismiss removes the pending message and clears the listener,
 * so both the timeout and the listener must be set again before each show.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LoadingDialog extends Dialog implements DialogInterface.OnShowListener {
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private static final int TIME_OUT_MSG = 10008988;
    private View mView;
    private TextView mMessage;
    /**
     * Timeout in milliseconds; -1 means no timer is started. It is read in onShow, so it must be
     * set before the dialog is shown.
     */
    private int timeOut;

    private LoadingDialog(Context context, int dialogTheme) {
        super(context, dialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        View contentView = mView.findViewById(R.id.content_view);
        contentView.setClickable(true);
        // Returning true consumes each touch on the content view.
        contentView.setOnTouchListener((v, event) -> true);
        contentView.setOnClickListener(v -> {
            LogUtil.i(TAG, ">>>>>>" + v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mMessage = (TextView) mView.findViewById(R.id.tipTextView);
        timeOut = -1;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (timeOut != -1 && mHandler != null) {
            LogUtil.i(TAG, "mHandler " + timeOut);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
        }
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that builds the dialog.
     * The isShowing check makes a message that outlives the dialog do nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_OUT_MSG && isShowing()) {
                if (mOnTimeoutListener != null) {
                    mOnTimeoutListener.onTimeOut();
                }
                // The listener runs before dismiss because dismiss clears it.
                dismiss();
            }
        }

    };

    public LoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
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

    /**
     * Marks the window FLAG_NOT_FOCUSABLE so it does not take key input focus; it changes no size
     * or layout values.
     */
    public void setRequestFullScreen() {
        final Window window = getWindow();
        if(window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setTips(CharSequence hint) {
        if (mMessage != null) {
            mMessage.setText(hint);
        }
    }

    public void setTips(int resId) {
        if (mMessage != null) {
            mMessage.setText(resId);
        }
    }

    public void setTipsVisibility(int visibility) {
        if (mMessage != null) {
            mMessage.setVisibility(visibility);
        }
    }

    public void setTimeOut(int time) {
        timeOut = time;
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        mOnTimeoutListener = listener;
    }

    private OnTimeoutListener mOnTimeoutListener;

    /**
     * Does the same cleanup as dismiss before calling it.
     */
    public void dismissLoadingDialog() {
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT_MSG);
            mOnTimeoutListener = null;
        }
        dismiss();
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }

    public void removeOnTimeoutListener() {
        mOnTimeoutListener = null;
    }

    /**
     * Removing the message here covers every close path, including the timeout itself, so a later
     * show starts with no old timer.
     */
    @Override
    public void dismiss() {
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT_MSG);
            mOnTimeoutListener = null;
        }
        super.dismiss();
    }
}
