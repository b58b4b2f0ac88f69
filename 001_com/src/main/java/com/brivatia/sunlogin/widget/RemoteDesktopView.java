/*
 * Shows a remote desktop frame taken from RemoteDesktopJni and turns local touch, mouse, keyboard,
 * IME and BLE gamepad input into remote mouse and key calls. It can also record the drawn frames
 * to an MP4 file. mDesktopRect is where the frame is drawn on screen. onDraw builds mMatrix from
 * the bitmap bounds to that rect and stores its inverse, and transformPointToDesktop uses the
 * inverse to turn view points into desktop points, rejecting points outside the rect. Gesture
 * detectors call back into the on... methods, and mMode picks between touch mode (act at the
 * finger) and mouse mode (act at the virtual cursor mCursorPoint, moved by deltas). setDesktopJni
 * must run before startDraw and before any input arrives, since most paths call mJNI directly.
 */
package com.brivatia.sunlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import gamepad.BleGamepad;
import gamepad.GamepadCallback;
import gamepad.MappingEntry;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.FDGameMapping;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.entity.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.AppLog;
import app.util.BitmapUtils;
import app.util.BluetoothDialogs;
import app.util.FileHelper;
import app.ads2.ScreenUtils;
import app.util.SdCardDetector;
import app.util.ThreadPoolManager;
import app.util.ToastUtils;
import app.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.listener.BackCallback;
import app.listener.MultiTouchListener;

/**
 * The implemented listener interfaces are how the gesture detectors created in _init and
 * switchTouchModeInner call back into the on... methods of this view.
 */
