package com.brivatia.sunlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivatia.sunlogin.interfaces.OnViewMoveListener;

import keyboard.EditTextScroller;

import app.listener.IntValueListener;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * LinearLayout that scrolls its content up when the soft keyboard would cover the given edit view,
 * and back down when the keyboard closes.
 */
public class KeyBoardResolverHeightLinearLayout extends SkinCompatLinearLayout {
	private EditTextScroller keyboardHeightHandler;

	public KeyBoardResolverHeightLinearLayout(Context context) {
		super(context);
		init();
	}

	public KeyBoardResolverHeightLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeyBoardResolverHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		keyboardHeightHandler = new EditTextScroller();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		keyboardHeightHandler.detachHelper();
	}

	public void setOnViewMoveListener(IntValueListener onViewMoveListener) {
		keyboardHeightHandler.setOnViewMoveListener(onViewMoveListener);
	}

	public void setOnViewMoveListener(OnViewMoveListener onViewMoveListener) {
		keyboardHeightHandler.setOnViewMoveListener(onViewMoveListener == null ? null : onViewMoveListener::onViewMove);
	}

	public void setOnKeyProviderHeightChange(Activity activity, View clickView) {
		keyboardHeightHandler.attach(activity, clickView, this);
	}

	/**
	 * @param topOffset extra space, in pixels, kept above clickView when the content scrolls up
	 */
	public void setOnKeyProviderHeightChange(Activity activity, View clickView, int topOffset) {
		keyboardHeightHandler.attachWithOffset(activity, clickView, this, topOffset);
	}
}
