/*
 * A two-button message dialog whose title, message, button texts and click handlers are set
 * through chained setters. A click on OK or Cancel first calls the matching DialogInterface
 * listener, then the IBack callback with the isCenterStyle flag, and then cancels the dialog; both
 * handlers are optional. onCreate makes the dialog non-cancelable, so back press and outside
 * touches leave it open, and sizes the window to fill the screen.
 */
package com.brivatia.sunlogin.dialog;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScrollCustomDialog extends Dialog implements View.OnClickListener {
    private Button btnOk;
    private Button btnCancel;
    private TextView mMessage;
    private TextView mTitle;
    private View mView;
    /**
     * Read in onCreate to choose the layout branch and forwarded unchanged to both IBack
     * callbacks.
     */
    private boolean isCenterStyle;

    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    /**
     * Holds a single optional callback; addListener replaces any previous one and removeListener
     * clears it.
     */
    private IBack mBack;
    /**
     * Kept apart from any view id and only set and read through setId and getId.
     */
    private int mId;

    public ScrollCustomDialog(Context context) {
        this(context, false);
    }

    /**
     * The layout is inflated with a null parent, so the window size comes from onCreate rather
     * than from the layout root's own params.
     */
    public ScrollCustomDialog(Context context, boolean isCenterStyle) {
        super(context, R.style.CustomDialogTheme);
        this.isCenterStyle = isCenterStyle;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_scroll_custom, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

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
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();

        // On a phone with the default (non-center) style the decor padding is also cleared, so the
        // content reaches the window edges. Otherwise only the size is set. Both branches use
        // MATCH_PARENT for width and height.
        if (!isCenterStyle && !DeviceHelper.isTablet(getContext())) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        } else {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    /**
     * 设置窗口是否不可获取焦点（TV设备上始终可获取焦点）
     */
    public void setRequestFullScreen(boolean isfull) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Passing false clears FLAG_NOT_FOCUSABLE on any device, which undoes an earlier call with
        // true.
        if (isfull && !UIUtils.isRunningTvDevices(getContext())) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * verb is a RelativeLayout rule constant. The cast requires the message view to sit in a
     * RelativeLayout, and the rule is added to the existing params rather than replacing them.
     */
    public void setMessageRelativeLayoutRule(int verb) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
        lp.addRule(verb);
        mMessage.setLayoutParams(lp);
    }

    public ScrollCustomDialog setMessageGravity(int gravity) {
        mMessage.setGravity(gravity);
        return this;
    }

    public ScrollCustomDialog sendMessageTextColor(int color) {
        mMessage.setTextColor(color);
        return this;
    }

    public ScrollCustomDialog sendMessageListener(View.OnClickListener clickListener) {
        mMessage.setOnClickListener(clickListener);
        return this;
    }

    public ScrollCustomDialog setMessageText(String text) {
        mMessage.setText(text);
        return this;
    }

    public ScrollCustomDialog setMessageText(CharSequence text) {
        mMessage.setText(text);
        return this;
    }

    public void addListener(IBack mBack) {
        this.mBack = mBack;
    }

    public void removeListener() {
        mBack = null;
    }

    public ScrollCustomDialog setOKText(String text) {
        btnOk.setText(text);
        return this;
    }

    public ScrollCustomDialog setCancelText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public ScrollCustomDialog setCancelTextColor(int color) {
        btnCancel.setTextColor(color);
        return this;
    }

    public void setCancelVisibility(int visibility) {
        btnCancel.setVisibility(visibility);
    }

    /**
     * Changes only the text and reuses whatever positive listener is already stored, which is null
     * if none was set.
     */
    public ScrollCustomDialog setPositiveButton(int res) {
        return setPositiveButton(res, mOkListener);
    }

    public ScrollCustomDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    /**
     * Resolves the string from the dialog's context and delegates to the CharSequence overload,
     * where the text and listener are stored together.
     */
    public ScrollCustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ScrollCustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnOk.setText(text);
        mOkListener = listener;
        return this;
    }

    /**
     * Like the positive variant, this changes only the text and keeps the current negative
     * listener.
     */
    public ScrollCustomDialog setNegativeButton(int res) {
        return setNegativeButton(res, mCancelListener);
    }

    public ScrollCustomDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public ScrollCustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
        return this;
    }

    public ScrollCustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons skip both handlers but still reach cancel
        // below.
        int id = v.getId();
        if (R.id.button_ok == id) {
            if (null != mOkListener) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            if (null != mBack) {
                mBack.onBackOK(isCenterStyle);
            }
        } else if (R.id.button_cancel == id) {
            if (null != mCancelListener) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }

            if (null != mBack) {
                mBack.onBackCancel(isCenterStyle);
            }
        }
        // cancel() closes the dialog even with setCancelable(false) in effect, because that flag
        // only governs back press and outside touches.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 定义点击回调接口
     */
    public interface IBack {
        /**
         * The argument is the isCenterStyle value given at construction.
         */
        void onBackOK(boolean isfull);

        void onBackCancel(boolean isfull);
    }
}
