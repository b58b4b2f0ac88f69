/*
 * Shows the remote desktop bitmap from the JNI object, scaled into mDesktopRect on this view's
 * surface, and turns touch, key and input-method events into remote mouse and key calls. Once the
 * surface exists, a daemon Timer calls onDrawDesktop every 50 ms. Each draw also paints the same
 * frame onto a MediaCodec H.264 input surface, and drainEncoder writes that surface's output to an
 * MP4 through a MediaMuxer; surfaceDestroyed stops the timer, ends the stream and releases both.
 * Layout computes three candidate rects (min, max, mid), and the scale mode picks one to seed
 * mDesktopRect; pinch, scroll, keyboard moves and snap animations then edit that rect in place.
 * Every draw rebuilds mMatrix (bitmap to view) and its inverse, which transformPointToDesktop uses
 * to turn touches into desktop pixels. Drawing, scrolling and surface teardown share the view's
 * monitor because the timer thread and the UI thread both touch the rect and the encoder.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.brivatia.sunlogin.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteDesktopSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener,
		TouchGestureDetector.OnTouchGestureListener,
		DoubleFingerSwipeListener {

	private final String TAG = "RemoteDesktopView";

	/**
	 * Supplies the frame bitmap and total frame count and receives every mouse and key event; the
	 * input handlers call it without a null check, so it has to be set before input arrives.
	 */
	private RemoteDesktopJni mJNI;

	private final static boolean VERBOSE = true; // lots of logging

	// parameters for the encoder
	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
	private static final int BIT_RATE = 4000000; // 4Mbps
	/**
	 * Besides configuring the encoder, this sets the timestamp step in drainEncoder: 1000000 / 4 =
	 * 250000 µs per written sample, independent of the 50 ms draw period.
	 */
	private static final int FRAMES_PER_SECOND = 4; // 4fps
	private static final int IFRAME_INTERVAL = 5; // 5 seconds between I-frames
	private static final int NUM_FRAMES = 8; // two seconds of video
	/**
	 * Encoder frame size; the input surface is drawn with the same mMatrix as the view, so the
	 * recorded frame shows the desktop at its on-screen position rather than scaled to 1280x720.
	 */
	private static final int WIDTH = 1280;
	private static final int HEIGHT = 720;

	private SurfaceHolder mSurfaceHolder;
	/**
	 * keyboardHight and keyboardViewHight are subtracted from the view height in scrollDesktop to
	 * get the visible area; upkeyboardHight is the lowest value rect.top may be pushed down to.
	 */
	private int keyboardHight = 0;
	private int upkeyboardHight = 0;
	private int keyboardViewHight = 0;
	/**
	 * Read by the repeating runnable in moveDesktopView; when true, its next step ends the loop.
	 */
	private boolean stopMoveDesktop = false;
	/**
	 * When true, single taps and long presses still reach the tap listener but send no clicks.
	 */
	private boolean interceptSingleTap = false;
	/**
	 * Cleared on every layout change and recreated at the view centre by layoutCursor.
	 */
	private PointF mCursorPoint; // desktop cursor position coordinate
	/**
	 * mDragBegin is a copy of mDesktopRect taken at pinch start and is the base of every zoom
	 * step; mDragEnd receives a max-size rect around the pinch anchor whenever zoom exceeds the
	 * max bounds, and adjustView snaps to it.
	 */
	private Rect mDragBegin;
	private Rect mDragEnd;
	/**
	 * Remote desktop size in pixels, stored by updateDesktopRect and read by computeBeyond during
	 * layout.
	 */
	private int mDesktopWidth;
	private int mDesktopHeight;
	private ScaleGestureDetector scaleGestureDetector;

	/**
	 * True between onScaleBegin and onScaleEnd; onDrag sends nothing while it is set.
	 */
	private boolean isScaleing = false;
	private TouchGestureDetector mTouchGestureImpl;
	/**
	 * Chooses which mBeyonRect entry seeds an empty mDesktopRect in layoutDesktop.
	 */
	private int mScaleMode = SCALE_MID;
	/**
	 * Built lazily by computeBeyond and dropped on every layout change so it is recomputed for the
	 * new view size.
	 */
	private Rect[] mBeyonRect; // 0: min, 1: max, 2: mid
	private PointF mScaleCenter = new PointF();

	private float[] temp2 = new float[2];

	/**
	 * isOnWheelScroll and isOnDragging keep one finger gesture either a view scroll or a remote
	 * drag: each handler refuses to act while the other's flag is set. isFirstDrag stays true
	 * until a drag's first event sends the left-button down, and ACTION_UP sets it back.
	 */
	private boolean isOnWheelScroll = false;
	private boolean isFirstDrag = true;
	private boolean isOnDragging = false;
	/**
	 * True while no moveDesktopView loop is running; the loop clears it after its first step and
	 * sets it again when it stops.
	 */
	private boolean enterThread = true;
	/**
	 * Reused on every draw for the matrix source and target rects.
	 */
	private RectF tempRect1 = new RectF();
	private RectF tempRect2 = new RectF();

	/**
	 * Coordinates are view pixels and may be negative or exceed the view when zoomed; scroll,
	 * zoom, animation and keyboard moves all mutate this instance.
	 */
	public Rect mDesktopRect = new Rect(); // desktop position coordinate
	/**
	 * Both matrices are rebuilt on each draw that has a non-empty rect and a bitmap; until then
	 * mInvertMatrix is the identity.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mInvertMatrix = new Matrix();
	private Bitmap mBit;
	private Timer mTimer;
	private OnFpsListener mFpsListener;
	/**
	 * Start of the current FPS window; a zero time means no window has started.
	 */
	private long mLastComputeTime;
	private long mLastComputeFrameCount;
	private boolean isControl;
	private OnSingleTapListener mOnSingleTapListener;
	private DoubleFingerSwipe doubleFingerSwipe;

	/**
	 * Every constructor ends in _init, so all inflation paths register the holder callback and the
	 * gesture detectors.
	 */
	public RemoteDesktopSurfaceView(Context context) {
		super(context);

		_init();
	}

	public RemoteDesktopSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		_init();
	}

	public RemoteDesktopSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		_init();
	}

	/**
	 * startDraw throws if the JNI is not set yet and does nothing more while a timer already
	 * exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startDraw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Stopping the timer first and holding the view's monitor means no draw is inside the encoder;
	 * drainEncoder(true) then spins until the encoder reports end of stream, so every pending
	 * frame reaches the muxer before releaseEncoder stops it.
	 */
	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		stopDraw();
		drainEncoder(true);
		releaseEncoder();
		LogUtil.i("HHHH", "drainEncoder true finished");
	}

	private void _init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mDragBegin = new Rect();
		mDragEnd = new Rect();
		scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		doubleFingerSwipe = new DoubleFingerSwipe(this, getContext());
		mTouchGestureImpl = new TouchGestureDetector(getContext(), this);
		if (mCursorPoint != null) {
			mCursorPoint.x = getWidth() / 2;
			mCursorPoint.y = getHeight() / 2;
		}

		// Focusable in touch mode lets the view get key events and have onCreateInputConnection
		// called for the soft keyboard.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setDesktopJni(RemoteDesktopJni jni) {
		mJNI = jni;
	}

	public void setKeyboardHight(int hight) {
		keyboardHight = hight;
	}

	public void setkeyboardViewHight(int hight) {
		keyboardViewHight = hight;
	}

	public void setUpkeyboardHight(int hight) {
		upkeyboardHight = hight;
	}

	/**
	 * The swipe and scale detectors see each event first, so isScaleing and the swipe state they
	 * set are current when the touch detector's callbacks run; only the touch detector decides the
	 * return value.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bRetCode = true;
		doubleFingerSwipe.onTouchEvent(event);
		scaleGestureDetector.onTouchEvent(event);
		if (bRetCode && mTouchGestureImpl != null) {
			bRetCode = mTouchGestureImpl.onTouchEvent(event);
		}
		return bRetCode;
	}

	/**
	 * Key events are forwarded to the remote side and still passed to super, so the platform
	 * handles keys such as back as well.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		onKeyDownUp(keyCode, e, false);
		return super.onKeyUp(keyCode, e);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		LogUtil.d(TAG, "onKeyDown");
		onKeyDownUp(keyCode, e, true);

		return super.onKeyDown(keyCode, e);
	}

	/**
	 * The Android key code is looked up in KeyMapping; a key with no name or an empty name is not
	 * sent. The returned flag tells whether it was sent, and both callers ignore it.
	 */
	private boolean onKeyDownUp(int keyCode, KeyEvent e, boolean down) {
		String sKeyName = KeyMapping.mAndroidKeysMap.get(keyCode);
		boolean bHandle = (sKeyName != null && sKeyName.length() > 0);
		if (bHandle) {
			if (down)
				mJNI.SendKeyDown(sKeyName, 0);
			else
				mJNI.SendKeyUp(sKeyName, 0);
		}
		return bHandle;
	}

	/**
	 * On a size or position change the bounds, rect and cursor are cleared so the next two calls
	 * rebuild them for the new size; on an unchanged layout the user's zoom and pan survive.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (changed) {
			mBeyonRect = null;
			mDesktopRect.setEmpty();
			mCursorPoint = null;
		}
		layoutDesktop(changed, l, t, r, b);
		layoutCursor(changed, l, t, r, b);
	}

	private void layoutDesktop(boolean changed, int l, int t, int r, int b) {
		int vwidth = r - l;
		int vheight = b - t;

		// computeBeyond fills only empty entries, and the rect is seeded only when empty, so this
		// is a no-op after the first layout unless onLayout cleared them.
		computeBeyond(vwidth, vheight, mDesktopWidth, mDesktopHeight);
		if (mDesktopRect.isEmpty()) {
			if (mScaleMode == SCALE_MIN) {
				mDesktopRect.set(mBeyonRect[0]);
			} else if (SCALE_MAX == mScaleMode) {
				mDesktopRect.set(mBeyonRect[1]);
			} else if (SCALE_MID == mScaleMode) {
				mDesktopRect.set(mBeyonRect[2]);
			}
		}
	}

	private void layoutCursor(boolean changed, int l, int t, int r, int b) {
		int vwidth = r - l;
		int vheight = b - t;

		if (mCursorPoint == null) { // set center of host
			mCursorPoint = new PointF();
			mCursorPoint.x = vwidth / 2;
			mCursorPoint.y = vheight / 2;
		}

	}

	/**
	 * rcZoom is the rect captured at pinch start and scale is the detector's factor since then. If
	 * the result is larger than the max rect in either dimension, mDragEnd gets the max-size rect
	 * around the same anchor for adjustView; mDesktopRect still gets the oversized rect. The
	 * redraw runs on the calling thread.
	 */
	private void zoomIn(Rect rcZoom, PointF begin, PointF end, float scale) {
		float w = rcZoom.width() * scale;
		float h = rcZoom.height() * scale;
		Rect max = mBeyonRect[1]; // max
		if (w > max.width() || h > max.height()) {
			overlapRect(rcZoom, begin, end, max.width(), max.height(), mDragEnd);
		}
		overlapRect(rcZoom, begin, end, w, h, mDesktopRect);

		onDrawDesktop();
	}

	/**
	 * 
	 * @param rb
	 *            original rect
	 * @param pb
	 *            original auxiliary point
	 * @param pe
	 *            current auxiliary point
	 * @param sw
	 *            output width
	 * @param sh
	 *            output height
	 * @param out
	 *            output rect
	 */
	private void overlapRect(Rect rb, PointF pb, PointF pe, float sw, float sh,
			Rect out) {
		// Resizes rb to sw x sh while keeping pb at the same relative spot, then shifts by pe -
		// pb. Example: rb (0,0,1000,500), pb = pe = (500,250), size 2000x1000: ptCurX = 1000, dx =
		// -500, dy = -250, giving out (-499,-249,1501,751).
		float w = sw;
		float h = sh;

		float ptCurX, ptCurY;
		// compute offset of source point
		float ptOriX = pb.x - rb.left;
		float ptOriY = pb.y - rb.top;
		// compute old point according to the proportion of new size
		ptCurX = (ptOriX * w / rb.width());
		ptCurY = (ptOriY * h / rb.height());
		// compute source offset
		float dx = ptCurX - ptOriX;
		float dy = ptCurY - ptOriY;
		dx = -dx; // invert
		dy = -dy;
		// compute movable offset
		dx += pe.x - pb.x;
		dy += pe.y - pb.y;
		// x, y
		int x = (int) (rb.left + dx + 0.5);
		int y = (int) (rb.top + dy + 0.5);

		out.set(x, y, (int) (x + w), (int) (y + h));
	}

	/**
	 * A non-full-editor connection sends soft-keyboard text to commitText below; outAttrs is left
	 * as passed.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new MyInputConnection(this, false);

	}

	/**
	 * A new TouchGestureDetector drops any half-finished gesture state; the mode argument is not
	 * read here.
	 */
	public void switchTouchMode(int mode) {
		mTouchGestureImpl = new TouchGestureDetector(getContext(), this);
		if (mCursorPoint != null) { // set center of host
			mCursorPoint.x = getWidth() / 2;
			mCursorPoint.y = getHeight() / 2;
		}
	}

	@Override
	public void onSingleTapConfirmed(MotionEvent event) {

	}

	/**
	 * The tap listener is notified even without control; a click, sent as left down then up at one
	 * desktop point, needs control, a tap inside mDesktopRect and no interception.
	 */
	@Override
	public void onSingleTap(MotionEvent event) {
		if (mOnSingleTapListener != null) {
			mOnSingleTapListener.onSingleTap(event);
		}
		if (isControl()) {

			float pt[] = new float[2];
			pt[0] = event.getX();
			pt[1] = event.getY();
			if (transformPointToDesktop(pt) && !interceptSingleTap) {
				mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
				mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
			}
		}
	}

	/**
	 * Sends two full left click pairs at the same desktop point; interceptSingleTap is not
	 * consulted here.
	 */
	@Override
	public void onDoubleTap(MotionEvent e) {
		if (isControl()) {

			float pt[] = new float[2];
			pt[0] = e.getX();
			pt[1] = e.getY();
			if (transformPointToDesktop(pt)) {
				mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
				mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);

				mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
				mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
			}
		}
	}

	/**
	 * A long press inside the desktop sends one right click.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (isControl()) {
			float pt[] = new float[2];
			pt[0] = e.getX();
			pt[1] = e.getY();
			if (transformPointToDesktop(pt) && !interceptSingleTap) {
				mJNI.SendMouseRBDown("", (int) pt[0], (int) pt[1], true);
				mJNI.SendMouseRBUp("", (int) pt[0], (int) pt[1], true);
			}
		}
	}

	private static final int MOVE_DESK_SLOG = 20;

	/**
	 * The hover first moves the remote pointer to the point. Distances within [-1, 1] send only
	 * the hover; positive distance sends +delta here, while the vertical variant below sends
	 * -delta, e.g. disY 5 gives SendMouseWheel(-30).
	 */
	private void sendLandscapeMouseWheel(float distance, int x, int y, int delta) {
		mJNI.SendMouseHover("", (int) x, (int) y, true);
		if (distance > 1f) {
			mJNI.SendMouseHWheel("", (int) x, (int) y, delta, true);
		} else if (distance < -1f) {
			mJNI.SendMouseHWheel("", (int) x, (int) y, -delta, true);
		}
	}

	private void sendVerticalMouseWheel(float distance, int x, int y, int delta) {
		mJNI.SendMouseHover("", (int) x, (int) y, true);
		if (distance > 1f) {
			mJNI.SendMouseWheel("", (int) x, (int) y, -delta, true);
		} else if (distance < -1f) {
			mJNI.SendMouseWheel("", (int) x, (int) y, delta, true);
		}
	}

	/**
	 * Pans the local view rather than sending a wheel: every branch calls scrollDesktop with the
	 * negated distances. It ends the scroll on ACTION_UP or on a touch outside the rect, refuses
	 * while a drag is active, and always returns false.
	 */
	@Override
	public boolean onWheelScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if (isOnDragging) {
			isOnWheelScroll = false;
			return false;

		} else {
			float pt[] = new float[2];
			pt[0] = e2.getX();
			pt[1] = e2.getY();
			boolean isMovingView = false;
			if (transformPointToDesktop(pt)) {
				boolean bWheel = ((e2.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP);
				if (bWheel) {
					isOnWheelScroll = false;
					return false;
				}
				isOnWheelScroll = true;
				if (isMovingView) {
					scrollDesktop((int) -distanceX, (int) -distanceY);

				} else {
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						scrollDesktop((int) -distanceX, (int) -distanceY);
					} else {
						scrollDesktop((int) -distanceX, (int) -distanceY);

					}
				}

			} else {
				isOnWheelScroll = false;
			}
		}

		return false;
	}

	/**
	 * Maps a one-finger drag to a remote left-button drag: the first event presses at e1's start
	 * point, later events move to e2, and ACTION_UP releases at e2. It needs control, no pinch, no
	 * two-finger swipe and no active view scroll.
	 */
	@Override
	public boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (isControl() && !isScaleing && !doubleFingerSwipe.isSwipeing()) {
			if (isOnWheelScroll) {
				isOnDragging = false;
				return false;
			} else {
				float pt1[] = new float[2];
				float pt2[] = new float[2];
				pt1[0] = e1.getX();
				pt1[1] = e1.getY();
				pt2[0] = e2.getX();
				pt2[1] = e2.getY();
				if (transformPointToDesktop(pt1)) {

					// Only the start point must lie inside the rect; the current point is mapped
					// whether or not it is inside, so a drag can leave the rect.
					transformPointToDesktop(pt2);
					LogUtil.v(TAG, "onDrag, action:" + e2.getAction());
					if (isFirstDrag) {
						isFirstDrag = false;
						mJNI.SendMouseLBDown("", (int) pt1[0], (int) pt1[1],
								true);

					} else if ((e2.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						isFirstDrag = true;
						isOnDragging = false;
						mJNI.SendMouseLBUp("", (int) pt2[0], (int) pt2[1], true);

					} else {
						isOnDragging = true;
						mJNI.SendMouseMove("", (int) pt2[0], (int) pt2[1], true);

					}
				} else {
					isOnDragging = false;
				}

			}
		}

		return false;
	}

	/**
	 * Snaps the rect after a pinch and animates to the result. The target is the min rect if the
	 * current rect is smaller in both dimensions, mDragEnd if it is larger than max in both,
	 * otherwise the current rect.
	 */
	public void adjustView() {
		Rect cur = mDesktopRect;
		Rect min = mBeyonRect[0];
		Rect max = mBeyonRect[1]; // max

		Rect end = new Rect();
		if (cur.width() < min.width() && cur.height() < min.height()) {
			end.set(min);
		} else if (cur.width() > max.width() && cur.height() > max.height()) {
			end.set(mDragEnd);
		} else {
			end.set(cur);
		}

		int vwidth = getWidth();
		int vheight = getHeight();
		// Larger than the view both ways: only the first gap found among left, top, right and
		// bottom is closed in one call. Larger one way: those two edges are pinned and the other
		// axis is centred. Smaller both ways: the position is kept.
		if (end.width() > vwidth && end.height() > vheight) {
			if (end.left > 0) {
				end.offset(-end.left, 0);
			} else if (end.top > 0) {
				end.offset(0, -end.top);
			} else if (end.right < vwidth) {
				end.offset(vwidth - end.right, 0);
			} else if (end.bottom < vheight) {
				end.offset(0, vheight - end.bottom);
			}
		} else if (end.width() > vwidth) {
			if (end.left > 0) {
				end.offset(-end.left, 0);
			} else if (end.right < vwidth) {
				end.offset(vwidth - end.right, 0);
			}
			// Example: view height 1920 and target height 1000 give t = (920 / 2 + 0.5) = 460.
			int t = (int) ((vheight - end.height()) / 2.0f + 0.5f);
			end.offset(0, t - end.top);
		} else if (end.height() > vheight) {
			if (end.top > 0) {
				end.offset(0, -end.top);
			} else if (end.bottom < vheight) {
				end.offset(0, vheight - end.bottom);
			}
			int l = (int) ((vwidth - end.width()) / 2.0f + 0.5f);
			end.offset(l - end.left, 0);
		}

		ScreenAnimation sa = new ScreenAnimation(cur, end);
		if (VERBOSE)
			LogUtil.v(TAG, "beginRect:" + cur + ", endRect:" + end);

		// Each step copies the interpolated rect into mDesktopRect and redraws on the animation
		// handler's thread, which is the thread adjustView ran on.
		class Listener implements IAnimationListener {
			@Override
			public void begin(Rect rc) {
			}

			@Override
			public void change(Rect rc) {
				if (VERBOSE)
					LogUtil.v(TAG, "animation... rect:" + rc);
				mDesktopRect.set(rc);
				onDrawDesktop();
			}

			@Override
			public void end(Rect rc) {
			}
		}

		sa.SetAnimationListener(new Listener());
		sa.Start();
	}

	/**
	 * Works in place: a point inside mDesktopRect, tested after truncation to int, is mapped
	 * through the inverse matrix to bitmap pixels; otherwise pt is left unchanged and false is
	 * returned. Example: rect (100,0,1060,540), bitmap 1920x1080, scale 0.5: view (580,270)
	 * becomes (960,540).
	 */
	public boolean transformPointToDesktop(float[] pt) {
		boolean ret = false;
		Rect frame = mDesktopRect;
		if (frame.contains((int) pt[0], (int) pt[1])) {
			// transform screen coordinate to desktop
			mInvertMatrix.mapPoints(pt);
			LogUtil.v(TAG, "desktop, x:" + pt[0] + ", y:" + pt[1]);
			ret = true;
		}
		return ret;
	}

	/**
	 * Only the right edge is tested; any x at or left of it passes. canMoveY does the same with
	 * the bottom edge.
	 */
	public boolean canMoveX(float x) {
		Rect frame = mDesktopRect;
		if (x > frame.right)
			return false;
		return true;
	}

	public boolean canMoveY(float y) {

		Rect frame = mDesktopRect;
		if (y > frame.bottom)
			return false;
		return true;
	}

	/**
	 * Clamps a pan so the desktop keeps covering the visible area, which is the view minus the
	 * keyboard heights; it scrolls only when the desktop exceeds that area in at least one
	 * dimension.
	 */
	private synchronized int scrollDesktop(int offsetX, int offsetY) {
		int ret = 0;
		if (offsetX == 0 && offsetY == 0) {
			return ret;
		}
		Rect rect = mDesktopRect;
		int selfWidth = getWidth();
		int selfHeight = getHeight() - keyboardHight - keyboardViewHight;
		// 屏幕小，且桌面大
		if (rect.width() > selfWidth || rect.height() > selfHeight) {
			// An axis that fits is frozen. Otherwise a positive offset may not pull the left edge
			// past 0 or the top past upkeyboardHight, and a negative one may not pull the right or
			// bottom edge inside the area. Example: left -100 and offsetX 150 give offsetX 100, so
			// left lands on 0.
			if (rect.width() <= selfWidth) {
				offsetX = 0;
			} else if (offsetX > 0) {
				if (rect.left + offsetX > 0) {
					offsetX = -rect.left;
				}
			} else if (offsetX < 0) {
				if (rect.right + offsetX < selfWidth) {
					offsetX = selfWidth - rect.right;
				}
			}

			if (rect.height() < selfHeight) {
				offsetY = 0;
			} else if (offsetY > 0) {
				if (rect.top + offsetY > upkeyboardHight) {
					offsetY = upkeyboardHight - rect.top;
				}
			} else if (offsetY < 0) {
				if (rect.bottom + offsetY < selfHeight) {
					offsetY = selfHeight - rect.bottom;
				}
			}

			if (offsetX != 0 || offsetY != 0) {
				// The draw runs before the offset, so the moved rect appears on the next timer
				// draw; the return value is the X offset if non-zero, else the Y offset.
				onDrawDesktop();
				rect.offset(offsetX, offsetY);
				ret = offsetX != 0 ? offsetX : offsetY;
			}
		}

		return ret;
	}

	/**
	 * The thread takes the view's monitor and shifts the rect up 61 times by 10 px, 610 px in one
	 * jump; it does not draw, and the next timer draw shows the result.
	 */
	public void moveOverKeyboard() {
		new moveOverKeyboardThread().start();
	}

	class moveOverKeyboardThread extends Thread {

		@Override
		public void run() {
			synchronized (RemoteDesktopSurfaceView.this) {
				for (int i = 0; i <= 60; i++) {
					mDesktopRect.offset(0, (-10));
				}
			}
			super.run();
		}

	}

	/**
	 * The runnable uses a Handler on the calling thread, so that thread needs a Looper. Every 10
	 * ms it shifts the rect by (dx, dy) while the fixed view point (x1, y1) still lies inside the
	 * rect and stopMoveDesktop is false; as the rect moves away from that point, the loop ends by
	 * itself.
	 */
	public void moveDesktopView(final int dx, final int dy, final int x1,
			final int y1) {
		final Handler handler = new Handler();
		if (enterThread) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!stopMoveDesktop) {
						final float pt[] = new float[2];
						pt[0] = x1;
						pt[1] = y1;
						if (transformPointToDesktop(pt)) {
							Rect frame = mDesktopRect;
							frame.offset(dx, dy);
							handler.removeCallbacks(this);
							handler.postDelayed(this, 10);
							enterThread = false;
						} else {
							enterThread = true;
						}
					} else {
						enterThread = true;
					}

				}
			}, 10);

		}

	}

	public void setStopMoveDesktop(boolean stopMoveDesktop) {
		this.stopMoveDesktop = stopMoveDesktop;
	}

	/**
	 * Aligns against the screen size from UIUtils, not the view size, and draws nothing;
	 * moveRectToBottomEdge does the same vertically.
	 */
	public void moveRectToRightEdge() {
		mDesktopRect.offset((UIUtils.getScreenWidth(getContext())
				- mDesktopRect.right), 0);
	}

	public void moveRectToBottomEdge() {
		mDesktopRect
				.offset(0, UIUtils.getScreenHeight(getContext())
						- mDesktopRect.bottom);
	}

	/**
	 * Update desktop rect
	 */
	public boolean updateDesktopRect(int width, int height) {
		// Only stores the size. The bounds are rebuilt at layout for empty mBeyonRect entries
		// only, so a new size takes effect after a layout change clears them. Always returns true.
		mDesktopWidth = width;
		mDesktopHeight = height;

		return true;
	}

	/**
	 * set whether allow control
	 */
	public boolean setControl(boolean control) {
		// Returns true only when the flag actually changed.
		boolean changed = false;
		if (isControl != control) {
			isControl = control;
			changed = true;
		}
		return changed;
	}

	/**
	 * get whether allow control
	 */
	public boolean isControl() {
		return isControl;
	}

	/**
	 * Min fits the whole desktop in the view. Max shows the desktop at its physical size, scaled
	 * by densityDpi / 80: for example, 1920 px at 480 dpi becomes 11520. If that is smaller than
	 * the view in either dimension, max instead covers the view and crops. Mid fills the view
	 * height.
	 */
	private void computeBeyond(int vwidth, int vheight, int bwidth, int bheight) {
		int l, t;
		Rect rect;

		if (mBeyonRect == null) {
			mBeyonRect = new Rect[3]; // min, max, mid
			mBeyonRect[0] = new Rect();
			mBeyonRect[1] = new Rect();
			mBeyonRect[2] = new Rect();
		}

		// min
		rect = mBeyonRect[0];
		if (rect.isEmpty()) { // not computed yet
			minRect(vwidth, vheight, bwidth, bheight, rect);
		}

		// max
		rect = mBeyonRect[1];
		if (rect.isEmpty()) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			bwidth = (int) (((float) dm.densityDpi) * bwidth / COMPUTER_DENSITY + 0.5f);
			bheight = (int) (((float) dm.densityDpi) * bheight / COMPUTER_DENSITY + 0.5f);

			if (bwidth < vwidth || bheight < vheight) {
				maxRect(vwidth, vheight, bwidth, bheight, rect);
			} else {
				l = 0;
				t = 0;
				rect.set(l, t, l + bwidth, t + bheight);
			}
		}

		// mid
		rect = mBeyonRect[2];
		if (rect.isEmpty()) { // not computed yet
			midRect(vwidth, vheight, bwidth, bheight, rect);
		}
	}

	private void midRect(int vwidth, int vheight, int bwidth, int bheight,
			Rect rect) {
		int w, h, l;

		float bratio = ((float) bwidth) / bheight;
		h = vheight;
		// Example: view 1080x1920, desktop 1280x1024 (ratio 1.25): w = 2400, l = (int)(-660 + 0.5)
		// = -659, so the rect is (-659,0,1741,1920).
		w = (int) (h * bratio + 0.5f);
		l = (int) ((vwidth - w) / 2.0f + 0.5f);
		rect.set(l, 0, l + w, h);

	}

	private static void minRect(int vwidth, int vheight, int bwidth, int bheight, Rect rect) {
		int w, h, l, t;

		float bratio = (float) bwidth / bheight;
		float vratio = (float) vwidth / vheight;
		// Example: view 1080x1920, desktop 1280x1024: 1.25 > 0.5625, so w = 1080, h = 864, t =
		// 528, giving (0,528,1080,1392).
		if (bratio > vratio) { // to wide, fill width, vertical centering
			w = vwidth;
			h = (int) (w / bratio + 0.5f);
			t = (int) ((vheight - h) / 2.0f + 0.5f);
			rect.set(0, t, w, t + h);
		} else { // to high, fill height, horizontal centering
			h = vheight;
			w = (int) (h * bratio + 0.5f);
			l = (int) ((vwidth - w) / 2.0f + 0.5f);
			rect.set(l, 0, l + w, h);
		}
	}

	private static void maxRect(int vwidth, int vheight, int bwidth, int bheight, Rect rect) {
		int w, h, l, t;

		float bratio = (float) bwidth / bheight;
		float vratio = (float) vwidth / vheight;
		// The branches are the reverse of minRect, so the view is covered and the overflow is
		// centred; with the same numbers as above this gives (-659,0,1741,1920).
		if (bratio > vratio) { // to wide, fill height, horizontal centering
			h = vheight;
			w = (int) (h * bratio + 0.5f);
			l = (int) ((vwidth - w) / 2.0f + 0.5f);
			rect.set(l, 0, l + w, h);
		} else { // to high, fill width, Vertical centering
			w = vwidth;
			h = (int) (w / bratio + 0.5f);
			t = (int) ((vheight - h) / 2.0f + 0.5f);
			rect.set(0, t, w, t + h);
		}
	}

	/**
	 * Called from the timer thread and, for scroll, zoom and animation, from the UI thread. It
	 * first empties ready encoder output, waiting at most 10 ms, then locks the view canvas and,
	 * when recording, the encoder's input surface: a hardware canvas from API 23 on, otherwise a
	 * software one.
	 */
	private synchronized void onDrawDesktop() {
		drainEncoder(false);

		Canvas canvas = mSurfaceHolder.lockCanvas();
		Canvas inputCanvas = mInputSurface == null ? null : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? mInputSurface.lockHardwareCanvas() : mInputSurface.lockCanvas(null);
		try {
			if (canvas != null && mSurfaceHolder != null) {
				Bitmap bit = null;
				if (mJNI != null) {
					bit = mJNI.getBitmap();
				}

				if (!mDesktopRect.isEmpty() && bit != null) {
					tempRect1.set(0, 0, bit.getWidth(),bit.getHeight());
					tempRect2.set(mDesktopRect.left, mDesktopRect.top, mDesktopRect.right, mDesktopRect.bottom);
					// START scaling keeps the bitmap's aspect ratio and aligns it to the rect's
					// top-left, so a rect with another aspect leaves part of it empty.
					mMatrix.setRectToRect(tempRect1, tempRect2, Matrix.ScaleToFit.START);// 取值tempRect2

					// The inverse is refreshed right after the matrix so touch mapping matches the
					// frame just drawn.
					mMatrix.invert(mInvertMatrix);

					canvas.drawBitmap(bit, mMatrix, null);
					if (inputCanvas != null)
						inputCanvas.drawBitmap(bit, mMatrix, null);
				}

				// FPS is only computed when the view canvas was available.
				computeFps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each canvas that was locked is posted back in finally, even when drawing throws.
			if (canvas != null)
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			if (inputCanvas != null)
				mInputSurface.unlockCanvasAndPost(inputCanvas);
		}
	}

	static final float COMPUTER_DENSITY = 80f; // mdpi
	/**
	 * Constant values match the mBeyonRect indices 0, 1 and 2.
	 */
	static final int SCALE_MIN = 0;
	static final int SCALE_MAX = 1;
	static final int SCALE_MID = 2;
	// 超时, 不计算帧率
	private static final int COMPUTE_FSP_TIMEOUT = 5000;
	/**
	 * A window is reported once it is longer than COMPUTE_FSP_TIMEOUT (5000 ms); a gap longer than
	 * this restarts the window without reporting.
	 */
	private static final int COMPUTE_FSP_UNUSE = 60000;

	interface IAnimationListener {
		void begin(Rect rc);

		void change(Rect rc);

		void end(Rect rc);
	}

	/**
	 * Moves linearly from BeginRect to EndRect in 10 steps, 10 ms apart, on a Handler for the
	 * thread that calls Start. Integer division truncates the middle steps, e.g. left 0 to -95
	 * gives -9 at step 1, but step 10 is exactly EndRect because mSteps / mMaxSteps is 1.
	 */
	class ScreenAnimation {
		IAnimationListener listener;
		int mMaxSteps = 10;
		int mSteps = 0;
		Handler mHandler;
		Rect BeginRect;
		Rect EndRect;

		public ScreenAnimation(Rect rcBegin, Rect rcEnd) {
			BeginRect = new Rect(rcBegin);
			EndRect = new Rect(rcEnd);
		}

		public void SetAnimationListener(IAnimationListener ltr) {
			listener = ltr;
		}

		public void Start() {
			if (mHandler == null)
				mHandler = new Handler();
			Runnable run = new Runnable() {
				@Override
				public void run() {

					Rect rc = new Rect();

					mSteps++;
					rc.left = BeginRect.left + (EndRect.left - BeginRect.left)
							* mSteps / mMaxSteps;
					rc.top = BeginRect.top
							+ (EndRect.top - BeginRect.top) * mSteps
							/ mMaxSteps;
					rc.right = BeginRect.right + (EndRect.right - BeginRect.right)
							* mSteps / mMaxSteps;
					rc.bottom = BeginRect.bottom
							+ (EndRect.bottom - BeginRect.bottom) * mSteps
							/ mMaxSteps;

					if (listener != null)
						listener.change(rc);
					if (mSteps < mMaxSteps)
						mHandler.postDelayed(this, 10);
					else
						listener.end(rc);
				}
			};

			mHandler.postDelayed(run, 10);
		}
	}

	class MyInputConnection extends BaseInputConnection {

		public MyInputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
		}

		// 输入字符时触发
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			LogUtil.d(TAG, "commitText");
			String strtext = String.valueOf(text);
			// A single lowercase letter or digit is sent as a key press named by that character,
			// e.g. "a". A single uppercase letter goes as a string with length 0, e.g. "A".
			// Anything else, including "hi" (length 2) and empty text (length 0, since matches
			// needs the whole string), goes as a string with its length. Returns true so the text
			// counts as consumed.
			if (strtext.length() <= 1 && strtext.matches("[a-z0-9]")) {
				mJNI.SendKeyDown(strtext.toString(), 0);
				mJNI.SendKeyUp(strtext.toString(), 0);
			} else if (strtext.length() <= 1 && strtext.matches("[A-Z]")) {
				mJNI.SendStringMessage(strtext, 0);
			} else {
				mJNI.SendStringMessage(strtext, strtext.length());
				LogUtil.d(TAG, "SendStringMessage");
			}

			return true;
		}
	}

	/**
	 * Without end of stream it takes all ready output and returns on the first try-again. With end
	 * of stream it signals end of input and keeps polling until a buffer carries the end-of-stream
	 * flag.
	 */
	private void drainEncoder(boolean endOfStream) {
		if (mEncoder == null)
			return;
		final int TIMEOUT_USEC = 10000;
		if (VERBOSE)
			Log.d(TAG, "drainEncoder(" + endOfStream + ")");

		if (endOfStream) {
			if (VERBOSE)
				Log.d(TAG, "sending EOS to encoder");
			mEncoder.signalEndOfInputStream();
		}

		ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
		if (mBufferInfo != null) {
			while (true) {
				// The -1 default equals INFO_TRY_AGAIN_LATER, so a dequeue that throws is handled
				// like no output yet.
				int encoderStatus = -1;
				try {
					encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo,
							TIMEOUT_USEC);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available yet
					if (!endOfStream) {
						break; // out of while
					} else {
						if (VERBOSE)
							Log.d(TAG,
									"no output available, spinning to await EOS");
					}
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// not expected for an encoder
					encoderOutputBuffers = mEncoder.getOutputBuffers();
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// should happen before receiving buffers, and should only
					// happen once
					if (mMuxerStarted) {
						throw new RuntimeException("format changed twice");
					}
					MediaFormat newFormat = mEncoder.getOutputFormat();
					if (VERBOSE)
						Log.d(TAG, "encoder output format changed: " + newFormat);

					// the output format is known now, so start the muxer
					mTrackIndex = mMuxer.addTrack(newFormat);
					mMuxer.start();
					mMuxerStarted = true;
				} else if (encoderStatus < 0) {
					Log.w(TAG,
							"unexpected result from encoder.dequeueOutputBuffer: "
									+ encoderStatus);
				} else { // encoderStatus >= 0
					ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
					if (encodedData == null) {
						throw new RuntimeException("encoderOutputBuffer "
								+ encoderStatus + " was null");
					}

					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						// The codec config data was pulled out and fed to the
						// muxer when we got
						// the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
						if (VERBOSE)
							Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
						// Codec config data already reached the muxer through the format, so
						// zeroing the size skips writing it while the buffer is still released
						// below.
						mBufferInfo.size = 0;
					}

					if (mBufferInfo.size != 0) {
						if (!mMuxerStarted) {
							throw new RuntimeException(
									"muxer hasn't started");
						}

						// adjust the ByteBuffer values to match BufferInfo
						encodedData.position(mBufferInfo.offset);
						encodedData.limit(mBufferInfo.offset
								+ mBufferInfo.size);

						// Timestamps come from a counter, not the clock: each written sample is
						// 250000 µs after the previous one, so playback timing follows the sample
						// count.
						mBufferInfo.presentationTimeUs = mFakePts;
						mFakePts += 1000000L / FRAMES_PER_SECOND;

						mMuxer.writeSampleData(mTrackIndex, encodedData,
								mBufferInfo);
						if (VERBOSE)
							Log.d(TAG, "sent " + mBufferInfo.size
									+ " bytes to muxer");
					}

					mEncoder.releaseOutputBuffer(encoderStatus, false);

					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						if (!endOfStream) {
							Log.w(TAG, "reached end of stream unexpectedly");
						} else {
							if (VERBOSE)
								Log.d(TAG, "end of stream reached");
						}
						break; // out of while
					}
				}
			}
		}
	}

	/**
	 * Releases encoder, input surface, then muxer; the muxer is stopped only if it started, since
	 * MediaMuxer.stop on an unstarted muxer throws.
	 */
	private void releaseEncoder() {
		if (VERBOSE)
			Log.d(TAG, "releasing encoder objects");
		if (mEncoder != null) {
			mEncoder.stop();
			mEncoder.release();
			mEncoder = null;
		}
		if (mInputSurface != null) {
			mInputSurface.release();
			mInputSurface = null;
		}
		if (mMuxer != null) {
			if (mMuxerStarted)
				mMuxer.stop();
			mMuxer.release();
			mMuxer = null;
		}
	}

	/**
	 * The JNI must be set before the surface is created. Prepare failures are logged and drawing
	 * continues without recording. The
	 * timer is a daemon thread that draws every 50 ms, which is 20 draws per second, off the UI
	 * thread.
	 */
	public void startDraw() {
		if (mJNI == null) {
			throw new RuntimeException();
		}

		// While a timer exists, repeated calls do nothing.
		if (mTimer == null) {
			int internal = 50; // 20fps
			mTimer = new Timer(true);

			File outputfile = new File(getContext().getFilesDir(), "soft-input-surface.mp4");

			// If preparation fails, the encoder and its surface are released and nulled, so
			// onDrawDesktop skips the input canvas and drainEncoder returns at once while the view
			// keeps drawing.
			try {
				prepareEncoder(outputfile);
			} catch (Exception e) {
				e.printStackTrace();
				if (mEncoder != null) {
					mEncoder.release();
					mEncoder = null;
				}
				if (mInputSurface != null) {
					mInputSurface.release();
					mInputSurface = null;
				}
			}
			
			TimerTask mTimerTask = new TimerTask() {
					
				@Override
				public void run() {
					onDrawDesktop();
				}
			};
			// First run after 50 ms, then fixed-delay runs 50 ms apart on the timer's own thread.
			mTimer.schedule(mTimerTask, internal, internal);
			
		}
	}
	/**
	 * mTrackIndex stays -1 and mMuxerStarted false until drainEncoder sees the output format.
	 */
	private long mFakePts;
	private MediaCodec.BufferInfo mBufferInfo;
	private MediaCodec mEncoder;
	private Surface mInputSurface;
	private MediaMuxer mMuxer;
	private int mTrackIndex;
	private boolean mMuxerStarted;

	/**
	 * Surface color format means frames come from drawing on mInputSurface, not from byte buffers;
	 * createInputSurface has to sit between configure and start.
	 */
	private void prepareEncoder(File outputFile) throws IOException {

		mBufferInfo = new MediaCodec.BufferInfo();

		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH, HEIGHT);

		// Set some properties. Failing to specify some of these can cause the
		// MediaCodec
		// configure() call to throw an unhelpful exception.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		if (VERBOSE)
			Log.d(TAG, "format: " + format);

		// Create a MediaCodec encoder, configure it with our format and get a
		// Surface we can draw the input frames on.
		mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		mEncoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		mInputSurface = mEncoder.createInputSurface();
		mEncoder.start();

		// Create a MediaMuxer. The video track can't be added and the muxer
		// can't be started here, because the output format is only known
		// after the encoder has started processing data.
		if (VERBOSE)
			Log.d(TAG, "output will go to " + outputFile);
		mMuxer = new MediaMuxer(outputFile.toString(),
				MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

		mTrackIndex = -1;
		mMuxerStarted = false;
	}

	/**
	 * Cancels future draws; a draw already running finishes. A later startDraw creates a new timer
	 * and prepares the encoder again.
	 */
	public void stopDraw() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	

	public static interface OnFpsListener {
		void onFps(int fps);
	}

	public void setOnFpsListener(OnFpsListener l) {
		mFpsListener = l;
	}

	public OnFpsListener getOnFpsListener() {
		return mFpsListener;
	}

	public static interface OnSingleTapListener {
		void onSingleTap(MotionEvent e);
	}

	public void setOnSingleTapListener(OnSingleTapListener l) {
		mOnSingleTapListener = l;
	}

	public OnSingleTapListener getOnSingleTapListener() {
		return mOnSingleTapListener;
	}

	/**
	 * The first call with a listener and non-zero frames records a baseline. Later calls report
	 * once the gap exceeds 5 s, dividing the frame delta by whole seconds through long division:
	 * 90 frames over 5600 ms gives 90 / 5 = 18.
	 */
	private void computeFps() {
		if (mFpsListener != null && mJNI.getTotalFrame() != 0) {
			if (0 == mLastComputeTime) {
				mLastComputeTime = System.currentTimeMillis();
				mLastComputeFrameCount = mJNI.getTotalFrame();
			} else {
				long curTime = System.currentTimeMillis();
				long gapTime = curTime - mLastComputeTime;
				if (gapTime > COMPUTE_FSP_UNUSE) { // 超过60s, 不计算帧率
					mLastComputeTime = System.currentTimeMillis();
					mLastComputeFrameCount = mJNI.getTotalFrame();
				} else if (gapTime > COMPUTE_FSP_TIMEOUT) { // time to compute
					long totalFrame = mJNI.getTotalFrame();
					double subFrame = totalFrame - mLastComputeFrameCount;
					mLastComputeTime = curTime;
					mLastComputeFrameCount = totalFrame;
					int curFps = (int) (subFrame / (gapTime / 1000));
					mFpsListener.onFps(curFps);
				}
			}
		}
	}

	/**
	 * The touch point is in view coordinates; a point outside the desktop sends nothing, and each
	 * step inside sends a hover plus one wheel tick of 30.
	 */
	@Override
	public void onDoubleFingerSwipeVertical(double disY, int x, int y) {

		float pTouch[] = new float[] { x, y };

		float fs[] = new float[] { mCursorPoint.x, mCursorPoint.y };

		if (transformPointToDesktop(pTouch)) {
			sendVerticalMouseWheel((float) disY, (int) pTouch[0],
					(int) pTouch[1], 30);
		}

	}

	@Override
	public void onDoubleFingerSwipeLand(double disX, int x, int y) {

		float pTouch[] = new float[] { x, y };

		float fs[] = new float[] { mCursorPoint.x, mCursorPoint.y };

		if (transformPointToDesktop(pTouch)) { // find point to scroll

			sendLandscapeMouseWheel((float) disX, (int) pTouch[0],
					(int) pTouch[1], 30);
		}

	}

	@Override
	public void onDoubleFingerDown() {
	}

	@Override
	public void onDoubleFingerUp() {
	}

	@Override
	public void onDoubleFingerTap(PointF point) {
		float pt[] = new float[] { point.x, point.y };
		if (isControl() && transformPointToDesktop(pt)) {
			// A two-finger tap is a right click, as a long press.
			mJNI.SendMouseRBDown("", (int) pt[0], (int) pt[1], true);
			mJNI.SendMouseRBUp("", (int) pt[0], (int) pt[1], true);
		}
	}

	/**
	 * The anchor is the screen centre, not the pinch focus, with begin equal to end, so the
	 * content under that point stays put. Returning false keeps the detector from consuming the
	 * event, so getScaleFactor stays cumulative since onScaleBegin and matches scaling mDragBegin.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		PointF begin = new PointF(UIUtils.getScreenWidth(getContext()) / 2f,
				UIUtils.getScreenHeight(getContext()) / 2f);
		PointF end = begin;

		mScaleCenter.set(end);
		float scale = detector.getScaleFactor();

		zoomIn(mDragBegin, begin, end, scale);
		return false;
	}

	/**
	 * Snapshots the rect as the zoom base and stops the swipe detector so a pinch is not read as a
	 * two-finger scroll.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		isScaleing = true;
		doubleFingerSwipe.setIntercept(true);

		mDragBegin.set(mDesktopRect);
		return true;
	}

	/**
	 * Releases the swipe detector and animates the zoomed rect back into bounds.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		isScaleing = false;
		doubleFingerSwipe.setIntercept(false);

		adjustView();
	}

}
