/*
 * Shows a resource text in a popup sized to cover a parent view and dismisses it on tap; construct
 * it once, then call show, hide and isShow as needed.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class VersionMsgUI {

	private PopupWindow mPopupWindow;
	private View mView;
	private View mParentView;
	private Activity mActivity;
	
	public VersionMsgUI( Activity activity,View parentView) {

		mActivity = activity;
		mParentView = parentView;
		
		mView = mActivity.getLayoutInflater().inflate(R.layout.version_msg, null);
		// The freshly inflated view has not been laid out, so its width and height are 0 here;
		// show() resizes the popup to match the parent.
		mPopupWindow = new PopupWindow(mView, mView.getWidth(), mView.getHeight());

	}
	
	public void show() {
		
		final TextView text = (TextView)mView.findViewById(R.id.status);
		text.setSingleLine(false);
		text.setMaxLines(10);
		text.setText(mActivity.getResources().getString(R.string.VERSION_MSG));
		
		int left = mView.getLeft();
		int top = mView.getTop();
		
		if(mParentView != null && mPopupWindow != null) {
			
			mPopupWindow.setWidth(mParentView.getWidth());
			mPopupWindow.setHeight(mParentView.getHeight());
			mPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, left, top);
		}
		
		// Tapping anywhere on the content dismisses the popup; the listener is set again on each
		// call to show.
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	
	public void hide() {
		
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	public boolean isShow() {

		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}
}
