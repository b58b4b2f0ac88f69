/*
 * Extends EditText with one right-hand compound drawable whose level selects a delete, right or
 * error image. A fourth level simply removes the drawable. At the delete level the image shows
 * only while the field is focused and non-empty, and a tap near the right edge clears the text.
 * The isFocus flag, set in onFocusChanged, is read by both the text watcher and the touch handler.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivatia.sunlogin.R;

public class EditTextView extends EditText {
	/**
	 * Levels used by setDrawable. NULL is never set on img; it only removes the drawable.
	 */
	public static final int DRAWABLE_LEVEL_DELETE = 0;
	public static final int DRAWABLE_LEVEL_RIGHT = 1;
	public static final int DRAWABLE_LEVEL_ERROR = 2;
	public static final int DRAWABLE_LEVEL_NULL = 3;
	private static final String TAG = "EditTextView";
	private Rect mTemp = new Rect();
	private Drawable img;
	private boolean isFocus = false;
	Context mContext;

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public EditTextView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		img = mContext.getResources().getDrawable(
				R.drawable.account_register_delete_img);
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit made while focused returns to the delete level, so a right or error
				// image is replaced as soon as the user types.
				if (isFocus) {
					setDrawable(DRAWABLE_LEVEL_DELETE);
				}
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		isFocus = focused;
		if (focused) {
			if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
				if (length() > 0) {
					setCompoundDrawablesWithIntrinsicBounds(null, null, img,
							null);
				}
			} else {
				img.setLevel(DRAWABLE_LEVEL_DELETE);
				if (length() > 0) {
					setCompoundDrawablesWithIntrinsicBounds(null, null, img,
							null);
				}
			}
		} else {
			// On blur only the delete image is hidden; a right or error image stays visible.
			if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {

				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (img.getLevel() == DRAWABLE_LEVEL_DELETE) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The hit area runs from two icon widths left of the right edge to one icon width
				// past it, and from one icon height above the top to twice the view height. For a
				// 400 by 50 view with a 24 px icon, that is left 352, top -24, right 424, bottom
				// 100.
				int pad = getHeight();
				mTemp.set(0, 0, getWidth(), pad * 2);
				mTemp.left = mTemp.right - img.getIntrinsicWidth() * 2;
				mTemp.top = -img.getIntrinsicHeight();
				mTemp.right = getWidth() + img.getIntrinsicWidth();
				Log.d(TAG, "ev.X : " + x + "ev.Y: " + y + " "
						+ mTemp.toString());
				if (mTemp.contains(x, y) && isFocus) {
					Log.d(TAG, "setText");
					this.setText("");
				}
			}
		}
		// The event is always passed on, so normal cursor and focus handling still runs after a
		// clear.
		return super.onTouchEvent(event);
	}

	public void setDrawable(int level) {
		switch (level) {
		case DRAWABLE_LEVEL_DELETE:
			img.setLevel(DRAWABLE_LEVEL_DELETE);
			if (length() >= 1 && !"".equals(getText())) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			} else {
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			break;
		case DRAWABLE_LEVEL_RIGHT:
			img.setLevel(DRAWABLE_LEVEL_RIGHT);
			setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			break;
		case DRAWABLE_LEVEL_ERROR:
			img.setLevel(DRAWABLE_LEVEL_ERROR);
			setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			break;
		case DRAWABLE_LEVEL_NULL:
			// The level is left as it was, so if it was delete, a focused tap in the hit area
			// still clears the text.
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		}
	}
}