@Deprecated
public class RemoteDesktopView extends View implements ScaleGestureDetector.OnScaleGestureListener,
		MultiTouchListener, CursorGestureDetector.OnCursorGestureListener, RelativeModeGestureDetector.OnCursorGestureListener {
	private final String TAG = RemoteDesktopView.class.getSimpleName();

	private static final int NUM_FRAMES = 8;

	/**
	 * Encoder settings applied in prepareEncoder(File): 400 kbit/s, 5 frames per second and a key
	 * frame every 3 seconds. The 5 fps matches the recorder timer's 200 ms period and the 200000
	 * µs step added to mFakePts per sample.
	 */
	private static final int BIT_RATE = 400000;// 400kbps
	private static final int FRAMES_PER_SECOND = 5;// 5fps
	private static final int IFRAME_INTERVAL = 3;
	// 移动桌面的边距阈值
	private static final int MOVE_DESK_SLOG = 20;
	private static final int WIDTH = 1280;
	/**
	 * Values for mMode. MODE_MOUSE has the same value as REL_MODE, so checks written as 1 == mMode
	 * mean mouse mode.
	 */
	public static final int MODE_MOUSE = 1;
	public static final int MODE_TOUCH = 2;
	private static final int HEIGHT = 720;
	private Canvas mInputCanvas;
	private Surface mInputSurface;
	private MediaCodec mEncoder;
	private MediaMuxer mMuxer;

	/**
	 * Set once drainEncoder sees the output format and starts the muxer; releaseEncoder calls stop
	 * on the muxer only when this is true.
	 */
	private boolean mMuxerStarted;
	/**
	 * Track returned by addTrack when the format arrives; prepareEncoder resets it to -1 before
	 * that.
	 */
	private int mTrackIndex;

	/**
	 * True from startRecorder until stopRecorder or releaseEncoder. The recorder task posts its
	 * canvas only while this is set.
	 */
	private boolean isStartSurfaceRecorder = false;

	private File mOutputFile;
	/**
	 * Timestamp written to each sample in place of the codec's own. It grows by 200000 µs per
	 * written sample, so samples are 0.2 s apart, e.g. the third sample gets 400000.
	 */
	private long mFakePts;

	/**
	 * Values for mCoordinateMode; isRelMode compares against REL_MODE.
	 */
	public static final int REL_MODE = 1;
	public static final int ABS_MODE = 0;

	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
	private boolean onScaleEnd = false; // 缩放是否刚结束

	/**
	 * computeBeyond scales the remote size by densityDpi / 80 for the maximum rect, e.g. a
	 * 1920x1080 desktop at 320 dpi becomes 7680x4320.
	 */
	static final float COMPUTER_DENSITY = 80f; // 计算机默认密度

	private static final int COMPUTE_FSP_TIMEOUT = 5 * 1000; // 5秒
	private static final int COMPUTE_FSP_UNUSE = 60 * 1000; // 1分钟

	private boolean isSwipe;

	private boolean onDragging = false; // 判断是否在拖动时上下滑动

	/**
	 * Controls the extra Log.d calls in the encoder paths.
	 */
	private static final boolean VERBOSE = true;  // lots of logging

	/**
	 * Static accessors like this one give the anonymous timer tasks, gamepad callbacks and
	 * listener classes below access to private fields; they are called with
	 * RemoteDesktopView.this.
	 */
	public static RectF tempRect1Of(RemoteDesktopView view) {
		return view.tempRect1;
	}

	public static RectF tempRect2Of(RemoteDesktopView view) {
		return view.tempRect2;
	}

	/**
	 * Non-null only while startDraw's repaint timer runs. startDraw returns early when it is set,
	 * and stopDraw cancels and clears it.
	 */
	private Timer mTimer;// 绘制频率定时器
	//离屏渲染定时器
	private Timer mRecorderTimer;
	private TimerTask mRecorderTimerTask;
	/**
	 * Held by the recorder task while it drains and draws, and by stopRecorder's final drain and
	 * release, so the two never run at the same time.
	 */
	private final Object mRecorderLock = new Object();
	/**
	 * Static, so it applies to every instance; onCreateInputConnection reads it to ask the IME for
	 * a visible-password, no-suggestion field.
	 */
	private static boolean isInterceptChinese = false;

	private OnGetBitmapSizeListener onGetBitmapSizeListener;
	private PointF mScaleCenter = new PointF();
	/**
	 * Scratch rects reused by onDraw, moveCursor and the recorder task. getMediaWidth and
	 * getMediaHeight read the orientation of whatever tempRect1 last held.
	 */
	private RectF tempRect1 = new RectF();
	private RectF tempRect2 = new RectF();
	/**
	 * 远程桌面接口
	 */
	private RemoteDesktopJni mJNI;
	/**
	 * Both keyboard heights are subtracted from the view height to get the visible surface height
	 * in moveCursor and scrollDesktop. A sum above 50 px also lets the desktop scroll vertically
	 * even when it fits.
	 */
	private int keyboardHeight = 0;// 键盘高度
	private int keyboardViewHeight = 0;
	private int mCoordinateMode = ABS_MODE;// 是否是相对模式

	/**
	 * Starts as ABS_MODE (0), which is neither MODE_MOUSE nor MODE_TOUCH, so the
	 * switchTouchMode(MODE_TOUCH) call in _init passes the same-mode check.
	 */
	private int mMode = ABS_MODE;// 当前是控制模式
	private boolean isControl;// 是否是控制状态（可以手动控制的状态)
	/**
	 * Static, so setting it on one view changes every instance. It sends touches as raw single
	 * touches in onTouchEvent, and it changes midRect and the recorder's frame layout.
	 */
	public static boolean androidMode = false;// 是否是android模式
	private boolean isSupportRelativeMode; //  是否支持相对模式
	private boolean connectedBluetoothKeyboard; // 是否连接了蓝牙键盘
	private boolean interceptTouch; // 拦截触摸事件
	private boolean interceptKeyboardTouch; // 拦截输入法弹起后触摸事件
	private boolean stopMoveDesktop; // 是否移动桌面
	/**
	 * When true, onDraw draws neither the frame nor the cursor.
	 */
	private boolean blackBackground;
	/**
	 * Set by updateDesktopRect so the next onLayout drops the cached rects even when the view
	 * bounds did not change.
	 */
	private boolean onSizeChange;
	private boolean interceptSingleTap;
	private int mScreenWidth, mScreenHeight;
	private OnSingleTapListener mOnSingleTapListener; // 单击监听
	private OnTripeTapListener mOnTripeTapListener; // 三指单击监听
	private BackCallback mKeyCodeBackListener; // 返回键监听

	private boolean isScale = false;
	/**
	 * True between drags. The first drag event sends the left button down and clears it; the
	 * ACTION_UP event, or a call with a null first event, sends the button up and sets it again.
	 */
	private boolean isFirstDrag = true;
	/**
	 * While a hovering pointer is inside the view, switchTouchModeInner refuses to change the
	 * mode.
	 */
	private boolean isHoverEnter;

	/**
	 * View coordinates of the virtual cursor. It is null until the first onLayout, and onLayout
	 * sets it back to null whenever it rebuilds the layout; layoutCursor then centres it again.
	 */
	private PointF mCursorPoint;// 鼠标坐标
	/**
	 * Shared scratch pair: callers fill it, map it with transformPointToDesktop and read back
	 * desktop coordinates. It is reused across methods on the UI thread.
	 */
	private float[] temp2 = new float[2];// 坐标转换临时点

	/**
	 * mDragBegin holds mDesktopRect as it was at onScaleBegin and is the base of every onScale
	 * step. mDragEnd holds the size-capped rect recorded when a pinch goes past the maximum, and
	 * adjustView returns to it.
	 */
	private Rect mDragBegin;
	private Rect mDragEnd;

	private Paint mPaint;
	private Drawable mCursorBitmap;// 鼠标图片
	private int mDesktopWidth, mDesktopHeight;
	/**
	 * Null until computeBeyond runs. Index 0 is the fit rect, 1 the maximum rect and 2 the centred
	 * default.
	 */
	private Rect[] mBeyondRect;// 越过边界

	/**
	 * An empty rect means the view is not yet laid out, and onDraw skips the frame while it is
	 * empty.
	 */
	public Rect mDesktopRect = new Rect();// 桌面渲染区域
	private Handler mHandler;
	/**
	 * Gate for moveDesktopView: true means no move loop is running and a new one may start.
	 */
	private boolean enterThread = true;
	private ScaleGestureDetector scaleGestureDetector;
	private CursorGestureDetector mCursorGestureImpl; // 鼠标手势实现类
	private DoubleFingerSwipe doubleFingerSwipe; // 双指滑动
	private BleGamepad mFDGamepad;
	private boolean isFDGameConnected; // 手柄是否已连接
	/**
	 * mMouseSpeed (1-100) and mMaxSpeed come from setMouseSpeed. mSpeed caches the product
	 * computed in getMouseSensitivity, and 0 forces a new computation.
	 */
	private int mMaxSpeed;// 最大速度
	private int mMouseSpeed;// 当前速度
	private RelativeModeGestureDetector mRelativeModeGestureDetector;

	private float mSpeed;// 速度真实的百分比
	private static final int SCALE_MIN = 0;
	private static final int SCALE_MAX = 1;
	private static final int SCALE_MID = 2;
	/**
	 * Input goes to the remote only when control is on, touches are not intercepted and the view
	 * is not in Android mode. Most gesture handlers return early otherwise.
	 */
	private boolean isControlMode() {
		return isControl() && !interceptTouch && !androidMode;
	}

	/**
	 * 判断x坐标是否在桌面范围内，返回true表示合法，否则false表示非法
	 */
	public boolean containPointDesktopX(float x) {
		Rect rect = mDesktopRect;

		// A rect with no height contains nothing. x counts from left inclusive to right exclusive,
		// e.g. with left 0 and right 1280, 1279.9 passes and 1280 fails.
		if (rect.top >= rect.bottom) {
			return false;
		}

		if (x < rect.left || x >= rect.right) {
			return false;
		}

		return true;
	}

	/**
	 * 判断y坐标是否在桌面范围内，返回true表示合法，否则false表示非法
	 */
	public boolean containPointDesktopY(float y) {
		Rect rect = mDesktopRect;

		// Mirror of containPointDesktopX: a rect with no width rejects every y, and the range is
		// top inclusive to bottom exclusive.
		if (rect.left >= rect.right) {
			return false;
		}

		if (y < rect.top || y >= rect.bottom) {
			return false;
		}

		return true;
	}

	private int mTouchSlop = 0;
	private TextView tips; // 提示语
	private boolean cancelRightClick; //取消右击
	private int lastMode; // 上一次的模式

	/**
	 * Shared by all three constructors; mContext must already be set, as each constructor does,
	 * because the relative detector and touch slop read it. On first construction mCursorPoint is
	 * still null, so the centring step does nothing and layoutCursor places the cursor later.
	 */
	private void _init() {
		mScreenWidth = ScreenUtils.getScreenWidth(getContext());
		mScreenHeight = ScreenUtils.getScreenHeight(getContext());
		mDragBegin = new Rect();
		mDragEnd = new Rect();
		mPaint = new Paint();
		scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		mRelativeModeGestureDetector = new RelativeModeGestureDetector(this, mContext);
		// Quick scale (double-tap then drag to zoom) is turned off on devices flagged by
		// VersionUtils.
		if (VersionUtils.needDisableQuickScale()){
			scaleGestureDetector.setQuickScaleEnabled(false);
		}
		doubleFingerSwipe = new DoubleFingerSwipe(this, getContext());

		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		if (mCursorPoint != null) {
			mCursorPoint.x = this.getWidth() >> 1;
			mCursorPoint.y = this.getHeight() >> 1;
		}

		// The main-looper handler runs the gamepad connection changes, the double-finger release
		// delay and the moveDesktopView loop.
		mHandler = new Handler(Looper.getMainLooper());
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Runs last: it records lastMode, switches mMode from its initial 0 to touch mode and
		// creates mCursorGestureImpl. Its adjustView call returns at once because mBeyondRect is
		// still null.
		switchTouchMode(MODE_TOUCH);
	}

	private Matrix mMatrix = new Matrix();
	private Matrix mInvertMatrix = new Matrix();
	private Context mContext;

	public RemoteDesktopView(Context context, AttributeSet attrs,
							 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		_init();
	}

	public RemoteDesktopView(Context context) {
		super(context);
		mContext = context;
		_init();
	}

	public RemoteDesktopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		_init();
	}


	/**
	 * 比较两个字符串都头的相同长度
	 *
	 * @param preChars 之前的字符串
	 * @param aftChars 之后的字符串
	 * @return 相同的位置
	 */
	public static int compareCharSequence(CharSequence preChars, CharSequence aftChars) {
		// Returns the length of the common prefix, e.g. 3 for "hello" and "help". When one string
		// starts with the other, it returns the shorter length, e.g. 2 for "ab" and "abc".
		int preLength = preChars.length();
		int aftLength = aftChars.length();
		int length = Math.min(preLength, aftLength);
		for (int i = 0; i < length; i++) {
			if (preChars.charAt(i) != aftChars.charAt(i)) {
				return i;
			}
		}
		return length;
	}


	/**********************************
	 * private function
	 *********************************/

	/**
	 * 计算桌面的各种边界值
	 */
	private void computeBeyond(int w, int h, int desk_w, int desk_h) {
		// Each rect is computed only when it is empty, so cached values last until onLayout sets
		// mBeyondRect back to null.
		Rect rc;
		if (mBeyondRect == null) {
			mBeyondRect = new Rect[3];
			mBeyondRect[0] = new Rect();// 完全看到桌面
			mBeyondRect[1] = new Rect();// 看到桌面最大区域（充满屏幕）
			mBeyondRect[2] = new Rect();// 默认是中心位置
		}

		rc = mBeyondRect[0];
		if (rc.isEmpty()) {
			minRect(w, h, desk_w, desk_h, rc);
		}

		rc = mBeyondRect[1];
		if (rc.isEmpty()) {
			// The maximum rect is the desktop at its density-scaled size if that covers the view
			// on both axes. Example: a 2400x1080 view at 440 dpi with a 1920x1080 desktop gives
			// 10560x5940, so rc is (0,0,10560,5940); otherwise maxRect fills the view.
			float density = getContext().getResources().getDisplayMetrics().densityDpi;
			desk_w = (int) (density * desk_w / COMPUTER_DENSITY + 0.5f);
			desk_h = (int) (density * desk_h / COMPUTER_DENSITY + 0.5f);
			if (desk_w >= w && desk_h >= h) {
				rc.set(0, 0, desk_w, desk_h);
			} else {
				maxRect(w, h, desk_w, desk_h, rc);
			}
		}

		rc = mBeyondRect[2];
		// When the index-1 rect was just built, desk_w and desk_h reach midRect already
		// density-scaled. midRect only uses their ratio, which the scaling keeps apart from
		// rounding.
		if (rc.isEmpty()) {
			midRect(w, h, desk_w, desk_h, rc);
		}
	}

	private boolean isActionDown;

	/**
	 * 向软键盘输入端发送退格
	 *
	 * @param deleNums 退格数量
	 */
	private void deleteComposingText(int deleNums) {
		// Sends one DEL key down and up pair per character; zero or negative counts send nothing.
		if (deleNums > 0) {
			for (int i = 0; i < deleNums; i++) {
				mJNI.SendKeyDown(KeyMapping.mAndroidKeysMap.get(KeyEvent.KEYCODE_DEL), 0);
				mJNI.SendKeyUp(KeyMapping.mAndroidKeysMap.get(KeyEvent.KEYCODE_DEL), 0);
			}
		}
	}

	/**
	 * Moves every encoded buffer now available into the muxer. With endOfStream false it stops at
	 * the first INFO_TRY_AGAIN_LATER after a 10 ms wait. With true it first signals end of input
	 * and keeps looping until a buffer flagged END_OF_STREAM arrives. The muxer starts here, not
	 * in prepareEncoder, because the track format is only known once the encoder reports
	 * INFO_OUTPUT_FORMAT_CHANGED.
	 */
	private void drainEncoder(boolean endOfStream) {
		final int TIMEOUT_USEC = 10000;
		if (VERBOSE) Log.d(TAG, "drainEncoder(" + endOfStream + ")");
		if (endOfStream) {
			if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
			mEncoder.signalEndOfInputStream();

		}

		ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
		// mBufferInfo is created by prepareEncoder(File); before that there is nothing to drain
		// into.
		if (mBufferInfo == null) {
			return;
		}

		while (true) {
			// If dequeueOutputBuffer throws, the status stays -1, which is the value of
			// MediaCodec.INFO_TRY_AGAIN_LATER, so the failure is handled as no output yet.
			int encoderStatus = -1;
			try {
				encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// no output available yet
				if (!endOfStream) {
					break;      // out of while
				} else {
					if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
				}
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// not expected for an encoder
				encoderOutputBuffers = mEncoder.getOutputBuffers();
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// should happen before receiving buffers, and should only happen once
				if (mMuxerStarted) {
					// addTrack and start may run once per muxer; a second format change would need
					// a second track on a muxer that has already started.
					throw new RuntimeException("format changed twice");
				}
				MediaFormat newFormat = mEncoder.getOutputFormat();
				Log.d(TAG, "encoder output format changed: " + newFormat);

				// now that we have the Magic Goodies, start the muxer
				mTrackIndex = mMuxer.addTrack(newFormat);
				mMuxer.start();
				mMuxerStarted = true;
			} else if (encoderStatus < 0) {
				Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
						encoderStatus);
				// let's ignore it
			} else {
				// The status is an index into the output buffer array, which is fetched again
				// whenever INFO_OUTPUT_BUFFERS_CHANGED is reported.
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null) {
					throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
							" was null");
				}

				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// The codec config data was pulled out and fed to the muxer when we got
					// the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
					if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
					// Zeroing the size makes the write step below skip this buffer while it is
					// still released to the codec.
					mBufferInfo.size = 0;
				}

				if (mBufferInfo.size != 0) {
					if (!mMuxerStarted) {
						throw new RuntimeException("muxer hasn't started");
					}

					// adjust the ByteBuffer values to match BufferInfo
					encodedData.position(mBufferInfo.offset);
					encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
					// The codec timestamp is replaced with mFakePts so the file plays at a fixed 5
					// fps whatever the real timer jitter.
					mBufferInfo.presentationTimeUs = mFakePts;
					mFakePts += 200000L;

					mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
					if (VERBOSE) {
						Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
					}
				}

				// Every dequeued buffer goes back to the codec, written or not; otherwise the
				// encoder runs out of output buffers.
				mEncoder.releaseOutputBuffer(encoderStatus, false);

				// End of stream ends the loop in both modes; with endOfStream false it is only
				// logged as unexpected.
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					if (!endOfStream) {
						Log.w(TAG, "reached end of stream unexpectedly");
					} else {
						if (VERBOSE) Log.d(TAG, "end of stream reached");
					}
					break;
					// out of while
				}
			}
		}
	}

	public static String tagOf(RemoteDesktopView view) {
		return view.TAG;
	}

	public static boolean isGameConnectedOf(RemoteDesktopView view) {
		return view.isFDGameConnected;
	}

	public static boolean isSurfaceRecorderStartedOf(RemoteDesktopView view) {
		return view.isStartSurfaceRecorder;
	}

	private MediaCodec.BufferInfo mBufferInfo;

	/**
	 * The screen size is rounded down to even numbers, e.g. 1081 becomes 1080. If tempRect1 is
	 * wider than tall, the result is the shorter screen side, otherwise the longer one.
	 * getMediaWidth returns the other side, so a 2400x1080 screen gives 2400x1080 for a landscape
	 * frame and 1080x2400 for a portrait one.
	 */
	private int getMediaHeight() {
		int screenHeight = ScreenUtils.getScreenHeight(mContext) / 2 * 2;
		int screenWidth = ScreenUtils.getScreenWidth(mContext) / 2 * 2;
		boolean desktopRect = tempRect1.width() > tempRect1.height();
		boolean screenRect = screenWidth > screenHeight;
		if (desktopRect) {
			return screenRect ? screenHeight : screenWidth;
		} else {
			return screenRect ? screenWidth : screenHeight;
		}
	}

	/**
	 * Counterpart of getMediaHeight: the longer screen side for a landscape tempRect1, the shorter
	 * one otherwise, rounded down to even.
	 */
	private int getMediaWidth() {
		int screenHeight = ScreenUtils.getScreenHeight(mContext) / 2 * 2;
		int screenWidth = ScreenUtils.getScreenWidth(mContext) / 2 * 2;
		boolean desktopRect = tempRect1.width() > tempRect1.height();
		boolean screenRect = screenWidth > screenHeight;
		if (desktopRect) {
			return screenRect ? screenWidth : screenHeight;
		} else {
			return screenRect ? screenHeight : screenWidth;
		}
	}

	public static int lastModeOf(RemoteDesktopView view) {
		return view.lastMode;
	}

	public static PointF cursorPointOf(RemoteDesktopView view) {
		return view.mCursorPoint;
	}

	/**
	 * A BACK key counts as a mouse right button when it comes from a mouse source, or when
	 * onGenericMotionEvent has just seen a back or secondary button (isGenericMotionEvent).
	 */
	private boolean isMouseKeyCodeBack(KeyEvent event) {
        return event != null &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                (isGenericMotionEvent || event.getSource() == InputDevice.SOURCE_MOUSE);
    }

    public static Handler handlerOf(RemoteDesktopView view) {
		return view.mHandler;
	}

	/**
	 * 放大缩小时候按 justZoomIn 方式居中放大
	 */
	private Rect justZoomIn(Rect rect) {
		// The screen centre keeps its relative position: it sits at the same fraction of the new
		// rect as of mDesktopRect. adjustView uses this to return to the centred size after a
		// pinch.
		PointF surfaceCenter = new PointF(ScreenUtils.getScreenWidth(getContext()) / 2.0f, ScreenUtils.getScreenHeight(getContext()) / 2.0f);
		return overlapRect(mDesktopRect, surfaceCenter, surfaceCenter, rect.width(), rect.height());
	}

	public static Canvas inputCanvasOf(RemoteDesktopView view) {
		return view.mInputCanvas;
	}

	public static Surface inputSurfaceOf(RemoteDesktopView view) {
		return view.mInputSurface;
	}

	//鼠标未初始化时，将鼠标放到中心
	private void layoutCursor(boolean changed, int l, int t, int r, int b) {
		// Only a null cursor is placed, at half the laid-out width and height; an existing cursor
		// keeps its position.
		int w = r - l;
		int h = b - t;

		if (mCursorPoint == null)// 初始化鼠标到中心
		{
			mCursorPoint = new PointF();
			mCursorPoint.x = w >> 1;
			mCursorPoint.y = h >> 1;
		}
	}

	//根据控制模式以及长度设置桌面的基本位置
	private void layoutDesktop(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;

		computeBeyond(w, h, mDesktopWidth, mDesktopHeight);

		// 默认居中
		if (mDesktopRect.isEmpty()) {
			mDesktopRect.set(isRelMode() ? mBeyondRect[0] : mBeyondRect[2]);
		}
	}

	public static boolean isInterceptInputOf(RemoteDesktopView view) {
		return view.mInterceptInput;
	}

	/**
	 * 根据宽高比高与屏幕宽高比逻辑推断计算桌面矩形的最大显示样式
	 *
	 * @param rc 桌面矩形
	 */
	private static void maxRect(int w, int h, int desk_w, int desk_h, Rect rc) {
		// Fills all of w x h and crops the desktop on the other axis. Example: a 2400x1080 view
		// and a 4:3 desktop (1.333 is not above 2.222) gives nh 1800 and ny = (int)(-360 + 0.5) =
		// -359, since the cast truncates toward zero, so rc is (0,-359,2400,1441).
		float desk_s = (float) desk_w / desk_h;
		if (desk_s > (float) w / h) {
			int nw = (int) (h * desk_s + 0.5f);
			int nx = (int) ((w - nw) / 2f + 0.5f);
			rc.set(nx, 0, nx + nw, h);
		} else {
			int nh = (int) (w / desk_s + 0.5f);
			int ny = (int) ((h - nh) / 2f + 0.5f);
			rc.set(0, ny, w, ny + nh);
		}
	}

	/**
	 * 判断和PC还是Android连接，将桌面矩形在中间显示
	 *
	 * @param rc 桌面矩形
	 */
	private void midRect(int w, int h, int desk_w, int desk_h, Rect rc) {
		// Fits the height first and centres horizontally, so a wide desktop on a narrow view
		// overflows both sides. Example: view 1080x2400 and desktop 1.778 give nw 4267 and nx
		// -1593, so rc is (-1593,0,2674,2400). In Android mode that overflow is replaced by
		// fitting the width: nh 608, ny 896, rc (0,896,1080,1504).
		float desk_s = (float) desk_w / desk_h;
		int nw = (int) (h * desk_s + 0.5f);
		int nx = (int) ((w - nw) / 2f + 0.5f);
		rc.set(nx, 0, nx + nw, h);
		//和Android连接且宽度超出时，改为按宽度适配
		if (androidMode && (nx < 0)) {
			int nh = (int) (w / desk_s + 0.5f);
			int ny = (int) ((h - nh) / 2f + 0.5f);
			rc.set(0, ny, w, ny + nh);
		}
	}

	/**
	 * 根据宽高比宽与屏幕宽高比逻辑推断计算桌面矩形的最小显示样式
	 *
	 * @param rc 桌面矩形
	 */
	private static void minRect(int w, int h, int desk_w, int desk_h, Rect rc) {
		// Fits the whole desktop inside w x h with bars on one axis. Example: a 2400x1080 view and
		// a 4:3 desktop take the height branch: nw 1440 and nx 480, so rc is (480,0,1920,1080).
		float desk_s = (float) desk_w / desk_h;
		if (desk_s > (float) w / h) {
			int nh = (int) (w / desk_s + 0.5f);
			int ny = (int) ((h - nh) / 2f + 0.5f);
			rc.set(0, ny, w, ny + nh);
		} else {
			int nw = (int) (h * desk_s + 0.5f);
			int nx = (int) ((w - nw) / 2f + 0.5f);
			rc.set(nx, 0, nx + nw, h);
		}
	}

	/**
	 * 鼠标模式下，鼠标移动
	 *
	 * @param dx dx
	 * @param dy dy
	 */
	private void mouseMove(int dx, int dy) {
		// Acts only in mouse mode and for a non-zero delta. It first moves the cursor on screen,
		// which may scroll the desktop, then maps the new cursor position and sends it as a move.
		if (1 == mMode) {
			if (dx != 0 || dy != 0) {
				moveCursor(dx, dy);
				PointF mousePoint = mCursorPoint;
				temp2[0] = (int) mousePoint.x;
				temp2[1] = (int) mousePoint.y;

				transformPointToDesktop(temp2);
				SendMouseMove("", (int) temp2[0], (int) temp2[1], true);
			}
		}
	}

	private boolean mInterceptInput = false;

	/**
	 * 显示新位置
	 */
	private void moveCursor(int dx, int dy) {
		// Moves the virtual cursor by (dx, dy) view pixels. When the desktop is larger than the
		// visible surface, or a keyboard over 50 px is showing, the desktop scrolls instead of the
		// cursor once the cursor is past the centre. The cursor is then clamped to the visible
		// part of the desktop, 2 px short of the right and bottom edges.
		Rect rcScr = mDesktopRect;
		PointF cp = mCursorPoint;
		int new_x = (int) cp.x;
		int new_y = (int) cp.y;

		int left = Math.max(0, rcScr.left);
		int top = Math.max(0, rcScr.top);
		int right = Math.min(this.getWidth(), rcScr.right);
		int bottom = Math.min(this.getHeight(), rcScr.bottom);

		RectF rc = tempRect1;
		rc.set(left, top, right, bottom);

		int surface_width = this.getWidth();
		// The visible height leaves out the IME and the custom keyboard view, so the desktop can
		// be scrolled up above them.
		int surface_height = this.getHeight() - keyboardHeight - keyboardViewHeight;


		int dst_w = rcScr.width();
		int dst_h = rcScr.height();
		new_x += dx;
		new_y += dy;
		// 判断是否需要横向移动副屏，不能再使用 rcScr.contains，因为桌面区域可能小于surface大小
		if (dst_w > surface_width || dst_h > surface_height || keyboardHeight + keyboardViewHeight > 50) {
			int x = 0;
			int y = 0;
			int surfaceHalfWidth = surface_width / 2;
			int surfaceHalfHeight = surface_height / 2;

			// Example: surface width 2400, desktop right 3000, dx 30 and cursor at 1500 (beyond
			// 1200 - 20). Then x = min(30, 600) = 30, new_x returns to 1500, and the desktop
			// shifts 30 px left while the cursor stays put.
			if (dst_w > surface_width && dx > 0 && rcScr.right > surface_width && new_x - dx > surfaceHalfWidth - MOVE_DESK_SLOG) {// 进入右边
				x = Math.min(dx, rcScr.right - surface_width);
				new_x += -x;
			} else if (dst_w > surface_width && dx < 0 && rcScr.left < 0 && new_x - dx < surfaceHalfWidth + MOVE_DESK_SLOG) {// 进入左边
				// dx and rcScr.left are both negative here, so Math.max picks the smaller move,
				// stopping once the desktop's left edge reaches 0.
				x = Math.max(dx, rcScr.left);
				new_x += -x;
			}

			if ((dst_h > surface_height || keyboardHeight + keyboardViewHeight > 50) && dy > 0 && rcScr.bottom > surface_height && new_y - dy > surfaceHalfHeight - MOVE_DESK_SLOG) {// 进入底边
				y = Math.min(dy, rcScr.bottom - surface_height);
				new_y += -y;
			} else if (dst_h > surface_height && dy < 0 && rcScr.top < 0 && new_y - dy < surfaceHalfHeight + MOVE_DESK_SLOG) {// 进入顶边
				y = Math.max(dy, rcScr.top);
				new_y += -y;
			}

			// 更新桌面
			rcScr.offset(-x, -y);
		}

		// rc was set to the desktop rect clipped to the view before the scroll, so the clamp uses
		// the pre-scroll visible area.
		if (dx > 0 && new_x > rc.right - 2) {
			new_x = (int) (rc.right - 2);
		} else if (dx < 0 && new_x < rc.left) {
			new_x = (int) rc.left;
		}
		if (dy > 0 && new_y > rc.bottom - 2) {
			new_y = (int) (rc.bottom - 2);
			mCursorPoint.set(new_x, new_y);

			this.postInvalidate();
			return;
		} else if (dy < 0 && new_y < rc.top) {
			new_y = (int) rc.top;
		}

		mCursorPoint.set(new_x, new_y);
		this.postInvalidate();
	}

	public static RemoteDesktopJni desktopJniOf(RemoteDesktopView view) {
		return view.mJNI;
	}

	public static int modeOf(RemoteDesktopView view) {
		return view.mMode;
	}

	/**
	 * 发送按键操作
	 *
	 * @param keyCode 键码
	 * @param isDown 是否是按下
	 */
	private boolean onKeyDownUp(int keyCode, boolean isDown) {
		// Returns true only when KeyMapping has a non-empty remote key for the Android key code.
		// The key handlers fall back to default View handling otherwise.
		String mapKey = KeyMapping.mAndroidKeysMap.get(keyCode);
		if (mapKey != null && mapKey.length() > 0) {
			if (isDown) {
				mJNI.SendKeyDown(mapKey, 0);
			} else {
				mJNI.SendKeyUp(mapKey, 0);
			}
		}
		return (mapKey != null && mapKey.length() > 0) ? true : false;
	}

	private Rect overlapRect(Rect rectB, PointF pointB, PointF cp, float dst_w, float dst_h) {
		// Builds a dst_w x dst_h rect that keeps pointB at the same fractional position it had in
		// rectB, then shifts it by cp - pointB. Example: rectB (0,0,1000,500), pointB = cp =
		// (500,250), size 2000x1000: pointA scales to (1000,500), new_x is -500, and the +0.5 cast
		// gives left -499 and top -249, so the result is (-499,-249,1501,751).
		PointF pointA = new PointF(pointB.x - rectB.left, pointB.y - rectB.top);
		PointF pointNewA = new PointF(pointA.x * dst_w / rectB.width(), pointA.y * dst_h / rectB.height());
		PointF delta = new PointF((pointNewA.x - pointA.x), (pointNewA.y - pointA.y));
		PointF delta_b = new PointF((cp.x - pointB.x), (cp.y - pointB.y));
		float new_x = rectB.left + (-delta.x) + delta_b.x;
		float new_y = rectB.top + (-delta.y) + delta_b.y;
		Rect rect = new Rect();
		int left = (int) (new_x + 0.5);
		int top = (int) (new_y + 0.5);
		int right = (int) (left + dst_w);
		int bottom = (int) (top + dst_h);
		rect.set(left, top, right, bottom);
		return rect;
	}

	public static boolean isStopMoveDesktopOf(RemoteDesktopView view) {
		return view.stopMoveDesktop;
	}

	/**
	 * Configures encoder and muxer state, and prepares the input Surface.
	 */
	private void prepareEncoder(File outputFile) throws IOException {
		// Created first; drainEncoder returns early while it is null.
		mBufferInfo = new MediaCodec.BufferInfo();

		MediaFormat format;
		// Android mode records at the device screen size rounded to even. Otherwise the size
		// follows getMediaWidth and getMediaHeight, which depend on the last tempRect1
		// orientation.
		if (androidMode) {
			format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenWidth / 2 * 2, mScreenHeight / 2 * 2);
		} else {
			int mediaWidth = getMediaWidth();
			int mediaHeight = getMediaHeight();
			format = MediaFormat.createVideoFormat(MIME_TYPE, mediaWidth, mediaHeight);
		}

		// Set some properties.  Failing to specify some of these can cause the MediaCodec
		// configure() call to throw an unhelpful exception.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		// COLOR_FormatSurface above means frames arrive through the input Surface, which the
		// recorder task draws into, not through queued byte buffers.
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

		Log.d(TAG, "format: " + format);

		// Create a MediaCodec encoder, and configure it with our format.  Get a Surface
		// we can use for input.
		mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec requires createInputSurface after configure and before start.
		mInputSurface = mEncoder.createInputSurface();
		mEncoder.start();

		// Create a MediaMuxer.  We can't add the video track and start() the muxer here,
		// because our MediaFormat doesn't have the Magic Goodies.  These can only be
		// obtained from the encoder after it has started processing data.
		//
		// We're not actually interested in multiplexing audio.  We just want to convert
		// the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
		Log.d(TAG, "output will go to " + outputFile);
		mMuxer = new MediaMuxer(outputFile.toString(),
				MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

		// The track is added and the muxer started later, in drainEncoder.
		mTrackIndex = -1;
		mMuxerStarted = false;
	}

	/**
	 * Releases encoder resources.  May be called after partial / failed initialization.
	 */
	private void releaseEncoder() {
		if (VERBOSE) Log.d(TAG, "releasing encoder objects");
		// Each resource is checked on its own so a half-finished prepareEncoder can still be
		// released.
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
			// MediaMuxer.stop throws IllegalStateException if the muxer never started, that is, if
			// no format change was drained, so it is stopped only once started.
			if (mMuxerStarted) {
				mMuxer.stop();
			}
			mMuxer.release();
			mMuxer = null;
		}
		// Clearing the flag stops the recorder task's finally block from posting to a released
		// surface.
		isStartSurfaceRecorder = false;
	}

	public static void setEnterThreadOf(RemoteDesktopView view, boolean enterThread) {
		view.enterThread = enterThread;
	}

	/**
	 * 滚轮控制滚动桌面
	 */
	private int scrollDesktop(int dx, int dy) {
		// 滚动的距离为0返回
		if (dx == 0 && dy == 0) {
			return 0;
		}

		// 已是最左边时，不再响应
		Rect rcScr = mDesktopRect;
		int surface_width = this.getWidth();
		int surface_height = this.getHeight() - keyboardHeight - keyboardViewHeight;

		int rx = 0;
		int ry = 0;
		// Horizontal scrolling needs a desktop wider than the view. A step that would uncover an
		// edge is shortened so that edge lands flush. Example: view width 2400, left -100, right
		// 3000, dx 300: left + dx = 200 > 0, so rx = 100 and left becomes 0.
		if (rcScr.width() > surface_width) {
			if (dx > 0 && rcScr.left + dx > 0) {
				rx = -rcScr.left;
			} else if (dx < 0 && rcScr.right + dx < surface_width) {
				rx = surface_width - rcScr.right;
			} else {
				rx = dx;
			}
		}

		// Negative dy lifts the desktop only while its bottom is below the visible surface, and
		// never past it. Example: surface height 1080, bottom 1300, dy -500 gives ry = max(-500,
		// -220) = -220.
		if ((rcScr.height() > surface_height || keyboardHeight + keyboardViewHeight > 50) && dy < 0 && rcScr.bottom > surface_height) {
			ry = Math.max(dy, surface_height - rcScr.bottom);
		} else if (rcScr.height() > surface_height && dy > 0 && rcScr.top < 0) {
			ry = Math.min(dy, -rcScr.top);
		}

		if (rx == 0 && ry == 0) {
			return 0;
		}

		// postInvalidate only queues a redraw, so the offset below is already applied when it
		// draws.
		this.postInvalidate();
		rcScr.offset(rx, ry);

		return rx == 0 ? ry : rx;
	}

	private boolean isSendFinish = true;

	/**
	 * Dispatches one gamepad report, and only in control mode. It loops over a copy of entries, so
	 * changes to the list during dispatch do not affect the loop. Codes 100-102 and 105-106 are
	 * touchpad mouse buttons and wheel, as the inline notes say; isPressed is negated because the
	 * button methods take an isUp flag. Any other code goes through FDGameMapping to a keyboard
	 * command.
	 */
	private void sendKeyCommand(ArrayList<MappingEntry> entries) {
		if (!isControlMode()) {
			return;
		}

		if (isSendFinish) {
			isSendFinish = false;
			ArrayList<MappingEntry> tempArrayList = new ArrayList<>(entries);

			for (MappingEntry mappingEntry : tempArrayList) {
				//touchpad
				if (mappingEntry.getKeyCode() == 100) {// 左键
					onLeftClick(!mappingEntry.isPressed());
				} else if (mappingEntry.getKeyCode() == 101) {// 右键
					onRightClick(!mappingEntry.isPressed());
				} else if (mappingEntry.getKeyCode() == 102) {// 中键
					onMouseCenterClick(!mappingEntry.isPressed());
				} else if (mappingEntry.getKeyCode() == 103) {
					//暂时隐藏
				} else if (mappingEntry.getKeyCode() == 104) {
					//暂时隐藏
				} else if (mappingEntry.getKeyCode() == 105) {
					onHoverWheel(false);
				} else if (mappingEntry.getKeyCode() == 106) {
					onHoverWheel(true);
				} else {
					//gamepad
					sendKeyCommand(FDGameMapping.FDGameForKeyCommand.get(mappingEntry.getKeyCode()), mappingEntry.isPressed());
				}
			}
		}

		isSendFinish = true;

	}

	//横向滚轮
	private void sendLandscapeMouseWheel(float data, int x, int y, int wheel) {
		// Hovers at (x, y), then sends a horizontal wheel of wheel × (|data| / screen width + 1).
		// Example: wheel 45 and data 240 on a 2400 px wide screen give (int)(45 × 1.1) = 49. Data
		// between -1 and 1 sends only the hover.
		SendMouseHover("", x, y, true);
		if (data > 1.0F) {
			SendMouseHWheel("", x, y, (int) (wheel * (Math.abs(data) / ScreenUtils.getScreenWidth(getContext()) + 1.0F)), true);
		} else if (data < -1.0F) {
			SendMouseHWheel("", x, y, (int) (-wheel * (Math.abs(data) / ScreenUtils.getScreenWidth(getContext()) + 1.0F)), true);
		}
	}

	private void sendRightTapClick(PointF point) {
		// Touch mode right-clicks where the fingers tapped, other modes at the cursor; nothing is
		// sent outside the desktop.
		PointF mousePoint = mMode == MODE_TOUCH ? point : mCursorPoint;
		temp2[0] = mousePoint.x;
		temp2[1] = mousePoint.y;
		if (transformPointToDesktop(temp2)) {
			SendMouseRBDown("", (int) temp2[0], (int) temp2[1], true);
			SendMouseRBUp("", (int) temp2[0], (int) temp2[1], true);
		}
	}

	//纵向滚轮
	private void sendVerticalMouseWheel(float data, int x, int y, int wheel) {
		// Positive data sends a negative wheel, so a swipe down scrolls the remote content up.
		// Example: data 120, wheel 100 on a 2400 px tall screen gives -(int)105 = -105.
		SendMouseHover("", x, y, true);
		if (data > 1.0F) {
			SendMouseWheel("", x, y, (int) (-wheel * (Math.abs(data) / ScreenUtils.getScreenHeight(getContext()) + 1.0F)), true);
		} else if (data < -1.0F) {
			SendMouseWheel("", x, y, (int) (wheel * (Math.abs(data) / ScreenUtils.getScreenHeight(getContext()) + 1.0F)), true);
		}

	}

	public static void setInterceptChinese(boolean isInterceptChinese) {
		RemoteDesktopView.isInterceptChinese = isInterceptChinese;
	}

	public static void setFDGameConnectedOf(RemoteDesktopView view, boolean isFDGameConnected) {
		view.isFDGameConnected = isFDGameConnected;
	}

	public static void setInputCanvasOf(RemoteDesktopView view, Canvas inputCanvas) {
		view.mInputCanvas = inputCanvas;
	}

	/**
	 * 手柄触摸板的移动数据：三个字节中打包了两个12位有符号位移
	 */
	private void updateMotion(int low, int middle, int high) {
		if (isControlMode()) {
			// Two 12-bit signed values share three bytes: dx is low plus the low nibble of middle,
			// dy is the high nibble of middle plus high. Example: low 0x34, middle 0x12, high 0xAB
			// give dx 0x234 = 564 and dy 0xAB1; bit 0x800 is set, so dy is sign-extended to -1359.
			// After doubling, the cursor moves by (1128, -2718).
			int dx = low & 0xff | middle << 8 & 0xf00;
			int dy = middle >> 4 & 0xf | high << 4 & 0xff0;
			mouseMove((int) (((dx & 0x800) != 0 ? dx | 0xfffff000 : dx) * 2.0F),
					(int) (((dy & 0x800) != 0 ? dy | 0xfffff000 : dy) * 2.0F));
		}
	}

	public static void setModeOf(RemoteDesktopView view, int mode) {
		view.mMode = mode;
	}

	public static void deleteComposingTextOf(RemoteDesktopView view, int deleNums) {
		view.deleteComposingText(deleNums);
	}

	public static void drainEncoderOf(RemoteDesktopView view, boolean endOfStream) {
		view.drainEncoder(endOfStream);
	}

	public static int mediaHeightOf(RemoteDesktopView view) {
		return view.getMediaHeight();
	}

	public static int mediaWidthOf(RemoteDesktopView view) {
		return view.getMediaWidth();
	}

	/**
	 * 设置是否拦截触摸事件
	 */
	public void setInterceptTouch(boolean interceptTouch) {
		this.interceptTouch = interceptTouch;
	}

	public void setInterceptKeyBoardTouch(boolean interceptKeyboardTouch) {
		this.interceptKeyboardTouch = interceptKeyboardTouch;
	}

	/**
	 * 设置是否停止移动桌面
	 */
	public void setStopMoveDesktop(boolean stopMoveDesktop) {
		this.stopMoveDesktop = stopMoveDesktop;
	}

	public void setAndroidMode(boolean isMode) {
		androidMode = isMode;
	}

	/**
	 * 设置是否是控制状态，状态改变时返回true
	 */
	public boolean setControl(boolean control) {
		if (isControl != control) {
			isControl = control;
			return true;
		}
		return false;
	}

	/**
	 * 设置模式
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * 设置坐标模式（REL_MODE：相对模式，ABS_MODE：绝对模式）
	 *
	 * @param mode 坐标模式
	 */
	public void setCoordinateMode(int mode) {
		this.mCoordinateMode = mode;
	}

	/**
	 * 设置鼠标
	 */
	public void setCursor(Drawable cursor) {
		// Bounds start at the origin, so onDraw's translate puts the image's top-left corner on
		// the cursor point.
		mCursorBitmap = cursor;
		int w = mCursorBitmap.getIntrinsicWidth();
		int h = mCursorBitmap.getIntrinsicHeight();
		mCursorBitmap.setBounds(0, 0, w, h);
	}

	/**
	 * 设置鼠标
	 */
	public void setCursorResource(int resId) {
		setCursor(getContext().getResources().getDrawable(resId));
	}

	/**
	 * 设置远程桌面接口
	 */
	public void setDesktopJni(RemoteDesktopJni jni) {
		mJNI = jni;
		// Read once here; onTouchEvent uses it to decide whether the relative-mode detector sees
		// touches.
		isSupportRelativeMode = jni.isSupportRelativeMode();
	}

	/**
	 * 设置是否需要拦截输入
	 *
	 * @param isWatch 是否拦截
	 */
	public void setInterceptInput(boolean isWatch) {
		mInterceptInput = isWatch;
	}

	/**
	 * 设置单击监听
	 */
	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mOnSingleTapListener = listener;
	}

	/**
	 * 设置三指单击监听
	 */
	public void setOnTripeTapListener(OnTripeTapListener listener) {
		mOnTripeTapListener = listener;
	}

	/**
	 * 设置返回键监听
	 */
	public void setOnKeyCodeBackListener(BackCallback listener) {
		this.mKeyCodeBackListener = listener;
	}

	public void setFps(int fps) {
	}

	public void setTip(TextView tips) {
		this.tips = tips;
	}

	@Override
	public void cancel() {
		// Undoes the right-click feedback set by onRightClick(MotionEvent): the normal cursor in
		// mouse mode, or a hidden tip in touch mode. Does nothing unless that feedback is active.
		if (cancelRightClick) {
			if (mMode == MODE_MOUSE) {
				setCursorResource(R.drawable.cursor_mornal);
			} else {
				if (tips != null) {
					tips.setVisibility(GONE);
				}
			}
			cancelRightClick = false;
			invalidate();
		}
	}

	/**
	 * 设备更新桌面区域的大小以及宽高
	 */
	public boolean updateDesktopRect(int desktopWidth, int desktopHeight) {
		// Only records the remote size. The rects are rebuilt on the next onLayout because
		// onSizeChange is set. Always returns true.
		onSizeChange = true;
		mDesktopWidth = desktopWidth;
		mDesktopHeight = desktopHeight;
		return true;
	}

	public void adjustKeycodeHeight(int height) {
		// In mouse mode, when a keyboard of this height would cover the cursor, moves cursor and
		// desktop up by the same distance. The cursor lands mid-way in the uncovered area, but the
		// move stops once the desktop bottom meets the keyboard top. Example: screen 2400, height
		// 1000, so h 1400 and middle 700; cursor y 1600 gives dis 900; with desktop bottom 2000,
		// 1100 ≤ 1400 cuts dis to 600 and the cursor ends at 1000.
		if (mMode == MODE_MOUSE && height != 0) {

			int h = ScreenUtils.getScreenHeight(getContext()) - height;
			Rect rc = mDesktopRect;
			PointF mp = mCursorPoint;
			float new_x = mp.x;
			float new_y = mp.y;
			if (new_y > h) {
				int middle = h / 2;

				int dis = (int) (new_y - middle);
				if (rc.bottom - dis <= h) {
					dis = rc.bottom - h;
				}

				new_y -= dis;
				//keyboard
				mp.set(new_x, new_y);
				rc.set(rc.left, (rc.top - dis), rc.right, (rc.bottom - dis));
			}

		}
	}

	public void adjustView() {

		// Picks a target rect and animates mDesktopRect to it in ten steps. It returns at once
		// until computeBeyond has filled mBeyondRect.
		Rect dest = new Rect();

		Rect cur = mDesktopRect;

		Rect[] beyond = mBeyondRect;
		if (beyond == null) {
			return;
		}

		Rect rc0 = beyond[0];// 完全见到桌面
		Rect rc1 = beyond[1];// 桌面最大显示区域
		Rect rc2 = beyond[2];// 在中间
		// Order matters: relative mode always fits; a rect no larger than the fit rect snaps to
		// it; one larger than the max rect on both axes goes back to mDragEnd. Right after a
		// pinch, a rect whose top and bottom are within 50 dp of the centred rect, with a keyboard
		// under 100 px, snaps to the centred size. Otherwise it stays.
		if (isRelMode()) {
			dest.set(rc0);
			AppLog.info(TAG, "end" + dest);
		} else if (cur.width() <= rc0.width() && cur.height() <= rc0.height()) {
			dest.set(rc0);
		} else if (cur.width() > rc1.width() && cur.height() > rc1.height()) {
			dest.set(mDragEnd);
		} else if (onScaleEnd && Math.abs(cur.top - rc2.top) <= ScreenUtils.dpToPx(50, getContext()) && Math.abs(cur.bottom - rc2.bottom) < ScreenUtils.dpToPx(50, getContext())
				&& (keyboardHeight + keyboardViewHeight) < 100) {
			dest.set(justZoomIn(rc2));
			onScaleEnd = false;// 还原
		} else {
			dest.set(cur);// 没有改变
		}

		int width = getWidth();
		int height = getHeight();
		// Larger than the view on both axes: only the first uncovered edge found (left, top,
		// right, bottom) is pulled flush. Larger on one axis: that axis's gaps close and the other
		// axis is centred, e.g. height 800 in a 1080 view with top 100 moves down 40 to top 140.
		if (dest.width() > width && dest.height() > height) {
			if (dest.left > 0) {
				dest.offset(-dest.left, 0);
			} else if (dest.top > 0) {
				dest.offset(0, -dest.top);
			} else if (dest.right < width) {
				dest.offset(width - dest.right, 0);
			} else if (dest.bottom < height) {
				dest.offset(0, height - dest.bottom);
			}
		} else if (dest.width() > width) {
			if (dest.left > 0) {
				dest.offset(-dest.left, 0);
			} else if (dest.right < width) {
				dest.offset(width - dest.right, 0);
			}

			int y = (int) ((height - dest.height()) / 2f + 0.5f);
			int dy = y - dest.top;
			dest.offset(0, dy);
		} else if (dest.height() > height) {
			if (dest.top > 0) {
				dest.offset(0, -dest.top);
			} else if (dest.bottom < height) {
				dest.offset(0, height - dest.bottom);
			}

			int x = (int) ((width - dest.width()) / 2f + 0.5f);
			int dx = x - dest.left;
			dest.offset(dx, 0);
		}

		// ScreenAnimation builds its Handler on the calling thread, so adjustView must run on a
		// thread with a Looper, such as the UI thread.
		ScreenAnimation ani = new ScreenAnimation(cur, dest);
		ani.SetAnimationListener(new Listener());
		ani.Start();
	}

	/**
	 * 手柄未连接时进行连接
	 */
	public void connectGamepad() {
		// Only tries to connect when a gamepad was set up by initFDGamePad and is not connected
		// yet.
		if (mFDGamepad != null && !isFDGameConnected) {
			mFDGamepad.connectIfAvailable();
		}
	}

	@Override
	public boolean dispatchGenericFocusedEvent(MotionEvent ev) {
		return super.dispatchGenericFocusedEvent(ev);
	}

	/**
	 * 获取获得的鼠标位置
	 *
	 * @return 鼠标位置的坐标点
	 */

	public PointF getCursorPoint() {
		return mCursorPoint;
	}

	/**
	 * 获取当前View模式
	 */
	public int getMode() {
		return mMode;
	}

	public float getMouseSensitivity() {
		if (mSpeed <= 0) {
			// Computed once and cached until setMouseSpeed resets mSpeed. A speed of 1-100 gives
			// speed/100 × limit/100, e.g. 50 with limit 140 gives 0.7; a speed outside that range
			// gives 0.7.
			mSpeed = mMouseSpeed <= 100 && mMouseSpeed >= 1 ? mMouseSpeed / 100.0f * (mMaxSpeed / 100.0f) : 0.7f;
		}
		return mSpeed;
	}

	public void initFDGamePad(Activity activity) {
		// Installs the callback before connectIfAvailable so connection changes are reported, then
		// sets the key and motion listeners that feed sendKeyCommand and updateMotion.
		mFDGamepad = new BleGamepad(activity);
		mFDGamepad.callback = new GamepadCallback() {
			@Override
			public void modeListenerHandler(final String gamepadName, final int gamepadMode) {
				// Mode 0 needs no action. Otherwise, for names containing certain substrings, it
				// logs which button combination switches the pad's mode before reconnecting.
				if (gamepadMode == 0) {
					return;
				}

				if (TextUtils.isEmpty(gamepadName)) {
					return;
				}

				if (gamepadName.toLowerCase().contains("apex")) {
					//提示 当前手柄模式不正确，请长按【配对键+B】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【配对键+B】 3秒进行切换，切换后重新连接即可使用。");
				} else if (gamepadName.toLowerCase().contains("q1")) {
					//提示 当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
				} else if (gamepadName.toLowerCase().contains("d1")) {
					//提示 当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【Ctrl+Alt+3】 3秒进行切换，切换后重新连接即可使用。");
				} else if (gamepadName.toLowerCase().contains("x8")) {
					//提示 当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
				} else if (gamepadName.toLowerCase().contains("wee")) {
					//提示 当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
				} else if (gamepadName.toLowerCase().contains("wasp")) {
					//提示 当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。
					AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "当前手柄模式不正确，请长按【Logo+B】 3秒进行切换，切换后重新连接即可使用。");
				}
            }

            @Override
            public void valueChangedHandler(final boolean connected) {
                if (handlerOf(RemoteDesktopView.this) != null) {
                    // Connection changes are applied on the main looper. Connecting sets mouse
                    // mode directly, so lastMode is left as it was. Disconnecting clears
                    // isFDGameConnected first, so switchTouchMode can restore lastMode.
                    handlerOf(RemoteDesktopView.this).post(() -> {
                        setFDGameConnectedOf(RemoteDesktopView.this, connected);
                        if (isGameConnectedOf(RemoteDesktopView.this)) {
                            //连接游戏手柄模式时,默认进入鼠标模式
                            setModeOf(RemoteDesktopView.this, MODE_MOUSE);
                        } else {
                            //断开游戏手柄模式时,进入上一次的模式
                            switchTouchMode(lastModeOf(RemoteDesktopView.this));
                        }
                    });
                }
            }

            @Override
            public void value_Gamepad_Version(String Version) {
                AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "GameVersion" + Version);
            }

        };
        //连接手柄
        mFDGamepad.connectIfAvailable();
        mFDGamepad.keyListener = (entries) -> {
            sendKeyCommand(entries);
        };
        mFDGamepad.motionListener = (leftX, leftY, rightX) -> {
            updateMotion(leftX, leftY, rightX);
        };

    }

    /**
     * 是否是控制状态（可以手动控制的状态)
     */
    public boolean isControl() {
        return isControl;
    }

    /**
     * 是否是相对模式
     */
    public boolean isRelMode() {
        return mCoordinateMode == REL_MODE;
    }

    /**
     * 判断View是否处于录屏状态
     */
    public boolean isSurfaceRecording() {
        return isStartSurfaceRecorder;
    }

    /**
     * 移动鼠标到PC桌面屏幕中心
     */
    public void moveCursorToCenter() {
        if (mCursorPoint != null) {
            // Uses the device screen size, not the view size, and then clicks there through
            // moveToPoint.
            mCursorPoint.set(ScreenUtils.getScreenWidth(getContext()) >> 1, ScreenUtils.getScreenHeight(getContext()) >> 1);
            moveToPoint(mCursorPoint);
        }

    }

    /**
     * 移动鼠标到PC桌面屏幕原点
     */
    public void moveCursorToOrigin(int x, int y) {
        if (mCursorPoint != null) {
            mCursorPoint.set(x, y);
            moveToPoint(mCursorPoint);
        }

    }

    /**
     * 移动整个pc桌面屏幕
     */
    public void moveDesktopView(int xDistance, int yDistance, int action_x, int action_y) {
        // Starts a 10 ms task that repeats itself, moving mDesktopRect by the given step on each
        // tick while (action_x, action_y) is inside the rect and stopMoveDesktop is false.
        // enterThread stays false while it runs, so further calls start no second loop. The loop
        // ends, and the gate reopens, the first time the check fails.
        if (enterThread) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isStopMoveDesktopOf(RemoteDesktopView.this)
                            && transformPointToDesktop(new float[]{action_x, action_y})) {
                        mDesktopRect.offset(xDistance, yDistance);
                        handlerOf(RemoteDesktopView.this).removeCallbacks(this);
                        handlerOf(RemoteDesktopView.this).postDelayed(this, 10);
                        setEnterThreadOf(RemoteDesktopView.this, false);
                    } else {
                        setEnterThreadOf(RemoteDesktopView.this, true);
                    }
                }
            }, 10);
        }

    }

    /**
     * 移动桌面到底边
     */
    public void moveRectToBottomEdge() {
        // Aligns the desktop bottom with the screen height, e.g. bottom 2000 on a 2400 px screen
        // moves it down 400.
        int dy = ScreenUtils.getScreenHeight(getContext()) - mDesktopRect.bottom;
        mDesktopRect.offset(0, dy);
    }

    /**
     * 移动桌面到最右边
     */
    public void moveRectToRightEdge() {
        // Aligns the desktop right edge with the screen width by a horizontal offset only.
        int dx = ScreenUtils.getScreenWidth(getContext()) - mDesktopRect.right;
        mDesktopRect.offset(dx, 0);
    }

    /**
     * 移动鼠标到指定位置并且点击
     *
     * @param point 点击的指定位置
     */
    public void moveToPoint(PointF point) {
        // Coordinates are truncated to whole pixels before mapping, then a full left click is sent
        // and a redraw is queued.
        temp2[0] = (int) point.x;
        temp2[1] = (int) point.y;

        transformPointToDesktop(temp2);
        int mouseX = (int) temp2[0];
        int mouseY = (int) temp2[1];
        SendMouseLBDown("", mouseX, mouseY, true);
        SendMouseLBUp("", mouseX, mouseY, true);
        this.invalidate();
    }

    @Override
    public void onActionDown(MotionEvent me) {
        // Only a touch-down inside the desktop reaches the JNI, in desktop coordinates.
        float temp[] = {me.getX(), me.getY()};
        boolean inside = transformPointToDesktop(temp);
        if (inside) {
            int x = (int) temp[0];
            int y = (int) temp[1];
            desktopJniOf(this).onActionDown(x, y);
        }
    }

    @Override
    public void onActionUp() {
        // Clears the drag feedback from startDrag: normal cursor in mouse mode, tip hidden in
        // touch mode.
        if (mMode == MODE_MOUSE) {
            setCursorResource(R.drawable.cursor_mornal);
        } else {
            if (tips != null) {
                tips.setVisibility(GONE);
            }
        }
        onDragging = false;
        this.invalidate();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The keyboard flag is read on each IME connection; onKeyPreIme later uses it to route
        // modifier shortcuts. The visible-password, no-suggestions type is requested with a
        // Bluetooth keyboard or the static intercept flag; no extract UI keeps the IME from taking
        // the full screen in landscape.
        connectedBluetoothKeyboard = BluetoothDialogs.keyboardConnected;
        if (connectedBluetoothKeyboard || isInterceptChinese) {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        }
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        return new MyInputConnection(this, true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The gamepad is stopped only when it is connected at detach time.
        if (isFDGameConnected && mFDGamepad != null) {
            mFDGamepad.stop();
        }
    }

    @Override
    public void onDoubleFingerDown() {
        // Cursor gestures are blocked while two fingers are down, and released again 100 ms after
        // onDoubleFingerUp.
        if (mCursorGestureImpl != null) {
            mCursorGestureImpl.setIntercept(true);
        }
        if (mMode == MODE_TOUCH && tips != null) {
            tips.setVisibility(GONE);
        }

    }

    @Override
    public void onDoubleFingerSwipeLand(double data, int x, int y) {
        float[] temp = {x, y};
        PointF point = mCursorPoint;
        float new_x = point.x;
        float new_y = point.y;

        // Only touch mode scrolls: the fingers' position becomes the wheel position, with a base
        // step of 45, and a tip explains the gesture.
        if (mMode == MODE_TOUCH) {
            boolean ok = transformPointToDesktop(temp);
            if (ok) {
                sendLandscapeMouseWheel((float) data, (int) temp[0], (int) temp[1], 45);
            }

            if (tips != null) {
                tips.setVisibility(VISIBLE);
                tips.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    @Override
    public void onDoubleFingerSwipeVertical(double data, int x, int y) {
        float[] temp = {x, y};
        PointF point = mCursorPoint;
        float new_x = point.x;
        float new_y = point.y;

        // Same as the landscape swipe but with the vertical wheel; points outside the desktop
        // still show the tip.
        if (mMode == MODE_TOUCH) {
            boolean ok = transformPointToDesktop(temp);
            if (ok) {
                sendVerticalMouseWheel((float) data, (int) temp[0], (int) temp[1], 45);
            }
            if (tips != null) {
                tips.setVisibility(VISIBLE);
                tips.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    @Override
    public void onDoubleFingerTap(PointF point) {
        // Cursor gestures are unblocked right away here, unlike the delayed release in
        // onDoubleFingerUp.
        if (mCursorGestureImpl != null) {
            mCursorGestureImpl.setIntercept(false);
        }
        sendRightTapClick(point);
    }

    @Override
    public void onDoubleFingerUp() {
        if (mMode == MODE_MOUSE && isSwipe) {
            isSwipe = false;
            setCursorResource(R.drawable.cursor_mornal);
        }

        if (mMode == MODE_TOUCH && tips != null) {
            tips.setVisibility(GONE);
        }

        if (mCursorGestureImpl != null && mHandler != null) {
            mHandler.postDelayed(() -> mCursorGestureImpl.setIntercept(false), 100);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent me) {
        //判断该View是否处于控制状态,如果没，直接return
        if (!isControlMode()) {
            return;
        }

        // 触摸屏上的点需要转换为桌面坐标
        float[] temp = {me.getX(), me.getY()};
        boolean ok = transformPointToDesktop(temp);

        if (ok) {
            SendMouseLBDown("", (int) temp[0], (int) temp[1], true);// 左键按下
            SendMouseLBUp("", (int) temp[0], (int) temp[1], true);// 左键松开
            SendMouseLBDown("", (int) temp[0], (int) temp[1], true);// 左键按下
            SendMouseLBUp("", (int) temp[0], (int) temp[1], true);// 左键松开
        }
    }

    /**
     * 拖动
     *
     * @param e1        ACTION_DOWN
     * @param e2        ACTION_MOVE
     * @param distanceX 距离
     * @param distanceY 距离
     * @return 是否处理了
     */
    public boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Turns a one-finger drag into a left-button drag. The first call presses at the start
        // point, later calls move to the current point, and the ACTION_UP event releases. Returns
        // false in every case.
        if (!isControl()) {
            return false;
        }
        if (isScale) {
            return false;
        }

        if (doubleFingerSwipe.isSwiping()) {
            return false;
        }

        if (androidMode) {
            return false;
        }

        // 触摸屏上的点需要转换为桌面坐标
        if (e1 != null && e2 != null) {
            float[] temp1 = {e1.getX(), e1.getY()};
            float[] temp2 = {e2.getX(), e2.getY()};
            if (transformPointToDesktop(temp1)) {
                // The current point is clamped to left..right-1 and top..bottom-1, which lies
                // inside Rect.contains, so it always maps even if the finger leaves the desktop.
                temp2[0] = Math.max(mDesktopRect.left, Math.min(temp2[0], mDesktopRect.right - 1));
                temp2[1] = Math.max(mDesktopRect.top, Math.min(temp2[1], mDesktopRect.bottom - 1));
                transformPointToDesktop(temp2);

                if (isFirstDrag) {
                    isFirstDrag = false;
                    onDragging = true;
                    SendMouseLBDown("", (int) temp1[0], (int) temp1[1], true);// 左键按下

                } else {
                    int act = e2.getAction() & MotionEvent.ACTION_MASK;
                    if (MotionEvent.ACTION_UP == act) {
                        isFirstDrag = true;
                        onDragging = false;
                        SendMouseLBUp("", (int) temp2[0], (int) temp2[1], true);// 左键松开
                    } else {
                        SendMouseMove("", (int) temp2[0], (int) temp2[1], true);// 鼠标移动
                    }
                }
            }
        } else if (e2 != null) {
            // Without a start event the drag is ended: the button is released at the current point
            // and the drag flags reset.
            float[] temp2 = {e2.getX(), e2.getY()};
            transformPointToDesktop(temp2);
            //重置拖住该View的标志为false,同时重置拖动标志为true,完成一整个拖动过程
            onDragging = false;
            isFirstDrag = true;
            SendMouseLBUp("", (int) temp2[0], (int) temp2[1], true);// 左键松开
        }
        return false;
    }

    /**
     * 因为需要一直绘制，为了节约硬件资源，我们自己绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Each draw takes the latest JNI frame and fits it into mDesktopRect with its aspect kept,
        // storing the matrix and its inverse. Input mapping therefore follows the last drawn
        // frame. Example: a 1920x1080 bitmap into (0,0,2400,1080) scales by min(1.25, 1) = 1 and
        // is centred with x offset 240.
        super.onDraw(canvas);

        if (!blackBackground) {
            Bitmap bitmap = null;
            RemoteDesktopJni jni = mJNI;
            if (jni != null) {
                bitmap = jni.getBitmap();

                //获取bitmap大小
                if (onGetBitmapSizeListener != null && bitmap != null) {
                    onGetBitmapSizeListener.onGetBitmapSize(bitmap.getWidth(), bitmap.getHeight());
                }

            }
            Rect before = mDesktopRect;
            if (!before.isEmpty() && bitmap != null) {
                tempRect1.set(0f, 0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                tempRect2.set(before);

                mMatrix.setRectToRect(tempRect1, tempRect2, Matrix.ScaleToFit.CENTER);
                mMatrix.invert(mInvertMatrix);

                canvas.drawBitmap(bitmap, mMatrix, mPaint);
            }

            // The local cursor is drawn only in absolute mouse mode; relative mode shows the
            // remote cursor instead, as switchRelativeMode asks the JNI.
            if (1 == mMode && !isRelMode()) // MODE_MOUSE
            {

                // 移动光标
                int sc = canvas.save();
                PointF cp = mCursorPoint;
                canvas.translate(cp.x, cp.y);
                mCursorBitmap.draw(canvas);
                canvas.restoreToCount(sc);
            }
        }

    }

    /**
     * Copy of the latest generic motion event, recycled and replaced each time. onKeyDown and
     * onKeyUp take the right-click position from it.
     */
    private MotionEvent genericMotionEvent;
    private boolean isGenericMotionEvent;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (isControlMode()) {//判断该View是否处于控制状态
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // A hovering pointer forces touch mode and, through isHoverEnter, blocks mode
                // switches until it leaves.
                isHoverEnter = true;
                mMode = MODE_TOUCH;
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                isHoverEnter = false;
            }
        }
        int actionButton = event.getButtonState();
        if (genericMotionEvent != null) {
            genericMotionEvent.recycle();
        }
        // obtain keeps a copy because the system may recycle the dispatched event once this call
        // returns.
        genericMotionEvent = MotionEvent.obtain(event);
        AppLog.info(TAG, " MotionEvent onGenericMotionEvent what " + actionButton + "action :: " + event.getAction());
        // A back or secondary button press is flagged and consumed, so the next BACK key, tap or
        // click is handled as a right click.
        if (actionButton == MotionEvent.BUTTON_BACK || actionButton == MotionEvent.BUTTON_SECONDARY) {
            isGenericMotionEvent = true;
            return true;
        }

        if (isControlMode()) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                float vertical;
                float horizontal;
                // Shift turns the vertical wheel into a horizontal scroll.
                if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
                    horizontal = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    vertical = 0;
                } else {
                    vertical = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    horizontal = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                }

                //检测滚动方向
                if (horizontal != 0 || vertical != 0) {
                    boolean isVertical = (Math.abs(vertical) >= Math.abs(horizontal));

                    // Axis values are scaled by 64. One notch up has AXIS_VSCROLL 1, so scroll is
                    // -64, which sendVerticalMouseWheel turns into a wheel of +105 on a 1080 px
                    // tall screen.
                    int scroll = Math.round((isVertical ? vertical : horizontal) * 64);

                    float[] point = {event.getX(), event.getY()};
                    transformPointToDesktop(point);

                    if (isVertical) {
                        sendVerticalMouseWheel(scroll, (int) point[0], (int) point[1], 100);
                    } else {
                        sendLandscapeMouseWheel(scroll, (int) point[0], (int) point[1], 100);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                float[] point = {event.getX(), event.getY()};
                if (transformPointToDesktop(point)) {
                    SendMouseMove("", (int) point[0], (int) point[1], true);
                }
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Scrolls at the cursor by a fixed ±150, positive when isFront; nothing is sent outside the
     * desktop.
     */
    public void onHoverWheel(boolean isFront) {
        PointF mousePoint = mCursorPoint;
        temp2[0] = mousePoint.x;
        temp2[1] = mousePoint.y;
        float data;
        if (transformPointToDesktop(temp2)) {
            if (isFront) {
                data = 75;
            } else {
                data = -75;
            }
            SendMouseHover("", (int) temp2[0], (int) temp2[1], true);
            SendMouseWheel("", (int) temp2[0], (int) temp2[1], (int) (data * 2), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截鼠标的右键单击视为键盘上的返回键值
        if (isMouseKeyCodeBack(event)) {
            // The first BACK down presses the right button at the last generic event's position.
            // Auto-repeat downs then send moves until onKeyUp releases it. The key is consumed
            // even when nothing is sent.
            if (isControlMode() && genericMotionEvent != null) {
                float[] point = {genericMotionEvent.getX(), genericMotionEvent.getY()};
                if (transformPointToDesktop(point) && !interceptSingleTap) {
                    if (!isActionDown) {
                        isActionDown = true;
                        SendMouseRBDown("", (int) point[0], (int) point[1], true);
                    } else {
                        SendMouseMove("", (int) point[0], (int) point[1], true);
                    }
                }
            }
            return true;
        } else if (onKeyDownUp(keyCode, true)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // BACK is reported to the listener and still passed on to super. With a Bluetooth
        // keyboard, keys with Alt, Ctrl or Meta go to the key handlers before the IME sees them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mKeyCodeBackListener != null) {
                mKeyCodeBackListener.onBack();
            }
        } else {
            if (connectedBluetoothKeyboard && (event.isAltPressed() || event.isCtrlPressed() || event.isMetaPressed())) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return onKeyDown(keyCode, event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    return onKeyUp(keyCode, event);
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clears both right-click flags before the release, so the next BACK down starts a new
        // press.
        if (isMouseKeyCodeBack(event)) {
            isGenericMotionEvent = false;
            isActionDown = false;
            if (isControlMode() && genericMotionEvent != null) {
                float[] point = {genericMotionEvent.getX(), genericMotionEvent.getY()};
                if (transformPointToDesktop(point) && !interceptSingleTap) {
                    SendMouseRBUp("", (int) point[0], (int) point[1], true);
                }
            }
            return true;
        }

        if (onKeyDownUp(keyCode, false)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A bounds change or new remote size drops the cached rects, desktop rect and cursor, so
        // the two layout helpers rebuild them. Otherwise the user's zoom and pan are kept.
        if (changed || onSizeChange) {
            mBeyondRect = null;
            onSizeChange = false;
            mDesktopRect.setEmpty();
            mCursorPoint = null;
        }
        layoutDesktop(changed, l, t, r, b);
        layoutCursor(changed, l, t, r, b);
    }

    @Override
    public void onLeftClick(MotionEvent e) {
        // The tap listener is always told. Touch mode then clicks at the finger, mouse mode at the
        // cursor.
        if (mOnSingleTapListener != null) {
            mOnSingleTapListener.onSingleTap(e);
        }

        if (MODE_TOUCH == mMode) {
            onSingleTap(e);
        } else {
            onLeftClick();
        }
    }

    @Override
    public void onLongPress(MotionEvent me) {
        //判断该View是否处于控制状态,如果没，直接return
        if (!isControlMode()) {
            return;
        }

        // A long press is a right click at the finger, with a tip shown even when the point is
        // outside the desktop.
        if (tips != null) {
            tips.setVisibility(VISIBLE);
            tips.setText(getContext().getString(R.string.cursor_right));
        }
        float[] temp = {me.getX(), me.getY()};
        boolean ok = transformPointToDesktop(temp);

        if (ok && !interceptSingleTap) {
            SendMouseRBDown("", (int) temp[0], (int) temp[1], true);// 右键按下
            SendMouseRBUp("", (int) temp[0], (int) temp[1], true);// 右键松开
        }
    }

    public void onMouseCenterClick() {
        // Down (isUp false) and then up, at the cursor.
        this.onMouseCenterClick(false);
        this.onMouseCenterClick(true);
    }

    @Override
    public void onMouseMoving(float x, float y, float distanceX, float distanceY) {
        int dx = (int) distanceX;
        int dy = (int) distanceY;

        // Relative mode maps the finger position and scales it by the sensitivity. Touch mode
        // scrolls the desktop, with signs flipped, unless a drag is active, in which case it moves
        // the remote pointer. Mouse mode moves the cursor by the truncated deltas.
        if (isRelMode()) {
            temp2[0] = x;
            temp2[1] = y;

            boolean ok = transformPointToDesktop(temp2);
            if (ok) {
                float scale = getMouseSensitivity();
                SendMouseMove("", (int) (temp2[0] * scale), (int) (temp2[1] * scale), true);
            }
        } else if (MODE_TOUCH == mMode) {
            if (!onDragging) {
                onWheelScroll(x, y, -distanceX, -distanceY);
            } else {
                temp2[0] = x;
                temp2[1] = y;
                transformPointToDesktop(temp2);
                SendMouseMove("", (int) temp2[0], (int) temp2[1], true);// 鼠标移动
            }
        } else {
            mouseMove(dx, dy);
        }
    }

    @Override
    public void onPressAndDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Mouse mode drags at the virtual cursor, not at the finger, and skips the move entirely
        // when the cursor is outside the desktop.
        if (MODE_TOUCH == mMode) {
            this.onDrag(e1, e2, distanceX, distanceY);
        } else {
            PointF mousePoint = mCursorPoint;
            temp2[0] = mousePoint.x;
            temp2[1] = mousePoint.y;
            boolean ok = transformPointToDesktop(temp2);
            if (ok) {
                if (isFirstDrag) {
                    isFirstDrag = false;
                    SendMouseLBDown("", (int) temp2[0], (int) temp2[1], true);// 左键按下
                    invalidate();
                } else {
                    int act = e2.getAction() & MotionEvent.ACTION_MASK;
                    if (MotionEvent.ACTION_UP == act) {
                        isFirstDrag = true;
                        SendMouseLBUp("", (int) temp2[0], (int) temp2[1], true);// 左键松开
                        invalidate();
                    } else {
                        SendMouseMove("", (int) temp2[0], (int) temp2[1], true);// 鼠标移动
                    }
                }
            }
        }
    }

    @Override
    public void onRelativeMouseMoving(float x, float y, float distanceX, float distanceY) {
        // Only in the JNI's isUUProConnected relative mode. Deltas are halved and sent as touch
        // type 2 (move).
        if (mJNI.isUUProConnected() && mJNI.isUUProRelativeMode()) {
            double i = 0.5;//相对模式距离修正值
            // 触摸类型：2 移动
            mJNI.SendSingleTouch((int) (distanceX * i), (int) (distanceY * i), 2, 0, true);
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {

    }

    @Override
    public void onRelativeActionDown(MotionEvent me) {
    }

    @Override
    public void onRelativeActionUp() {
    }

    @Override
    public void onRelativeSendActionDown(MotionEvent me) {
        if (mJNI.isUUProConnected() && mJNI.isUUProRelativeMode()) {
            // 触摸类型：1 按下
            mJNI.SendSingleTouch((int) (me.getX()), (int) (me.getY()), 1, 0, true);
        }

    }

    @Override
    public void onRelativeSendActionUp(MotionEvent me) {
        if (mJNI.isUUProConnected() && mJNI.isUUProRelativeMode()) {
            // 触摸类型：0 抬起
            mJNI.SendSingleTouch((int) (me.getX()), (int) (me.getY()), 0, 0, true);
        }
    }

    /**
     * 鼠标长按事件开放(右键)
     *
     * @param me me 坐标
     */
    @Override
    public void onRightClick(MotionEvent me) {
        // In mouse mode, the right-click cursor stays shown until cancel or onActionUp resets it.
        if (mMode == MODE_TOUCH) {
            onLongPress(me);
        } else {
            setCursorResource(R.drawable.cursor_right_click);
            cancelRightClick = true;
            onRightClick();
        }
    }

    @Override
    public void onRightFingerTap(PointF point) {
        sendRightTapClick(point);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false tells ScaleGestureDetector the event was not handled, so getScaleFactor
        // keeps measuring from the span at scale begin. That is why each step scales mDragBegin
        // and not the current rect. The zoom centre is the screen centre, not the pinch focus.
        if (doubleFingerSwipe.isSwiping()) {// 双指滑动不能缩放
            return false;
        }

        if (isRelMode()) {
            return false;
        }
        Rect rcScr = mDragBegin;
        PointF SurfaceCenter = new PointF(ScreenUtils.getScreenWidth(getContext()) / 2.0f, ScreenUtils.getScreenHeight(getContext()) / 2.0f);
        mScaleCenter.set(SurfaceCenter);// 当前缩放中心
        float scale = detector.getScaleFactor();
        zoomIn(rcScr, SurfaceCenter, SurfaceCenter, scale);
        return false;
    }

    private void zoomIn(Rect begin, PointF rt_cp, PointF dt_cp, float scale) {
        Rect rcBeg = begin;

        // Example: a 2400x1080 begin rect and factor 1.5 give 3600x1620. If that exceeds the max
        // rect on either axis, the capped rect is also kept in mDragEnd for adjustView.
        float new_width = rcBeg.width() * scale;// 新的宽
        float new_height = rcBeg.height() * scale;// 新的高

        Rect rcMax = mBeyondRect[1];// 桌面最大显示大小
        if (new_width > rcMax.width() || new_height > rcMax.height()) {
            // 假装重叠，记录最大显示区域
            mDragEnd.set(overlapRect(rcBeg, rt_cp, dt_cp, rcMax.width(), rcMax.height()));
        }

        // 假装重叠，大于1时向外扩展，小于时向内缩小
        mDesktopRect.set(overlapRect(rcBeg, rt_cp, dt_cp, new_width, new_height));
        this.invalidate();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returns true in every case so the gesture proceeds; onScale ignores steps while swiping
        // or in relative mode.
        if (doubleFingerSwipe.isSwiping()) {// 双指滑动不能缩放
            return true;
        }

        if (isRelMode()) {
            return true;
        }
        isScale = true;
        doubleFingerSwipe.setIntercept(true);
        mDragBegin.set(mDesktopRect);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Clears the zoom flags and lets adjustView snap the rect; onScaleEnd lets it choose the
        // centred size.
        isScale = false;
        onScaleEnd = true; // 缩放结束
        doubleFingerSwipe.setIntercept(false);
        adjustView();
    }

    @Override
    public void onSingleTap(MotionEvent me) {
        // A tap is a right click when a back or secondary button was just seen, and a left click
        // otherwise. Nothing is sent in Android mode or outside the desktop.
        if (!isControlMode()) {
            return;
        }

        float[] temp = {me.getX(), me.getY()};
        boolean ok = transformPointToDesktop(temp);
        if (ok && !interceptSingleTap && !androidMode) {
            if (isGenericMotionEvent) {
                isGenericMotionEvent = false;
                SendMouseRBDown("", (int) temp[0], (int) temp[1], true);// 右键按下
                SendMouseRBUp("", (int) temp[0], (int) temp[1], true);// 右键松开
            } else {
                SendMouseLBDown("", (int) temp[0], (int) temp[1], true);
                SendMouseLBUp("", (int) temp[0], (int) temp[1], true);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Android mode with control sends raw touches and also feeds the cursor and relative
        // detectors. Otherwise the swipe, scale and cursor detectors all see the event.
        boolean isConsumed = true;
        if (androidMode && isControl()) {
            int action = me.getActionMasked();                    //多点触摸事件类型
            int id = me.getPointerId(me.getActionIndex());//多点触摸id
            float[] temp1 = {me.getX(), me.getY()};
            boolean ok = transformPointToDesktop(temp1);
            float new_x = temp1[0];
            float new_y = temp1[1];

            // 发送给远端的触摸类型：1 按下，0 抬起，2 移动
            int action_new = 0;
            int pointerCount = me.getPointerCount();

            // Only DOWN, UP and MOVE map to types 1, 0 and 2; every other action, such as a
            // pointer going down, keeps the default 0 (up).
            switch (action) {
                case MotionEvent.ACTION_DOWN:// 按下
                    action_new = 1;
                    break;

                case MotionEvent.ACTION_UP:// 单击
                    action_new = 0;
                    break;

                case MotionEvent.ACTION_MOVE:// 移动
                    action_new = 2;
                    break;

                default:

                    break;
            }

            // Only single-pointer events inside the desktop are sent, and not while the JNI's UU
            // Pro relative mode is active.
            if (pointerCount == 1 && ok && (!mJNI.isUUProConnected() || !mJNI.isUUProRelativeMode())) {
                mJNI.SendSingleTouch((int) new_x, (int) new_y, action_new, id, false);
                //第一次进入和最后一次按键是，发送一次up事件，用于刷新屏幕
                if ((new_x == 0 || new_x == mScreenWidth) && action_new == 2) {
                    mJNI.SendSingleTouch((int) new_x, (int) new_y, 0, id, false);
                }
            }
            if (mCursorGestureImpl != null) {
                isConsumed = mCursorGestureImpl.onTouchEvent(me);
            }
            // 是否支持相对模式
            if (isSupportRelativeMode) {
                mRelativeModeGestureDetector.onTouchEvent(me);
            }
        } else {
            doubleFingerSwipe.onTouchEvent(me);
            scaleGestureDetector.onTouchEvent(me);
            // With keyboard touches intercepted, the cursor detector is skipped and the event is
            // still reported as consumed.
            if (!interceptKeyboardTouch && mCursorGestureImpl != null) {
                isConsumed = mCursorGestureImpl.onTouchEvent(me);
            }
        }
        return isConsumed;
    }

    @Override
    public void onTripeFingerTap() {
        if (mOnTripeTapListener != null) {
            mOnTripeTapListener.onTripeTap();
        }
    }

    public boolean onWheelScroll(float x, float y, float distanceX, float distanceY) {
        // Scrolls only when the gesture point is over the desktop; returns false in every case.
        if (androidMode) {
            return false;
        }

        float[] temp = {x, y};
        boolean inside = transformPointToDesktop(temp);
        if (inside) {
            scrollDesktop(-(int) distanceX, -(int) distanceY);
        }
        return false;
    }

    public void removeOnGetBitmapSizeListener() {
        this.onGetBitmapSizeListener = null;
    }

    public void setBlackBackground(boolean blackBackground) {
        this.blackBackground = blackBackground;
    }


    public void setKeyboardHeight(int height) {
        // Each setter passes only its own height to adjustKeycodeHeight, while moveCursor and
        // scrollDesktop use the sum.
        keyboardHeight = height;
        adjustKeycodeHeight(keyboardHeight);
    }

    /**
     * 桌面被键盘顶高后，为避免在调整桌面位置后再呼出输入法界面后，鼠标仍被挤到中间
     *
     * @param height 键盘view的高度
     */
    public void setKeyboardViewHeight(int height) {
        keyboardViewHeight = height;
        adjustKeycodeHeight(keyboardViewHeight);
    }

    /**
     * 设置速度
     *
     * @param mouseSpeed 当前速度值
     * @param speedLimit 最大速度值
     */
    public void setMouseSpeed(int mouseSpeed, int speedLimit) {
        // Zeroing mSpeed makes the next getMouseSensitivity call recompute it from the new values.
        mSpeed = 0;
        mMouseSpeed = mouseSpeed;
        mMaxSpeed = speedLimit;
    }

    public void setOnGetBitmapSizeListener(OnGetBitmapSizeListener onGetBitmapSizeListener) {
        this.onGetBitmapSizeListener = onGetBitmapSizeListener;
    }

    @Override
    public void startDrag() {
        // Mouse mode swaps to the dragging cursor. Touch mode shows a tip only when a tip view
        // exists and no pinch, swipe or Android-mode session is active.
        if (1 == mMode) {
            setCursorResource(R.drawable.cursor_dragging);
        } else {
            //判断该View是否处于控制状态,如果没，直接return
            if (tips == null || androidMode || !isControl() || isScale || doubleFingerSwipe.isSwiping()) {
                return;
            }
            tips.setVisibility(VISIBLE);
            tips.setText(getContext().getString(R.string.draging));
        }
    }

    /**
     * 启动定时器绘制画面
     */
    public void startDraw() {
        // The JNI must be set first. A daemon timer posts a redraw every 33 ms, about 30 fps, and
        // repeated calls do nothing until stopDraw.
        if (mJNI == null) {
            throw new RuntimeException();
        }

        if (mTimer != null) {
            return;
        }
        mTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                RemoteDesktopView.this.postInvalidate();
            }

        };

        //每33毫秒刷新
        mTimer.schedule(timerTask, 33, 33);
    }

    public void startRecorder() {
        // The flag is set before preparing. When no muxer was created, the flag is cleared and any
        // encoder or surface already made is released.
        isStartSurfaceRecorder = true;
        prepareEncoder();
        if (mMuxer == null) {
            isStartSurfaceRecorder = false;
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
            return;
        }
        // Every 200 ms the task drains pending output and then draws one frame onto the encoder
        // surface, all under mRecorderLock.
        mRecorderTimer = new Timer();

        mRecorderTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mRecorderLock) {
                try {
                    // write encoded data to muxer(need to adjust presentationTimeUs.
                    drainEncoderOf(RemoteDesktopView.this, false);
                    // Hardware canvases exist from API 23; older versions fall back to a software
                    // lock.
                    setInputCanvasOf(RemoteDesktopView.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? inputSurfaceOf(RemoteDesktopView.this).lockHardwareCanvas()
                            : inputSurfaceOf(RemoteDesktopView.this).lockCanvas(null));
                    // 繪圖，清空並以黑色繪圖
                    inputCanvasOf(RemoteDesktopView.this).drawColor(0xFF000000);
                    Matrix matrix = new Matrix();
                    Bitmap bitmap = desktopJniOf(RemoteDesktopView.this).getBitmap();
                    if (androidMode) {
                        if (bitmap != null) {
                            // Landscape bitmaps are rotated 90 degrees before drawing. The matrix
                            // below is built from the rotated width and height.
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
                            }
                            tempRect1Of(RemoteDesktopView.this).set(0f, 0f, bitmap.getWidth(), (float) bitmap.getHeight());
                            tempRect2Of(RemoteDesktopView.this).set(mDesktopRect);
                            matrix.setRectToRect(tempRect1Of(RemoteDesktopView.this), tempRect2Of(RemoteDesktopView.this), Matrix.ScaleToFit.CENTER);
                            inputCanvasOf(RemoteDesktopView.this).drawBitmap(bitmap, matrix, null);
                        }
                    } else {

                        if (bitmap != null) {
                            tempRect1Of(RemoteDesktopView.this).set(0f, 0f, bitmap.getWidth(), (float) bitmap.getHeight());
                            // Outside Android mode the frame is fitted into the media size from
                            // getMediaWidth and getMediaHeight, centred and with its aspect kept.
                            matrix.setRectToRect(tempRect1Of(RemoteDesktopView.this), new RectF(0.0f, 0.0f, mediaWidthOf(RemoteDesktopView.this), mediaHeightOf(RemoteDesktopView.this)), Matrix.ScaleToFit.CENTER);
                            inputCanvasOf(RemoteDesktopView.this).drawBitmap(bitmap, matrix, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Only posts while recording is on and the surface exists, so a canvas
                        // locked just as stopRecorder runs is not posted after release.
                        if (inputCanvasOf(RemoteDesktopView.this) != null && inputSurfaceOf(RemoteDesktopView.this) != null && isSurfaceRecorderStartedOf(RemoteDesktopView.this)) {
                            inputSurfaceOf(RemoteDesktopView.this).unlockCanvasAndPost(inputCanvasOf(RemoteDesktopView.this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        };
        // The first frame is drawn at once, then every 200 ms, matching the 5 fps encoder setting.
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 200);
    }

    /**
     * 停止定时器绘制画面
     */
    public void stopDraw() {
        // Cancelling the timer stops scheduled redraws; a redraw already posted may still run.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void stopRecorder() {
        // The flag is cleared first so a running task does not post its canvas. Then, on a pool
        // thread under the lock, the encoder is drained to end of stream, released, and the file
        // is passed to BitmapUtils.insertImageIfExists.
        isStartSurfaceRecorder = false;
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
            mRecorderTimerTask = null;
        }

        ThreadPoolManager.getNetworkPool().execute(() -> {
            synchronized (mRecorderLock) {
                try {
                    drainEncoder(true);
                    releaseEncoder();
                    BitmapUtils.insertImageIfExists(getContext(), mOutputFile);

                } catch (Exception e) {
                    AppLog.info(TAG, "stopRecorder Exception :" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 切换相对模式(true：相对模式，false：绝对模式)
     */
    public void switchRelativeMode(boolean isRelativeMode) {
        // Relative mode sets mouse mode directly, so lastMode is kept, shows the remote cursor and
        // animates to the fit rect. Going back sets absolute mode first, so switchTouchMode sees
        // it and can apply lastMode.
        if (isRelativeMode) {
            setCoordinateMode(REL_MODE);
            mMode = MODE_MOUSE;
            mJNI.showCursor(true);
            mJNI.setRelativeMode(true);
            adjustView();
        } else {
            setCoordinateMode(ABS_MODE);
            switchTouchMode(lastMode);
            mJNI.showCursor(false);
            mJNI.setRelativeMode(false);
        }
    }

    public void switchTouchMode(int mode) {
        // The one-argument form always records the mode as lastMode.
        switchTouchMode(mode, false);
    }

    /**
     * 将jni中的坐标转换为屏幕坐标
     */
    public boolean transformJniPointToView(float[] temp) {
        //temp 传入的是 jni的坐标
        mMatrix.mapPoints(temp);
        return true;
    }

    public boolean transformPointToDesktop(float[] temp) {
        //点击不在桌面区域内则无效
        if (!mDesktopRect.contains((int) temp[0], (int) temp[1])) {
            return false;
        }
        mInvertMatrix.mapPoints(temp);
        return true;
    }


    public boolean SendMouseHWheel(String username, int x, int y, int nHori, boolean send) {
        return mJNI.SendMouseHWheel(username, x, y, nHori, send);
    }

    public boolean SendMouseHover(String username, int x, int y, boolean send) {
        return mJNI.SendMouseHover(username, x, y, send);
    }

    public boolean SendMouseLBDown(String username, int x, int y, boolean send) {
        return mJNI.SendMouseLBDown(username, x, y, send);
    }

    public boolean SendMouseLBUp(String username, int x, int y, boolean send) {
        return mJNI.SendMouseLBUp(username, x, y, send);
    }

    public boolean SendMouseMBDown(String username, int x, int y, boolean send) {
        return mJNI.SendMouseMBDown(username, x, y, send);
    }

    public boolean SendMouseMBUp(String username, int x, int y, boolean send) {
        return mJNI.SendMouseMBUp(username, x, y, send);
    }

    /**
     * 按当前的相对模式或绝对模式发送鼠标移动
     *
     * @param send     是否发送
     */
    public boolean SendMouseMove(String username, int x, int y, boolean send) {
        // Passes the current coordinate mode so the remote reads the values as absolute or
        // relative.
        return SendMouseMove(username, x, y, send, isRelMode());

    }


    public boolean SendMouseRBDown(String username, int x, int y, boolean send) {
        return mJNI.SendMouseRBDown(username, x, y, send);
    }

    public boolean SendMouseRBUp(String username, int x, int y, boolean send) {
        return mJNI.SendMouseRBUp(username, x, y, send);
    }

    public boolean SendMouseWheel(String username, int x, int y, int nWheel, boolean send) {
        return mJNI.SendMouseWheel(username, x, y, nWheel, send);
    }


    public void switchTouchMode(int mode, boolean isSkipLastMode) {
        // Pass true to change mode without replacing the mode restored after gamepad disconnect or
        // leaving relative mode.
        if (!isSkipLastMode) {
            lastMode = mode;
        }
        switchTouchModeInner(mode);
    }

    private void switchTouchModeInner(int mode) {
        // Asking for touch mode while a gamepad is connected shows a toast, and the check below
        // then refuses the change.
        if (isFDGameConnected && mode == MODE_TOUCH) {
            ToastUtils.showShortToastResource(R.string.fd_game_connected, getContext());
        }

        // No change when the mode is already current, a pointer is hovering or a gamepad is
        // connected.
        if (mode == mMode || isHoverEnter || isFDGameConnected) {
            return;
        }

        // In relative mode mMode stays as set by switchRelativeMode and the rect is not moved, but
        // the cursor is still centred.
        if (!isRelMode()) {
            mMode = mode;
        }

        if (mCursorGestureImpl == null) {
            mCursorGestureImpl = new CursorGestureDetector(this, getContext());
        }

        if (mCursorPoint != null) {
            mCursorPoint.x = this.getWidth() >> 1;
            mCursorPoint.y = this.getHeight() >> 1;
        }

        if (tips != null) {
            tips.setVisibility(GONE);
        }
        if (!isRelMode()) {
            adjustView();
        }
    }

    public void onMouseCenterClick(boolean isUp) {
        // Like the left and right button helpers, it acts only in mouse or relative mode and only
        // when the cursor is over the desktop.
        if (mMode == MODE_MOUSE || isRelMode()) {
            PointF mousePoint = mCursorPoint;
            temp2[0] = mousePoint.x;
            temp2[1] = mousePoint.y;
            boolean ok = transformPointToDesktop(temp2);
            if (ok) {

                if (isUp) {
                    SendMouseMBUp("", (int) temp2[0], (int) temp2[1], true);
                } else {
                    SendMouseMBDown("", (int) temp2[0], (int) temp2[1], true);
                }
            }
        }

    }

    public void onLeftClick() {
        // A pending back or secondary button turns this click into a right click and clears the
        // flag.
        if (isGenericMotionEvent) {
            isGenericMotionEvent = false;
            onRightClick();
        } else {
            onLeftClick(false);
            onLeftClick(true);
        }

    }

    public void onRightClick() {
        onRightClick(false);
        onRightClick(true);
    }

    public void onRightClick(boolean isUp) {
        if (mMode == MODE_MOUSE || isRelMode()) {
            PointF mousePoint = mCursorPoint;
            temp2[0] = mousePoint.x;
            temp2[1] = mousePoint.y;
            boolean ok = transformPointToDesktop(temp2);
            if (ok) {

                if (isUp) {
                    SendMouseRBUp("", (int) temp2[0], (int) temp2[1], true);
                } else {
                    SendMouseRBDown("", (int) temp2[0], (int) temp2[1], true);
                }
            }
        }
    }

    public void onLeftClick(boolean isUp) {
        if (mMode == MODE_MOUSE || isRelMode()) {
            PointF mousePoint = mCursorPoint;
            temp2[0] = mousePoint.x;
            temp2[1] = mousePoint.y;
            boolean ok = transformPointToDesktop(temp2);
            if (ok) {

                if (isUp) {
                    SendMouseLBUp("", (int) temp2[0], (int) temp2[1], true);
                } else {
                    SendMouseLBDown("", (int) temp2[0], (int) temp2[1], true);
                }
            }
        }
    }

    public boolean SendMouseMove(String username, int x, int y, boolean send, boolean isRelMode) {
        // The trailing 0 is passed to the JNI as is.
        return mJNI.SendMouseMove(username, x, y, send, isRelMode, 0);
    }

    /**
     * 发送手柄按键对应的键盘命令
     *
     * @param keyCommand 命令编号
     * @param isDown     是否是按下
     */
    private void sendKeyCommand(int keyCommand, boolean isDown) {
        // Command numbers without an entry in KeyCommandMapping are ignored.
        SparseArray<String> keyCommands = KeyCommandMapping.mKeyCommand;
        if (keyCommands.get(keyCommand) != null) {
            if (isDown) {
                mJNI.SendKeyDown(keyCommands.get(keyCommand), 0);
            } else {
                mJNI.SendKeyUp(keyCommands.get(keyCommand), 0);
            }
        }
    }

    /**
     * 监听输入的数据，先发送到pc再输入到平板
     */
    public class MyInputConnection extends BaseInputConnection {
        /**
         * Composing text already typed on the remote. Each new composing or committed text is
         * compared against it so only the changed tail is sent. Commit and finishComposingText
         * clear it.
         */
        private CharSequence currentCharSequence;

        public MyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        /**
         * 以下方法是跟View绑定的View提交Commit的时候，通知我们到数据
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // In intercept mode text only goes into the local editable. Otherwise characters
            // already typed while composing are skipped: composing "ni" then committing "nihao"
            // types only "hao", and committing exactly the composed text types nothing.
            if (isInterceptInputOf(RemoteDesktopView.this)) {
                super.commitText(text, newCursorPosition);
                return true;
            }
            Editable editable = getEditable();
            if (editable == null) {
                return false;
            }

            int selStart = getComposingSpanStart(editable);
            int selEnd = getComposingSpanEnd(editable);
            int aftLength = 0;
            if (currentCharSequence != null && selStart != -1 && selEnd != -1) {
                if (currentCharSequence.equals(text)) {
                    aftLength = text.length();
                } else {
                    aftLength = compareCharSequence(currentCharSequence, text);
                }
            }
            for (int i = aftLength; i < text.length(); i++) {
                commitText(String.valueOf(text.charAt(i)));
            }
            currentCharSequence = null;
            super.commitText(text, newCursorPosition);
            return true;

        }

        /**
         * 发送退格
         *
         * @param beforeLength 之前删除的长度
         * @param afterLength  之后删除的长度
         * @return 是否修改成功
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only deletes before the cursor reach the remote, as backspaces; deletes after it are
            // left to the local editable only.
            if (beforeLength > 0 && afterLength == 0) {
                deleteComposingText(beforeLength);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean finishComposingText() {
            AppLog.info(RemoteDesktopView.tagOf(RemoteDesktopView.this), "finishComposingText>>>");
            currentCharSequence = null;
            return super.finishComposingText();
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (isInterceptInputOf(RemoteDesktopView.this)) {
                super.setComposingText(text, newCursorPosition);
                return true;
            }

            int compareLength = 0;
            if (currentCharSequence != null) {
                compareLength = compareCharSequence(currentCharSequence, text);
                deleteComposingText(currentCharSequence.length() - compareLength);
            } else {
                Editable editable = getEditable();
                if (editable == null) {
                    return false;
                }
                int selStart = getComposingSpanStart(editable);
                int selEnd = getComposingSpanEnd(editable);
                if (selStart != -1 || selEnd != -1) {
                    deleteComposingText(1);
                    compareLength = text.length();
                    int length = selEnd - selStart;
                    if (editable.length() >= length) {
                        editable.delete(0, editable.length() - length);
                    }
                }
            }

            for (int i = compareLength; i < text.length(); i++) {
                commitText(String.valueOf(text.charAt(i)));
            }
            currentCharSequence = text;
            super.setComposingText(text, newCursorPosition);
            return true;
        }

        private void commitText(CharSequence text) {
            // A single character with a KeyMapping string entry is sent as one key press; anything
            // else non-empty is sent as a string message.
            String typingCha = String.valueOf(text);
            if (!TextUtils.isEmpty(typingCha) && typingCha.length() == 1) {
                if (!TextUtils.isEmpty(KeyMapping.mAndroidStringMap.get(typingCha))) {
                    String keyCode = KeyMapping.mAndroidStringMap.get(typingCha);
                    desktopJniOf(RemoteDesktopView.this).SendKeyDownAndUp(keyCode, 0);
                    return;
                }
            }
            if (!TextUtils.isEmpty(typingCha)) {
                desktopJniOf(RemoteDesktopView.this).SendStringMessage(typingCha, typingCha.length());
            }
        }
    }

    public void prepareEncoder() {
        // The file is named after a yyyyMMdd_HHmmss timestamp under the storage directory's video
        // folder, which is created when missing.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String createTime = sDateFormat.format(new Date());
        try {
            mOutputFile = new File(SdCardDetector.detectSdCard().sdPath, FileHelper.getStorageDirName() + File.separator + "video" + File.separator + createTime + ".mp4");
            if (!mOutputFile.exists()) {
                mOutputFile.getParentFile().mkdirs();
            }
            prepareEncoder(mOutputFile);

        } catch (Exception e) {
            // Failures are printed here; startRecorder then finds no muxer and does not start.
            e.printStackTrace();
        }
    }

    /**
     * Moves a rect linearly from BeginRect to EndRect over mMaxSteps ticks 10 ms apart, reporting
     * each step through change and the last through end. Integer math: a left edge going from 0 to
     * -500 passes -50, -100 and so on to -500. Both rects are copied, so later changes to the
     * caller's rects do not affect it.
     */
    public static class ScreenAnimation {
        int mSteps = 0;
        int mMaxSteps = 10;
        Rect BeginRect;
        Rect EndRect;
        Handler handler;
        IAnimationListener listener;

        public ScreenAnimation(Rect rect1, Rect rect2) {
            BeginRect = new Rect(rect1);
            EndRect = new Rect(rect2);
        }

        public void SetAnimationListener(IAnimationListener listener) {
            this.listener = listener;
        }

        public void Start() {
            if (handler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so Start must run
                // on a Looper thread.
                handler = new Handler();
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();

                    mSteps++;
                    rect.left = BeginRect.left + ((EndRect.left - BeginRect.left) * mSteps / mMaxSteps);
                    rect.top = BeginRect.top + ((EndRect.top - BeginRect.top) * mSteps / mMaxSteps);
                    rect.right = BeginRect.right + ((EndRect.right - BeginRect.right) * mSteps / mMaxSteps);
                    rect.bottom = BeginRect.bottom + ((EndRect.bottom - BeginRect.bottom) * mSteps / mMaxSteps);

                    if (null != listener) {
                        listener.change(rect);
                    }

                    if (mSteps < mMaxSteps) {
                        handler.postDelayed(this, 10);
                    } else {
                        if (null != listener) {
                            listener.end(rect);
                        }
                    }
                }
            };

            handler.postDelayed(task, 10);
        }
    }

    /**
     * change is called on every animation tick and end once, on the final rect.
     */
    public interface IAnimationListener {
        void change(Rect rect);

        void end(Rect rect);
    }

    /**
     * Called from onDraw on every frame that has a bitmap, with its width and height.
     */
    public interface OnGetBitmapSizeListener {
        void onGetBitmapSize(float w, float h);
    }

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }

    public interface OnTripeTapListener {
        void onTripeTap();
    }

    /**
     * Applies each animation step to mDesktopRect and redraws. At the end, in mouse mode, it
     * clamps the cursor into the final rect, 2 px short of the right and bottom edges as
     * moveCursor does.
     */
    class Listener implements IAnimationListener {
        @Override
        public void change(Rect rect) {
            mDesktopRect.set(rect);
            RemoteDesktopView.this.invalidate();
        }

        @Override
        public void end(Rect rect) {
            if (MODE_MOUSE == modeOf(RemoteDesktopView.this)) {
                PointF mp = cursorPointOf(RemoteDesktopView.this);
                float new_x = mp.x;
                float new_y = mp.y;

                if (new_x > rect.right - 2) {
                    new_x = rect.right - 2;
                } else if (new_x < rect.left) {
                    new_x = rect.left;
                }
                if (new_y > rect.bottom - 2) {
                    new_y = rect.bottom - 2;
                } else if (new_y < rect.top) {
                    new_y = rect.top;
                }

                cursorPointOf(RemoteDesktopView.this).set(new_x, new_y);
            }
        }
    }
}
