/*
 * A two-button confirmation dialog. The constructor inflates the layout and routes both buttons to
 * this class's onClick, and callers set title, message, button text and listeners through the
 * setters, most of which return this for chaining. onCreate installs the view, turns off back-key
 * cancelling and stretches the window to fill the screen. A button click calls the matching
 * DialogInterface listener, then the IBack callback with the flag given at construction, and then
 * cancels the dialog. onClick reads the listener fields only when it runs, so listeners can be
 * swapped at any point before the click.
 */
package com.brivatia.sunlogin.dialog;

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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AddHostCheckDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    private TextView mTitle,mMessage;
    private Button btnOk,btnCancel;

    /**
     * Set once in the constructor, it chooses the onCreate layout branch and is also the value
     * handed to both IBack callbacks.
     */
    private boolean isCenterStyle; //弹窗样式
    private IBack mBack;
    private int mId;

    public AddHostCheckDialog(Context context) {
        // Defaults the flag to false, which sends onCreate to the tablet check.
        this(context,false);
    }
    public AddHostCheckDialog(Context context, boolean isNetworkEnable) {
        super(context, R.style.CustomDialogTheme);
        isCenterStyle = isNetworkEnable;
        // Views are looked up here rather than in onCreate, so the setters work before the dialog
        // is shown.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_add_host_check,null);
        mMessage = (TextView) mView.findViewById(R.id.text_message);
        mTitle = (TextView) mView.findViewById(R.id.text_title);
        btnOk = (Button) mView.findViewById(R.id.button_ok);
        btnCancel = (Button) mView.findViewById(R.id.button_cancel);
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * mId is only stored and returned for callers; nothing in this class reads it.
     */
    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // With cancelling off, the back key does not close the dialog, so from the user's side
        // only the two buttons close it, through cancel() in onClick.
        setCancelable(false);
        Window win = getWindow();
        // Without a window there is nothing to size, so the layout changes below are skipped.
        if (win == null) {
            return;
        }
        // Both branches make the window MATCH_PARENT in width and height; the only difference is
        // that the else branch also clears the decor view padding, so the center style and tablets
        // keep the theme's padding.
        if (isCenterStyle || DeviceHelper.isTablet(getContext())) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        } else {
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        }


    }

    /**
     * A full-screen request on a TV device takes the else branch. With full screen, the window is
     * also made not focusable. A later call with false clears only FLAG_NOT_FOCUSABLE, so
     * FLAG_FULLSCREEN stays set.
     */
    public void setRequestFullScreen(boolean useFullScreen) {
        Window win = getWindow();
        if (win == null) {
            return;
        }
        if (useFullScreen && !UIUtils.isRunningTvDevices(getContext())) {
            // 全屏显示
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }
    public void showTitle() {
        mTitle.setVisibility(View.VISIBLE);
    }

    public AddHostCheckDialog setMessageText(String msg) {
        mMessage.setText(msg);
        return this;
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans, which the String overload cannot
     * carry.
     */
    public AddHostCheckDialog setMessageText(CharSequence msg) {
        mMessage.setText(msg);
        return this;
    }


    /**
     * Called after the DialogInterface listener for the same button, with the constructor flag as
     * the argument in both methods.
     */
    public interface IBack{
        void onBackOK(boolean isNetworkEnable);
        void onBackCancel(boolean isNetworkEnable);
    }

    public void addListener(IBack iback){
        mBack = iback;
    }

    public void removeListener(){
        mBack = null;
    }

    public AddHostCheckDialog setOKText(String text){
        btnOk.setText(text);
        return this;
    }


    public AddHostCheckDialog setCancelText(String text){
        btnCancel.setText(text);
        return this;
    }

    public AddHostCheckDialog setCancelTextColor(int color){
        btnCancel.setTextColor(color);
        return this;
    }


    public void hideCancelText(){
        btnCancel.setVisibility(View.GONE);
    }


    /**
     * Passes the current mOkListener back in, so this changes only the label. For example, after
     * setPositiveButton("Retry", l), a call to setPositiveButton(R.string.x) keeps l.
     */
    public AddHostCheckDialog setPositiveButton(int resId) {
        return setPositiveButton(resId, mOkListener);
    }

    public AddHostCheckDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    /**
     * getString returns plain text, so any styling in the string resource is dropped before the
     * label is set.
     */
    public AddHostCheckDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        String text = getContext().getString(resId);
        return setPositiveButton(text, listener);
    }
    public AddHostCheckDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener){
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * Like the positive variant, this keeps the current mCancelListener and changes only the
     * label.
     */
    public AddHostCheckDialog setNegativeButton(int resId) {
        return setNegativeButton(resId, mCancelListener);
    }

    public AddHostCheckDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public AddHostCheckDialog setNegativeButton(int textId,
                                        DialogInterface.OnClickListener listener) {
        String text = getContext().getString(textId);
        setNegativeButton(text, listener);
        return this;
    }

    public AddHostCheckDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {

        btnCancel.setText(text);
        mCancelListener = listener;
        return this;

    }

    @Override
    public void onClick(View v) {
        // The view id tells which button fired, because one listener serves both buttons.
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (null != mOkListener) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if(null != mBack){
                mBack.onBackOK(isCenterStyle);
            }
        } else if (R.id.button_cancel == id) {
            if (null != mCancelListener) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if(null != mBack){
                mBack.onBackCancel(isCenterStyle);
            }
        }
        // This runs for either button whether or not a listener is set, so a listener cannot keep
        // the dialog open. cancel() also fires any OnCancelListener set through Dialog.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
