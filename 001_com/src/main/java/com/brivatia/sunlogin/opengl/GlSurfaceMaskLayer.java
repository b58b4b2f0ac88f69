/*
 * Bridges local input to a remote desktop: a View layered over the GL surface turns touches, mouse
 * and generic motion events, hardware and IME keys, and BLE or FD controller callbacks into
 * RemoteDesktopJni calls. The central shared state is mDesktopRect, the place of the remote
 * desktop in view coordinates. mMatrix maps video pixels into that rect and mMatrix1 is its
 * inverse, which mapToVideo applies only to points inside the rect. Two fields steer routing: mode
 * selects direct touch or an on-screen cursor, and coordinateMode selects whether moves are
 * forwarded as relative coordinates. Sizes flow from setVideoSize to a posted requestLayout, then
 * onLayout, computeDesktopRect and updateDesktopRect, which refreshes the matrices, the zoom
 * handler and the surface. setDesktopJni has to run before input arrives, because most handlers
 * call desktopJni without a null check.
 */
package com.brivatia.sunlogin.opengl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.MultiTouchItem;
import com.brivatia.sunlogin.bean.PointItem;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.entity.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.CursorGestureDetector;
import com.brivatia.sunlogin.widget.DoubleFingerSwipe;
import com.brivatia.sunlogin.widget.MultiFingerEvent;
import com.brivatia.sunlogin.widget.RelativeModeGestureDetector;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;

import app.util.AppLog;
import app.util.SdCardDetector;
import app.util.FdMouseController;
import app.util.MmkvPreferences;
import app.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.PointerIconUtils;
import app.util.BluetoothDialogs;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;
import app.util.StoragePermissionErrorHandler;

import app.crop.CropController;
import app.crop.CropChangeListener;
import app.crop.SnapStrategy;

import app.ime2.InputConnectionListener;

import app.ime.ImeInputConnection;

import app.zoom.RectCalculator;
import app.zoom.ZoomController;
import app.zoom.ZoomGestureHandler;

import app.constants.KeyCommands;

import app.device2.DeviceInfoUtils;

import app.listener.MultiTouchListener;
import app.listener.BleListener;

import app.blackborder.BlackBorderListener;

import ble.control.BaseBleController;

import player.callback.FrameSizeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces so that the gesture detectors, the zoom handler, the IME
 * connection and the surface view all call back into this one object, which owns the geometry they
 * share.
 */
