/*
 * A message dialog with a title, a positive and a negative button, and a close control, built
 * through setters that change either the button text alone or the text and listener together.
 * Clicking a button calls its listener, if any, with BUTTON_POSITIVE or BUTTON_NEGATIVE and then
 * cancels. The close control cancels without calling either listener. onCreate makes the dialog
 * non-cancelable, so back press and outside touches leave it open and only these three controls
 * close it.
 */
package com.brivatia.sunlogin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ServiceUpgradeDialog extends Dialog implements View.OnClickListener {

    private Button btnOk;
    private Button btnCancel;
    private TextView mMessage;
    private TextView mTitle;
    private View mViewLine;
    private View mView;

    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    public ServiceUpgradeDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    /**
     * Private, so callers always get CustomDialogTheme through the public constructor. Inflating
     * with a null parent leaves the sizing to onCreate.
     */
    private ServiceUpgradeDialog(Context context, int theme) {
        super(context, theme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_close, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.title);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);
        mViewLine = mView.findViewById(R.id.view_line);
        View close = mView.findViewById(R.id.close);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();
        // Full width with content height.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }

    /**
     * 隐藏标题内容
     */
    public void hideTitle() {
        if (mTitle != null) {
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题内容
     */
    public void showTitle() {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (mTitle != null) {
            mTitle.setText(resId);
        }
    }

    /**
     * 设置positive按钮文本
     * @param text
     */
    public void setPositiveButton(String text){
        if (btnOk != null) {
            btnOk.setText(text);
        }
    }

    /**
     * 设置positive按钮文本
     * @param res
     */
    public void setPositiveButton(int res){
        if (btnOk != null) {
            btnOk.setText(res);
        }
    }

    /**
     * 设置positive按钮监听事件
     * @param listener
     */
    public ServiceUpgradeDialog setPositiveListener(DialogInterface.OnClickListener listener){
        mOkListener = listener;
        return this;
    }

    /**
     * 设置positive按钮文本以及监听事件
     * @param text
     * @param listener
     */
    public ServiceUpgradeDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Replaces any listener given to setPositiveListener; whichever of the two is called last
        // wins.
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * 设置negative按钮文本以及监听事件
     * @param text
     * @param listener
     */
    public ServiceUpgradeDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener){
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    /**
     * 设置negative按钮监听事件
     * @param listener
     */
    public ServiceUpgradeDialog setNegativeListener(DialogInterface.OnClickListener listener){
        // Follows the same last-call-wins rule as the positive side.
        mCancelListener = listener;
        return this;
    }
    /**
     * 设置negative按钮文本
     * @param text
     */
    public void setNegativeButton(String text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
    }

    /**
     * 设置negative按钮文本
     * @param res
     */
    public void setNegativeButton(int res) {
        if (btnCancel != null) {
            btnCancel.setText(res);
        }
    }

    /**
     * 隐藏negative按钮
     */
    public void hideNagativeButton() {
        // Also hides the divider view, so it does not stay visible after the negative button is
        // gone.
        if (btnCancel != null) {
            btnCancel.setVisibility(View.GONE);
        }
        if (mViewLine != null) {
            mViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置dialog message
     * @param text
     */
    public void setMessageText(CharSequence text) {
        if (mMessage != null) {
            mMessage.setText(text);
        }
    }

    public void setMessageText(int res) {
        if (mMessage != null) {
            mMessage.setText(res);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // The listener runs before cancel(), and cancel() runs whether or not a listener
                // was set.
                if (null != mOkListener) {
                    mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.button_cancel:
                if (null != mCancelListener) {
                    mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;
            // The close control has no listener hook and only cancels.
            case R.id.close:
                cancel();
                break;
            default:
                break;
        }
        // Reached for every clicked view, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
