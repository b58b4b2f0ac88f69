/*
 * A RelativeLayout with skin support that creates an EditTextScroller in every constructor and
 * forwards calls to it. A caller attaches it to an activity with setOnKeyProviderHeightChange and
 * may register a move listener. The helper is detached again when the layout leaves its window.
 */
package com.brivatia.sunlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import keyboard.EditTextScroller;

import app.listener.IntValueListener;

import skin.support.widget.SkinCompatRelativeLayout;

public class KeyBoardResolverHeightRelativeLayout extends SkinCompatRelativeLayout {
	private EditTextScroller keyboardHeightHandler;

	public KeyBoardResolverHeightRelativeLayout(Context context) {
		super(context);
		init();
	}

	public KeyBoardResolverHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public KeyBoardResolverHeightRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		keyboardHeightHandler = new EditTextScroller();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (keyboardHeightHandler != null) {
			// The field is set in every constructor, so this null check only matters if init is
			// skipped; detaching here ties the helper's lifetime to this view's window attachment.
			keyboardHeightHandler.detachHelper();
		}
	}

	public void setOnKeyProviderHeightChange(Activity activity) {
		// The single-argument form attaches with no click view, passing null through to the
		// helper.
		setOnKeyProviderHeightChange(activity, null);
	}

	public void setOnViewMoveListener(IntValueListener onViewMoveListener) {
		keyboardHeightHandler.setOnViewMoveListener(onViewMoveListener);
	}

	public void setOnKeyProviderHeightChange(Activity activity, View clickView) {
		// This layout itself is handed to the helper as the third argument, alongside the activity
		// and the optional click view.
		keyboardHeightHandler.attach(activity, clickView, this);
	}
}