public class GlSurfaceMaskLayer extends View implements InputConnectionListener, CropController,
        CursorGestureDetector.OnCursorGestureListener, MultiTouchListener, RelativeModeGestureDetector.OnCursorGestureListener,
        FrameSizeListener, MultiFingerEvent.MultiEventListener {
    // 触摸模式
    public static final int MODE_DIRECT = 2;
    public static final int MODE_IDLE = 0;
    // 鼠标模式
    public static final int MODE_RELATIVE = 1;
    public static final int DEFAULT_STROKE_WIDTH = 20;
    /**
     * Static, yet every initView call rewrites it as 50 dp in pixels; isRowAligned compares crop
     * edges against it.
     */
    public static int SNAP_THRESHOLD;
    public static final String TAG = "GlSurfaceMaskLayer";
    /**
     * Raw button-state values compared with getButtonState() next to BUTTON_TERTIARY in
     * onGenericMotionEvent; any of the three triggers a middle click.
     */
    public static final int BUTTON_BACK_STATE = 0x100;
    public static final int BUTTON_FORWARD_STATE = 0x80;
    public static final int DEFAULT_FLAG = 1;

    /**
     * Set by setVideoSize and exposed through isDesktopUpdated; nothing in this class clears it
     * again.
     */
    public boolean desktopUpdated;
    /**
     * Stays true from a size change in setVideoSize until onLayout consumes it, so several size
     * updates before a layout still force one recompute.
     */
    public boolean videoRectChanged;
    /**
     * False until the first successful layout computation, which makes the first qualifying
     * onLayout recompute even when changed is false.
     */
    public boolean mLayoutDone;
    /**
     * External gate: onLayout computes no geometry until setLayoutReady(true) has been called.
     */
    public boolean layoutReady;
    // 设置背景是否是黑色的
    public boolean blackBackground;
    public boolean interceptChinese;
    public boolean supportRelativeMode;
    public boolean cursorNeedsReset;
    //  传递的平台如果是mac 那么走mac命令
    public String platform;
    /**
     * Remote cursor position for controller input; handleRelativeMove accumulates deltas into it
     * when coordinates are relative.
     */
    public PointF mbilePosition;
    /**
     * Local cursor position in view coordinates, also drawn by onDraw. onLayout sets it to null so
     * that ensureCursorCenter recentres it.
     */
    public PointF mCursorPoint;
    /**
     * 点击位置记录
     */
    public PointF mLastTapPoint;
    /**
     * Rects produced by RectCalculator: index 0 is used for relative coordinates and two-landscape
     * layouts, index 1 is the zoom bounds, and index 2 is the default absolute-mode placement.
     */
    public Rect[] mVideoRect;
    public int videoRealWidth;
    public int videoRealHeight;
    public Rect mMinTouchRect;
    /**
     * Crop offsets in video pixels; getLayoutDesktopWidth and getLayoutDesktopHeight subtract them
     * from the real video size.
     */
    public int offsetLeft;
    public int offsetTop;
    public int offsetRight;
    public int offsetBottom;
    public ImeInputConnection inputConnection;
    public ZoomGestureHandler zoomHandler;
    /**
     * Latest frame size reported by the surface through onFrameSizeChanged; it feeds
     * RectCalculator.
     */
    public int glViewportWidth;
    public int glViewportHeight;
    public ZoomController mScalebaleController;
    public RemoteDesktopJni desktopJni;
    public CursorGestureDetector mCursorDetector;
    public DoubleFingerSwipe mDoubleFingerSwipe;
    /**
     * Percentage in the range 1 to 100; values outside it make getMouseSensitivity fall back to
     * 0.7.
     */
    public int sensitivitySetting;
    public RelativeModeGestureDetector relativeDetector;
    //加速设置
    public int accelerationSetting;
    public BitmapSizeListener bitmapSizeListener;
    /**
     * Cached product of the two settings. A value of 0 or below means it is not yet computed, and
     * setMouseSpeed resets it to 0.
     */
    public float mouseSensitivity;
    public MultiFingerEvent multiFingerEvent;
    /**
     * Private copy of the last generic motion event. The back and right-button key handlers read
     * its position, because KeyEvents carry no coordinates.
     */
    public MotionEvent actionMotionEvent;
    /**
     * Mode that enableRelativeMode(false), applyBleMouseState and updateFocusSignal restore or
     * consult; applyMode writes it unless told the mode is temporary.
     */
    public int savedMode;
    public RemoteDesktopSurfaceView surfaceView;
    public Paint strokePaint;
    /**
     * Input gate; canInputMouse and several drag paths check it, and setActive reports whether it
     * changed.
     */
    public boolean mActive;
    //FD模式的控制器
    public FdMouseController mIFDOperationListener;
    // 安卓端模式
    public boolean androidMode;
    public BaseBleController bleController;
    public TextView tip;
    /**
     * True while a mouse back or secondary press has sent a remote right-button down that has not
     * yet been released; key repeats then only move.
     */
    public boolean rightBtnFlag;
    public Drawable cursorDrawable;
    /**
     * Set when a cursor-mode right click swaps the cursor image, so that cancel knows to restore
     * it.
     */
    public boolean rightCursor;
    public Handler mHandler;
    /**
     * True between hover enter and hover exit of a pointing device; while it is set,
     * applyModeInternal refuses to switch modes.
     */
    public boolean hovering;
    /**
     * Armed by a secondary or back button in onGenericMotionEvent; the next tap or left action
     * sends a right click instead and clears it.
     */
    public boolean rightFlag;
    /**
     * Two keyboard heights whose sum is the total keyboard height that the pan and snap limits
     * subtract or test.
     */
    public int mKeyboardHeight = 0;
    public int mKeyboardViewHeight = 0;
    // 默认模式
    public int mode = MODE_DIRECT;
    /**
     * Either MODE_IDLE or MODE_RELATIVE; while it is relative, mode changes are skipped and moves
     * carry relative positions.
     */
    public int coordinateMode = MODE_IDLE;
    public boolean kvmMode = false;
    /**
     * One-shot guard for scheduleEdgeScroll: it is cleared when a repeating pan starts and set
     * again when the pan stops.
     */
    public boolean repeatEnabled = true;
    /**
     * True while a direct-mode drag holds the remote left button; onMouseMoving then skips
     * scrolling.
     */
    public boolean dragging = false;
    public boolean mStopMoveDesktop = false;
    public boolean interceptTouch = false;
    public boolean interceptKeyboardTouch = false;
    public boolean inputIntercepted = false;
    /**
     * Press/release state machine for drags: true means the next drag step presses the left
     * button, false means it is held.
     */
    public boolean leftReleased = true;
    /**
     * Set by reset and cleared by setMinBounds; while it is set, direct drags and drag tips are
     * suppressed.
     */
    public boolean gestureIntercepted = false;
    //是否显示光标
    public boolean showCursor = true;
    public boolean desktopLocked = false;
    /**
     * Scratch point shared by many handlers, so each use fills it, maps it and reads it back
     * before another handler runs.
     */
    public float[] mTempPoint = new float[2];
    /**
     * Doubles as the video source rect in updateMatrices and as the cursor bounds in
     * moveCursorWithEdgeScroll; each user sets it before reading.
     */
    public RectF mViewRectF = new RectF();
    public RectF mTempRect = new RectF();
    public Rect mDesktopRect = new Rect();
    /**
     * Forward video-to-view transform; mMatrix1 is its inverse, which mapToVideo uses.
     */
    public Matrix mMatrix = new Matrix();
    public Matrix mMatrix1 = new Matrix();

    /**
     * Passes -1 as the default style and reads no attributes, so interceptChinese starts false
     * here.
     */
    public GlSurfaceMaskLayer(Context context) {
        super(context, null, -1);
        initView();
    }

    public GlSurfaceMaskLayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Reads the intercept_chinese styled attribute before initView, because the IME setup later
     * depends on it.
     */
    public GlSurfaceMaskLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GlSurfaceMaskLayer, defStyleAttr, 0);
        setInterceptChinese(array.getBoolean(R.styleable.GlSurfaceMaskLayer_intercept_chinese, false));
        array.recycle();
        initView();
    }

    /**
     * True when a hardware keyboard is present or Chinese interception is on;
     * onCreateInputConnection then asks for a password-style field.
     */
    public final boolean isImeInputRequired() {
        return hasHardwareKeyboard() || interceptChinese;
    }

    /**
     * True when the configuration reports a QWERTY keyboard, reports the hard keyboard as not
     * hidden, or the Bluetooth keyboard flag is set.
     */
    public boolean hasHardwareKeyboard() {
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.keyboard == Configuration.KEYBOARD_QWERTY ||
                configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO || BluetoothDialogs.keyboardConnected;
    }

    /**
     * Stores one of the two heights, then shifts the view by this height alone, not by the sum of
     * both heights.
     */
    public void setKeyboardViewHeight(int keyboardViewHeight) {
        mKeyboardViewHeight = keyboardViewHeight;
        adjustForKeyboard(keyboardViewHeight);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.mKeyboardHeight = keyboardHeight;
        adjustForKeyboard(mKeyboardHeight);
    }

    /**
     * Order matters on the way back: coordinateMode is set to idle before applyMode(savedMode),
     * because applyModeInternal leaves mode unchanged while coordinates are relative. The relative
     * branch calls setMode directly, so savedMode keeps the mode to return to, and it sends
     * sensitivity times 100, e.g. 0.7 becomes 70, before re-snapping the rect.
     */
    public void enableRelativeMode(boolean flag) {
        // 模式控制放到JNI中执行
        desktopJni.enableMouseMoveRelative(flag);

        if (flag) {
            setCoordinateMode(MODE_RELATIVE);
            setMode(MODE_RELATIVE);
            desktopJni.showCursor(true);
            desktopJni.setRelativeMode(true);
            float sensitivity = getMouseSensitivity();
            desktopJni.sendMouseMovePoint((int) (sensitivity * 100), 0, 0);
            applySnap();
        } else {
            setCoordinateMode(MODE_IDLE);
            applyMode(savedMode);
            desktopJni.showCursor(false);
            desktopJni.setRelativeMode(false);
        }
    }

    /**
     * On Android S and later, a missing BLUETOOTH_CONNECT permission returns early. The FD and BLE
     * controllers then stay null, and every later use of them checks for null.
     */
    public void attachToActivity(Activity activity) {
        if (VersionUtils.isSOrLater()) {
            boolean hasBluetooth = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasBluetooth) {
                return;
            }
        }
        createFdMouseController(activity);
        bindBleController();
    }

    /**
     * Each call builds a new FD controller, initialises it with the activity and gives it its own
     * listener from getIFDOperationListener.
     */
    private void createFdMouseController(Activity activity) {
        mIFDOperationListener = new FdMouseController();
        mIFDOperationListener.init(activity);
        mIFDOperationListener.setCallback(getIFDOperationListener());
    }

    /**
     * Does nothing until attachToActivity has created the FD controller.
     */
    public void startFdMouse() {
        if (null != mIFDOperationListener) {
            mIFDOperationListener.start();
        }
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * @param active
     * @return 状态是否发生了变化
     */
    public boolean setActive(boolean active) {
        if (mActive != active) {
            mActive = active;
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier sender and registers a fresh listener with it; releaseControllers later
     * unregisters it by passing null.
     */
    public final void bindBleController() {
        bleController = BluetoothConnectUtils.getTypeOneSender();
        bleController.onNetworkInfo(getIFDOperationListener());
    }

    /**
     * Each call returns a new listener. The FD controller and the BLE sender share its routing:
     * data becomes cursor moves, device discovery sets the wake/sleep state or the mouse mode, and
     * connection events become button or key commands.
     */
    private BleListener getIFDOperationListener() {
        return new BleListener() {

            @Override
            public void onDataReceived(String packName, int inputType, int keyName) {
                // The two integers are used as the x and y deltas of the move.
                handleRelativeMove(inputType, keyName);
            }

            @Override
            public void onDeviceFound(String name, BleDevice bleDevice, boolean isMyUUID) {
                // A device named SUNLOGIN_MOUSE only re-sends the wake or sleep code; any other
                // discovery posts the mouse-mode switch to the main thread.
                if ("SUNLOGIN_MOUSE".equalsIgnoreCase(name)) {
                    updateFocusSignal();
                } else {
                    postBleMouseState(isMyUUID);
                }
            }

            @Override
            public void onConnected(String packName, int what, boolean isOnLine) {
                handleKeyCommand(what, isOnLine);
            }

        };
    }

    /**
     * Runs the mode change on the main looper; mHandler is created in initView, so it is normally
     * present.
     */
    public final void postBleMouseState(boolean isUseBleMouse) {
        if (mHandler != null) {
            mHandler.post(() -> applyBleMouseState(isUseBleMouse));
        }
    }

    /**
     * True forces cursor mode by writing mode directly, so savedMode is kept. False restores
     * savedMode only when the BLE sender is absent or not connected.
     */
    public final void applyBleMouseState(boolean isUseBleMouse) {
        if (isUseBleMouse) {
            mode = MODE_RELATIVE;
        } else {
            boolean isConnected = bleController != null && bleController.isConnected();
            if (!isConnected) {
                applyMode(savedMode);
            }
        }
    }

    /**
     * With relative coordinates the deltas add to an absolute position, e.g. (10,5) plus (3,-2)
     * gives (13,3), which is passed to moveCursor. Otherwise the raw delta goes to moveCursor,
     * which applies it to the local cursor. Nothing is sent when canInputMouse is false.
     */
    public final void handleRelativeMove(int deltaX, int deltaY) {
        if (canInputMouse()) {
            mode = MODE_RELATIVE;
            if (isRelativeCoordinate()) {
                if (mbilePosition == null) {
                    mbilePosition = new PointF();
                }
                mbilePosition.set(mbilePosition.x + deltaX, mbilePosition.y + deltaY);
                moveCursor((int) mbilePosition.x, (int) mbilePosition.y);
            } else {
                moveCursor(deltaX, deltaY);
            }
        }
    }

    /**
     * isOnline acts as the pressed flag: button helpers take "is up", so they receive its
     * negation. Scroll commands step once for each call whatever the flag; the forward and back
     * commands fire their hotkeys only when the flag is false. Any other code goes through the key
     * command table.
     */
    public final void handleKeyCommand(int keyCommand, boolean isOnline) {
        if (canInputMouse()) {
            mode = MODE_RELATIVE;
            if (keyCommand == KeyCommands.keyOperationMouseLeft) {
                sendLeftButtonAtCursor(!isOnline);
            } else if (keyCommand == KeyCommands.keyOperationMouseRight) {
                sendRightButtonAtCursor(!isOnline);
            } else if (keyCommand == KeyCommands.keyOperationMouseCenter) {
                sendMiddleButtonAtCursor(!isOnline);
            } else if (keyCommand == KeyCommands.keyOperationScrollUp) {
                scrollWheelStep(true);
            } else if (keyCommand == KeyCommands.keyOperationScrollDown) {
                scrollWheelStep(false);
            } else if (keyCommand == KeyCommands.keyOperationMouseForward) {
                if (!isOnline) {
                    sendSecondHotKey();
                }
            } else if (keyCommand == KeyCommands.keyOperationMouseBackward) {
                if (!isOnline) {
                    sendFirstHotKey();
                }
            } else {
                sendMappedKeyCommand(keyCommand, isOnline);
            }
        }
    }

    public void setAndroidMode(boolean mode) {
        this.androidMode = mode;
    }

    /**
     * Re-applies mDesktopRect after callers have offset it in place, so the matrices, the zoom
     * handler and the surface see the new position.
     */
    public final void refreshDesktopRect() {
        updateDesktopRect(mDesktopRect);
    }

    /**
     * Treats the layout as two landscape screens when both the view and the cropped desktop are
     * wider than tall, e.g. a 2000x1000 view with a 1920x1080 desktop. The rect is then index 0;
     * otherwise absolute coordinates take index 2. Relative coordinates always take index 0.
     */
    public final void computeDesktopRect(boolean changed, int l, int t, int r, int b) {
        int touchWidth = r - l;
        int touchHeight = b - t;
        int layoutWidth = getLayoutDesktopWidth();
        int layoutHeight = getLayoutDesktopHeight();
        AppLog.info(TAG, "layoutWidth " + layoutWidth + " layoutHeight " + layoutHeight);
        boolean twoScreen = touchWidth > touchHeight && layoutWidth > layoutHeight;
        mVideoRect = RectCalculator.computeRects(touchWidth, touchHeight, layoutWidth, layoutHeight, glViewportWidth, glViewportHeight, getContext(), androidMode);
        mDesktopRect.set(!isRelativeCoordinate() && !twoScreen ? mVideoRect[2] : mVideoRect[0]);
        AppLog.info(TAG, "mDesktopRect " + mDesktopRect);
        if (zoomHandler != null) {
            zoomHandler.setBoundsRect(mVideoRect[1]);
        }
    }

    public interface TripleTapListener {
        void onTripeTap();
    }

    /**
     * videoRectChanged becomes true only when the size differs or a change is already pending. The
     * listener notification is posted to the main thread, and it also calls requestLayout so that
     * onLayout recomputes the geometry.
     */
    public void setVideoSize(final int videoWidth, final int videoHeight) {
        AppLog.info(TAG, "updateDesktopRect" + videoWidth + "videoHeight" + videoHeight);
        desktopUpdated = true;
        videoRectChanged = videoRectChanged || this.videoRealWidth != videoWidth || this.videoRealHeight != videoHeight;
        videoRealWidth = videoWidth;
        videoRealHeight = videoHeight;
        updateSurfaceSize(videoWidth, videoHeight);
        if (surfaceView != null) {
            surfaceView.setClearColor();
        }
        mHandler.post(() -> notifyBitmapSize(videoWidth, videoHeight));
    }

    /**
     * Also requests a layout, which is how a new video size reaches onLayout.
     */
    public final void notifyBitmapSize(int width, int height) {
        if (bitmapSizeListener != null) {
            bitmapSizeListener.onGetBitmapSize(width, height);
        }
        requestLayout();
    }

    /**
     * Centres the cursor only when it is null, e.g. a 1080x2340 layout gives (540,1170). onLayout
     * nulls it first, while relayoutDesktop keeps the existing point.
     */
    public final void ensureCursorCenter(boolean changed, int l, int t, int r, int b) {
        int touchWidth = r - l;
        int touchHeight = b - t;
        if (mCursorPoint == null) {
            mCursorPoint = new PointF();
            mCursorPoint.x = touchWidth >> 1;
            mCursorPoint.y = touchHeight >> 1;
        }
    }

    /**
     * mHandler is created first because later setup and callbacks post to it. Focusability is
     * required to receive key events and open the IME. applyMode(MODE_DIRECT) records savedMode as
     * 2; since mode already equals 2, it returns after the sleep code step, which does nothing
     * while no BLE sender is bound.
     */
    public final void initView() {
        mHandler = new Handler(Looper.getMainLooper());
        zoomHandler = new ZoomGestureHandler(getContext());
        zoomHandler.setCallback(this);
        SNAP_THRESHOLD = ScreenUtils.dpToPx(50, getContext());
        mMinTouchRect = new Rect();
        mCursorDetector = new CursorGestureDetector(this, getContext());
        mDoubleFingerSwipe = new DoubleFingerSwipe(this, getContext());
        relativeDetector = new RelativeModeGestureDetector(this, getContext());
        multiFingerEvent = new MultiFingerEvent(this);
        setupCropHandlers();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        if (mCursorPoint == null) {
            mCursorPoint = new PointF();
        }
        if (mLastTapPoint == null) {
            mLastTapPoint = new PointF();
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        applyMode(MODE_DIRECT);
        if (VersionUtils.isNougatOrLater()) {
            setPointerIcon(PointerIconUtils.getPointIcon(getContext(), R.drawable.cursor_mornal));
        }
    }

    /**
     * Builds a new ZoomController each time; applyModeInternal calls this again, which replaces
     * the previous controller and its listener. The horizontal snap applies only with relative
     * coordinates. The vertical snap applies when the crop rows line up with mVideoRect[2], and it
     * returns that rect scaled around the view centre. Both return null otherwise.
     */
    public final void setupCropHandlers() {
        this.mScalebaleController = new ZoomController();
        this.mScalebaleController.setListener(new CropChangeListener() {
            @Override
            public void change(Rect rect) {
                updateDesktopRect(rect);
            }

            @Override
            public void end(Rect rect) {
                // The end of a crop gesture releases the intercepts that reset and
                // onDoubleFingerDown put in place, then keeps the cursor inside the final rect.
                if (mDoubleFingerSwipe != null) {
                    mDoubleFingerSwipe.setIntercept(false);
                }
                if (mCursorDetector != null) {
                    mCursorDetector.setIntercept(false);
                }
                clampCursorToRect(rect);
            }
        });
        this.mScalebaleController.setRectProvider(new SnapStrategy() {
            @Override
            public Rect snapHorizontal(Rect cropRect, Rect[] rects, Rect minRects) {
                if (isRelativeCoordinate()) {
                    return rects[0];
                }
                return null;
            }

            @Override
            public Rect snapVertical(Rect cropRect, Rect[] rects, Rect minRect) {
                if (isRowAligned(cropRect, rects)) {
                    return scaleRectToView(rects[2]);
                }
                return null;
            }
        });
    }

    /**
     * Android mode routes touches through handleDirectTouch, but only while the view is active.
     */
    public final boolean isAndroidModeActive() {
        return androidMode && isActive();
    }

    @Override
    public boolean isZoomDisabled() {
        // Zoom stays off during a two-finger swipe, so the swipe scrolls instead, and with
        // relative coordinates, where the rect is snapped to index 0.
        return mDoubleFingerSwipe.isSwiping() || isRelativeCoordinate();
    }

    public void clearBitmapSizeListener() {
        bitmapSizeListener = null;
    }

    /**
     * These UUPro paths send raw view coordinates without mapping; action 1 is a press and 0 a
     * lift, with the final flag set.
     */
    @Override
    public void onRelativeSendActionDown(MotionEvent e) {
        if (desktopJni.isUUProConnected() && desktopJni.isUUProRelativeMode()) {
            desktopJni.SendSingleTouch((int) e.getX(), (int) e.getY(), 1, 0, true);
        }
    }

    @Override
    public void onRelativeSendActionUp(MotionEvent e) {
        if (desktopJni.isUUProConnected() && desktopJni.isUUProRelativeMode()) {
            desktopJni.SendSingleTouch((int) e.getX(), (int) e.getY(), 0, 0, true);
        }
    }

    @Override
    public void onRelativeActionDown(MotionEvent e) {
    }

    @Override
    public void onRelativeActionUp() {
    }

    @Override
    public void onRelativeMouseMoving(float disX, float disY, float endX, float endY) {
        // Halves the end position before sending a move with action 2, e.g. (400,300) is sent as
        // (200,150).
        if (desktopJni.isUUProConnected() && desktopJni.isUUProRelativeMode()) {
            desktopJni.SendSingleTouch((int) (endX * 0.5), (int) (endY * 0.5), 2, 0, true);
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
    }

    /**
     * The tap point is stored for adjustForKeyboard. A double tap sends two full clicks, which is
     * four button events at the mapped point.
     */
    @Override
    public void onDoubleTap(MotionEvent motionEvent) {
        if (!canInputMouse()) {
            return;
        }
        float[] point = new float[]{motionEvent.getX(), motionEvent.getY()};
        mLastTapPoint.set(point[0], point[1]);
        boolean isMapped = mapToVideo(point);
        if (isMapped) {
            sendClick((int) point[0], (int) point[1]);
            sendClick((int) point[0], (int) point[1]);
        }
    }

    /**
     * Android mode and input interception suppress the click. A pending rightFlag turns this one
     * tap into a right click and is consumed.
     */
    @Override
    public void onSingleTap(MotionEvent motionEvent) {
        if (!canInputMouse()) {
            return;
        }
        float[] point = new float[]{motionEvent.getX(), motionEvent.getY()};
        mLastTapPoint.set(point[0], point[1]);
        boolean isMapped = mapToVideo(point);
        if (isMapped && !inputIntercepted && !androidMode) {
            if (rightFlag) {
                rightFlag = false;
                sendRightClick((int) point[0], (int) point[1]);
            } else {
                sendClick((int) point[0], (int) point[1]);
            }
        }
    }

    /**
     * Cursor mode changes the cursor image; direct mode shows the dragging tip only when no other
     * gesture or input block is active.
     */
    @Override
    public void startDrag() {
        if (MODE_RELATIVE == mode) {
            setCursorResource(R.drawable.cursor_dragging);
        } else {
            if (tip != null && !androidMode && isActive() && !gestureIntercepted && !mDoubleFingerSwipe.isSwiping()) {
                tip.setVisibility(VISIBLE);
                tip.setText(getContext().getString(R.string.draging));
            }
        }
    }

    /**
     * Restores only what onRightClick changed, and only once, because rightCursor is cleared here.
     */
    @Override
    public void cancel() {
        if (rightCursor) {
            if (mode == MODE_RELATIVE) {
                setCursorResource(R.drawable.cursor_mornal);
            } else {
                if (tip != null) {
                    tip.setVisibility(GONE);
                }
            }
            rightCursor = false;
        }
    }

    /**
     * Blocks direct dragging and both detectors until setMinBounds or the crop end callback
     * releases them.
     */
    @Override
    public void reset() {
        gestureIntercepted = true;
        mDoubleFingerSwipe.setIntercept(true);
        if (mCursorDetector != null) {
            mCursorDetector.setIntercept(true);
        }
    }

    @Override
    public void setCropBounds(Rect rect) {
        updateDesktopRect(rect);
    }

    /**
     * The local flag is true when input is blocked: the view is inactive, gestures are
     * intercepted, or a swipe is underway. A null down with a non-null move ends the drag with a
     * release at the move point. Otherwise the first mapped call presses at the down point, an
     * ACTION_UP (masked value 1) releases at the move point, and other calls move the pressed
     * mouse. The method always returns false.
     */
    public boolean onDragging(MotionEvent down, MotionEvent move, float dX, float dY) {
        boolean canInputMouse = !isActive() || gestureIntercepted || mDoubleFingerSwipe.isSwiping();
        if (canInputMouse || androidMode) {
            return false;
        }
        if (down == null || move == null) {
            if (move != null) {
                float[] endTouchPos = new float[]{move.getX(), move.getY()};
                mapToVideo(endTouchPos);
                dragging = false;
                leftReleased = true;
                sendLeftButton((int) endTouchPos[0], (int) endTouchPos[1], false);
            }
            return false;
        }
        float[] startTouchPos = new float[2];
        startTouchPos[0] = down.getX();
        startTouchPos[1] = down.getY();
        float[] endTouchPos = new float[2];
        endTouchPos[0] = move.getX();
        endTouchPos[1] = move.getY();

        boolean isMapped = mapToVideo(startTouchPos);
        if (isMapped) {

            mapToVideo(endTouchPos);
            if (leftReleased) {
                leftReleased = false;
                dragging = true;
                sendLeftButton((int) startTouchPos[0], (int) startTouchPos[1], true);
            } else if (1 == (move.getAction() & MotionEvent.ACTION_MASK)) {
                leftReleased = true;
                dragging = false;
                sendLeftButton((int) endTouchPos[0], (int) endTouchPos[1], false);
            } else {
                moveMouse("", (int) endTouchPos[0], (int) endTouchPos[1], true);
            }
        }

        return false;
    }

    /**
     * A pending right flag turns this action into a right click. Otherwise it sends a left press,
     * then a release, at the cursor, because the helper's argument means "is up".
     */
    public void handleLeftAction() {
        if (rightFlag) {
            rightFlag = false;
            resetRightButtons();
        } else {
            sendLeftButtonAtCursor(false);
            sendLeftButtonAtCursor(true);
        }
    }

    /**
     * 中键点击
     */
    public void resetMiddleButtons() {
        sendMiddleButtonAtCursor(false);
        sendMiddleButtonAtCursor(true);
    }

    /**
     * 右键点击
     */
    public void resetRightButtons() {
        sendRightButtonAtCursor(false);
        sendRightButtonAtCursor(true);
    }

    /**
     * Acts only in cursor mode or with relative coordinates. In the relative case it sends even
     * when the cursor lies outside the desktop rect; mTempPoint is then left unmapped.
     */
    public void sendRightButtonAtCursor(boolean isUp) {
        if (mode == MODE_RELATIVE || isRelativeCoordinate()) {
            mTempPoint[0] = mCursorPoint.x;
            mTempPoint[1] = mCursorPoint.y;
            boolean isMapped = mapToVideo(mTempPoint);
            if (isMapped || isRelativeCoordinate()) {
                sendRightButton((int) mTempPoint[0], (int) mTempPoint[1], !isUp);
            }
        }
    }

    public void sendLeftButtonAtCursor(boolean isUp) {
        if (mode == MODE_RELATIVE || isRelativeCoordinate()) {
            mTempPoint[0] = mCursorPoint.x;
            mTempPoint[1] = mCursorPoint.y;
            boolean isMapped = mapToVideo(mTempPoint);
            if (isMapped || isRelativeCoordinate()) {
                sendLeftButton((int) mTempPoint[0], (int) mTempPoint[1], !isUp);
            }
        }
    }

    public void sendMiddleButtonAtCursor(boolean isUp) {
        if (mode == MODE_RELATIVE || isRelativeCoordinate()) {
            mTempPoint[0] = mCursorPoint.x;
            mTempPoint[1] = mCursorPoint.y;
            boolean isMapped = mapToVideo(mTempPoint);
            if (isMapped || isRelativeCoordinate()) {
                sendMiddleButton((int) mTempPoint[0], (int) mTempPoint[1], !isUp);
            }
        }
    }

    /**
     * 鼠标的滚动控制
     */
    @Override
    public void onDoubleFingerSwipeVertical(double ydis, int preX, int preY) {
        // Direct mode and KVM mode only; 45 is the base wheel step. Relative coordinates send the
        // position (0,0). The tip is shown even when the touch lies outside the desktop.
        float[] preTouch = new float[2];
        preTouch[0] = preX;
        preTouch[1] = preY;
        if ((mode == MODE_DIRECT) || kvmMode) {
            boolean isMapped = mapToVideo(preTouch);
            if (isMapped) {
                if (isRelativeCoordinate()) {
                    scrollVertical((float) ydis, 0, 0, 45);
                } else {
                    scrollVertical((float) ydis, (int) preTouch[0], (int) preTouch[1], 45);
                }
            }
            if (tip != null) {
                tip.setVisibility(VISIBLE);
                tip.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    /**
     * 鼠标的横向滚动
     */
    @Override
    public void onDoubleFingerSwipeLand(double xdis, int curX, int curY) {
        // Same flow as the vertical swipe, but it goes through scrollHorizontal, whose sign
        // convention is the reverse.
        float[] preTouch = new float[2];
        preTouch[0] = curX;
        preTouch[1] = curY;
        if ((mode == MODE_DIRECT) || kvmMode) {
            boolean isMapped = mapToVideo(preTouch);
            if (isMapped) {
                if (isRelativeCoordinate()) {
                    scrollHorizontal((float) xdis, 0, 0, 45);
                } else {
                    scrollHorizontal((float) xdis, (int) preTouch[0], (int) preTouch[1], 45);
                }
            }
            if (tip != null) {
                tip.setVisibility(VISIBLE);
                tip.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    @Override
    public void onDoubleFingerDown() {
        // Stops the single-finger detector while two fingers are down; onDoubleFingerTap or
        // onDoubleFingerUp releases it.
        if (mCursorDetector != null) {
            mCursorDetector.setIntercept(true);
        }
        if ((mode == MODE_DIRECT)) {
            if (tip != null) {
                tip.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onDoubleFingerTap(PointF pointF) {
        if (mCursorDetector != null) {
            mCursorDetector.setIntercept(false);
        }
        rightClickAt(pointF);
    }

    @Override
    public void onDoubleFingerUp() {
        if ((mode == MODE_RELATIVE) && cursorNeedsReset) {
            cursorNeedsReset = false;
            setCursorResource(R.drawable.cursor_mornal);
        }
        if ((mode == MODE_DIRECT) || kvmMode) {
            if (tip != null) {
                tip.setVisibility(GONE);
            }
        }
        if (mCursorDetector != null) {
            if (mHandler != null) {
                // The detector is released 100 ms after the fingers lift rather than at once.
                mHandler.postDelayed(() -> mCursorDetector.setIntercept(false), 100);
            }
        }
    }

    /**
     * 双指触摸变成右键点击
     */
    @Override
    public void onRightFingerTap(PointF pointF) {
        rightClickAt(pointF);
    }

    @Override
    public void onTripeFingerTap() {
    }

    /**
     * Direct mode clicks at the touch point; cursor mode clicks at the cursor through
     * handleLeftAction.
     */
    @Override
    public void onLeftClick(MotionEvent e) {
        if (MODE_DIRECT == mode) {
            onSingleTap(e);
        } else {
            handleLeftAction();
        }
    }

    /**
     * Direct mode reuses the long-press right click; cursor mode swaps the cursor image, marks it
     * for cancel and right-clicks at the cursor.
     */
    @Override
    public void onRightClick(MotionEvent e) {
        if (MODE_DIRECT == mode) {
            onLongPress(e);
        } else {
            setCursorResource(R.drawable.cursor_right_click);
            rightCursor = true;
            resetRightButtons();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The right-click tip is shown even when the press falls outside the desktop and nothing
        // is sent.
        if (!canInputMouse()) {
            return;
        }
        if (tip != null) {
            tip.setVisibility(VISIBLE);
            tip.setText(getContext().getString(R.string.cursor_right));
        }
        float[] point = new float[]{e.getX(), e.getY()};

        boolean isMapped = mapToVideo(point);
        if (isMapped && !inputIntercepted) {
            sendRightClick((int) point[0], (int) point[1]);
        }
    }

    /**
     * 两指右键
     *
     * @param p
     */
    public final void rightClickAt(PointF p) {
        mTempPoint[0] = mode != MODE_DIRECT ? mCursorPoint.x : p.x;
        mTempPoint[1] = mode != MODE_DIRECT ? mCursorPoint.y : p.y;
        boolean isMapped = mapToVideo(mTempPoint);
        if (isMapped) {
            sendRightClick((int) mTempPoint[0], (int) mTempPoint[1]);
        }
    }

    /**
     * Touches outside the desktop rect are dropped rather than clamped, so the list sent can be
     * shorter than the input, or empty.
     */
    @Override
    public void onMultiEvent(List<PointItem> touchItems) {
        List<MultiTouchItem> multiTouchItems = new ArrayList<MultiTouchItem>();
        for (int i = 0; i < touchItems.size(); i++) {
            PointItem item = touchItems.get(i);
            if (item != null) {
                float[] d = new float[2];
                d[0] = item.getX();
                d[1] = item.getY();

                boolean inContainer = mapToVideo(d);
                if (inContainer) {
                    MultiTouchItem multiTouchItem = new MultiTouchItem((int) d[0], (int) d[1], item.getEventId(), item.getState());
                    multiTouchItems.add(multiTouchItem);
                }
            }
        }
        sendMultiTouch(multiTouchItems);
    }

    /**
     * Returns true whenever a non-empty key name is mapped, so onKeyDown and onKeyUp consume the
     * event; unmapped key codes fall back to the super handler.
     */
    public final boolean sendMappedKey(int keyCode, boolean down) {
        boolean handle = false;
        String key = KeyMapping.mAndroidKeysMap.get(keyCode);
        if (key != null && key.length() > 0) {
            if (down) {
                desktopJni.SendKeyDown(key, 0);
            } else {
                desktopJni.SendKeyUp(key, 0);
            }
        }
        if (key != null && key.length() > 0) {
            handle = true;
        }
        return handle;
    }

    /**
     * Codes missing from the table are ignored silently.
     */
    public final void sendMappedKeyCommand(int command, boolean down) {
        SparseArray<String> mKeyCommand = KeyCommandMapping.mKeyCommand;
        if (mKeyCommand.get(command) != null) {
            if (down) {
                desktopJni.SendKeyDown(mKeyCommand.get(command), 0);
            } else {
                desktopJni.SendKeyUp(mKeyCommand.get(command), 0);
            }
        }
    }

    /**
     * Case-insensitive match; a null platform is not mac.
     */
    public boolean isMacPlatform() {
        return "mac".equalsIgnoreCase(platform);
    }

    /**
     * Sends two mapped key names as one hotkey message: on mac the left bracket with the Win key,
     * otherwise Left with left Alt.
     */
    public final void sendFirstHotKey() {
        if (isMacPlatform()) {
            SparseArray<String> mKeyCommand = KeyCommandMapping.mKeyCommand;
            sendHotKey(mKeyCommand.get(KeyCommands.keyLeftBracket), mKeyCommand.get(KeyCommands.keyWin));
        } else {
            SparseArray<String> mKeyCommand = KeyCommandMapping.mKeyCommand;
            sendHotKey(mKeyCommand.get(KeyCommands.keyLeft), mKeyCommand.get(KeyCommands.keyAltLeft));
        }

    }

    public final void sendSecondHotKey() {
        if (isMacPlatform()) {
            SparseArray<String> mKeyCommand = KeyCommandMapping.mKeyCommand;
            sendHotKey(mKeyCommand.get(KeyCommands.keyRightBracket), mKeyCommand.get(KeyCommands.keyWinRight));
        } else {
            SparseArray<String> mKeyCommand = KeyCommandMapping.mKeyCommand;
            sendHotKey(mKeyCommand.get(KeyCommands.keyRight), mKeyCommand.get(KeyCommands.keyAltLeft));
        }
    }

    /**
     * One wheel step is 75, positive for up. A hover at the same point is sent first.
     */
    public void scrollWheelStep(boolean up) {
        PointF point = mCursorPoint;
        mTempPoint[0] = point.x;
        mTempPoint[1] = point.y;
        boolean isMapped = mapToVideo(mTempPoint);
        if (isMapped || isRelativeCoordinate()) {
            int distance = 75;
            float moveDistance = up ? distance : -distance;
            sendHover("", (int) mTempPoint[0], (int) mTempPoint[1], true);
            sendWheel("", (int) mTempPoint[0], (int) mTempPoint[1], (int) moveDistance, true);
        }
    }

    /**
     * Hover enter forces direct mode without touching savedMode, and hovering then blocks
     * applyModeInternal. Each event is copied after the previous copy is recycled, so the key
     * handlers read the latest pointer position. Back or secondary buttons arm rightFlag and
     * consume the event, and forward is consumed as well.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        if (canInputMouse()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                hovering = true;
                mode = MODE_DIRECT;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                hovering = false;
            }
        }
        int state = motionEvent.getButtonState();
        if (actionMotionEvent != null) {
            actionMotionEvent.recycle();
        }
        actionMotionEvent = MotionEvent.obtain(motionEvent);
        AppLog.info(TAG, " MotionEvent onGenericMotionEvent what " + state + "action :: " + motionEvent.getAction());
        if (state == MotionEvent.BUTTON_BACK || state == MotionEvent.BUTTON_SECONDARY) {
            rightFlag = true;
            return true;
        }
        if (state == MotionEvent.BUTTON_FORWARD) {
            return true;
        }
        // For the middle-button states a click is sent on hover move or exit inside the desktop.
        // The cursor detector is blocked for 500 ms so that the same motion does not also act as a
        // touch gesture.
        if (state == MotionEvent.BUTTON_TERTIARY || state == BUTTON_BACK_STATE || state == BUTTON_FORWARD_STATE) {
            boolean middleButtonFlag = (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT)
                    || (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE);
            if (middleButtonFlag) {
                float[] point = new float[2];
                point[0] = motionEvent.getX();
                point[1] = motionEvent.getY();
                if (mapToVideo(point)) {
                    if (mCursorDetector != null) {
                        mCursorDetector.setIntercept(true);
                    }
                    int x = (int) point[0];
                    int y = (int) point[1];
                    sendMiddleButton(x, y, true);
                    sendMiddleButton(x, y, false);
                    if (mCursorDetector != null && mHandler != null) {
                        mHandler.postDelayed(() -> mCursorDetector.setIntercept(false), 500);
                    }
                }
            }
        } else if (canInputMouse()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                float vScroll;
                float hScroll;
                // Shift turns the wheel into horizontal scrolling. The vertical axis is negated,
                // and the dominant axis is scaled by 64. Example: AXIS_VSCROLL 1.0 gives vScroll
                // -1, a move distance of -64, and a wheel value of about 100 * (64 / screenHeight
                // + 1).
                if ((motionEvent.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
                    hScroll = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    vScroll = 0f;
                } else {
                    vScroll = -motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    hScroll = motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL);
                }
                if (vScroll != 0f || hScroll != 0f) {
                    boolean vScroller = Math.abs(vScroll) >= Math.abs(hScroll);
                    int moveDistance = Math.round((vScroller ? vScroll : hScroll) * 64);
                    float[] point = new float[2];
                    point[0] = motionEvent.getX();
                    point[1] = motionEvent.getY();
                    mapToVideo(point);
                    if (vScroller) {
                        scrollVertical((float) moveDistance, (int) point[0], (int) point[1], 100);
                    } else {
                        scrollHorizontal((float) moveDistance, (int) point[0], (int) point[1], 100);
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                float[] mOutPoint = new float[2];
                mOutPoint[0] = motionEvent.getX();
                mOutPoint[1] = motionEvent.getY();
                boolean isMapped = mapToVideo(mOutPoint);
                if (isMapped) {
                    moveMouse("", (int) mOutPoint[0], (int) mOutPoint[1], true);
                }
            }
        }
        return super.onGenericMotionEvent(motionEvent);
    }

    /**
     * A locked desktop feeds only the multi-finger tracker and swallows the event. Active Android
     * mode takes the direct-touch path. Otherwise the swipe and zoom detectors always see the
     * event, and the cursor detector's result decides the return value unless keyboard touches are
     * intercepted, in which case it stays true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = true;
        if (desktopLocked) {
            if (multiFingerEvent != null) {
                multiFingerEvent.onTouchEvent(event);
            }
            return true;
        }
        if (isAndroidModeActive()) {
            handle = handleDirectTouch(event);
        } else {
            mDoubleFingerSwipe.onTouchEvent(event);
            zoomHandler.handleTouchEvent(event);
            if (mCursorDetector != null && !interceptKeyboardTouch) {
                handle = mCursorDetector.onTouchEvent(event);
            }
        }
        return handle;
    }

    /**
     * Only the first pointer's coordinates are mapped, but the pointer id comes from the action
     * index. Single touches are sent only for one pointer inside the desktop, and only when UUPro
     * relative mode is off. A move whose mapped x is exactly 0 or the view width also sends a
     * lift.
     */
    public final boolean handleDirectTouch(MotionEvent event) {
        int actionEvent = event.getActionMasked();
        int pointerId = event.getPointerId(event.getActionIndex());
        float[] point = new float[2];
        point[0] = event.getX();
        point[1] = event.getY();
        boolean isMapped = mapToVideo(point);
        float mSendX = point[0];
        float mSendY = point[1];
        int touchCount = event.getPointerCount();
        // 发送给远端的触摸动作：1 按下，2 移动，0 抬起及其他
        int action;
        if (actionEvent == MotionEvent.ACTION_DOWN) {
            action = 1;
        } else if (actionEvent == MotionEvent.ACTION_MOVE) {
            action = 2;
        } else {
            action = 0;
        }
        boolean uupRelative = desktopJni.isUUProConnected() && desktopJni.isUUProRelativeMode();
        if ((touchCount == 1) && isMapped && !uupRelative) {
            desktopJni.SendSingleTouch((int) mSendX, (int) mSendY, action, pointerId, false);
            if ((mSendX == 0 || mSendX == getWidth()) && (action == 2)) {
                desktopJni.SendSingleTouch((int) mSendX, (int) mSendY, 0, pointerId, false);
            }
        }
        boolean handle = true;
        if (mCursorDetector != null) {
            handle = mCursorDetector.onTouchEvent(event);
        }
        // In UUPro relative mode the relative detector also receives the event and drives the
        // onRelative callbacks.
        if (desktopJni.isUUProConnected() && desktopJni.isUUProRelativeMode()) {
            relativeDetector.onTouchEvent(event);
        }
        return handle;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateFocusSignal();
        } else {
            sendSleepCode();
        }
    }

    public final void updateFocusSignal() {
        // Cursor mode counts through savedMode rather than the current mode, so a temporary switch
        // does not change the signal.
        boolean isRelative = savedMode == MODE_RELATIVE || isRelativeCoordinate();
        if (isRelative) {
            sendWakeCode();
        } else {
            sendSleepCode();
        }
    }

    public void sendWakeCode() {
        // Both codes are sent as BLE text, and only while the sender exists and is connected.
        if (bleController != null) {
            if (bleController.isConnected()) {
                bleController.sendText("0101");
            }
        }
    }

    public void sendSleepCode() {
        if (bleController != null) {
            if (bleController.isConnected()) {
                bleController.sendText("0000");
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isBackKey(event)) {
            rightFlag = false;
            rightBtnFlag = false;
            boolean canInputMouse = canInputMouse();
            if (canInputMouse) {
                if (actionMotionEvent != null) {
                    float[] mOutPoint = new float[]{actionMotionEvent.getX(), actionMotionEvent.getY()};
                    boolean isMapped = mapToVideo(mOutPoint);
                    if (isMapped && !inputIntercepted) {
                        sendRightUp("", (int) mOutPoint[0], (int) mOutPoint[1], true);
                    }
                }
            }
            return true;
        }
        if (isSpecialKey(event)) {
            sendSecondHotKey();
            return true;
        }
        if (sendMappedKey(keyCode, false)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends the press position to the JNI layer only when it lies inside the desktop.
     */
    @Override
    public void onActionDown(MotionEvent motionEvent) {
        float[] point = new float[2];
        point[0] = motionEvent.getX();
        point[1] = motionEvent.getY();
        boolean isMapped = mapToVideo(point);
        if (isMapped) {
            int x = (int) point[0];
            int y = (int) point[1];
            desktopJni.onActionDown(x, y);
        }
    }

    /**
     * Ends any drag state and restores the cursor image in cursor mode or hides the tip in direct
     * mode.
     */
    @Override
    public void onActionUp() {
        if (mode == MODE_RELATIVE) {
            setCursorResource(R.drawable.cursor_mornal);
        } else {
            if (tip != null) {
                tip.setVisibility(GONE);
            }
        }
        dragging = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (isBackKey(keyEvent)) {
            boolean canInputMouse = canInputMouse();
            if (canInputMouse) {
                if (actionMotionEvent != null) {
                    float[] mOutPoint = new float[]{actionMotionEvent.getX(), actionMotionEvent.getY()};
                    boolean isMapped = mapToVideo(mOutPoint);

                    if (isMapped && !inputIntercepted) {
                        if (!rightBtnFlag) {
                            rightBtnFlag = true;
                            sendRightDown("", (int) mOutPoint[0], (int) mOutPoint[1], true);
                        } else {
                            moveMouse("", (int) mOutPoint[0], (int) mOutPoint[1], true);
                        }
                    }
                }
            }
            return true;
        }
        if (isSpecialKey(keyEvent)) {
            return true;
        }
        if (sendMappedKey(keyCode, true)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

        } else if (event.isAltPressed() || event.isCtrlPressed() || event.isMetaPressed() || keyCode == KeyEvent.KEYCODE_CAPS_LOCK) {
            if (hasHardwareKeyboard()) {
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
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = isImeInputRequired()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                : InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        inputConnection = new ImeInputConnection(this, true);
        inputConnection.setInputListener(this);
        return inputConnection;
    }

    /**
     * Negates the given move before panning, so onMouseMoving's call with -disX pans by +disX. It
     * always returns false, whether or not the touch lay inside.
     */
    public boolean scrollByDelta(float touchX, float touchY, float moveX, float moveY) {
        float[] point = new float[]{touchX, touchY};
        boolean draged = mapToVideo(point);
        if (draged) {
            scrollDesktop(-(int) moveX, -(int) moveY);
        }
        return false;
    }

    @Override
    public void onMouseMoving(float touchX, float touchY, float disX, float disY) {
        if (!isRelativeCoordinate() && mode != MODE_DIRECT) {
            moveCursor((int) disX, (int) disY);
        } else if (!isRelativeCoordinate() && !dragging) {
            if (isDesktopInsideLayout()) {
                mTempPoint[0] = touchX;
                mTempPoint[1] = touchY;
                boolean isMapped = mapToVideo(mTempPoint);
                if (!isMapped) {
                    return;
                }
                if (Math.abs(disX) > Math.abs(disY)) {
                    scrollHorizontal(-disX, (int) mTempPoint[0], (int) mTempPoint[1], 35);
                } else {
                    scrollVertical(-disY, (int) mTempPoint[0], (int) mTempPoint[1], 35);
                }
            } else {
                scrollByDelta(touchX, touchY, -disX, -disY);
            }
        } else {
            mTempPoint[0] = touchX;
            mTempPoint[1] = touchY;
            mapToVideo(mTempPoint);
            moveMouse("", (int) mTempPoint[0], (int) mTempPoint[1], true);
        }
    }

    @Override
    public void onPressAndDrag(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        if (MODE_DIRECT == mode) {
            onDragging(down, move, distanceX, distanceY);
        } else {
            mTempPoint[0] = mCursorPoint.x;
            mTempPoint[1] = mCursorPoint.y;
            boolean isMapped = mapToVideo(mTempPoint);

            if (isMapped) {
                if (leftReleased) {
                    leftReleased = false;
                    sendLeftDown("", (int) mTempPoint[0], (int) mTempPoint[1], true);
                    invalidate();
                } else if (1 == (move.getAction() & MotionEvent.ACTION_MASK)) {
                    leftReleased = true;
                    sendLeftUp("", (int) mTempPoint[0], (int) mTempPoint[1], true);
                    invalidate();
                } else {

                    moveMouse("", (int) mTempPoint[0], (int) mTempPoint[1], true);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        RemoteDesktopSurfaceView remoteDesktopSurfaceView = surfaceView;
        if (remoteDesktopSurfaceView != null) {
            remoteDesktopSurfaceView.destroySurfaceView();
        }
        releaseControllers();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        AppLog.info(TAG, "width>>>>" + l + " top " + t + " right " + r + " bottom " + b);
        // Geometry is computed only when the view and video sizes are known and layoutReady is
        // set, and only on a changed layout, a pending video change or the first pass. The cursor
        // is nulled so that it recentres. updateDesktopRect throws if the computed rect is empty.
        boolean sizeMismatch = (getWidth() <= 0 || getHeight() <= 0 || videoRealWidth <= 0 || videoRealHeight <= 0);
        if (!sizeMismatch && layoutReady && (changed || videoRectChanged || (!mLayoutDone))) {
            mCursorPoint = null;
            mLayoutDone = true;
            mDesktopRect.setEmpty();
            videoRectChanged = false;
            computeDesktopRect(changed, l, t, r, b);
            ensureCursorCenter(changed, l, t, r, b);
            if (surfaceView != null) {
                surfaceView.updateVideoInfo(videoRealWidth, videoRealHeight, getWidth(), getHeight());
            }
            updateDesktopRect(mDesktopRect);
        }

    }

    /**
     * Recomputes the geometry from the current view size without the layoutReady gate. The cursor
     * is not nulled first, so it keeps its position.
     */
    public void relayoutDesktop() {
        int layoutWidth = getLayoutDesktopWidth();
        int layoutHeight = getLayoutDesktopHeight();
        if (layoutWidth > 0 && layoutHeight > 0) {
            mDesktopRect.setEmpty();
            int width = getWidth();
            int height = getHeight();
            computeDesktopRect(true, 0, 0, width, height);
            ensureCursorCenter(true, 0, 0, width, height);
            if (surfaceView != null) {
                surfaceView.updateVideoInfo(videoRealWidth, videoRealHeight, width, height);
            }
            refreshDesktopRect();
        }
    }

    /**
     * The BLE listener is unregistered before the sleep code is sent.
     */
    public final void releaseControllers() {
        FdMouseController fdController = mIFDOperationListener;
        if (fdController != null) {
            fdController.stop();
        }
        if (bleController != null) {
            bleController.onNetworkInfo(null);
            sendSleepCode();
        }
    }

    /**
     * 能否输入控制与桌面交互
     *
     * @return
     */
    public final boolean canInputMouse() {
        boolean canInput = isActive() && !interceptTouch;
        if (androidMode && mode != MODE_RELATIVE) {
            canInput = false;
        }
        return canInput;
    }

    /**
     * A back key counts as a mouse button when its source is exactly SOURCE_MOUSE, or whenever
     * rightFlag is armed.
     */
    public final boolean isBackKey(KeyEvent keyEvent) {
        return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && (rightFlag || keyEvent.getSource() == InputDevice.SOURCE_MOUSE);
    }

    public final boolean isSpecialKey(KeyEvent keyEvent) {
        return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_FORWARD && keyEvent.getSource() == InputDevice.SOURCE_MOUSE;
    }

    /**
     * 将VideoRect 转化到 mDesktopRect之间
     */
    public final void updateMatrices() {
        if (videoRealWidth <= 0 || videoRealHeight <= 0) return;

        if (mDesktopRect.isEmpty()) return;
        mTempRect.set(mDesktopRect);
        mViewRectF.set(0, 0, videoRealWidth, videoRealHeight);
        mMatrix.setRectToRect(mViewRectF, mTempRect, Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mMatrix1); //mMatrix存放的转换矩阵，mMatrix1存放的逆矩阵
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blackBackground) {
            return;
        }
        if (shouldDrawCursor()) {
            int sc = canvas.save();
            canvas.translate(mCursorPoint.x, mCursorPoint.y);
            cursorDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    public void setShowCursor(boolean visiable) {
        showCursor = visiable;
    }

    /**
     * 设置鼠标的图层
     *
     * @param drawable
     */
    public void setCursor(Drawable drawable) {
        this.cursorDrawable = drawable;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        cursorDrawable.setBounds(0, 0, width, height);
    }

    public void setCursorResource(int relativeCursorImageResource) {
        Drawable cursorDrawable = getContext().getResources().getDrawable(relativeCursorImageResource);
        setCursor(cursorDrawable);
        postInvalidate();
    }

    public boolean isRelativeCoordinate() {
        return coordinateMode == MODE_RELATIVE;
    }

    /**
     * The local cursor is drawn only in cursor mode (value 1) with absolute coordinates; with
     * relative coordinates enableRelativeMode asks the remote side to show its own cursor.
     */
    public final boolean shouldDrawCursor() {
        return 1 == mode && !isRelativeCoordinate() && mCursorPoint != null && showCursor;
    }

    public void setCoordinateMode(int mode) {
        coordinateMode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }

    public void setInterceptChinese(boolean interceptChinese) {
        this.interceptChinese = interceptChinese;
    }

    /**
     * Affects only the connection created by the latest onCreateInputConnection, and does nothing
     * before the IME has connected.
     */
    public void setInterceptInput(boolean intercept) {
        ImeInputConnection connection = this.inputConnection;
        if (connection != null) {
            connection.setSuppressed(intercept);
        }
    }

    public void setInterceptKeyBoardTouch(boolean intercept) {
        interceptKeyboardTouch = intercept;
    }

    public void setKvmMode(boolean kvmMode) {
        this.kvmMode = kvmMode;
    }

    public void setStopMoveDesktop(boolean stop) {
        mStopMoveDesktop = stop;
    }

    public void setDesktopLocked(boolean locked) {
        desktopLocked = locked;
    }

    /**
     * Must be called before any input handling. It also caches whether relative mode is supported.
     */
    public void setDesktopJni(RemoteDesktopJni desktopJni) {
        this.desktopJni = desktopJni;
        supportRelativeMode = desktopJni.isSupportRelativeMode();
    }

    public void setBlackBackground(boolean blackBackground) {
        this.blackBackground = blackBackground;
    }

    /**
     * Registers this view for viewport size callbacks, which arrive in onFrameSizeChanged.
     */
    public void setGlSurfaceView(RemoteDesktopSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (surfaceView != null) {
            surfaceView.setOnViewPortSizeListener(this);
        }
    }

    public void startRecording() {
        if (surfaceView != null) {
            surfaceView.startRecode();
        }
    }

    public void stopRecording(boolean isStopMirror) {
        if (surfaceView != null) {
            surfaceView.stopRecode(isStopMirror);
        }
    }

    public boolean sendLeftDown(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseLBDown(viewId, x, y, has);
    }

    public boolean sendLeftUp(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseLBUp(viewId, x, y, has);
    }

    public boolean sendMiddleDown(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseMBDown(viewId, x, y, has);
    }

    public boolean sendMiddleUp(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseMBUp(viewId, x, y, has);
    }

    public boolean sendRightDown(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseRBDown(viewId, x, y, has);
    }

    public boolean sendRightUp(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseRBUp(viewId, x, y, has);
    }

    public boolean sendHover(String viewId, int x, int y, boolean has) {
        return desktopJni.SendMouseHover(viewId, x, y, has);
    }

    /**
     * With relative coordinates the current sensitivity goes with the move; otherwise 0 is sent.
     */
    public boolean moveMouse(String viewId, int x, int y, boolean has) {
        return sendMouseMoveRaw(viewId, x, y, has, isRelativeCoordinate());
    }

    public boolean sendMouseMoveRaw(String viewId, int x, int y, boolean has, boolean isRelative) {
        return desktopJni.SendMouseMove(viewId, x, y, has, isRelative, isRelative ? getMouseSensitivity() : 0.0F);
    }

    public boolean sendWheel(String viewId, int x, int y, int distance, boolean has) {
        Log.d(TAG, "SendMouseWheel: " + x + ":" + y + ":" + distance + ":" + has);
        return desktopJni.SendMouseWheel(viewId, x, y, distance, has);
    }

    public boolean sendHWheel(String viewId, int x, int y, int distance, boolean has) {
        return desktopJni.SendMouseHWheel(viewId, x, y, distance, has);
    }

    public final boolean sendHotKey(String viewId, String hkmsg) {
        return desktopJni.SendHotKeyMessage(viewId, hkmsg);
    }

    public boolean sendMultiTouch(List<MultiTouchItem> touchItems) {
        return desktopJni.sendMultiTouchEvent(touchItems);
    }

    public boolean isDesktopLocked() {
        return desktopLocked;
    }

    public final boolean isRowAligned(Rect cropRect, Rect[] rects) {
        return Math.abs(cropRect.top - rects[2].top) <= SNAP_THRESHOLD &&
                Math.abs(cropRect.bottom - rects[2].bottom) < SNAP_THRESHOLD && getKeyboardViewHeight() < 100;
    }

    public boolean isDesktopUpdated() {
        return desktopUpdated;
    }

    /**
     * 桌面是否在布局范围内
     */
    public final boolean isDesktopInsideLayout() {
        if (mDesktopRect == null) {
            return false;
        }
        if (mVideoRect == null || mVideoRect.length < 3 || mVideoRect[0] == null) {
            return false;
        }
        int height = mDesktopRect.height();
        int width = mDesktopRect.width();
        int desktopHeight = mVideoRect[0].height();
        int desktopWidgh = mVideoRect[0].width();
        return height <= desktopHeight && width <= desktopWidgh && mDesktopRect.left >= 0 && mDesktopRect.top >= 0;
    }

    /**
     * @param distanceY 垂直位移
     * @param x         起点x
     * @param y         起点y
     */
    public final void scrollVertical(float distanceY, int x, int y, int defaultOffset) {
        sendHover("", x, y, true);
        if (distanceY > 1) {
            sendWheel("", x, y, (int) (-defaultOffset * (Math.abs(distanceY) / ScreenUtils.getScreenHeight(getContext()) + 1.0F)), true);
        } else if (distanceY < -1) {
            sendWheel("", x, y, (int) (defaultOffset * (Math.abs(distanceY) / ScreenUtils.getScreenHeight(getContext()) + 1.0F)), true);
        }
    }

    // 水平位移
    public final void scrollHorizontal(float distanceX, int x, int y, int defaultOffset) {
        sendHover("", x, y, true);
        if (distanceX > 1) {
            sendHWheel("", x, y, (int) (defaultOffset * (Math.abs(distanceX) / ScreenUtils.getScreenWidth(getContext()) + 1.0F)), true);
        } else if (distanceX < -1) {
            sendHWheel("", x, y, (int) (-defaultOffset * (Math.abs(distanceX) / ScreenUtils.getScreenWidth(getContext()) + 1.0F)), true);
        }
    }

    /**
     * Sent scaled by 100, e.g. settings 80 and 50 give 0.4 and send 40.
     */
    public void sendSensitivity() {
        int realSensity = (int) (getMouseSensitivity() * 100);
        desktopJni.sendMouseMovePoint(realSensity, 0, 0);
    }

    public boolean isRecording() {
        return surfaceView != null && surfaceView.isRecode();
    }

    // 用于鼠标设置的敏感程度
    public void setMouseSpeed(int sensitivitySetting, int accelerationSetting) {
        mouseSensitivity = 0;
        this.sensitivitySetting = sensitivitySetting;
        this.accelerationSetting = accelerationSetting;
    }

    /**
     * Computed lazily as sensitivity percent times acceleration percent. A sensitivity outside 1
     * to 100 gives 0.7. An acceleration of 0 gives 0, which is never cached, so the value is
     * recomputed on each call.
     */
    public float getMouseSensitivity() {

        if (mouseSensitivity <= 0) {
            float sensitivity;
            if (sensitivitySetting > 100 || sensitivitySetting < 1) {
                sensitivity = 0.7F;
            } else {
                float sensitivityValue = sensitivitySetting / 100.0F;
                float acceleration = accelerationSetting / 100.0F;
                sensitivity = sensitivityValue * acceleration;
            }
            mouseSensitivity = sensitivity;
        }
        return mouseSensitivity;
    }

    /**
     * A click is a down followed by an up at the same remote point.
     */
    public final void sendClick(int x, int y) {
        sendLeftButton(x, y, true);
        sendLeftButton(x, y, false);
    }

    public final void sendLeftButton(int x, int y, boolean isDown) {
        if (isDown) {
            sendLeftDown("", x, y, true);
        } else {
            sendLeftUp("", x, y, true);
        }
    }

    public final void sendMiddleButton(int x, int y, boolean isDown) {
        if (isDown) {
            sendMiddleDown("", x, y, true);
        } else {
            sendMiddleUp("", x, y, true);
        }
    }

    public final void sendRightClick(int x, int y) {
        sendRightButton(x, y, true);
        sendRightButton(x, y, false);
    }

    public final void sendRightButton(int x, int y, boolean isDown) {
        if (isDown) {
            sendRightDown("", x, y, true);
        } else {
            sendRightUp("", x, y, true);
        }
    }

    /**
     * Cropped width, falling back to the full width when the offsets consume it, e.g. 1920 minus
     * 100 and 20 gives 1800, while offsets totalling 2000 give 1920.
     */
    private int getLayoutDesktopWidth() {
        if (!hasOffsets()) {
            return videoRealWidth;
        }
        int width = videoRealWidth - offsetLeft - offsetRight;
        return width > 0 ? width : videoRealWidth;
    }

    private int getLayoutDesktopHeight() {

        if (!hasOffsets()) {
            return videoRealHeight;
        }
        int height = videoRealHeight - offsetTop - offsetBottom;
        return height > 0 ? height : videoRealHeight;
    }

    /**
     * 获取键盘高度 + 键盘的输入法高度
     */
    private int getKeyboardViewHeight() {
        return mKeyboardHeight + mKeyboardViewHeight;
    }

    /**
     * Example: screen 2400 and keyboard 900 give a top of 1500. For a point at y 1800 the offset
     * is 1800 - 750 = 1050; a desktop bottom of 2000 leaves 950, which is at most 1500, so the
     * shift becomes 2000 - 1500 = 500. The cursor ends at y 1300 and the rect's bottom at the
     * keyboard top. The cursor is moved even when the tap point was the target, and the rect is
     * changed in place without refreshing the matrices or the surface.
     */
    public void adjustForKeyboard(int keyboardViewHeight) {
        if (keyboardViewHeight == 0) return;
        PointF targetPoint = (mode == MODE_RELATIVE) ? mCursorPoint : mLastTapPoint;
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int keyboardTop = screenHeight - keyboardViewHeight;
        Rect desktopRect = mDesktopRect;

        float pointX = targetPoint.x;
        float pointY = targetPoint.y;
        float boundary = keyboardTop;
        if (pointY > boundary) {
            int offsetY = (int) (pointY - keyboardTop / 2);
            int desktopBottom = desktopRect.bottom;
            int adjustedOffsetY = desktopBottom - offsetY <= boundary ? desktopBottom - keyboardTop : offsetY;
            mCursorPoint.set(pointX, pointY - adjustedOffsetY);

            desktopRect.set(desktopRect.left, desktopRect.top - adjustedOffsetY,
                    desktopRect.right, desktopRect.bottom - adjustedOffsetY);
        }
    }

    /**
     * 点位于桌面内时，每 10ms 按给定偏移平移一次桌面
     *
     * @param dx 水平偏移
     * @param dy 垂直偏移
     * @param x  触摸点x
     * @param y  触摸点y
     */
    public void scheduleEdgeScroll(final int dx, final int dy, final int x, final int y) {
        if (!repeatEnabled) return;
        repeatEnabled = false;

        Runnable scrollTask = new Runnable() {
            @Override
            public void run() {
                if (!mStopMoveDesktop && mapToVideo(new float[]{x, y})) {
                    mDesktopRect.offset(dx, dy);
                    refreshDesktopRect();
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, 10);
                } else {
                    repeatEnabled = true;
                }
            }
        };
        mHandler.postDelayed(scrollTask, 10);
    }

    @Override
    public void commitFail(int errorCode) {
        if (1 == errorCode) {
            ToastUtils.showShortToastResource(R.string.past_text_too_long, getContext());
        }
    }

    @Override
    public void commitText(String glyphs) {
        if (desktopJni != null) {
            String text = KeyMapping.mAndroidStringMap.get(glyphs);
            if (!TextUtils.isEmpty(text) && isStringInputEnabled()) {
                desktopJni.SendKeyDownAndUp(text, 0);
            } else {
                desktopJni.SendStringMessage(glyphs, glyphs.length());
            }
        }
    }

    /**
     * KVM mode, a Linux platform name or the stored SWITCH_STR_OUT preference enables key-press
     * input for mapped text.
     */
    public final boolean isStringInputEnabled() {
        return kvmMode || DeviceInfoUtils.isLinuxOsName(platform) || MmkvPreferences.getBoolean2("SWITCH_STR_OUT", false, getContext());
    }

    @Override
    public void deleteComposingText(int codes) {
        if (codes > 0 && desktopJni != null) {
            for (int i = 0; i < codes; i++) {
                desktopJni.SendKeyDown(KeyMapping.mAndroidKeysMap.get(KeyEvent.KEYCODE_DEL), 0);
                desktopJni.SendKeyUp(KeyMapping.mAndroidKeysMap.get(KeyEvent.KEYCODE_DEL), 0);
            }
        }
    }

    public void setTip(TextView tip) {
        this.tip = tip;
    }

    /**
     * 光标的坐标
     *
     * @return
     */
    public PointF getCursorPoint() {
        return mCursorPoint;
    }

    /**
     * 存储权限
     *
     * @param activity
     */
    public void requestScreenshotPermission(Activity activity) {
        RxUtils.subscribeMainWithError(
            PermissionUtils.requestPermissionsCompat(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            this::saveScreenshot,
            new StoragePermissionErrorHandler(getContext(), false)
        );
    }

    /**
     * Takes the shot only when the detected storage has enough space. The message shown depends on
     * whether the device is Android Q or later, or whether external SD storage is used.
     */
    public final void saveScreenshot(String path) throws Exception {
        SDCardAttr sdCardAttr = SdCardDetector.detectSdCard();
        boolean enoughSpace = SdCardDetector.hasEnoughSpace(sdCardAttr.sdPath);
        if (enoughSpace) {
            if (surfaceView != null) {
                surfaceView.screenShot();
            }
            int messageResId = sdCardAttr.isBuildVersionQ ? R.string.screenshot_place_internal_storage_q :
                sdCardAttr.isOutSD ? R.string.screenshot_place : R.string.screenshot_place_internal_storage;
            ToastUtils.showLongToastResource(messageResId, getContext());
        } else {
            ToastUtils.showShortToastResource(R.string.screenshot_infos, getContext());
        }
    }

    public void takeScreenshot(String newFilePath) {
        if (surfaceView != null) {
            surfaceView.screenShot(newFilePath);
        }
    }

    public void requestOriginalBitmap(BlackBorderListener listener) {
        if (surfaceView != null) {
            surfaceView.getOriginalBitmap(listener);
        }
    }

    public void setLayoutReady(boolean layoutReady) {
        this.layoutReady = layoutReady;
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        AppLog.info(TAG, "updateMaxGlViewPortSize width " + width + "height" + height);
        glViewportWidth = width;
        glViewportHeight = height;
        if (mVideoRect != null && mVideoRect.length > 2 && mVideoRect[1] != null) {
            Rect mOptimalRect = mVideoRect[1];
            RectCalculator.computeScaledRect(getWidth(), getHeight(), getLayoutDesktopWidth(), getLayoutDesktopHeight(), glViewportWidth, glViewportHeight, getContext(), mOptimalRect);
        }
    }

    public void setOffsets(int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
        // 基于剪裁的视频显示区域
        if (this.offsetLeft == offsetLeft && this.offsetTop == offsetTop && this.offsetRight == offsetRight && this.offsetBottom == offsetBottom) {
            return;
        }
        this.offsetLeft = offsetLeft;
        this.offsetTop = offsetTop;
        this.offsetRight = offsetRight;
        this.offsetBottom = offsetBottom;
        if (surfaceView != null) {
            surfaceView.setOffset(offsetLeft, offsetTop, offsetRight, offsetBottom);
        }
        boolean viewReady = getWidth() > 0 && getHeight() > 0;
        if (!viewReady || videoRealWidth <= 0 || videoRealHeight <= 0) {
            updateMatrices();
            postInvalidate();
            return;
        }

        computeDesktopRect(false, 0, 0, getWidth(), getHeight());
        updateDesktopRect(mDesktopRect);

    }

    /**
     * Offsets of zero or below count as none, so the full video size is used.
     */
    public final boolean hasOffsets() {
        return offsetLeft > 0 || offsetTop > 0 || offsetRight > 0 || offsetBottom > 0;
    }

    public void updateSurfaceSize(int width, int height) {
        updateSurfaceAlignment(width, height);
    }

    public final void updateSurfaceAlignment(int width, int height) {
        if (surfaceView != null) {
            surfaceView.updateAlignmentSize(width, height);
        }
    }

    public void applyMode(int newMode) {
        applyMode(newMode, false);
    }

    /**
     * target true applies a temporary mode and keeps savedMode as the mode to restore.
     */
    public void applyMode(int newMode, boolean target) {
        if (!target) {
            savedMode = newMode;
        }
        applyModeInternal(newMode);
    }

    /**
     * 设置模式
     *
     * @param newMode
     */
    public final void applyModeInternal(int newMode) {
        boolean mFdControllerEnable = mIFDOperationListener != null && mIFDOperationListener.isEnabled();
        boolean mBleConnected = bleController != null && bleController.isConnected();
        if (mFdControllerEnable && newMode == MODE_DIRECT && !androidMode) {
            ToastUtils.showShortToastResource(R.string.fd_game_connected, getContext());
        }
        if (mBleConnected && newMode == MODE_DIRECT && !androidMode) {
            ToastUtils.showShortToastResource(R.string.sunlogin_mouse_connected, getContext());
        }


        if (newMode == MODE_RELATIVE) {
            sendWakeCode();
        } else {
            sendSleepCode();
        }

        // 模式一致直接返回
        if (newMode == mode) {
            return;
        }
        if (hovering || mFdControllerEnable) {
            return;
        }

        if (!isRelativeCoordinate()) {
            mode = newMode;
        }
        if (mCursorDetector == null) {
            mCursorDetector = new CursorGestureDetector(this, getContext());
        }

        if (mCursorPoint != null) {
            mCursorPoint.x = getWidth() >> 1;
            mCursorPoint.y = getHeight() >> 1;
        }

        if (tip != null) {
            tip.setVisibility(GONE);
        }

        if (!isRelativeCoordinate()) {
            setupCropHandlers();
        }
        postInvalidate();
    }

    @Override
    public void setMinBounds(Rect out) {
        gestureIntercepted = false;
        this.mMinTouchRect = out;
        applySnap();

    }

    /**
     * The controller reports its result through the change listener, which ends in
     * updateDesktopRect.
     */
    public void applySnap() {
        mScalebaleController.computeRect(mDesktopRect, mVideoRect, mMinTouchRect,
                getWidth(), getHeight());
    }

    /**
     * Offsets the rect in place so its bottom meets the screen bottom, e.g. a bottom of 2600 on a
     * 2400 screen moves it up 200; nothing is refreshed here.
     */
    public void alignBottom() {
        mDesktopRect.offset(0, ScreenUtils.getScreenHeight(getContext()) - mDesktopRect.bottom);
    }

    public void alignRight() {
        mDesktopRect.offset(ScreenUtils.getScreenWidth(getContext()) - mDesktopRect.right, 0);
    }

    public void setOnGetBitmapSizeListener(BitmapSizeListener gBitmapSizeListener) {
        this.bitmapSizeListener = gBitmapSizeListener;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Rejects empty rects with an exception. The passed object is kept itself rather than copied,
     * so later in-place offsets of mDesktopRect also change the caller's Rect. The matrices update
     * before the zoom handler and the surface read the rect.
     */
    public final void updateDesktopRect(Rect rect) {
        AppLog.info(TAG, "updateDesktopRect " + rect);
        if (rect.width() <= 0 || rect.height() <= 0) {
            throw new RuntimeException("updateDesktopRect rect is empty");
        }
        mDesktopRect = rect;
        updateMatrices();
        postInvalidate();
        if (zoomHandler != null) {
            zoomHandler.setSourceRect(mDesktopRect);
        }
        if (surfaceView != null) {
            surfaceView.updateGLSurfaceView(mDesktopRect);
        }
    }

    // 移动光标，光标接近边缘时平移桌面
    public final void moveCursorWithEdgeScroll(int dx, int dy) {
        Rect desktopRect = mDesktopRect;
        if (desktopRect.isEmpty()) {
            return;
        }
        PointF cursor = mCursorPoint;
        int cursorX = (int) cursor.x;
        int cursorY = (int) cursor.y;
        int left = Math.max(0, desktopRect.left);
        int top = Math.max(0, desktopRect.top);
        int right = Math.min(getWidth(), desktopRect.right);
        int bottom = Math.min(getHeight(), desktopRect.bottom);
        RectF bounds = mViewRectF;
        bounds.set(left, top, right, bottom);
        int viewWidth = getWidth();
        int viewHeight = getHeight() - mKeyboardHeight - mKeyboardViewHeight;
        int desktopWidth = desktopRect.width();
        int desktopHeight = desktopRect.height();
        int newX = cursorX + dx;
        int newY = cursorY + dy;
        if (desktopWidth > viewWidth || desktopHeight > viewHeight || getKeyboardViewHeight() > 50) {
            int offsetX;
            if (desktopWidth > viewWidth && dx > 0 && desktopRect.right > viewWidth
                    && newX - dx > viewWidth * 7.0 / 8.0 - 20.0) {
                offsetX = -Math.min(dx, desktopRect.right - viewWidth);
            } else if (desktopWidth > viewWidth && dx < 0 && desktopRect.left < 0
                    && newX - dx < viewWidth / 8.0F + 20.0F) {
                offsetX = -Math.max(dx, desktopRect.left);
            } else {
                offsetX = 0;
            }
            int offsetY;
            if ((desktopHeight > viewHeight || getKeyboardViewHeight() > 50) && dy > 0 && desktopRect.bottom > viewHeight
                    && newY - dy > viewHeight * 7.0 / 8.0 - 20.0) {
                offsetY = -Math.min(dy, desktopRect.bottom - viewHeight);
            } else if (desktopHeight > viewHeight && dy < 0 && desktopRect.top < 0
                    && newY - dy < viewHeight / 8.0F + 20.0F) {
                offsetY = -Math.max(dy, desktopRect.top);
            } else {
                offsetY = 0;
            }
            desktopRect.offset(offsetX, offsetY);
            newX += offsetX;
            newY += offsetY;
        }
        if (dx > 0 && newX > bounds.right - 2.0F) {
            newX = (int) (bounds.right - 2.0F);
        } else if (dx < 0 && newX < bounds.left) {
            newX = (int) bounds.left;
        }
        if (dy > 0 && newY > bounds.bottom - 2.0F) {
            newY = (int) (bounds.bottom - 2.0F);
        } else if (dy < 0 && newY < bounds.top) {
            newY = (int) bounds.top;
        }
        mCursorPoint.set(newX, newY);
        updateDesktopRect(desktopRect);
    }

    /**
     * With the cursor hidden, the values go straight to moveMouse. Zero moves are ignored. With
     * relative coordinates x and y are absolute positions; otherwise they are deltas applied only
     * in cursor mode with edge scrolling. The resulting position is mapped and sent.
     */
    public final void moveCursor(int x, int y) {
        if (!showCursor) {
            moveMouse("", x, y, true);
        } else if (x != 0 || y != 0) {
            if (mbilePosition == null) {
                mbilePosition = new PointF();
            }
            if (mCursorPoint == null) {
                mCursorPoint = new PointF();
            }
            if (isRelativeCoordinate()) {
                mbilePosition.set(x, y);
                mCursorPoint.set(x, y);
            } else {
                if (MODE_RELATIVE != mode) {
                    return;
                }
                moveCursorWithEdgeScroll(x, y);
                mbilePosition.set(mCursorPoint.x, mCursorPoint.y);
            }
            mTempPoint[0] = (int) mbilePosition.x;
            mTempPoint[1] = (int) mbilePosition.y;
            mapToVideo(mTempPoint);
            moveMouse("", (int) mTempPoint[0], (int) mTempPoint[1], true);
        }
    }

    /**
     * Uses the screen size, not the view size, to pick the centre before clicking there.
     */
    public void clickAtScreenCenter() {
        if (mCursorPoint != null) {
            mCursorPoint.set(ScreenUtils.getScreenWidth(getContext()) >> 1, ScreenUtils.getScreenHeight(getContext()) >> 1);
            clickAt(mCursorPoint);
        }
    }

    /**
     * Clicks at a view point converted to remote coordinates, then re-applies the rect so the
     * surface redraws.
     */
    public void clickAt(PointF point) {
        mTempPoint[0] = (int) point.x;
        mTempPoint[1] = (int) point.y;
        mapToVideo(mTempPoint);
        int x = (int) mTempPoint[0];
        int y = (int) mTempPoint[1];
        sendLeftDown("", x, y, true);
        sendLeftUp("", x, y, true);
        refreshDesktopRect();
    }

    /**
     * Half-open test on the rect's left and right edges that also requires a non-empty height;
     * containsY mirrors it for the vertical edges.
     */
    public boolean containsX(float x) {
        return mDesktopRect.top < mDesktopRect.bottom && x >= mDesktopRect.left && x < mDesktopRect.right;
    }

    public boolean containsY(float y) {
        return mDesktopRect.left < mDesktopRect.right && y >= mDesktopRect.top && y < mDesktopRect.bottom;
    }

    /**
     * Returns the desktop rect scaled to the given rect's size around the view centre, for
     * vertical snapping.
     */
    public final Rect scaleRectToView(Rect rect) {
        if (rect == null) {
            return null;
        }
        PointF center = new PointF(getWidth() / 2.0F, getHeight() / 2.0F);
        return RectCalculator.scaleRectAround(mDesktopRect, center, center, rect.width(), rect.height());
    }

    /**
     * Horizontal panning is dropped when the desktop fits and already touches the edge it would
     * move from; otherwise it is clamped so no gap opens, e.g. left -300 with dx 500 becomes 300.
     * Vertical pans are limited in the same way, e.g. a view height of 1500, bottom 1700 and dy
     * -300 give -200.
     */
    public final void scrollDesktop(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        Rect desktopRect = mDesktopRect;
        int viewWidth = getWidth();
        int viewHeight = getHeight() - getKeyboardViewHeight();
        int offsetY = 0;
        if (desktopRect.width() <= viewWidth && (dx < 0 && desktopRect.right <= viewWidth || dx > 0 && desktopRect.left >= 0)) {
            dx = 0;
        } else {
            if (dx > 0 && desktopRect.left + dx > 0) {
                dx = -desktopRect.left;
            } else if (dx < 0) {
                if (desktopRect.right + dx < viewWidth) {
                    dx = viewWidth - desktopRect.right;
                }
            }
        }
        if ((desktopRect.height() > viewHeight || getKeyboardViewHeight() > 50) && dy < 0 && desktopRect.bottom > viewHeight) {
            offsetY = Math.max(dy, viewHeight - desktopRect.bottom);
        } else if (desktopRect.height() >= viewHeight && dy > 0) {
            if (desktopRect.top < 0) {
                offsetY = Math.min(dy, -desktopRect.top);
            }
        }
        if (dx == 0 && offsetY == 0) {
            return;
        }
        desktopRect.offset(dx, offsetY);
        refreshDesktopRect();
    }

    // 视图坐标在桌面区域内时，转换为远程桌面坐标
    public boolean mapToVideo(float[] point) {
        if (!mDesktopRect.contains((int) point[0], (int) point[1])) {
            return false;
        }
        mMatrix1.mapPoints(point);
        return true;
    }

    /**
     * Only in cursor mode: keeps the cursor within the rect, at least 2 px inside the right and
     * bottom edges.
     */
    public final void clampCursorToRect(Rect rect) {
        if (MODE_RELATIVE == mode) {
            PointF cursor = mCursorPoint;
            float x = cursor.x;
            float y = cursor.y;
            if (x > rect.right - 2) {
                x = rect.right - 2;
            } else if (x < rect.left) {
                x = rect.left;
            }
            if (y > rect.bottom - 2) {
                y = rect.bottom - 2;
            } else if (y < rect.top) {
                y = rect.top;
            }
            cursor.set(x, y);
        }
    }

    public interface BitmapSizeListener {
        void onGetBitmapSize(float width, float height);
    }

    public interface SurfaceTouchListener {
        void onSingleTap(MotionEvent e);
    }
}
