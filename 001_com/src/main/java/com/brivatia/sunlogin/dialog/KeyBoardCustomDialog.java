/*
 * Prompts for a custom keyboard name in a full-width dialog, with a hint and initial text the
 * caller can set. Confirm checks the name, calls the positive listener, then hides the soft
 * keyboard and closes the dialog; cancel calls the negative listener and closes it. The listeners
 * receive only this dialog and a button constant, so they read the name through getInputText. The
 * listener setters return this so calls can be chained.
 */
package com.brivatia.sunlogin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.widget.EditTextView;

public class KeyBoardCustomDialog extends Dialog implements View.OnClickListener {

    private EditTextView inputText;

    private Button btnCancel, btnOK;

    private View mView;

    private android.content.DialogInterface.OnClickListener mOkListener, mCancelListener;

    public KeyBoardCustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.keyboard_input_custom, null);
        inputText = (EditTextView) mView.findViewById(R.id.input_view);
        btnCancel = (Button) mView.findViewById(R.id.cancel);
        btnOK = (Button) mView.findViewById(R.id.confirm);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setHint(String text){
        if(inputText !=null){
            inputText.setHint(text);
        }
    }

    public void  setText(String text){
    if(inputText!=null){
        inputText.setText(text);
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press closes the dialog without calling either listener; taps outside the dialog
        // are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(mView);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The negative listener runs before the dialog closes, so it can still read the
                // typed text.
                if (mCancelListener != null)
                    mCancelListener.onClick(KeyBoardCustomDialog.this, AlertDialog.BUTTON_NEGATIVE);
                dismiss();
                hideSoftInput();
                break;
            case R.id.confirm:
                // The checks run before the listener. An empty name, or one longer than six
                // characters, shows a toast and returns early, leaving the dialog open. For
                // example, "Macro1" (6 characters) passes, while "Macro12" (7) is rejected.
                if(TextUtils.isEmpty(getInputText())){
                    ToastUtils.showSingleToast(R.string.please_input_keyboard_name,getContext());
                    return;
                }else if(getInputText().length() > 6){
                    ToastUtils.showSingleToast(R.string.limit_keyboard_name,getContext());
                    return;
                }
                if (mOkListener != null) {
                    mOkListener.onClick(KeyBoardCustomDialog.this,AlertDialog.BUTTON_POSITIVE);
                }
                hideSoftInput();
                dismiss();
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the dialog's view; it does nothing when
     * there is no input method service or view.
     */
    public void hideSoftInput() {
        InputMethodManager systemService = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null && mView != null) {
            systemService.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

    public KeyBoardCustomDialog setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public KeyBoardCustomDialog setNegativeButton(android.content.DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Returns the typed text, or an empty string if the input view is missing; the confirm check
     * then treats that as an empty name.
     */
    public String getInputText() {
        if(inputText !=null){
            return inputText.getText().toString();
        }
        return "";
    }
}
