/*
 * Builds a non-cancellable dialog with a title, a message and three buttons. All views are located
 * in the constructor, so the chained setters can fill text, colors and visibility before show.
 * Each button first forwards its press to the matching OnThirdDialogListener method through a
 * private helper, then cancels the dialog, and finally tracks the click.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ThirdDialog extends Dialog {
    private View mView;
    private TextView mMessage;
    private TextView mTitle;
    private Button btnClick1, btnClick2, btnClick3;
    /**
     * These views are separate from the buttons and are found by their dialog_view ids. The
     * hideBtnView methods set these views, not the buttons, to GONE.
     */
    private View btnView1, btnView2, btnView3;
    private OnThirdDialogListener mOnThirdDialogListener;

    public ThirdDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.g_third_dialog_context, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        btnClick1 = mView.findViewById(R.id.button_click1);
        btnClick2 = mView.findViewById(R.id.button_click2);
        btnClick3 = mView.findViewById(R.id.button_click3);
        btnView1 = mView.findViewById(R.id.dialog_view_1);
        btnView2 = mView.findViewById(R.id.dialog_view_2);
        btnView3 = mView.findViewById(R.id.dialog_view_3);
        // The listener runs first and cancel() second, so the callback sees the dialog still
        // showing; the press is tracked last.
        btnClick1.setOnClickListener(v -> {
            setButtonClick1();
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnClick2.setOnClickListener(v -> {
            setButtonClick2();
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnClick3.setOnClickListener(v -> {
            setButtonClick3();
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Blocks the back key, and because the dialog is not cancelable, outside taps too. Only
        // the buttons or a caller's own dismiss close it.
        setCancelable(false);

        Window window = getWindow();
        if (null == window) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public ThirdDialog setTitleText(String message) {
        mTitle.setText(message);
        return this;
    }

    public ThirdDialog setMessageText(String message) {
        mMessage.setText(message);
        return this;
    }

    public ThirdDialog setClick1Text(String message) {
        btnClick1.setText(message);
        return this;
    }

    /**
     * Affects only the title; the message keeps its layout typeface.
     */
    public ThirdDialog setTitleStyle(Typeface tf) {
        mTitle.setTypeface(tf);
        return this;
    }

    public ThirdDialog setBtnClick1Color(int color) {
        btnClick1.setTextColor(color);
        return this;
    }

    public ThirdDialog setBtnClick2Color(int color) {
        btnClick2.setTextColor(color);
        return this;
    }

    public ThirdDialog setBtnClick3Color(int color) {
        btnClick3.setTextColor(color);
        return this;
    }

    public ThirdDialog setClick2Text(String message) {
        btnClick2.setText(message);
        return this;
    }

    public ThirdDialog setClick3Text(String message) {
        btnClick3.setText(message);
        return this;
    }

    /**
     * The null check covers a layout without that container; the call then does nothing and still
     * returns this for chaining.
     */
    public ThirdDialog hideBtnView1() {
        if (null != btnView1)
            btnView1.setVisibility(View.GONE);
        return this;
    }

    public ThirdDialog hideBtnView2() {
        if (null != btnView2)
            btnView2.setVisibility(View.GONE);
        return this;
    }

    public ThirdDialog hideBtnView3() {
        if (null != btnView3)
            btnView3.setVisibility(View.GONE);
        return this;
    }

    /**
     * A null or unset listener is allowed because the private helpers check it; a button press
     * then only cancels the dialog.
     */
    public ThirdDialog setOnThirdDialogListener(OnThirdDialogListener l) {
        mOnThirdDialogListener = l;
        return this;
    }

    //add callback interface
    public interface OnThirdDialogListener {
        /**
         * Called on the main thread from the matching button's click handler, before the dialog is
         * cancelled.
         */
        void setButtonClick1();

        void setButtonClick2();

        void setButtonClick3();
    }

    private void setButtonClick1() {
        if (null != mOnThirdDialogListener) mOnThirdDialogListener.setButtonClick1();
    }

    private void setButtonClick2() {
        if (null != mOnThirdDialogListener) mOnThirdDialogListener.setButtonClick2();
    }

    private void setButtonClick3() {
        if (null != mOnThirdDialogListener) mOnThirdDialogListener.setButtonClick3();
    }
}
