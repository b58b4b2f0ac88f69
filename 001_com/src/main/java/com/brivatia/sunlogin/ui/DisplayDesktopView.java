/*
 * A view that paints the remote desktop frame through the JNI object's UpdateView. A matrix scales
 * the desktop size onto the view, anchored top-left with aspect ratio kept, and its inverse maps
 * view points back to desktop points. In mouse mode with control enabled, the cursor drawable is
 * drawn on top at mCursorPoint. While the window is visible, a timer polls IsChanged and requests
 * a redraw. setRemoteDesktopJni must be called before the first draw, and nothing is drawn until
 * updateDesktopRect gives a positive size.
 */
package com.brivatia.sunlogin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import java.util.Timer;
import java.util.TimerTask;

public class DisplayDesktopView extends View {

	/** 鼠标模式 */
	public static final int MODE_MOUSE = 1;
	/** 触屏模式 */
	public static final int MODE_TOUCH = 2;

	/**
	 * Touch mode is the default, so no cursor is drawn until switchMode(MODE_MOUSE).
	 */
	private int mMode = MODE_TOUCH;

	private Drawable mCursorBitmap;// Cursor bitmap
	private int mCursorHeight;// Cursor height
	private int mCursorWidth;// Cursor width
	/**
	 * Cursor position in view coordinates, kept inside the view by moveCursor.
	 */
	private PointF mCursorPoint;// Cursor location position
	private RemoteDesktopJni mJin;
	private Timer mTimer;
	private final String TAG = "DisplayDesktopView";
	/**
	 * Stays zero until updateDesktopRect is called, which makes onDraw return early.
	 */
	private float mDesktopBitmapWidth;
	private float mDesktopBitmapHeight;

	/**
	 * mMatrix maps desktop to view, and mInvertMatrix maps view to desktop; both are rebuilt on
	 * every draw.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mInvertMatrix = new Matrix();

	private boolean isControl = true;// 控制状态

	/**
	 * Reused on every frame so onDraw does not allocate.
	 */
	private RectF temp1 = new RectF();
	private RectF temp2 = new RectF();
	private Rect temp3 = new Rect();
	private Rect temp4 = new Rect();

	public DisplayDesktopView(Context context) {
		super(context);
		_init(context);
	}

