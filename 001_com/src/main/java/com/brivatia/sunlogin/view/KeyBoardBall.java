/*
 * Shows a small draggable floating control made of two stacked icons, a keyboard icon on top and
 * an exit icon 2 dp below it. Every touch goes first to a GestureDetector, which turns a tap into
 * defaultKeyboard() or exit() on the listener depending on which icon was hit. The same touches
 * then move the view by changing its translation, and on release the view snaps to the nearest
 * side of the screen. Taps do nothing until setKeyBoardListener has been called.
 */
package com.brivatia.sunlogin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class KeyBoardBall extends View {
	private Bitmap keyboard;
	private Bitmap exit;
	/**
	 * WITH and HEIGHT are in dp and are turned into pixels with UIUtils.dp2px each time they are
	 * used, so both icons are WITH dp squares.
	 */
	public static final int WITH = 35;
	public static final int HEIGHT = 35;
	private Context context;
	/**
	 * preX and preY hold the raw screen position of the previous touch event, so each ACTION_MOVE
	 * applies only the change since the event before it.
	 */
	private float preX;
	private float preY;
	private RectF dst;
	private RectF dst_exit;
	private GestureDetector detector;
	private KeyBallListener listener;

	public KeyBoardBall(Context context) {
		super(context);
		init(context);
	}

	public KeyBoardBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KeyBoardBall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		keyboard = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_keyboard);
		exit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_keyboard_exit);
		dst = new RectF(0, 0, UIUtils.dp2px(WITH, context), UIUtils.dp2px(
				HEIGHT, context));
		// The exit icon starts WITH + 2 dp down, which leaves a 2 dp gap under the keyboard icon;
		// with WITH = 35 it spans 37 dp to 72 dp from the top.
		dst_exit = new RectF(0, UIUtils.dp2px(WITH, context)
				+ UIUtils.dp2px(2, context), UIUtils.dp2px(WITH, context),
				UIUtils.dp2px(WITH, context) * 2 + UIUtils.dp2px(2, context));
		detector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onDown(MotionEvent e) {
						// The detector's return value is ignored by onTouchEvent, which passes it
						// every event anyway, so returning false here does not stop tap detection.
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (listener != null) {
							// The y value is in view coordinates, so a tap inside the 2 dp gap,
							// between WITH and WITH + 2 dp, calls neither callback.
							if (e.getY() <= UIUtils.dp2px(WITH, context)) {
								listener.defaultKeyboard();
							} else if (e.getY() >= UIUtils.dp2px(WITH + 2,
									context)) {
								listener.exit();
							}
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}
				});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// A null source rectangle draws the whole bitmap, scaled to fit dst.
		canvas.drawBitmap(keyboard, null, dst, null);
		canvas.drawBitmap(exit, null, dst_exit, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event before it is used for dragging, so one gesture can both
		// move the ball slightly and count as a tap.
		detector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = event.getRawX();
			preY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view itself moves as its translation
			// changes, so view-local coordinates would shift under the finger.
			float x = event.getRawX() - preX;
			float y = event.getRawY() - preY;
			preX = event.getRawX();
			preY = event.getRawY();
			onBallMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			toSide();
			break;
		}
		return true;
	}

	private void onBallMove(float x, float y) {
		// X always follows the finger, while Y only moves upward when translationY is above 0 and
		// downward when it is below screenHeight - height; a single step can pass those bounds,
		// and toSide pulls it back on release.
		setTranslationX(getTranslationX() + x);
		if ((y < 0 && getTranslationY() > 0)
				|| (y > 0 && getTranslationY() < UIUtils
						.getScreenHeight(context) - getHeight())) {
			setTranslationY(getTranslationY() + y);
		}
	}

	/**
	 * Clamps Y to the range 0 to screenHeight minus height. It then animates X over 500 ms to 0, or to
	 * screenWidth minus (WITH+8) dp, depending on which half of the screen the translation is in.
	 */
	private void toSide() {
		if (getTranslationY() < 0) {
			setTranslationY(0);
		} else if (getTranslationY() > UIUtils.getScreenHeight(context) - getHeight()) {
			setTranslationY(UIUtils.getScreenHeight(context) - getHeight());
		}
		// For example, on a 1080 px wide screen a ball released at translationX 600 animates to
		// 1080 - dp2px(43), and one at 400 animates to 0; the Y clamp above happens at once and is
		// not animated.
		if (getTranslationX() < UIUtils.getScreenWidth(context) / 2) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", 0);
			oa.setDuration(500);
			oa.start();

		} else {
			ObjectAnimator oa = ObjectAnimator
					.ofFloat(this, "translationX",
							UIUtils.getScreenWidth(context)
									- UIUtils.dp2px(WITH + 8, context));
			oa.setDuration(500);
			oa.start();
		}
	}

	/**
	 * The listener may stay null, and taps are then ignored.
	 */
	public void setKeyBoardListener(KeyBallListener listener) {
		this.listener = listener;
	}

	/**
	 * The first callback is for a tap on the upper icon and the second for a tap on the lower
	 * icon.
	 */
	public interface KeyBallListener {
		public void defaultKeyboard();

		public void exit();
	}

}
