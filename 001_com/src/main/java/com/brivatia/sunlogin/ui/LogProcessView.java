/*
 * Full-screen popup that shows a status line and a cancel button during a login. Build it with the
 * Activity constructor, register a cancel listener with setOnCancelListener, then call show(View);
 * updataText can change the status at any time. A cancel click, whether from the user or from
 * clickCancel, first calls the registered listener and then dismisses the popup.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class LogProcessView extends PopupWindow implements View.OnClickListener
{

    private Button mCancel;
    private View.OnClickListener mCancelClickListener;

    private TextView mTextView;
    private View mView;

    /**
     * Removes the background drawable and sizes the popup to fill the whole parent window.
     */
    public LogProcessView(Activity activity)
    {
        super(activity);
        setBackgroundDrawable(null);
        View progressView = activity.getLayoutInflater().inflate(R.layout.logonprocess, null);

        setContentView(progressView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        init(progressView);
    }

    @Deprecated //请使用LogProcessView(Activity)构造
    public LogProcessView(View contentView, int width, int height)
    {
        super(contentView, width, height);
        init(contentView);
    }
    
    /**
     * Both constructors end here, so the status text view and the cancel wiring exist whichever
     * one is used.
     */
    private void init(View view)
    {
        mView = view;
        mTextView = (TextView) mView.findViewById(R.id.status);
        mCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(this);
    }

    public void setOnCancelListener(View.OnClickListener listener)
    {
        mCancelClickListener = listener;
    }

    @Deprecated // 请调用setOnCancelListener,然后调用show(parent)
    public void show(View.OnClickListener cancel, View parent)
    {
        throw new RuntimeException();
    }

    public void show(View parent)
    {
        // 这里的gravity不能遴选左上. 当parent坐标超过了left_top就无法计算正确位置.
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Does nothing when the layout has no view with id status.
     */
    public void updataText(String s)
    {
        if (mTextView != null)
        {
            mTextView.setText(s);
        }
    }

    /**
     * Resolves the resource through the content view's context before delegating to the String
     * overload.
     */
    public void updataText(int res)
    {
        Context context = getContentView().getContext();
        String s = context.getResources().getString(res);
        updataText(s);
    }

    @Deprecated // 请使用clickCancel来代替
    public boolean loginCancel()
    {
        throw new RuntimeException();
    }
    
    public void clickCancel()
    {
        mCancel.performClick();
    }

    /**
     * Only clicks on this popup's own cancel button are handled; the listener runs before dismiss,
     * while the popup is still showing.
     */
    @Override
    public void onClick(View v)
    {
        if (mCancel == v)
        {
            if (mCancelClickListener != null)
                mCancelClickListener.onClick(v);
            dismiss();
        }
    }
}
