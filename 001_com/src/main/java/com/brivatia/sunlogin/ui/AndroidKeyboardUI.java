/*
 * Shows and hides the soft keyboard for one view: show forces the keyboard up, makes the view
 * focusable and gives it focus, and hide closes the keyboard for the view's window. The showed
 * flag changes only through changeState, never through show or hide.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatia.sunlogin.IBasicUI;

/**
 * 软键盘需由UI层控制显示与否，且视图是否获取焦点也是由UI层提供
 *
 */
public class AndroidKeyboardUI implements IBasicUI{
	private boolean mbShowed = false;
	private Activity mactivity;
	private View mView;
	public AndroidKeyboardUI(View view) {
		mView = view;
	}
	public boolean isShowed() {
		return mbShowed;
	}
	public void changeState(boolean bShowed) {
		mbShowed = bShowed;
	}
	@Override
	public void show(Activity activity) {
		Log.v("AndroidKeyboardUI", "show");
		mactivity = activity;
		InputMethodManager imm = (InputMethodManager)
		mView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(mView, InputMethodManager.SHOW_FORCED);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();
		
	}

	/**
	 * Uses the activity saved by show, so show must run before hide.
	 */
	@Override
	public void hide() {
		Log.v("AndroidKeyboardUI", "hide");
		InputMethodManager imm = (InputMethodManager)
		mactivity.getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		
	}

}
