/*
 * A bottom sheet with three choice buttons and a cancel entry. Each click is reported to an
 * OnRefreshTypeListener and then closes the sheet. Before showing it, callers set button labels
 * and hide buttons with chained builders, giving labels as literal text or string resource ids.
 * The views are bound in the constructor, so the builders work before onCreate. onCreate attaches
 * the view, disables back-key cancelling and pins a full-width, content-height window to the
 * bottom-start with the slide animation.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 刷新间隔时间dialog
 */
public class RefreshIntervalDialog extends Dialog implements View.OnClickListener
{
    /**
     * Bound once in the constructor; the builders' null checks turn a call into a no-op when an id
     * is absent from the layout.
     */
    private Button firstType, secondType, thirdType;
    private OnRefreshTypeListener mListener;
    private View mView;

    public RefreshIntervalDialog(Context context)
    {
        super(context, R.style.CustomDialogTheme);
        // The cancel entry is wired by id only, with no field, since nothing changes its text or
        // visibility.
        mView = LayoutInflater.from(context).inflate(R.layout.refresh_interval_dialog, null);
        firstType = (Button) mView.findViewById(R.id.dialog_first_type);
        secondType = (Button) mView.findViewById(R.id.dialog_second_type);
        thirdType = (Button) mView.findViewById(R.id.dialog_third_type);
        mView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        firstType.setOnClickListener(this);
        secondType.setOnClickListener(this);
        thirdType.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        final Window window = getWindow();
        if (window == null)
        {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popwindow_add_host);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Each label has a String overload for literal text and an int overload for a string resource
     * id; all return this for chaining.
     */
    public RefreshIntervalDialog buildFirstTypeInfo(String string)
    {
        if (firstType != null)
            firstType.setText(string);
        return this;
    }

    public RefreshIntervalDialog buildFirstTypeInfo(int stringId)
    {
        if (firstType != null)
            firstType.setText(stringId);
        return this;
    }

    public RefreshIntervalDialog buildSecondTypeInfo(String string)
    {
        if (secondType != null)
            secondType.setText(string);
        return this;
    }

    public RefreshIntervalDialog buildSecondTypeInfo(int stringId)
    {
        if (secondType != null)
            secondType.setText(stringId);
        return this;
    }

    public RefreshIntervalDialog buildThirdTypeInfo(String string)
    {
        if (thirdType != null)
            thirdType.setText(string);
        return this;
    }

    public RefreshIntervalDialog buildThirdTypeInfo(int stringId)
    {
        if (thirdType != null)
            thirdType.setText(stringId);
        return this;
    }

    /**
     * GONE removes the button from layout so the sheet shrinks; no method here makes a hidden
     * button visible again.
     */
    public RefreshIntervalDialog hideFirstType()
    {
        if (firstType != null)
            firstType.setVisibility(View.GONE);
        return this;
    }

    public RefreshIntervalDialog hideSecondType()
    {
        if (secondType != null)
            secondType.setVisibility(View.GONE);
        return this;
    }

    public RefreshIntervalDialog hideThirdType()
    {
        if (thirdType != null)
            thirdType.setVisibility(View.GONE);
        return this;
    }

    /**
     * The listener is optional; every click branch checks for null before calling it.
     */
    public RefreshIntervalDialog setOnRefreshTypeListener(OnRefreshTypeListener listener)
    {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_first_type:
                if (mListener != null)
                {
                    mListener.onFirstTypeClick();
                }
                // The listener runs first and cancel() second, so each choice closes the sheet
                // after being reported.
                cancel();
                break;
            case R.id.dialog_second_type:
                if (mListener != null)
                {
                    mListener.onSecondTypeClick();
                }
                cancel();
                break;
            case R.id.dialog_third_type:
                if (mListener != null)
                {
                    mListener.onThirdTypeClick();
                }
                cancel();
                break;
            // The cancel entry reports through onCancel on the same listener; cancel() below also
            // notifies any cancel listener registered on the dialog.
            case R.id.dialog_cancel:
                if (mListener != null)
                {
                    mListener.onCancel();
                }
                cancel();
                break;
            // Clicks from any other view skip the listener and only reach the analytics report.
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnRefreshTypeListener
    {
        void onFirstTypeClick();

        void onSecondTypeClick();

        void onThirdTypeClick();

        void onCancel();
    }
}
