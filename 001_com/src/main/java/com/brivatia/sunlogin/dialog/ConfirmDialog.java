/*
 * Single-button confirmation dialog. The constructor inflates the layout and wires the OK button
 * at once, so the setters can fill in the title, message and button text before show(). onCreate
 * only installs that prebuilt view. Pressing OK runs any listener given through setButton, passing
 * BUTTON1, and then cancels the dialog.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class ConfirmDialog extends Dialog
{
	private int mId;
	private View mview;
	private Button btnOk;
	
	private TextView mMessage;
	private TextView mTitle;

	
	private android.content.DialogInterface.OnClickListener mOkListener;
	
	public ConfirmDialog(Context context)
	{
		super(context, R.style.CustomDialogTheme);

		// The context must be an Activity, because this cast fails for any other Context.
		mview = ((Activity)context).getLayoutInflater().inflate(R.layout.g_confirm_dialog_content, null);
		mMessage = (TextView) mview.findViewById(R.id.text_message);
		mTitle = (TextView) mview.findViewById(R.id.text_title);
		btnOk = (Button) mview.findViewById(R.id.button_ok);
		
		btnOk.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		        if (null != mOkListener)
		        {
		            mOkListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON1);
		        }
		        
		        // This runs after the listener, so the dialog closes whether or not a listener was
		        // set.
		        cancel();
		    }
		});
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mview);
		// With cancelable off, the back key does not close the dialog, so the OK button is the way
		// out.
		setCancelable(false);
	}
	
	public void setButton(int whichButton, CharSequence text, android.content.DialogInterface.OnClickListener listener)
	{
		switch (whichButton)
		{
		// Any other button constant falls through the switch and is ignored. A null text keeps the
		// layout's label, but the listener is still replaced.
		case DialogInterface.BUTTON_POSITIVE:
			mOkListener = listener;
			
			if (null != text)
			{
				btnOk.setText(text);
			}
			break;
		}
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
	
	public void setMessageText(String meg)
	{
		mMessage.setText(meg);
	}

	
	public void setMessageTextGravity(int gravity)
	{
		mMessage.setGravity(gravity);
	}
	
	public void setOKText(String meg)
	{
		btnOk.setText(meg);
	}
	
	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitleText(String title)
	{
		mTitle.setText(title);
	}
}