	public DisplayDesktopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public DisplayDesktopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context);
	}

	public DisplayDesktopView(Context context, RemoteDesktopJni jin) {
		super(context);
		_init(context);
		setRemoteDesktopJni(jin);
	}

	/**
	 * 初始化方法
	 */
	private void _init(Context context) {
		Log.v(TAG, "_init method()");
		setCursorResource(R.drawable.cursor);
		setFocusableInTouchMode(true);
		setFocusable(true);
		mCursorPoint = new PointF();
	}

	/**
	 * Set a background cursor
	 * 
	 * @param cursor
	 *            background cursor
	 */
	public void setCursor(Drawable cursor) {
		mCursorBitmap = cursor;
		mCursorWidth = mCursorBitmap.getIntrinsicWidth();
		mCursorHeight = mCursorBitmap.getIntrinsicHeight();
		// Bounds start at the origin, so the canvas translation in onDraw puts the cursor's
		// top-left corner at the cursor point.
		mCursorBitmap.setBounds(0, 0, mCursorWidth, mCursorHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mJin == null) {
			throw new RuntimeException(
					"you should call setRemoteDesktopJni method of class DisplayDesktopView before it draw");
		}

		float nWidth = mDesktopBitmapWidth;
		float nHeight = mDesktopBitmapHeight;
		if (nWidth <= 0 || nHeight <= 0) {
			return;
		}
		// With a 1920x1080 desktop in a 1280x800 view, START scales by min(0.667, 0.741) = 0.667,
		// giving a 1280x720 image at the top with 80 px empty below.
		getRect(temp1, nWidth, nHeight);
		getRect(temp2, getWidth(), getHeight());
		rectF2Rect(temp1, temp3);
		rectF2Rect(temp2, temp4);

		mMatrix.setRectToRect(temp1, temp2, Matrix.ScaleToFit.START);
		// The inverse is what toDesktopPoint uses; with the sizes above, view point (640,360) maps
		// to (960,540).
		mMatrix.invert(mInvertMatrix);

		// The view rect comes first and the desktop rect second, both as whole-pixel rects.
		mJin.UpdateView(canvas, temp4, temp3);

		// Drawn after the frame so the cursor sits on top; save and restoreToCount undo the
		// translation.
		if (isControl && MODE_MOUSE == mMode)
		{
			// 保存指定层的Canvas的matrix和clip等信息，pushCurrentState
			int count = canvas.save();

			PointF pos = mCursorPoint;
			canvas.translate(pos.x, pos.y);// 平移

			mCursorBitmap.draw(canvas);

			// 恢复指定层的Canvas的matrix和clip等信息 popCurrentState
			canvas.restoreToCount(count);
		}
	}

	/**
	 * Set world cursor resource id
	 * 
	 * @param cursorId
	 *            Cursor resource id
	 */
	public void setCursorResource(int cursorId) {
		Context context = getContext();
		Resources res = context.getResources();
		Drawable cursor = res.getDrawable(cursorId);
		setCursor(cursor);
	}

	/**
	 * You should call this method if you want to refresh your view
	 * 
	 * @param jin
	 *            Desktop sharing client jni
	 */
	public void setRemoteDesktopJni(RemoteDesktopJni jin) {
		this.mJin = jin;
	}

	private static RectF getRect(RectF rectF, float width, float height) {
		rectF.set(0, 0, width, height);
		return rectF;
	}

	private static Rect rectF2Rect(RectF rectF, Rect rect) {
		// Casting truncates each edge toward zero, so a 1280.9 width becomes 1280.
		rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right,
				(int) rectF.bottom);
		return rect;
	}

	public Point getCursorOriginPoint() {
		return new Point((int) mCursorPoint.x, (int) mCursorPoint.y);
	}

	public PointF getCursorOriginPointF() {
		// Returns the field itself, so changing the result moves the cursor.
		return mCursorPoint;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {// 当修改可视区域的时候
		if (visibility == View.VISIBLE) {
			// A daemon timer, so it does not keep the process alive; each time the window becomes
			// visible a new timer is started.
			this.mTimer = new Timer(true);
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// postInvalidate is needed because this runs on the timer thread, not the UI
					// thread.
					if (isShown() && mJin.IsChanged()) {
						postInvalidate();
					}
				}

			};
			// The first check runs after 100 ms and then every 70 ms, about 14 per second.
			mTimer.schedule(timerTask, 100L, 35 * 2);
		} else {
			if (null != mTimer) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	@Deprecated
	public void MouseCursor(int message, int dir) {
	}

	/**
	 * 设置光标位置信息
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public void moveCursor(int x, int y) {
		// x y两个坐标如果超出屏幕范围，设置为极值
		if (x < 0) {
			// Clamps to the inclusive range 0..width and 0..height; on an 800-high view, y = 900
			// becomes 800 and y = -5 becomes 0.
			x = 0;
		} else if (x > getWidth()) {
			x = getWidth();
		}

		if (y < 0) {
			y = 0;
		} else if (y > getHeight()) {
			y = getHeight();
		}

		mCursorPoint.set(x, y);
	}

	/**
	 * 切换模式
	 */
	public void switchMode(int mode) {
		this.mMode = mode;
	}

	/**
	 * 更新远程桌面客户端的矩形
	 * 
	 * @param landScapeWidth
	 *            矩形宽
	 * @param landScapeHeight
	 *            矩形高
	 */
	public boolean updateDesktopRect(int landScapeWidth, int landScapeHeight) {
		// The new size takes effect on the next onDraw, which rebuilds both matrices from it.
		this.requestLayout();
		this.mDesktopBitmapWidth = landScapeWidth;
		this.mDesktopBitmapHeight = landScapeHeight;
		return true;
	}

	/**
	 * 将屏幕坐标转换成远程桌面坐标
	 */
	public boolean toDesktopPoint(float[] point) {
		// point holds x and y in view coordinates and is overwritten in place with desktop
		// coordinates. It returns false and leaves the point unchanged when x or y is beyond the
		// view size.
		if (point[0] > this.getWidth() || point[1] > this.getHeight()) {
			return false;
		}

		mInvertMatrix.mapPoints(point);
		return true;
	}

	/**
	 * 设置控制状态
	 * 
	 * @param isControl
	 *            是否控制
	 * 
	 */
	public void enableControl(boolean isControl) {
		// With control off, no cursor is drawn even in mouse mode.
		this.isControl = isControl;
	}

}
