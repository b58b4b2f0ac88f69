/*
 * Two-button dialog whose views are inflated and bound in the constructor, so the chainable
 * setPositiveButton/setNegativeButton overloads and the other setters can run before show(). Both
 * buttons share one click handler. It calls the matching DialogInterface listener, then the
 * optional IBack callback, then cancels the dialog. onCreate only installs the prebuilt view and
 * turns cancelling off, so the back key does not close the dialog.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class CustomDialog extends Dialog implements View.OnClickListener
{
	private int mId;
	private View mView;
	private Button btnOk;
	private Button btnCancel;
	
	private TextView mMessage;
	private TextView mTitle;
	private IBack mBack;
	private View mLine;

	
	private android.content.DialogInterface.OnClickListener mOkListener;
	private android.content.DialogInterface.OnClickListener mCancelListener;
	
	public CustomDialog(Context context)
	{
		this(context, R.style.CustomDialogTheme);
	}
	
	public CustomDialog(Context context, int theme)
	{
		super(context, R.style.CustomDialogTheme);
		
		// The context is cast to Activity, so passing any other Context fails here.
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_custom, null);
		mMessage = (TextView) mView.findViewById(R.id.text_message);
		mTitle = (TextView) mView.findViewById(R.id.text_title);
		// This divider view is hidden by both hideLine and hideCancelText.
		mLine = mView.findViewById(R.id.g_dialog_temp_line1);
		
		btnOk = (Button) mView.findViewById(R.id.button_ok);
		btnCancel = (Button) mView.findViewById(R.id.button_cancel);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void addListener(IBack back) {
		this.mBack = back;
	}

	/**
	 * 获取id
	 * 
	 * @return
	 */
	public int getId()
	{
		return mId;
	}

	public void hideLine() {
		mLine.setVisibility(View.GONE);
	}

	/**
	 * Leaves the OK button alone: the cancel button and the line beside it are hidden.
	 */
	public void hideCancelText() {
		btnCancel.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// Only btnOk and btnCancel register this handler, so one of the two branches below
		// matches.
		int id = v.getId();

		if(R.id.button_ok == id)
		{
            if (null != mOkListener) {
				// BUTTON1 is the older name of the value that BUTTON_POSITIVE also holds.
				mOkListener.onClick(this, DialogInterface.BUTTON1);
			}
			if (null != mBack) {
				mBack.onBackOK();
			}
		}
		else if(R.id.button_cancel == id)
		{
            if (null != mCancelListener) {
				// BUTTON2 holds the same value as BUTTON_NEGATIVE.
				mCancelListener.onClick(this, DialogInterface.BUTTON2);
			}
			if (null != mBack) {
				mBack.onBackCancel();
			}
		}

		// This runs for every click after both callbacks, so a listener cannot keep the dialog
		// open. cancel() also fires any OnCancelListener set on the dialog.
		cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mView);
		setCancelable(false);
	}

	public void removeListener() {
		this.mBack = null;
	}

	public void setCancelText(String text)
	{
		btnCancel.setText(text);
	}

	public void setCancelTextColor(int color)
	{
		btnCancel.setTextColor(color);
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 */
	public void setId(int id)
	{
		mId = id;
	}

	public void setMessageGravity(int gravity)
	{
		this.mMessage.setGravity(gravity);
	}

	/**
	 * The argument is passed to addRule, so it must be a RelativeLayout rule verb such as
	 * CENTER_IN_PARENT. The cast requires the message view's layout params to be
	 * RelativeLayout.LayoutParams, and the params are set back so the view is laid out again.
	 */
	public void setMessageRelativeLayoutRule(int gravity)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
		layoutParams.addRule(gravity);
		mMessage.setLayoutParams(layoutParams);
	}

	public void setMessageText(String meg)
	{
		mMessage.setText(meg);
	}

	/** Same as setMessageText(String), keeping any spans (colour, style) of the text. */
	public void setMessageText(CharSequence meg)
	{
		mMessage.setText(meg);
	}

	/**
	 * This listener is separate from the button handler, so a tap on the message neither calls the
	 * button listeners nor closes the dialog.
	 */
	public CustomDialog sendMessageListener(View.OnClickListener clickListener)
	{
		mMessage.setOnClickListener(clickListener);
		return this;
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param title id
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(int title)
	{
		// Passing the current listener changes only the label and keeps whatever cancel listener
		// was set before.
		return setNegativeButton(title, mCancelListener);
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param title id
	 * @param listener 监听器
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(int title, OnClickListener listener)
	{
		// The string resource is looked up through the dialog's context before the CharSequence
		// overload does the work.
		return setNegativeButton(getContext().getString(title), listener);
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param title 标题
	 * @param listener 监听器
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(CharSequence title, OnClickListener listener)
	{
		btnCancel.setText(title);
		// A null listener is allowed; the click handler skips it and still closes the dialog.
		mCancelListener = listener;
		return this;
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param title 标题
	 * @return CustomDialog
	 */
	public CustomDialog setNegativeButton(String title)
	{
		return setNegativeButton(title, mCancelListener);
	}

	public void setOKText(String meg)
	{
		btnOk.setText(meg);
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param title id
	 * @return CustomDialog
	 */
	public CustomDialog setPositiveButton(int title)
	{
		// Like setNegativeButton(int), this changes only the label and keeps the existing OK
		// listener.
		return setPositiveButton(title, mOkListener);
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param title id
	 * @param listener 监听器
	 * @return CustomDialog
	 */
	public CustomDialog setPositiveButton(int title, OnClickListener listener)
	{
		return setPositiveButton(getContext().getString(title), listener);
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param title 标题
	 * @param listener 监听器
	 * @return CustomDialog
	 */
	public CustomDialog setPositiveButton(CharSequence title, OnClickListener listener)
	{
		btnOk.setText(title);
		mOkListener = listener;

		return this;
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param title 标题
	 * @return CustomDialog
	 */
	public CustomDialog setPositiveButton(String title)
	{
		return setPositiveButton(title, mOkListener);
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitleText(String title)
	{
		mTitle.setText(title);
	}

	@Deprecated
	public interface IBack {
		@Deprecated
		public void onBackCancel();
		@Deprecated
		public void onBackOK();
	}
}
