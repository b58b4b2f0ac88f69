/*
 * Tracks the plain system soft keyboard over the remote desktop, with no custom panels or control
 * strip. show() requests the keyboard. updateHeightDifferences then passes each accepted height
 * unchanged to GlSurfaceMaskLayer and the change listener. When the height drops to zero after a
 * keyboard was seen, input is hidden and the status listener's onExit is called.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.interfaces.OnEnjoyKeyBoardListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;

public class DefaultEnjoyNoInputView{
	private Context context;
	private GlSurfaceMaskLayer mDesktopView;
	private OnEnjoyKeyBoardListener mOnEnjoyKeyBoardListener;
	private KeyBoardViewChangeListener mKeyBoardViewChangeListener;
	private int lastBottom = 0;
	private int lastTop = 0;
	private int lastDifferentHeight = 0;
	/**
	 * Set by show() and cleared on hide; heights above 50 are applied only while it is set.
	 */
	private boolean isShowInput;
	/**
	 * Set once a keyboard height was applied, so that a later zero height counts as the keyboard
	 * closing.
	 */
	private boolean isHideInput;
	
	public DefaultEnjoyNoInputView(Context context,GlSurfaceMaskLayer desktopView) {
		super();
		init(context,desktopView);
	}

	private void init(Context context,GlSurfaceMaskLayer desktopView) {
		this.context = context;
		this.mDesktopView = desktopView;
	}
	
	/**
	 * Uses the same filtering as the control-strip keyboard: unchanged height or rect edges and an
	 * all-zero rect are ignored. Example: h=600 after show() reports 600 to the surface and
	 * listener, and a later h=0 hides input and calls onExit.
	 */
	public void updateHeightDifferences(int h,Rect rect){
		if (h != lastDifferentHeight && (lastBottom != rect.bottom || lastTop != rect.top)) {
			if ((rect.bottom == 0 && rect.top == 0)) {
				return;
			}
			if (h > 50 && isShowInput) {
				mDesktopView.setKeyboardHeight(h);
				setKeyBoardHeight(h);
				isHideInput = true;
			} else if (h == 0 && isHideInput) {
				hideKeyBoardInput();
			    if (mOnEnjoyKeyBoardListener != null) {
					mOnEnjoyKeyBoardListener.onExit();
				}
			}
			if (h == 0 || (h > 50 && isShowInput)) {
				lastDifferentHeight = h;
				lastBottom = rect.bottom;
				lastTop = rect.top;
			}
		}
	}
	
	public void show() {
		isShowInput = true;
		showSoftInput(mDesktopView);
	}
	
	/**
	 * Hides the soft keyboard and clears both flags, then reports zero for every height and
	 * re-snaps the desktop surface.
	 */
	public void hideKeyBoardInput() {
		hideSoftInput();
		isHideInput = false;
		isShowInput = false;
		updateViewHeight(false, 0);
		mDesktopView.setKeyboardHeight(0);
		setKeyBoardHeight(0);
		setKeyboardViewHeight(0);
		mDesktopView.applySnap();
	}
	
	
	public void showSoftInput(View view) {
		InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null && view != null) {
			manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null && mDesktopView != null) {
			manager.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);
		}
	}
	
	private void setKeyBoardHeight(int height) {
		if (mKeyBoardViewChangeListener != null) {
			mKeyBoardViewChangeListener.onKeyBoardChange(height);
		}
	}
	
	private void setKeyboardViewHeight(int height) {
		if (mKeyBoardViewChangeListener != null) {
			mKeyBoardViewChangeListener.onKeyBoardViewChange(height);
		}
	}
	
	 
	private void updateViewHeight(boolean isShowKeyboard,int height){
		if (mOnEnjoyKeyBoardListener != null) {
			mOnEnjoyKeyBoardListener.onChange(height, isShowKeyboard);
		}
	}
	
	
	public void setOnKeyBoardChangeListener(KeyBoardViewChangeListener keyBoardViewChangeListener) {
		mKeyBoardViewChangeListener = keyBoardViewChangeListener;
	}
	
	public void setOnKeyBoardStatusListener(OnEnjoyKeyBoardListener listener) {
		mOnEnjoyKeyBoardListener = listener;
	}

}
