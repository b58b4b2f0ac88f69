/*
 * A custom Android View that draws the remote computer's screen, taken from a RemoteDesktopJni
 * bitmap, and turns touches, gestures, key events and IME text into mouse, keyboard, wheel and
 * touch messages sent through that same bridge. mDesktopRect is the shared state at the centre of
 * it all. Layout seeds it from three precomputed fit rectangles, pinch zoom resizes it, scrolling
 * and cursor movement pan it, and adjustView animates it back into bounds. Each onDraw maps the
 * bitmap into that rect and keeps the inverse matrix that transformPointToDesktop uses to turn
 * view coordinates into desktop coordinates. setDesktopJni must come before startDraw, and
 * updateDesktopRect before the layout that should use the remote size. A separate recorder path
 * draws the same bitmap onto a MediaCodec input surface every 200 ms and muxes the encoded stream
 * into an MP4 file.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteDesktopView extends View implements ScaleGestureDetector.OnScaleGestureListener, DoubleFingerSwipeListener, CursorGestureDetector.OnCursorGestureListener
{

    private final String TAG = RemoteDesktopView.class.getSimpleName();

    private Context mContext;
    // touch model
    public static final int MODE_MOUSE = 1;
    public static final int MODE_TOUCH = 2;
    /**
     * Starts at 0, which matches neither mode, so the switchTouchMode(MODE_TOUCH) call in _init
     * sees a change and takes effect.
     */
    private int mMode = 0;

    /**
     * Static, so it is shared by every instance. When set, touches are forwarded as raw touch
     * points, midRect falls back to fitting the width, the encoder keeps the screen orientation,
     * and the click, double-tap, long-press, drag and scroll handlers do nothing.
     */
    public static boolean androidMode;

    /**
     * The two keyboard heights are subtracted from the usable height in moveCursor and
     * scrollDesktop. A combined height over 50 px lets the desktop pan vertically even when it
     * fits, and a combined height of 100 px or more stops adjustView from snapping to the mid
     * rect.
     */
    private int keyboardHeight = 0;
    private int keyboardViewHeight = 0;

    /**
     * Set by startRecorder and cleared when preparation fails, by stopRecorder and by
     * releaseEncoder. The recorder task only posts its canvas to the encoder surface while this
     * flag is true.
     */
    private boolean isStartSurfaceRecorder = false;
    /**
     * When true, onSingleTap, onDoubleTap and onLongPress return before sending any click.
     */
    private boolean interceptTouch = false;
    /**
     * When true, the non-Android touch path feeds only the swipe and scale detectors and skips
     * CursorGestureDetector, so its return value stays true.
     */
    private boolean interceptKeyboardTouch = false;
    /**
     * Checked on every tick of the moveDesktopView loop. Setting it ends the loop at the next
     * tick.
     */
    private boolean stopMoveDesktop = false;
    private boolean interceptSingleTap = false;

    private static final int IFRAME_INTERVAL = 3; //iframe每的秒间隔

    private static final String MIME_TYPE = "video/avc"; //MIME类型
    /**
     * Also sets the step of the fake timestamps in drainEncoder: 1000000 / 5 = 200000 µs per
     * sample, which matches the 200 ms recorder timer.
     */
    private static final int FRAMES_PER_SECOND = 5; //每秒帧率
    private static final int NUM_FRAMES = 8; //总帧数
    private static final int BIT_RATE = 400000; //比特率
    private static final int WIDTH = 1280; //宽度
    private static final int HEIGHT = 720; //高度

    /**
     * Read once in _init. The encoder uses these as width by height in androidMode and swapped
     * otherwise.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    // COMPUTER_DENSITY 是本程序默认的电脑分辨率的dpi，目的是比较手机与电脑桌面分辨率时使用
    static final float COMPUTER_DENSITY = 80.f;

    /**
     * Sees every event on the non-Android path. Its isSwipeing() state blocks onDrag, onScale and
     * the drag tip.
     */
    private DoubleFingerSwipe doubleFingerSwipe;
    /**
     * Snapshot of mDesktopRect taken at onScaleBegin. Every onScale rescales from this snapshot
     * rather than from the current rect.
     */
    private Rect        mDragBegin;
    /**
     * Holds the rect at the SCALE_MAX size, computed whenever a zoom step overshoots that size.
     * adjustView snaps to it when the desktop ends up larger than SCALE_MAX in both dimensions.
     */
    private Rect        mDragEnd;
    private boolean     isSwipe;
    /**
     * Set by a mouse-mode right click so that the next cancel() restores the normal cursor or
     * hides the tip.
     */
    private boolean     cancelRightClick;

    private ScaleGestureDetector scaleGestureDetector;
    /**
     * True between onScaleBegin and onScaleEnd. It blocks onDrag and the drag tip so a pinch is
     * not also read as a drag.
     */
    private boolean     isScale;
    /**
     * Drives the drag state machine shared by onPressAndDrag and onDrag. While true, the next drag
     * event sends left-button down and clears it. An ACTION_UP sends button up and sets it again.
     * Every other event sends a move.
     */
    private boolean     isFirstDrag = true;
    /**
     * Gate for moveDesktopView. It is false while a repeating pan loop is running, so further
     * calls schedule nothing until that loop ends and sets it back to true.
     */
    private boolean     enterThread = true;
    /**
     * Set by onScaleEnd so that adjustView may snap to the SCALE_MID size only right after a
     * pinch. It is cleared once that snap happens.
     */
    private boolean     onScaleEnd = false;
    /**
     * True while onDrag holds the left button. In touch mode it makes onMouseMoving send pointer
     * moves instead of scrolling the desktop.
     */
    private boolean     onDraging = false;
    /**
     * For example, with a 6000 ms gap the rate is reported and the baseline resets. With a 70000
     * ms gap the baseline resets and nothing is reported.
     */
    private static final int COMPUTE_FSP_TIMEOUT = 5000; //轮训超时ms
    private static final int COMPUTE_FSP_UNUSE = 60000;  //轮训屏蔽ms
    /**
     * Dead band in pixels around the view centre. moveCursor pans the desktop only once the cursor
     * is past centre minus 20 when moving right or down, or before centre plus 20 when moving left
     * or up.
     */
    private static final int MOVE_DESK_SLOG = 20;
    private PointF      mScaleCenter = new PointF();
    /**
     * Scratch rects reused by onDraw, moveCursor and the recorder timer task. Their contents are
     * only valid within the method that just set them.
     */
    private RectF       tempRect1 = new RectF();
    private RectF       tempRect2 = new RectF();

    // Computer window size. 电脑分辨率
    private int         mDesktopWidth;
    /**
     * Remote screen size stored by updateDesktopRect and read by computeBeyond during layout.
     */
    private int         mDesktopHeight;

    /**
     * Where the desktop bitmap is drawn, in view pixels. When zoomed it can extend past the view,
     * giving negative left or top values.
     */
    public Rect         mDesktopRect = new Rect();

    private static final int SCALE_MIN = 0;
    private static final int SCALE_MAX = 1;
    private static final int SCALE_MID = 2;
    /**
     * Indexed by SCALE_MIN, SCALE_MAX and SCALE_MID. The entries hold the whole-desktop fit, the
     * density-scaled size and the height-filling fit. It is null until the first layout, and only
     * empty entries are recomputed.
     */
    private Rect[]      mBeyondRect;

    /**
     * When true, onDraw draws nothing after super.onDraw: no bitmap and no cursor.
     */
    private boolean blackBackground;
    private static final boolean VERBOSE = true;

    /**
     * Cursor position in view pixels. It is null until layoutCursor runs and reset to null by any
     * layout with changed set, so adjustKeycodeHeight and the mouse-mode paths need a completed
     * layout.
     */
    private PointF      mCursorPoint;
    /**
     * Drawn in mouse mode after translating the canvas to mCursorPoint, with bounds starting at
     * 0,0, so the drawable's top-left corner sits on the cursor point. onDraw needs it set before
     * mouse mode draws.
     */
    private Drawable	mCursorBitmap;
    private boolean     isControl;
    private RemoteDesktopJni mJNI;

    //编码器相关变量
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    private int mTrackIndex;
    private boolean mMuxerStarted;
    /**
     * Presentation time in µs for the next muxed sample, advanced by 200000 per sample.
     */
    private long mFakePts;
    private File mOutputFile;
    private Canvas mInputCanvas;
    private TimerTask mRecorderTimerTask;
    private Timer mRecorderTimer;
    /**
     * Held by the recorder timer task and by the stop job, so a frame draw and the final drain and
     * release never run at the same time.
     */
    private final Object mRecorderLock = new Object();

    /**
     * Moves a rect from BeginRect to EndRect in mMaxSteps linear steps, 10 ms apart, reporting
     * each step to the listener. For example, left going from 0 to -100 is -100 * 3 / 10 = -30 at
     * step 3. The last step lands exactly on EndRect.
     */
    class ScreenAnimation
    {
        Rect   BeginRect;
        Rect   EndRect;
        Handler mHandler;
        int     mMaxSteps = 10;
        int     mSteps = 0;
        IAnimationListener listener;

        ScreenAnimation(Rect rcBegin, Rect rcEnd)
        {
            // Copies are needed because adjustView passes mDesktopRect itself as the begin rect,
            // and the listener rewrites mDesktopRect on every step; without the copy the start
            // point would drift.
            BeginRect = new Rect(rcBegin);
            EndRect = new Rect(rcEnd);
        }

        void SetAnimationListener(IAnimationListener ltr)
        {
            listener = ltr;
        }

        void Start()
        {
            // Handler() binds to the looper of the calling thread, so Start must run on a looper
            // thread, in practice the UI thread that owns the view.
            if(mHandler == null)
                mHandler = new Handler();

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Rect rc = new Rect();

                    mSteps++;
                    // Integer arithmetic: the difference times the step is divided by 10,
                    // truncating toward zero.
                    rc.left = BeginRect.left + ((EndRect.left - BeginRect.left) * mSteps / mMaxSteps);
                    rc.top = BeginRect.top + ((EndRect.top - BeginRect.top) * mSteps / mMaxSteps);
                    rc.right = BeginRect.right + ((EndRect.right - BeginRect.right) * mSteps / mMaxSteps);
                    rc.bottom = BeginRect.bottom + ((EndRect.bottom - BeginRect.bottom) * mSteps / mMaxSteps);
                    if(listener != null)
                        listener.change(rc);

                    if(mSteps < mMaxSteps)
                    {
                        mHandler.postDelayed(this, 10);
                    }
                    else
                    {
                        // end() is called without a null check, so a listener has to be set before
                        // Start.
                        listener.end(rc);
                    }
                }
            };

            mHandler.postDelayed(run, 10);
        }
    }

    /**
     * change() receives each intermediate rect, and end() receives the final one exactly once.
     */
    interface IAnimationListener
    {
        void change(Rect rc);
        void end(Rect rc);
    }

    /**
     * Daemon timer created by startDraw and cancelled by stopDraw. A null value means drawing is
     * stopped.
     */
    private Timer mTimer;

    /*
    保存另外两点，方便放大后x，y的计算
     */
    private float[] temp2 = new float[2];

    public RemoteDesktopView(Context context)
    {
        super(context);
        mContext = context;
        _init();
    }

    public RemoteDesktopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        _init();
    }

    public RemoteDesktopView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        _init();
    }

    /**
     * Optional hint label shown during drags, long presses and two-finger swipes. Every use checks
     * it for null.
     */
    private TextView tips;
    public void setTip(TextView tips) {
        this.tips = tips;
    }

    /**
     * Constructs the gesture detectors, caches the touch slop and makes the view focusable, so key
     * events and the IME can reach onKeyDown and onCreateInputConnection.
     */
    private void _init()
    {
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        mScreenHeight = UIUtils.getScreenHeight(getContext());

        mDragBegin = new Rect();
        mDragEnd = new Rect();

        scaleGestureDetector = new ScaleGestureDetector(getContext(), this);

        if(BuildConfig.hasKitKat())
        {
            // Turns off quick scale so a double tap followed by a drag is not read as a zoom.
            scaleGestureDetector.setQuickScaleEnabled(false); //关闭双击微调
        }

        doubleFingerSwipe = new DoubleFingerSwipe(this, getContext());

        ViewConfiguration config = ViewConfiguration.get(mContext);
        mTouchSlop = config.getScaledTouchSlop();

        if(mCursorPoint != null)
        {
            mCursorPoint.x = getWidth()/2;
            mCursorPoint.y = getHeight()/2;
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        switchTouchMode(MODE_TOUCH);
    }

    private CursorGestureDetector mCursorGestureImpl;
    /**
     * Acts only on a real change of mode. The fresh CursorGestureDetector means no half-finished
     * gesture state carries over, and the cursor is recentred when it already exists.
     */
    public void switchTouchMode(int mode)
    {
        if(mode != mMode)
        {
            mMode = mode;
            mCursorGestureImpl = new CursorGestureDetector(this);

            if(mCursorPoint != null)
            {
                mCursorPoint.x = getWidth()/2;
                mCursorPoint.y = getHeight()/2;
            }

            if (tips != null) {
				tips.setVisibility(View.GONE);
			}
        }
    }

    /**
     * Must be set before startDraw, which throws without it, and before any input arrives, because
     * the input handlers call it without a null check.
     */
    public void setDesktopJni(RemoteDesktopJni jni)
    {
        mJNI = jni;
    }

    /**
     * Besides storing the height, shifts the desktop and cursor in mouse mode so the cursor is not
     * left under the keyboard.
     */
    public void setKeyboardHeight(int keyboardHeight)
    {
        this.keyboardHeight = keyboardHeight;
        adjustKeycodeHeight(this.keyboardHeight);
    }

    public void setKeyboardViewHeight(int keyboardViewHeight)
    {
        this.keyboardViewHeight = keyboardViewHeight;
        adjustKeycodeHeight(this.keyboardViewHeight);
    }

    // The older screen's spellings of the keyboard setters hand on to the ones above.
    public void setKeyboardHight(int hight)
    {
        setKeyboardHeight(hight);
    }

    public void setkeyboardViewHight(int hight)
    {
        setKeyboardViewHeight(hight);
    }

    public void setUpkeyboardHight(int hight)
    {
        upkeyboardHight = hight;
    }

    private int upkeyboardHight = 0;
    private OnFpsListener mFpsListener;
    private long mLastComputeTime;
    private long mLastComputeFrameCount;

    public void setOnFpsListener(OnFpsListener l)
    {
        mFpsListener = l;
    }

    /**
     * Reports frames per second to the listener, using the bridge's running frame total. The first
     * call with a non-zero total only records a baseline. For example, 6000 ms later with 120 more
     * frames the gap is over 5000, so it reports 120 / 6.0 = 20 and moves the baseline. Gaps up to
     * 5000 ms report nothing, and gaps over 60000 ms only reset the baseline.
     */
    private void computeFps()
    {
        if (mFpsListener != null && mJNI.getTotalFrame() != 0)
        {
            if (0 == mLastComputeTime)
            {
                mLastComputeTime = System.currentTimeMillis();
                mLastComputeFrameCount = mJNI.getTotalFrame();
            }
            else
            {
                long curTime = System.currentTimeMillis();
                long gapTime = curTime - mLastComputeTime;
                if (gapTime > COMPUTE_FSP_UNUSE)
                {
                    mLastComputeTime = curTime;
                    mLastComputeFrameCount = mJNI.getTotalFrame();
                }
                else if (gapTime > COMPUTE_FSP_TIMEOUT)
                {
                    long totalFrame = mJNI.getTotalFrame();
                    double subFrame = totalFrame - mLastComputeFrameCount;
                    mLastComputeTime = curTime;
                    mLastComputeFrameCount = totalFrame;
                    mFpsListener.onFps((int) (subFrame / (gapTime / 1000.0)));
                }
            }
        }
    }

    public void setInterceptTouch(boolean interceptTouch)
    {
        this.interceptTouch = interceptTouch;
    }

    public void setInterceptKeyBoardTouch(boolean isOK)
    {
        this.interceptKeyboardTouch = isOK;
    }

    public void setOnGetBitmapSizeListener(OnGetBitmapSizeListener onGetBitmapSizeListener)
    {
        this.onGetBitmapSizeListener = onGetBitmapSizeListener;
    }

    public void removeOnGetBitmapSizeListener()
    {
        this.onGetBitmapSizeListener = null;
    }
    public void setBlackBackground(boolean blackBackground)
    {
        this.blackBackground = blackBackground;
    }

    public void setCursorResource(int id)
    {
        setCursor(getContext().getResources().getDrawable(id));
    }

    /**
     * Returns true only when the value actually changes, so callers can react just to a real
     * toggle.
     */
    public boolean setControl(boolean control) {
        if(isControl != control) {
            isControl = control;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the static field, so the change affects every instance.
     */
    public void setAndroidMode(boolean on) {
        androidMode = on;
    }

    public boolean isControl() {
        return isControl;
    }

    /**
     * Bounds at the drawable's intrinsic size from 0,0 mean onDraw's translate places its top-left
     * at the cursor. A null drawable throws here.
     */
    public void setCursor(Drawable cursor)
    {
        mCursorBitmap = cursor;
        int width = cursor.getIntrinsicWidth();
        int height = cursor.getIntrinsicHeight();
        mCursorBitmap.setBounds(0, 0, width, height);
    }

    /**
     * Only stores the size. computeBeyond fills only empty rects, so the new size takes effect at
     * the next onLayout with changed set, which clears mBeyondRect.
     */
    public boolean updateDesktopRect(int width, int height)
    {
        mDesktopWidth = width;
        mDesktopHeight = height;
        return true;
    }

    public void setStopMoveDesktop(boolean on)
    {
        this.stopMoveDesktop = on;
    }

    /**
     * Uses the screen width, not the view width. For example, right 1500 on a 1080 px screen
     * offsets the rect by -420.
     */
    public void moveRectToRightEdge()
    {
        mDesktopRect.offset(UIUtils.getScreenWidth(getContext()) - mDesktopRect.right, 0);
    }

    public void moveRectToBottomEdge()
    {
        mDesktopRect.offset(0, UIUtils.getScreenHeight(getContext())- mDesktopRect.bottom);
    }

    /**
     * Puts the cursor at the screen centre and then clicks there through moveToCenter.
     */
    public void moveCursorToCenter()
    {
        if (mCursorPoint != null)
        {
            mCursorPoint.set(UIUtils.getScreenWidth(getContext()) /2, UIUtils.getScreenHeight(getContext())/2);
            moveToCenter(mCursorPoint);
        }
    }

    /**
     * Truncates the point to whole pixels, converts it to desktop coordinates and sends a left
     * down and up pair, which is a click, at that point.
     */
    public void moveToCenter(PointF pt)
    {
        temp2[0] = (int)pt.x;
        temp2[1] = (int)pt.y;
        transformPointToDesktop(temp2);
        int x = (int) temp2[0];
        int y = (int) temp2[1];
        mJNI.SendMouseLBDown("", x, y, true);
        mJNI.SendMouseLBUp("", x, y, true);
        invalidate();
    }

    private OnSingleTapListener mOnSingleTapListener;
    public void setOnSingleTapListener(OnSingleTapListener l)
    {
        mOnSingleTapListener = l;
    }

    //要调整的键盘
    public void adjustKeycodeHeight(int keycode)
    {
        if (mMode == MODE_MOUSE && keycode != 0)
        {
            int screenHeight = UIUtils.getScreenHeight(getContext());
            int imeHeight = screenHeight - keycode;
            Rect rc = mDesktopRect;
            PointF cursor = mCursorPoint;

            float x = cursor.x;
            if(cursor.y > imeHeight)
            {
                int heightOfoffset = (int) (cursor.y - imeHeight / 2);

                if((rc.bottom - heightOfoffset) <= imeHeight)
                    heightOfoffset = rc.bottom - imeHeight;

                mCursorPoint.set(x, cursor.y - heightOfoffset);
                mDesktopRect.set(rc.left, rc.top - heightOfoffset, rc.right, rc.bottom - heightOfoffset);
            }
        }
    }

    /**
     * Invalidated on every onDraw while androidMode is on.
     */
    private MoveDesktopTool tool;

    public void bindMoveDesktopTool(MoveDesktopTool moveDesktopTool) {
        this.tool = moveDesktopTool;
    }

    public PointF getCursorPoint()
    {
        return mCursorPoint;
    }

    /**
     * InputConnection继承了InputMethod之间通信，告诉输入法发生了什么，输入法执行了对应的命令后会回传一些state信息
     * 输入法打开的时候，系统会自动调InputConnection的相关方法，无需主动调用
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;

        return new MyInputConnection(this, /* fullEditor= */false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        onKeyDownUp(keyCode, event, false);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onKeyDownUp(keyCode, event, true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up a remote key name for the Android key code, and unmapped codes send nothing. Names
     * made of one uppercase letter are sent as a string message on key up only. All other names
     * are sent as separate key down and key up events. Both callers ignore the result and always
     * call super.
     */
    private boolean onKeyDownUp(int keyCode, KeyEvent event, boolean isDown) {
        boolean handled = true;
        String sKeyName = KeyMapping.mAndroidKeysMap.get(keyCode);
        if (sKeyName == null || sKeyName.length() <= 0)
        {
            return false;
        }

        if (!sKeyName.matches("[A-Z]")) {
            if (isDown) {
                mJNI.SendKeyDown(sKeyName, 0);
            } else {
                mJNI.SendKeyUp(sKeyName, 0);
            }
        } else {
            if (!isDown) {
                mJNI.SendStringMessage(sKeyName, 0);
            }
        }
        return handled;
    }

    /**
     * Constructed with fullEditor false, so it keeps no editable text. Text is only forwarded.
     */
    class MyInputConnection extends BaseInputConnection
    {

        MyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        /**
         * 在输入法编辑器部分，有些输入法是可以根据上下文预测接下来的指令的，就比如输入法编辑器里面有一部分是提示框
         * 提示框显示用户接下来有可能想要输入的文字，用户可以通过直接点屏幕上的文字来进行输入，而不是真正地一个字母一个字母的敲
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition)
        {
            String strText = String.valueOf(text);
            if (strText.length() <= 1 && strText.matches("[a-z0-9]"))
            {
                mJNI.SendKeyDown(strText, 0);
                mJNI.SendKeyUp(strText, 0);
            }
            else if (strText.length() <= 1 && strText.matches("[A-Z]"))
            {
                mJNI.SendStringMessage(strText, 0);
            }
            else
            {
                mJNI.SendStringMessage(strText, strText.length());
            }

            return true;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
        {
            mBeyondRect = null;
            mDesktopRect.setEmpty();
            mCursorPoint = null;
        }
        layoutDesktop(changed, left, top, right, bottom);
        layoutCursor(changed, left, top, right, bottom);
    }

    /**
     * Seeds mDesktopRect from the SCALE_MID rect only when it is empty, which after the first
     * layout only happens after a changed layout.
     */
    private void layoutDesktop(boolean changed, int left, int top, int right, int bottom)
    {
        int screenWidth = right - left;
        int screenHeight = bottom - top;

        computeBeyond(screenWidth, screenHeight, mDesktopWidth, mDesktopHeight);
        if(mDesktopRect.isEmpty())
            mDesktopRect.set(mBeyondRect[SCALE_MID]);
    }

    private void layoutCursor(boolean changed, int left, int top, int right, int bottom)
    {
        int screenWidth = right - left;
        int screenHeight = bottom - top;

        if(mCursorPoint == null)
        {
            mCursorPoint = new PointF();
            mCursorPoint.x = screenWidth/2;      //鼠标光标默认位置在屏幕中心吧
            mCursorPoint.y = screenHeight/2;
        }
    }

    /**
     * Fills only empty entries, so rects are computed once per changed layout. bWidth and bHeight
     * are replaced by density-scaled values while SCALE_MAX is computed, which midRect then
     * receives; midRect only uses their ratio.
     */
    private void computeBeyond(int vWidth, int vHeight, int bWidth, int bHeight)
    {
        Rect rc;
        if(mBeyondRect == null)
        {
            mBeyondRect = new Rect[3];
            mBeyondRect[SCALE_MIN] = new Rect();
            mBeyondRect[SCALE_MAX] = new Rect();
            mBeyondRect[SCALE_MID] = new Rect();
        }

        rc = mBeyondRect[SCALE_MIN];
        if(rc.isEmpty())
        {
            minRect(vWidth, vHeight, bWidth, bHeight, rc);
        }

        rc = mBeyondRect[SCALE_MAX];
        if(rc.isEmpty())
        {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int       d = dm.densityDpi;

            // Scales the remote size by the phone's dpi over 80. For example, densityDpi 480 and a
            // 1920 px width give 480 * 1920 / 80 = 11520 px.
            bWidth =  (int) (d * bWidth / COMPUTER_DENSITY + 0.5f);
            bHeight =  (int) (d * bHeight / COMPUTER_DENSITY + 0.5f);

            // If the scaled desktop is smaller than the view in either dimension, maxRect makes it
            // cover the view instead. Otherwise the native-density size is used with its top-left
            // at the view origin.
            if(bWidth < vWidth || bHeight < vHeight)
                maxRect(vWidth, vHeight, bWidth, bHeight, rc);
            else
                rc.set(0, 0, bWidth, bHeight);
        }

        rc = mBeyondRect[SCALE_MID];
        if(rc.isEmpty())
        {
            midRect(vWidth, vHeight, bWidth, bHeight, rc);
        }
    }

    /**
     * Fits the desktop to the view height and centres it horizontally. With a view of 1000x2000
     * and a desktop of 2000x1000: w = 4000, l = (1000 - 4000) / 2 + 0.5 = -1499.5, truncated to
     * -1499. In androidMode a negative l switches to a width fit centred vertically, giving (0,
     * 750, 1000, 1250).
     */
    private void midRect(int vWidth, int vHeight, int bWidth, int bHeight, Rect rc)
    {
        int l, t, w, h;
        float bratio = (float) bWidth / bHeight;
        h = vHeight;
        w = (int) (h * bratio + 0.5f);
        l = (int) ((vWidth - w)/2.f + 0.5f);

        rc.set(l, 0, l + w, h);
        if(androidMode)
        {
            if(l < 0)
            {
                w = vWidth;
                h = (int) (w / bratio + 0.5f);
                t = (int) ((vHeight - h) / 2.f + 0.5f);
                rc.set(0, t, w, t + h);
            }
        }
    }

    /**
     * Fits the whole desktop inside the view, letterboxed. With a 1000x2000 view and a 2000x1000
     * desktop, bratio 2 > vratio 0.5, so the width fills: w = 1000, h = 500, t = 750, rect (0,
     * 750, 1000, 1250).
     */
    private static void minRect(int vWidth, int vHeight, int bWidth, int bHeight, Rect rc)
    {
        int l, t, w, h;
        float bratio = (float) bWidth / bHeight;
        float vratio = (float) vWidth / vHeight;

        if(bratio > vratio)
        {//可见区的h / vWidth
            w = vWidth;
            h = (int) (w / bratio + 0.5f);
            t = (int) ((vHeight - h) / 2.f + 0.5f);
            rc.set(0, t, w, t + h);
        }
        else
        {
            h = vHeight;
            w = (int) (h * bratio + 0.5f);
            l = (int) ((vWidth - w)/2.f + 0.5f);
            rc.set(l, 0, l + w, h);
        }
    }

    /**
     * Covers the view so one dimension overflows, centred on the other axis. With a 1000x2000 view
     * and a 2000x1000 desktop, the height fills: h = 2000, w = 4000, l = -1499 after truncation,
     * rect (-1499, 0, 2501, 2000).
     */
    private static void maxRect(int vWidth, int vHeight, int bWidth, int bHeight, Rect rc)
    {
        int l, t, w, h;
        float bratio = (float) bWidth / bHeight;
        float vratio = (float) vWidth / vHeight;

        if(bratio > vratio)    //横向占满
        {
            h = vHeight;
            w = (int) (h * bratio + 0.5f);
            l = (int) ((vWidth - w)/2.f + 0.5f);
            rc.set(l, 0, l + w, h);
        }
        else    //y轴占满
        {
            w = vWidth;
            h = (int) (w / bratio + 0.5f);
            t = (int) ((vHeight - h) / 2.f + 0.5f);
            rc.set(0, t, w, t + h);
        }
    }

    /**
     * Runs a daemon timer that requests a redraw every 50 ms, about 20 fps. postInvalidate is used
     * because the task runs on the timer thread. Calling it again while the timer exists does
     * nothing.
     */
    public void startDraw()
    {
        if(mJNI == null)
            throw new RuntimeException();

        if (mTimer == null)
        {
            mTimer = new Timer(true);
            TimerTask drawTask = new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };
            int interval = 50;      //毫秒。  50ms=20fps
            mTimer.schedule(drawTask, interval, interval);
        }
    }
    public void stopDraw()
    {
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private OnGetBitmapSizeListener onGetBitmapSizeListener;

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(!blackBackground)
        {
            Bitmap bitSrc = null;
            if(mJNI != null)
            {
                bitSrc = mJNI.getBitmap();
                if(onGetBitmapSizeListener != null && bitSrc != null)
                    onGetBitmapSizeListener.onGetBitmapSize(bitSrc.getWidth(), bitSrc.getHeight());
            }

            if(androidMode && tool != null)
                tool.invalidate();

            if(!mDesktopRect.isEmpty() && bitSrc != null)
            {
                //位图映射到桌面区域
                tempRect1.set(0, 0, bitSrc.getWidth(), bitSrc.getHeight());
                tempRect2.set(mDesktopRect);
                mMatrix.setRectToRect(tempRect1, tempRect2, Matrix.ScaleToFit.CENTER);
                // transformPointToDesktop reads only this inverse, so touch conversion always uses
                // the mapping of the last frame drawn with a bitmap; before that it is the
                // identity.
                mMatrix.invert(mInvertMatrix);
                canvas.drawBitmap(bitSrc, mMatrix, null);
                computeFps();
            }

            if(MODE_MOUSE == mMode)
            {
                int count = canvas.save();
                PointF pos = mCursorPoint;
                canvas.translate(pos.x, pos.y);
                mCursorBitmap.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
    }

    private int mTouchSlop;
    private float mTouchDownX, mTouchDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean bRetCode = true;

        //plugins android 适配
        if(androidMode && isControl()) {
            // Android-target path with control: single-finger events inside the desktop are
            // forwarded as raw touches. The down flag is 1 for ACTION_DOWN and ACTION_MOVE, and 0
            // for ACTION_UP and every other action, such as pointer or cancel actions.
            int action = event.getActionMasked();
            int id = event.getPointerId(event.getActionIndex());
            float[] pt = {event.getX(), event.getY()};
            boolean bInner = transformPointToDesktop(pt);
            float x = pt[0];
            float y = pt[1];

            boolean dowm = false;
            int fincount = event.getPointerCount();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    dowm = true;
                    mTouchDownX = event.getX();
                    mTouchDownY = event.getY();
                }break;
                case MotionEvent.ACTION_MOVE: {
                    dowm = true;
                    // A move still within touch slop of the down position is consumed here. It is
                    // neither forwarded nor given to the cursor detector, so small jitter does not
                    // reach the remote side.
                    if (Math.abs(event.getX() - mTouchDownX) < mTouchSlop && Math.abs(event.getY() - mTouchDownY) < mTouchSlop) {
                        return true;
                    }
                }break;
                case MotionEvent.ACTION_UP: {
                    dowm = false;
                } break;
            }
            // Events with two or more pointers, or points outside the desktop, are not forwarded
            // as touches, but still reach the cursor detector below.
            if(fincount == 1 && bInner) {
                mJNI.SendSingleTouch((int) x, (int) y, dowm ? 1 : 0, id, false);
            }

            if(mCursorGestureImpl != null)
                bRetCode = mCursorGestureImpl.onTouchEvent(event);
        } else {
            // Every event goes to both the swipe and scale detectors regardless of their results.
            // Only the cursor detector's return value decides what this method returns.
            doubleFingerSwipe.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);

            if(!interceptKeyboardTouch &&mCursorGestureImpl != null)
                bRetCode = mCursorGestureImpl.onTouchEvent(event);
        }

        return bRetCode;
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event)
    {

    }

    /**
     * Touch mode treats it as a tap at the finger. Mouse mode clicks at the cursor position, and
     * only when the cursor is over the desktop.
     */
    @Override
    public void onLeftClick(MotionEvent event)
    {
        if(MODE_TOUCH == mMode)
        {
            onSingleTap(event);
        }
        else
        {
            PointF pt = mCursorPoint;
            temp2[0] = pt.x;
            temp2[1] = pt.y;
            if(transformPointToDesktop(temp2))
            {
                mJNI.SendMouseLBDown("", (int)temp2[0], (int)temp2[1], true);
                mJNI.SendMouseLBUp("", (int)temp2[0], (int)temp2[1], true);
            }
        }
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        if (mOnSingleTapListener != null) {
            mOnSingleTapListener.onSingleTap(event);
        }

        if (!isControl() || interceptTouch) {
            return;
        }

        float[] pt = {event.getX(), event.getY()};
        if (transformPointToDesktop(pt) && !interceptSingleTap && !(androidMode)) {
            mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
            mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
        }
    }

    @Override
    public void onLeftDoubleClick(MotionEvent event)
    {
        if(MODE_TOUCH == mMode)
        {
            onDoubleTap(event);
        }
        else
        {
            PointF pt = mCursorPoint;
            temp2[0] = pt.x;
            temp2[1] = pt.y;
            if(transformPointToDesktop(temp2))
            {
                mJNI.SendMouseLBDown("", (int)temp2[0], (int)temp2[1], true);
                mJNI.SendMouseLBUp("", (int)temp2[0], (int)temp2[1], true);
                mJNI.SendMouseLBDown("", (int)temp2[0], (int)temp2[1], true);
                mJNI.SendMouseLBUp("", (int)temp2[0], (int)temp2[1], true);
            }
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event)
    {
        if(androidMode)
            return;

        if(!isControl() || interceptTouch)
            return;

        float[] pt = { event.getX(), event.getY() };
        if(transformPointToDesktop(pt))
        {
            mJNI.SendMouseLBDown("", (int)pt[0], (int)pt[1], true);
            mJNI.SendMouseLBUp("", (int)pt[0], (int)pt[1], true);
            mJNI.SendMouseLBDown("", (int)pt[0], (int)pt[1], true);
            mJNI.SendMouseLBUp("", (int)pt[0], (int)pt[1], true);
        }
    }

    @Override
    public void onRightClick(MotionEvent event)
    {
        if(mMode == MODE_TOUCH)
        {
            onLongPress(event);
        }
        else
        {
            setCursorResource(R.drawable.cursor_right_click);
            PointF pt = mCursorPoint;
            cancelRightClick = true;
            temp2[0] = pt.x;
            temp2[1] = pt.y;
            if(transformPointToDesktop(temp2))
            {
                mJNI.SendMouseRBDown("", (int)temp2[0], (int)temp2[1], true);
                mJNI.SendMouseRBUp("", (int)temp2[0], (int)temp2[1], true);
            }
        }
    }

    @Override
    public boolean onPressAndDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if(MODE_TOUCH == mMode)
        {
            onDrag(e1, e2, distanceX, distanceY);
        }
        else
        {
            PointF pt = mCursorPoint;
            temp2[0] = pt.x;
            temp2[1] = pt.y;
            if(transformPointToDesktop(temp2))
            {
                if(isFirstDrag)
                {
                    isFirstDrag = false;
                    mJNI.SendMouseLBDown("", (int)temp2[0], (int)temp2[1], true);
                    invalidate();
                }
                else if(MotionEvent.ACTION_UP == (e2.getAction()&MotionEvent.ACTION_MASK))
                {
                    isFirstDrag = true;
                    mJNI.SendMouseLBUp("", (int)temp2[0], (int)temp2[1], true);
                    invalidate();
                }
                else
                {
                    mJNI.SendMouseMove("", (int)temp2[0], (int)temp2[1], true, false, 0);
                }
            }
        }
        return false;
    }

    /**
     * The drag must start inside the desktop. The current point is clamped into mDesktopRect
     * before conversion, so a finger past the edge still moves to the remote edge. For example,
     * right 1000 and a finger at 1200 clamps to 999. With no start event, a button up is sent at
     * e2 and the drag state resets. It always returns false.
     */
    public boolean onDrag(MotionEvent e1, MotionEvent e2, float vx, float vy)
    {
        if(androidMode)
            return false;


        if(!isControl() || isScale)
            return false;

        if(doubleFingerSwipe.isSwipeing())
            return false;

        if(e1 != null && e2 != null)
        {
            float[] pt = { e1.getX(), e1.getY() };
            float[] dt = { e2.getX(), e2.getY() };
            if(transformPointToDesktop(pt))
            {
                dt[0] = Math.max(mDesktopRect.left, Math.min(dt[0], mDesktopRect.right - 1));
                dt[1] = Math.max(mDesktopRect.top, Math.min(dt[1], mDesktopRect.bottom - 1));
                transformPointToDesktop(dt);
                if(isFirstDrag)
                {
                    isFirstDrag = false;
                    onDraging = true;
                    mJNI.SendMouseLBDown("", (int)pt[0],(int)pt[1] , true);
                }
                else if(MotionEvent.ACTION_UP == (e2.getAction()&MotionEvent.ACTION_MASK))
                {
                    isFirstDrag = true;
                    onDraging = false;
                    mJNI.SendMouseLBUp("",  (int)dt[0], (int)dt[1], true);
                }
                else
                {
                    mJNI.SendMouseMove("", (int)dt[0], (int)dt[1], true, false, 0);
                }
            }
        }
        else if(e2 != null)
        {
            float[] dt = { e2.getX(), e2.getY() };
            transformPointToDesktop(dt);
            onDraging = false;
            isFirstDrag = true;
            mJNI.SendMouseLBUp("", (int)dt[0], (int)dt[1], true);
        }

        return false;
    }

    @Override
    public void startDrag()
    {
        if(MODE_MOUSE == mMode)
        {
            setCursorResource(R.drawable.cursor_dragging);
        }
        else
        {
            if (tips != null && !(androidMode) && isControl() && !isScale
                    && !doubleFingerSwipe.isSwipeing()) {
                tips.setVisibility(View.VISIBLE);
                tips.setText(getContext().getString(R.string.draging));
            }
        }
    }

    @Override
    public void startFling(int velocityX, int velocityY)
    {
    }

    @Override
    public void stopFling()
    {
    }

    @Override
    public void onActionUp()
    {
        if(mMode == MODE_MOUSE)
            setCursorResource(R.drawable.cursor_mornal);
        else
        {
            if (tips != null) {
                tips.setVisibility(View.GONE);
            }
        }

        onDraging = false;

        invalidate();
    }

    @Override
    public void cancel() {
        if (cancelRightClick) {
            if (mMode == MODE_MOUSE) {
                setCursorResource(R.drawable.cursor_mornal);
            } else {
                if (tips != null) {
                    tips.setVisibility(View.GONE);
                }
            }

            cancelRightClick = false;

            invalidate();
        }
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        if(androidMode)
            return;


        if(!isControl() || interceptTouch)
            return;

        if (tips != null) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(getContext().getString(R.string.cursor_right));
        }

        float[] pt = { event.getX(), event.getY() };
        if(transformPointToDesktop(pt))
        {
            if(!interceptSingleTap)
            {
                mJNI.SendMouseRBDown("", (int)pt[0], (int)pt[1], true);
                mJNI.SendMouseRBUp("", (int)pt[0], (int)pt[1], true);
            }
        }
    }

    @Override
    public void onDoubleFingerSwipeVertical(double distanceY, int fx, int fy) {
        float[] pTouch = {fx, fy};
        float[] fs = {mCursorPoint.x, mCursorPoint.y};
        if(mMode == MODE_TOUCH) {
            if(transformPointToDesktop(pTouch)) {
                sendVerticalMouseWheel((float) distanceY, (int) pTouch[0], (int) pTouch[1], 45);
            }
            if (tips != null) {
                tips.setVisibility(View.VISIBLE);
                tips.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    @Override
    public void onDoubleFingerSwipeLand(double distanceX, int fx, int fy) {
        float[] pTouch = {fx, fy};
        float[] fs = {mCursorPoint.x, mCursorPoint.y};
        if(mMode == MODE_TOUCH) {
            if(transformPointToDesktop(pTouch)) {
                sendLandscapeMouseWheel((float) distanceX, (int) pTouch[0], (int) pTouch[1], 45);
            }
            if (tips != null) {
                tips.setVisibility(View.VISIBLE);
                tips.setText(getContext().getString(R.string.cursor_double_swipe));
            }
        }
    }

    @Override
    public void onDoubleFingerUp()
    {
        if(mMode == MODE_MOUSE && isSwipe)
        {
            isSwipe = false;
            setCursorResource(R.drawable.cursor_mornal);
        }
        if(mMode == MODE_TOUCH) {
            if (tips != null) {
                tips.setVisibility(View.GONE);
            }
        }

        if(mCursorGestureImpl != null)
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    mCursorGestureImpl.setIntercept(false);
                }
            }, 100);
        }
    }

    @Override
    public void onDoubleFingerTap(PointF ptTouch)
    {
        float[] pt = temp2;
        if(mCursorGestureImpl != null)
            mCursorGestureImpl.setIntercept(false);

        if(mMode == MODE_TOUCH)
        {
            pt[0] = ptTouch.x;
            pt[1] = ptTouch.y;
        }
        else
        {
            PointF dp = mCursorPoint;
            pt[0] = dp.x;
            pt[1] = dp.y;
        }
        if(transformPointToDesktop(pt))
        {
            mJNI.SendMouseRBDown("", (int)pt[0], (int)pt[1], true);
            mJNI.SendMouseRBUp("", (int)pt[0], (int)pt[1], true);
        }
    }

    @Override
    public void onDoubleFingerDown()
    {
        if(mCursorGestureImpl != null)
            mCursorGestureImpl.setIntercept(true);
    }

    /**
     * Hovers at the point first, then scrolls. Distances between -1 and 1 send only the hover. The
     * amount grows with the swipe: delta 45 and a distance of 540 on a 1080 px wide screen give 45
     * * (0.5 + 1) = 67.5, sent as 67 with the sign of the distance.
     */
    private void sendLandscapeMouseWheel(float distance, int fix, int fiy, int delta) {
        int x = fix;
        int y = fiy;

        mJNI.SendMouseHover("", x, y, true);        //发送鼠标滚轮前，SENDMOUSEHOVER使鼠标光标悬浮在屏幕特定的区域上方。

        if(distance > 1)
        {
            mJNI.SendMouseHWheel("", x, y, (int)(delta*(Math.abs(distance)/UIUtils.getScreenWidth((getContext()))+1)), true);          //鼠标滚轮。delta和distance成正比
        }
        else if(distance < -1)
        {
            mJNI.SendMouseHWheel("", x, y, (int)(-delta*(Math.abs(distance)/UIUtils.getScreenWidth((getContext()))+1)), true);
        }

    }

    /**
     * Same scaling as the horizontal wheel but relative to screen height, with the sign inverted:
     * a positive distance sends a negative wheel amount.
     */
    private void sendVerticalMouseWheel(float distance, int fix, int fiy, int delta) {
        int x = fix;
        int y = fiy;

        mJNI.SendMouseHover("", x, y, true);        //发送鼠标滚轮前，SENDMOUSEHOVER使鼠标光标悬浮在屏幕特定的区域上方。

        if(distance > 1)
        {

            mJNI.SendMouseWheel("", x, y, (int)(-delta*(Math.abs(distance)/UIUtils.getScreenHeight((getContext()))+1)),true);          //鼠标滚轮。delta和distance成正比
        }
        else if(distance < -1)
        {
            mJNI.SendMouseWheel("", x, y, (int)(delta*(Math.abs(distance)/UIUtils.getScreenHeight((getContext()))+1)), true);
        }
    }

    @Override
    public void onMouseMoving(String buttonName, final MotionEvent e2, float fdx1, float fdy1)
    {
        int fdx = (int) fdx1;
        int fdy = (int) fdy1;

        if(2 == mMode)
        {// 触摸模式：未拖拽时滚动桌面，拖拽时移动鼠标
            if(!onDraging)
                onWheelScroll(e2, -fdx1, -fdy1);
            else
            {
                temp2[0] = (int)(e2.getX());
                temp2[1] = (int)(e2.getY());
                transformPointToDesktop(temp2);
                fdx = (int) temp2[0];
                fdy = (int) temp2[1];

                mJNI.SendMouseMove(buttonName, fdx, fdy, true, false, 0);
            }
        }
        else if(fdx != 0 || fdy != 0)
        {
            moveCursor(fdx, fdy);

            PointF pt = mCursorPoint;
            temp2[0] = (int)pt.x;
            temp2[1] = (int)pt.y;
            transformPointToDesktop(temp2);    //鼠标自适应屏幕
            fdx = (int)temp2[0];
            fdy = (int)temp2[1];
            mJNI.SendMouseMove(buttonName, fdx, fdy, true, false, 0);
        }
    }

    private Matrix mMatrix = new Matrix();
    private Matrix mInvertMatrix = new Matrix();

    /**
     * Moves the cursor by a relative delta and pans the desktop when the cursor would pass the
     * view centre. rcBound is the visible part of the desktop, taken before any pan.
     */
    private void moveCursor(int fdx, int fdy)
    {
        Rect dr = mDesktopRect;
        PointF cur = mCursorPoint;
        int x = (int) cur.x;
        int y = (int) cur.y;

        int bdl = Math.max(0, dr.left);
        int bdt = Math.max(0, dr.top);
        int bdr = Math.min(getWidth(), dr.right);
        int bdb = Math.min(getHeight(), dr.bottom);
        RectF  rcBound = tempRect1;
        rcBound.set(bdl, bdt, bdr, bdb);

        int w = getWidth();
        // Usable height excludes both keyboards, so vertical panning and centring work on the area
        // above them.
        int h = getHeight() - keyboardHeight - keyboardViewHeight;
        int bw = dr.width();
        int bh = dr.height();

        x += fdx;
        y += fdy;

        // Panning is considered only when the desktop overflows the usable area or a keyboard
        // taller than 50 px is up. Otherwise only the clamping below applies.
        if(bw > w || bh > h || (keyboardViewHeight + keyboardHeight) > 50)
        {
            int fx = 0;
            int fy = 0;

            int center = w/2;

            // For example, w 1000, dr.right 1300, fdx +30 and a previous x of 600 > 480: fx =
            // -min(30, 300) = -30, so the desktop slides left 30 and the cursor's net x stays at
            // 600.
            if(bw > w && fdx > 0 && dr.right > w)
            {
                if(x - fdx > (center - MOVE_DESK_SLOG))
                {
                    fx = -Math.min(fdx, dr.right - w);
                }
            }
            else if(bw > w && fdx < 0 && dr.left < 0)
            {
                //left
                if(x - fdx < (center + MOVE_DESK_SLOG))
                    fx = -Math.max(fdx, dr.left);
            }

            center = h/2;
            // Downward panning is also allowed when only the keyboard makes room necessary. It
            // stops once dr.bottom reaches h.
            if((bh > h || (keyboardViewHeight + keyboardHeight) > 50) && fdy > 0 && dr.bottom > h)
            {
                //down
                if(y - fdy > (center - MOVE_DESK_SLOG))
                {
                    fy = -Math.min(fdy, dr.bottom - h);
                }
            }
            else if(bh > h && fdy < 0 && dr.top < 0)
            {
                //up
                if(y - fdy < (center + MOVE_DESK_SLOG))
                    fy = -Math.max(fdy, dr.top);
            }

            // The pan is applied to the cursor too, so the cursor keeps its place over the same
            // desktop point.
            dr.offset(fx, fy);
            x += fx;
            y += fy;
        }

        //裁剪鼠标显示范围
        if(fdx > 0 && x  > rcBound.right - 2)
            x = (int) (rcBound.right - 2);
        else if(fdx < 0 && x < rcBound.left)
            x = (int) rcBound.left;

        if(fdy > 0 && y > rcBound.bottom - 2)
            y = (int) (rcBound.bottom - 2);
        else if(fdy < 0 && y < rcBound.top)
            y = (int) rcBound.top;

        // Clamping uses the bounds taken before the pan and keeps the cursor 2 px inside the right
        // and bottom edges. Each axis is clamped only in the direction it moved.
        mCursorPoint.set(x, y);
        postInvalidate();
    }

    /**
     * Scrolls the desktop only when the touch point is over it. It does nothing in androidMode and
     * always returns false.
     */
    public boolean onWheelScroll(MotionEvent e2, float fdx, float fdy)
    {
        if(androidMode)
            return false;

        float[] pt = { e2.getX(), e2.getY() };

        if(transformPointToDesktop(pt))    //true表明可用
        {
            if(Math.abs(fdx) >= Math.abs(fdy))
            {
                scrollDesktop((int) -fdx, (int) -fdy);
            }
            else
            {
                scrollDesktop((int) -fdx, (int) -fdy);
            }
        }

        return false;

    }

    /**
     * Pans mDesktopRect while keeping it over the view. Horizontally it does nothing when the
     * desktop fits, and otherwise stops at the edges: with w 1000, left -100 and offx +150, the
     * offset becomes 100. Vertically, negative offsets are limited to h - bottom: with h 800,
     * bottom 1000 and -300, it becomes -200. Positive offsets are limited to -top. It returns the
     * horizontal offset applied, or the vertical one if there was none.
     */
    private int scrollDesktop(int offx, int offy)
    {
        int ret = 0;
        if(offx == 0 && offy == 0)
            return 0;

        Rect dr = mDesktopRect;
        int w = getWidth();
        int h = getHeight() - keyboardHeight - keyboardViewHeight;

        if(dr.width() <= w)
            {offx = 0;}
        else if(offx > 0 && (dr.left + offx) > 0)
            offx = - dr.left;
        else if(offx < 0 && (dr.right + offx) < w)
            offx = w - dr.right;


        // As in moveCursor, a keyboard over 50 px allows upward panning, with a negative offy, of
        // a desktop that would otherwise fit.
        if((dr.height() > h || (keyboardViewHeight + keyboardHeight) > 50) && (offy < 0) && dr.bottom > h)
        {
            //down
            offy = Math.max(offy, h - dr.bottom);
        }
        else if(dr.height() > h && offy > 0 && dr.top < 0)
        {
            //up
            offy = Math.min(offy, -dr.top);
        }
        else
            offy = 0;

        if(offx != 0 || offy != 0)
        {
            postInvalidate();
            dr.offset(offx, offy);
            ret = offx != 0 ? offx : offy;
        }

        return ret;
    }

    /*
    // 将屏幕坐标转换成远程电脑的坐标.
    // 返回true表明坐标有效，false表明坐标无效
    */
    public boolean transformPointToDesktop(float[] pt)
    {
        Rect dr = mDesktopRect;

        boolean bInDraw = dr.contains((int) pt[0], (int) pt[1]);
        if(bInDraw)
        {
            mInvertMatrix.mapPoints(pt);
        }

        return bInDraw;
    }

    /**
     * Starts a 10 ms repeating loop that offsets the desktop by dx and dy each tick. The loop runs
     * as long as the fixed view point x1, y1 still lies over the desktop and stopMoveDesktop is
     * false. Because the desktop moves under a fixed point, the loop ends once the edge passes
     * that point. While it runs, enterThread stays false, so further calls schedule nothing.
     */
    public void moveDesktopView(int dx, int dy, int x1, int y1)
    {
        final int xoffset = dx;
        final int yoffset = dy;
        final int x = x1;
        final int y = y1;

        final Handler handler = new Handler();

        if (enterThread) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (stopMoveDesktop || !transformPointToDesktop(new float[]{x, y})) {
                        enterThread = true;
                    } else {
                        Rect dr = mDesktopRect;
                        dr.offset(xoffset, yoffset);

                        // Removing before reposting keeps at most one pending tick of this
                        // runnable on the handler.
                        handler.removeCallbacks(this);
                        handler.postDelayed(this, 10);
                        enterThread = false;
                    }
                }
            }, 10);

        }

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        if(!doubleFingerSwipe.isSwipeing())
        {
            PointF centerPoint = new PointF(UIUtils.getScreenWidth(getContext()) / 2f, UIUtils.getScreenHeight(getContext()) / 2f);
            PointF begin = centerPoint;
            PointF end = centerPoint;
            mScaleCenter.set(end);
            float factor = detector.getScaleFactor();
            zoomIn(mDragBegin, begin, end, factor);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        if(!doubleFingerSwipe.isSwipeing())
        {
            isScale = true;
            doubleFingerSwipe.setIntercept(isScale);
            mDragBegin.set(mDesktopRect);
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        isScale = false;
        onScaleEnd = true;
        doubleFingerSwipe.setIntercept(isScale);
        adjustView();
    }

    /**
     * Scales the rect from zoom start by the factor: 1000x500 at 1.5 becomes 1500x750.
     * Overshooting SCALE_MAX in either dimension still shows the full zoom, and records the capped
     * rect in mDragEnd for adjustView to return to.
     */
    private void zoomIn(Rect rcZoom, PointF begin, PointF end, float factor)
    {
        float w = rcZoom.width() * factor;
        float h = rcZoom.height() * factor;

        Rect rc = mBeyondRect[SCALE_MAX];

        if(w > rc.width() || h > rc.height())
            mDragEnd.set(overlapRect(rcZoom, begin, end, rc.width(), rc.height()));

        mDesktopRect.set(overlapRect(rcZoom, begin, end, w, h));

        invalidate();
    }

    /**
     * Resizes rb to w by h so that pb keeps its relative position, then shifts by pe - pb. For
     * example, rb (0,0,1000,500), pb = pe = (500,250) and size 2000x1000 give mI = -500 and mJ =
     * -250. Adding 0.5 and truncating gives left -499 and top -249, so the result is (-499, -249,
     * 1501, 751).
     */
    private Rect overlapRect(Rect rb, PointF pb, PointF pe, float w, float h)
    {
        // mid = mid*s - mid + end
        Rect dr = new Rect();
        float mL = pb.x - rb.left;
        float mT = pb.y - rb.top;

        float nmL = (mL*w/rb.width());
        float nmT = (mT*h/rb.height());
        float mI = -(nmL - mL);
        float mJ = -(nmT - mT);

        mI += pe.x - pb.x;
        mJ += pe.y - pb.y;

        int left = (int) (rb.left + mI+0.5);
        int top = (int) (rb.top + mJ+0.5);

        dr.set(left, top, (int) (left + w), (int) (top + h));

        return dr;
    }

    /**
     * Picks a target rect and animates mDesktopRect to it. rcEnd holds the SCALE_MIN entry, rcMid
     * the SCALE_MAX entry and rcFull the SCALE_MID entry. The desktop returns to the min fit when
     * it is no larger than it, to mDragEnd when larger than max in both dimensions, and to the mid
     * size right after a pinch that ends within 50 dp of it with the keyboards under 100 px.
     * Otherwise it stays as is. Before the first layout there are no rects, and nothing happens.
     */
    public void adjustView()
    {
        Rect origin = mDesktopRect;
        if(mBeyondRect == null)
            return;
        Rect rcEnd = mBeyondRect[SCALE_MIN];
        Rect rcMid = mBeyondRect[SCALE_MAX];
        Rect rcFull = mBeyondRect[SCALE_MID];
        Rect dr = new Rect();

        if(origin.width() <= rcEnd.width() && origin.height() <= rcEnd.height())
        {//滑到最小显示
            dr.set(rcEnd);
        }
        else if(origin.width() > rcMid.width() && origin.height() > rcMid.height())
            dr.set(mDragEnd);
        else if(onScaleEnd && Math.abs(origin.top - rcFull.top) <= UIUtils.dp2px(50, getContext())
        && Math.abs(origin.bottom - rcFull.bottom) < UIUtils.dp2px(50, getContext()) && (keyboardHeight+keyboardViewHeight) < 100)
        {
            //如果中间距离值很近 则放大到全屏
            dr.set(justZoomIn(rcFull));
            onScaleEnd = false;
        }
        else
        {
            dr.set(origin);
        }
        int w = getWidth();
        int h = getHeight();

        // Larger than the view both ways: only the first gap found is closed, checking left, top,
        // right and bottom in that order. A rect smaller in both dimensions is left where it is.
        if(dr.width() > w && dr.height() > h)
        {//border螺旋线调整
            if(dr.left > 0) dr.offset(-dr.left, 0);
            else if(dr.top > 0) dr.offset(0, -dr.top);
            else if(dr.right < w) dr.offset(w-dr.right, 0);
            else if(dr.bottom < h) dr.offset(0, h-dr.bottom);
        }
        else if(dr.width() > w)
        {
            // Wider only: closes a horizontal gap and centres vertically. The taller-only case
            // below mirrors this.
            if(dr.left > 0) dr.offset(-dr.left, 0);
            else if(dr.right < w) dr.offset(w-dr.right, 0);

            int t = (int) ((h - dr.height()) / 2.0f + 0.5f);
            dr.offset(0, t-dr.top);
        }
        else if(dr.height() > h)
        {
            if(dr.top > 0) dr.offset(0, -dr.top);
            else if(dr.bottom < h) dr.offset(0, h-dr.bottom);

            int l = (int) ((w - dr.width()) / 2.0f + 0.5f);
            dr.offset(l-dr.left, 0);
        }


        // Begins from the current rect. ScreenAnimation copies it, so the per-step writes below do
        // not disturb the interpolation.
        ScreenAnimation sa = new ScreenAnimation(mDesktopRect, dr);

        // Each step writes into mDesktopRect and redraws. At the end, mouse mode pulls the cursor
        // back inside the final rect, 2 px inside its right and bottom edges.
        class Listener implements IAnimationListener
        {
            @Override
            public void change(Rect rc)
            {
                mDesktopRect.set(rc);
                invalidate();
            }

            @Override
            public void end(Rect rc)
            {
                if(MODE_MOUSE == mMode)
                {
                    PointF pt = mCursorPoint;
                    float x = pt.x;
                    float y = pt.y;

                    if (x > rc.right - 2)
                        x = rc.right - 2;
                    else if (x < rc.left)
                        x = rc.left;

                    if (y > rc.bottom - 2)
                        y = rc.bottom - 2;
                    else if (y < rc.top)
                        y = rc.top;

                    mCursorPoint.set(x, y);
                }
            }
        }

        sa.SetAnimationListener(new Listener());
        sa.Start();
    }

    /**
     * Resizes the current desktop rect to the given size about the screen centre. Only the size of
     * zoomBegin is used, not its position; adjustView's edge pass corrects the placement.
     */
    private Rect justZoomIn(Rect zoomBegin)
    {
        PointF centerPoint = new PointF(UIUtils.getScreenWidth(getContext()) / 2f, UIUtils.getScreenHeight(getContext()) / 2f);
        PointF begin = centerPoint;
        PointF end = centerPoint;
        return overlapRect(mDesktopRect, begin, end, zoomBegin.width(), zoomBegin.height());
    }

    /**
     * Configures a surface-input AVC encoder at 400000 bit/s, 5 fps and an I-frame every 3 s. The
     * frame is screen width by height in androidMode and swapped otherwise. The muxer track cannot
     * be added yet; drainEncoder adds it when the encoder reports its output format.
     */
    private void prepareEncoder(File outputFile) throws IOException
    {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format;
        if (androidMode)
        {
            format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenWidth, mScreenHeight);
        }
        else
        {
            format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenHeight, mScreenWidth);
        }

        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "format: " + format);

        // Create a MediaCodec encoder, and configure it with our format.  Get a Surface
        // we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because our MediaFormat doesn't have the Magic Goodies.  These can only be
        // obtained from the encoder after it has started processing data.
        //
        // We're not actually interested in multiplexing audio.  We just want to convert
        // the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
        Log.d(TAG, "output will go to " + outputFile);
        mMuxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * Moves all available encoded output into the muxer. Without endOfStream it stops as soon as
     * no output is ready. With it, it signals end of input and keeps polling until the
     * end-of-stream flag arrives. A dequeue that throws leaves the status at -1, the value of
     * INFO_TRY_AGAIN_LATER, so it is handled like "no output yet".
     */
    private void drainEncoder(boolean endOfStream)
    {
        Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        if (mBufferInfo != null)
        {
            while (true) {
                int encoderStatus = -1;
                try
                {
                    encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!endOfStream) {
                        break; // out of while
                    } else {
                        Log.d(TAG, "no output available, spinning to await EOS");
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    if (mMuxerStarted) {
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
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                                " was null");
                    }

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        mBufferInfo.size = 0;
                    }

                    if (mBufferInfo.size != 0) {
                        if (!mMuxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }

                        // adjust the ByteBuffer values to match BufferInfo (not needed?)
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                        // Timestamps are synthetic: each sample gets the next 200000 µs step,
                        // whatever the actual wall time between frames.
                        mBufferInfo.presentationTimeUs = mFakePts;
                        mFakePts += 1000000L / FRAMES_PER_SECOND;

                        mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                        Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                    }

                    // Every dequeued buffer is released, including skipped config buffers, so the
                    // encoder keeps its output buffers to reuse.
                    mEncoder.releaseOutputBuffer(encoderStatus, false);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!endOfStream) {
                            Log.w(TAG, "reached end of stream unexpectedly");
                        } else {
                            Log.d(TAG, "end of stream reached");
                        }
                        break;      // out of while
                    }
                }
            }
        }
    }

    /**
     * Releases the encoder, input surface and muxer in that order, each only if present. The muxer
     * is stopped only if it was started, since stop is only valid on a started MediaMuxer. It also
     * clears the recording flag.
     */
    private void releaseEncoder() {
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
        isStartSurfaceRecorder = false;
    }

    /**
     * Names the output file from the current local time as yyyyMMdd_HHmmss.mp4 in a video folder
     * under the SD card path, creating the folders as needed. Any failure is printed and clears
     * the recording flag, which startRecorder checks.
     */
    public void prepareEncoder()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String date = sdf.format(new Date());
        try
        {
            mOutputFile = new File(UIUtils.getSdCardPath().sdPath, "oray/video/" + date + ".mp4");
            if (!mOutputFile.exists()) {
                mOutputFile.getParentFile().mkdirs();
            }
            prepareEncoder(mOutputFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isStartSurfaceRecorder = false;
        }
    }

    public boolean isSurfaceRecording() {
        return isStartSurfaceRecorder;
    }

    /**
     * The flag is set before preparing so a failure inside can clear it. The repeating task runs
     * every 200 ms under mRecorderLock: it first drains pending output, then locks the encoder
     * surface canvas, a hardware canvas from API 23, paints it black, draws the current bitmap and
     * posts the frame.
     */
    public void startRecorder()
    {
        isStartSurfaceRecorder = true;
        // If preparation fails, the exception is printed, the recording flag is cleared and no
        // timer is started.
        prepareEncoder();
        // After a failed preparation, whatever part of the encoder was created is released and no
        // timer starts.
        if (!isStartSurfaceRecorder) {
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
        mRecorderTimer = new Timer();
        mRecorderTimerTask = new TimerTask() {
            @Override
            public void run()
            {
                synchronized (mRecorderLock) {
                try
                {
                    drainEncoder(false);
                    mInputCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? mInputSurface.lockHardwareCanvas() : mInputSurface.lockCanvas(null);
                    mInputCanvas.drawColor(Color.BLACK);
                    Bitmap bit;
                    Matrix matrix = new Matrix();
                    if (androidMode)
                    {
                        bit = mJNI.getBitmap();
                        if (bit != null)
                        {
                            // In androidMode a landscape bitmap is turned by 90° so it fits the
                            // portrait-sized frame. The matrix below is built from the rotated
                            // size.
                            if (bit.getWidth() > bit.getHeight()) {
                                bit = UIUtils.adjustPhotoRotation(bit, 90);
                            }
                            tempRect1.set(0, 0, bit.getWidth(), bit.getHeight());
                            tempRect2.set(mDesktopRect);
                            matrix.setRectToRect(tempRect1, tempRect2, Matrix.ScaleToFit.CENTER);
                        }
                        if (bit != null) {
                            mInputCanvas.drawBitmap(bit, matrix, null);
                        }
                    }
                    else
                    {
                        bit = mJNI.getBitmap();
                        if (bit != null) {
                            // Outside androidMode the bitmap is scaled from the top-left into the
                            // swapped screen size, the same size the encoder was configured with.
                            matrix.setRectToRect(new RectF(0, 0, bit.getWidth(), bit.getHeight()), new RectF(0, 0, mScreenHeight, mScreenWidth), Matrix.ScaleToFit.START);
                            mInputCanvas.drawBitmap(bit, matrix, null);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try {
                        // The canvas is posted only while recording is still flagged. Once
                        // stopRecorder has cleared the flag, a frame locked at that moment is not
                        // posted.
                        if (mInputCanvas != null && mInputSurface != null && isStartSurfaceRecorder)
                            mInputSurface.unlockCanvasAndPost(mInputCanvas);
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
                }
            }
        };
        // First run immediately, then every 200 ms, which matches the 5 fps timestamp step.
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 200);
    }

    /**
     * Stops the frame timer, then on a pool thread, under the same lock as the frame task, sends
     * end of stream, drains the rest, releases everything and passes the file path to
     * UIUtils.scanFile. Exceptions there are only logged.
     */
    public void stopRecorder()
    {
        isStartSurfaceRecorder = false;
        if (mRecorderTimer != null)
        {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
            mRecorderTimerTask = null;
        }
        ThreadPoolManage.getShortPool().execute(new Runnable() {
            @Override
            public void run()
            {
                synchronized (mRecorderLock) {
                try {
                    drainEncoder(true);
                    releaseEncoder();
                    UIUtils.scanFile(getContext(), mOutputFile.getAbsolutePath());
                } catch (Exception e)
                {
                    LogUtil.i(TAG, "stopRecorder Exception :" + e.getLocalizedMessage());
                }
                }
            }
        });
    }
    
    /**
     * Called from onDraw on every frame that has a bitmap, with that bitmap's pixel size.
     */
    public interface OnGetBitmapSizeListener
    {
        void onGetBitmapSize(float width, float height);
    }

    /**
     * Notified on every single tap, before the control and intercept checks.
     */
    public interface OnSingleTapListener
    {
        void onSingleTap(MotionEvent event);
    }

    /**
     * Receives the rate computed by computeFps over windows of 5 to 60 seconds.
     */
    public interface OnFpsListener
    {
        void onFps(int fps);
    }
}
