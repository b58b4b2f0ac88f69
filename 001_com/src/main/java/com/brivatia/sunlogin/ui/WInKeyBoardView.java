/*
 * A popup shown at the bottom centre of a given view, which forwards touches to a listener
 * supplied through show.
 */
package com.brivatia.sunlogin.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.IWinKeyListenner;

public class WInKeyBoardView extends PopupWindow implements View.OnTouchListener{
	
	private IWinKeyListenner mListener = null;
	
	public WInKeyBoardView(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	public void show(View view, IWinKeyListenner listener) {
		mListener = listener; 
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// mListener starts null and is set only in show; returning false leaves the touch
		// unconsumed.
		mListener.OnTouch(v, event);
		
		return false;
	}
}
