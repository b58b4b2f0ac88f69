/*
 * Shows frames taken from RemoteCameraJni in a View through a shared transform matrix, and can
 * record the shown frame to an MP4 file. startDraw runs a daemon timer that invalidates every 50
 * ms. onDraw then fetches the current bitmap, refits the matrix through returnBefore unless the
 * user has zoomed or flipped it, and draws. Touch handling pans with one finger and pinch-zooms in
 * fixed steps, and mirrorView/overturnView flip or rotate the same matrix. Recording runs in this
 * order: startRecorder builds a MediaCodec encoder with an input Surface plus a MediaMuxer, and a
 * 200 ms timer draws the bitmap into that Surface. stopRecorder or setSurfaceRecord(false) then
 * drains to end of stream and releases everything, holding the view's monitor.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;

import app.util.AppLog;
import app.util.BitmapUtils;
import app.util.FileHelper;
import app.ads2.ScreenUtils;
import app.util.SdCardDetector;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraView extends View  {
    private final String TAG = CameraView.class.getSimpleName();
    private Bitmap bitmap;
    private Paint mPaint;
    private RemoteCameraJni mCamJni;
    private Timer mTimer;
    /**
     * Zoom step from 0 to SCALE_FRAMES; the applied scale is the fit scale plus index times the
     * per-step increment.
     */
    private int index = 0;// 当前缩放级别
    /**
     * Extra steps allowed past the last zoom step while the pinch keeps widening; reset to 0 when
     * a finger lifts.
     */
    private int reboundIndex = 0;//当前屏幕反弹次数
    /**
     * Number of equal steps between the fit scale and 1.5 times the fit scale.
     */
    private static final int SCALE_FRAMES = 18;// 放大缩小帧率
    private static final int REBOUND_FRAMES = 5;// 反弹帧率
    private static final int NUM_FRAMES = 8;
    /**
     * Set in onConfigurationChanged; the recorder task picks its drawing matrix from it.
     */
    private int screen_type = 1;//1竖屏 2横屏
    /**
     * Scale used to work out the image edges when panning; returnBefore sets it to view width over
     * image width, and zoom steps overwrite it.
     */
    private float trueScale = 0;// 当前屏幕放大倍数
    /**
     * Image width over height, set in returnBefore and compared with the view's ratio to choose
     * the fit axis.
     */
    private float ratio;// 当前Bitmap宽高比
    private int bWidth;// bitmap的宽度
    private int bHeight;// bitmap的高度
    private float startX = 0;// 按下时的X坐标
    private float startY = 0;// 按下时的Y坐标
    /**
     * 0 with no finger down and MODE_DRAG after ACTION_DOWN; each extra pointer adds 1, so a
     * second finger gives MODE_ZOOM and a third gives a value neither branch handles.
     */
    private int mode;// 模式
    /**
     * Finger spacing that the next zoom step is measured against; a step needs a change of more
     * than 10 px.
     */
    private float oldDist;// 用于缩放
    private boolean isScale = false;// 放大状态
    /**
     * Touch handling is skipped until the first frame has been drawn, because bWidth and ratio are
     * unset before then.
     */
    private boolean hasDraw = false;
    private boolean isRotation;
    private boolean isMirrorView = false;// 是否镜像
    private boolean isOverturnView = false;// 是否翻转
    private static final boolean VERBOSE = true;          // lots of logging

    /**
     * The last resolution reported by the JNI object; a change resets the fit and the flip flags
     * in onDraw.
     */
    private int lastWidth;// 上一次的Width
    private int lastHeight;// 上一次的Height
    private static final int MODE_DRAG = 1;// 拖拽模式
    private static final int MODE_ZOOM = 2;// 缩放模式
    /**
     * Reused by every mapMatrix call and returned from it, so after returnBefore the field matrix
     * is this same object.
     */
    private Matrix mMatrix;// 等比缩放用
    /**
     * Scratch array for Matrix.getValues; the drag code reads the current translation from it.
     */
    private float[] values = new float[9];
    private Matrix matrix;
    private Matrix mSurfaceMatrix;
    // parameters for the encoder
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    /**
     * Also sets the step of the synthetic timestamps: 1000000 / 5 = 200000 µs per sample, which
     * matches the 200 ms recorder timer.
     */
    private static final int FRAMES_PER_SECOND = 5;
    private static final int IFRAME_INTERVAL = 3;               // 3 seconds between I-frames
    private static final long TIME_OUT = 1000;
    /**
     * Encoder bit rate in bits per second.
     */
    private static final int BIT_RATE = 400000;
    /**
     * Synthetic presentation time in µs, advanced by one frame period for each sample written to
     * the muxer.
     */
    private long mFakePts = 0;
    /**
     * Muxer track, -1 until the encoder reports its output format.
     */
    private int mTrackIndex;
    private boolean mMuxerStarted;
    // encoder / muxer state
    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private Surface mInputSurface;
    /**
     * Screen size read once in init; prepareEncoder uses it, rounded down to even, as the video
     * size.
     */
    private int mScreenWidth;//屏幕宽度
    private int mScreenHeight;//屏幕高度
    private Timer mRecorderTimer;
    private TimerTask mRecorderTimerTask;
    private Canvas mInputCanvas;
    /**
     * Created in prepareEncoder; drainEncoder returns early while it is null.
     */
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * True while a recording is meant to be running; releaseEncoder clears it.
     */
    private boolean isStartSurfaceRecorder = false;

    // 缩放
    private void zoom(float scale) {
        // 双指触摸，初始化matrix
        if (matrix == null) {
            // The matrix is created lazily because zoom can run before any frame has set it.
            matrix = new Matrix();
        }
        matrix.getValues(values);
        // 注意此处必须要重置matrix，否则缩放的是同一个bitmap
        matrix.reset();
        // The matrix is rebuilt from scratch: mirror and 180° rotation go about the view centre
        // first, then the scale about the origin, and center moves the result back into place.
        // Keeping these flags means a zoom does not lose an earlier flip.
        if (isMirrorView) {
            matrix.postScale(-1, 1, getWidth() / 2, getHeight() / 2);//翻转
        }
        if (isOverturnView) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);//旋转
        }
        matrix.postScale(scale, scale);
        matrix.preTranslate(0, 0);
        center(true, true);
        // isScale stops onDraw from calling returnBefore, which would otherwise refit the matrix
        // and undo this zoom on the next frame.
        isScale = true;
        invalidate();
    }

    /**
     * Shifts the matrix so the mapped bitmap is centred on any axis where it is smaller than the
     * view, and otherwise closes any gap at an edge. Example: a mapped height of 500 in a
     * 1000-high view with top at 100 gives deltaY = (1000 - 500) / 2 - 100 = 150, so the top lands
     * at 250.
     */
    private void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        // The bounds are mapped through a copy, so the field matrix changes only by the final
        // translation.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            // 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移
            int screenHeight = getHeight();
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int screenWidth = getWidth();
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 计算两点之间的距离
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; callers use it only while a second
        // pointer is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算中点位置
     */
    public PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }


    // 平移以使图片下边和右边不留空白
    public void fullScreenScale(float scale, float transX, float transY) {
        // Moves the translation so the scaled bottom and right edges reach the view's edges.
        // Example: bHeight 400, scale 2, transY -100 gives 700, which is below a 1000 view, so
        // transY grows by 300 to 200. The matrix must already exist.
        if (bHeight * scale + transY < getHeight()) {
            transY += (getHeight() - (bHeight * scale + transY));
        }
        if (bWidth * scale + transX < getWidth()) {
            transX += (getWidth() - (bWidth * scale + transX));
        }
        matrix.postTranslate(transX, transY);
    }

    // 重写父类绘画方法
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            int width = 0;
            int height = 0;
            // Nothing is drawn until a JNI object is set and it reports a positive resolution.
            if (mCamJni != null) {
                width = mCamJni.getCurResolutionWidth();
                height = mCamJni.getCurResolutionHeight();
                if (width > 0 && height > 0) {
                    // The first valid resolution seeds the change check, so the first frame is not
                    // treated as a resolution change.
                    if (lastWidth == 0 || lastHeight == 0) {
                        lastHeight = height;
                        lastWidth = width;
                    }
                    bitmap = mCamJni.getBitmap();
                    if (bitmap != null) {
                        // While the user has not zoomed or flipped, the fit is recomputed every
                        // frame, so changes in view size or image size show up at once.
                        if (!isScale) {
                            returnBefore();
                        }
                        // A new resolution refits the matrix, which drops any mirror or rotation,
                        // so the flags are cleared to match it.
                        if (height != lastHeight || width != lastWidth) {//分辨率发生改变时进行
                            returnBefore();
                            isMirrorView = false;
                            isOverturnView = false;
                            lastWidth = width;
                            lastHeight = height;
                        }
                        canvas.drawBitmap(bitmap, matrix, mPaint);
                        hasDraw = true;

                        if (mDrawListener != null) {
                            // This is uptime, not thread CPU time. The listener fires at most once
                            // per 1000 ms of it.
                            long time = SystemClock.uptimeMillis();
                            if (time - mLastTime > 1000) {
                                mLastTime = time;
                                mDrawListener.onSecondDraw();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a letterbox fit: the axis on which the image is relatively larger fills the view, and
     * the other axis is centred. Example: image 800x400 (ratio 2) in a 1000x1000 view gives
     * finalHeight 500, spaceTB 500, top 250, scale 1000/800 = 1.25 and 500/400 = 1.25, then a
     * shift of (0, 250). Equal ratios take the height branch.
     */
    private Matrix mapMatrix(int originWidth, int orginHeight, int viewWidth, int viewHeight, float scale) {
        //求出bitmap的宽高比
        float originRatio = scale;
        //当前视图宽高比
        float viewRatio = (float) viewWidth / (float) viewHeight;

        int spaceLR = 0, spaceTB = 0;//左右上下需要空的间隙

        //canvas绘制位置(最后平移坐标,最后居中)
        float left, top;

        if (originRatio > viewRatio) {//原始宽高比>视图宽高比,宽以视图为准,高度按比例缩放
            //最后高度
            int finalHeight = (int) ((float) viewWidth / originRatio + 0.5);
            //top为上边空出来的距离
            spaceTB = viewHeight - finalHeight;
            // Integer division, so an odd gap leaves the extra pixel at the bottom.
            top = spaceTB / 2;
            left = 0;
            // From here on viewWidth and viewHeight hold the drawn size, not the view size.
            viewHeight = finalHeight;
        } else {//原始宽高比<=视图宽高比,高以视图为准,宽度按比例缩放
            //最后宽度
            int finalWidth = (int) ((float) viewHeight * originRatio + 0.5);
            // left为左边空出来的距离
            spaceLR = viewWidth - finalWidth;
            left = spaceLR / 2;
            top = 0;
            viewWidth = finalWidth;
        }
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }
        mMatrix.reset();
        // First maps the actual bitmap onto the originWidth x originHeight image size; the next
        // scale then maps that size onto the drawn area.
        PointF scaleSize = scaleBitmap(bitmap, originWidth, orginHeight);
        mMatrix.postScale(scaleSize.x, scaleSize.y);
        mMatrix.postScale((float) viewWidth / (float) originWidth, (float) viewHeight / (float) orginHeight);
        mMatrix.postTranslate(left, top);
        return mMatrix;
    }

    /**
     * Refits the matrix to the view and resets pan and zoom. mImageWidth/Height fall back to the
     * bitmap's own size only while they are 0, so onSizeChange values take priority. With no JNI
     * object or no bitmap it does nothing.
     */
    public void returnBefore() {
        if (mCamJni != null) {
            if (bitmap != null) {
                if (mImageHeight == 0) {
                    mImageHeight = bitmap.getHeight();
                }
                if (mImageWidth == 0) {
                    mImageWidth = bitmap.getWidth();
                }
                bWidth = mImageWidth;
                bHeight = mImageHeight;
                ratio = (float) mImageWidth / (float) mImageHeight;
                matrix = mapMatrix(mImageWidth, mImageHeight, getWidth(), getHeight(), ratio);
                trueScale = (float) getWidth() / bWidth;
            }
        }
    }

    //监听拖动
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hasDraw) {
            float scale = 0;
            // scale is the fit scale and reproduces mapMatrix's horizontal factor, including its
            // rounding of the drawn width.
            float viewRatio = (float) getWidth() / (float) getHeight();
            if (ratio > viewRatio) {//图片宽高比大于屏幕宽高比,屏幕的宽是正好的宽
                scale = (float) getWidth() / (float) bWidth;
            } else {
                scale = (float) (int) ((float) getHeight() * ratio + 0.5) / (float) bWidth;
            }

            // 以下缩放刻度最大设置为1.5
            float scale18 = (1.5f * scale - scale) / SCALE_FRAMES;// 每一倍数

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 按下
                    startX = event.getX();
                    startY = event.getY();
                    mode = MODE_DRAG;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_DRAG) {//单指
                        float curX = event.getX();
                        float curY = event.getY();
                        float deltaX = curX - startX;
                        float deltaY = curY - startY;
                        if (matrix != null) {
                            // The current translation comes from the live matrix; if it is still
                            // null, the code tries to build it from the latest frame and reuses
                            // the values array as it stands.
                            matrix.getValues(values);
                        } else {
                            AppLog.info("CAMERA", "no camjni");
                            if (mCamJni != null) {
                                int width = mCamJni.getCurResolutionWidth();
                                int height = mCamJni.getCurResolutionHeight();
                                if (width > 0 && height > 0) {
                                    bitmap = mCamJni.getBitmap();
                                    returnBefore();
                                }
                            }
                        }
                        float its = bWidth * trueScale;
                        float origLeft = values[Matrix.MTRANS_X];
                        float origTop = values[Matrix.MTRANS_Y];
                        float origRight = its + origLeft;
                        float origBottom = bHeight * trueScale + origTop;
                        AppLog.verbose("SEARCHKEY", startX + "," + startY + ":" + curX + "{" + origLeft + "," + origTop + "," + origRight + "," + origBottom + "}");
                        // For a wide image (letterboxed top and bottom) a move is applied only
                        // while the image still covers the view horizontally and stays inside it
                        // vertically.
                        if (ratio > viewRatio) {//图片宽高比大于屏幕宽高比

                            if (origTop + deltaY >= 0) {//图片纵向贴紧上边
                                if (origLeft + deltaX <= 0 && origBottom + deltaY <= getHeight() && origRight + deltaX >= getWidth() && origTop + deltaY >= 0 && origRight != getWidth()) {
                                    matrix.postTranslate(deltaX, 0);
                                }
                            } else {//图片纵向未贴紧上边
                                if (origLeft + deltaX <= 0 && origBottom + deltaY <= getHeight() && origRight + deltaX >= getWidth() && origTop + deltaY >= 0 && origRight != getWidth()) {
                                    matrix.postTranslate(deltaX, deltaY);
                                }
                            }
                        } else {
                            // For a tall or equal-ratio image, when the move would leave the left
                            // edge at or past 0, only a vertical pan is allowed, and only while
                            // the image still covers the view's height.
                            if (origLeft + deltaX >= 0) {//图片横向贴紧左边

                                if (origTop + deltaY <= 0 && origBottom + deltaY >= getHeight()) {
                                    matrix.postTranslate(0, deltaY);
                                }
                            } else {//图片横向未贴紧左边
                                if (origTop + deltaY <= 0 && origBottom + deltaY >= getHeight() && origLeft + deltaX <= 0 && origRight + deltaX >= getWidth()) {
                                    matrix.postTranslate(deltaX, deltaY);
                                }
                            }
                        }
                        // The start point moves to each event, so every move applies only the
                        // change since the previous event.
                        startX = curX;
                        startY = curY;
                        invalidate();
                    } else if (mode == MODE_ZOOM) {//双指
                        midPoint(event);
                        float newDist = spacing(event);
                        // oldDist follows every event that does not step up, so a step in either
                        // direction needs more than 10 px of change between consecutive move
                        // events.
                        if (newDist > oldDist + 10f) {
                            if (index < SCALE_FRAMES) {
                                index++;
                                trueScale = scale + scale18 * index;
                                zoom(trueScale);
                                oldDist = newDist;
                            } else if (index == SCALE_FRAMES) {// 第18倍后不能再缩放
                                // At the last step the pinch may overshoot by up to 6 extra steps,
                                // so the limit is scale + scale18 * 24, about 1.67 times the fit
                                // scale. oldDist is not updated here, so every further widening
                                // event keeps the overshoot.
                                if (reboundIndex <= REBOUND_FRAMES) {
                                    // 进行页面反弹
                                    reboundIndex++;
                                }
                                trueScale = scale + scale18 * (index + reboundIndex);
                                zoom(trueScale);
                            } else {
                                trueScale = scale + scale18 * index;
                                zoom(trueScale);
                                oldDist = newDist;
                            }
                        } else {
                            if (newDist < oldDist - 10f) {
                                if (index > 0) {
                                    index--;
                                }
                            }
                            trueScale = scale + scale18 * index;
                            zoom(trueScale);
                            oldDist = newDist;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Records the starting spacing for the pinch; incrementing mode turns a
                    // single-finger drag into MODE_ZOOM.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        midPoint(event);
                    }
                    mode++;
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode--;
                    // Lifting a finger snaps any overshoot back to the current step.
                    trueScale = scale + scale18 * index;
                    zoom(trueScale);
                    reboundIndex = 0;
                    break;
            }

        }
        // The event is always passed on to the parent's dispatch, and its result is returned.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Clearing isScale makes the next onDraw refit the image to the new orientation.
        isScale = false;
        isMirrorView = false;
        isOverturnView = false;
        index = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen_type = 2;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screen_type = 1;
        }
        super.onConfigurationChanged(newConfig);
    }


    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Screen size is captured here because prepareEncoder needs it for the video dimensions.
     */
    private void init() {
        mPaint = new Paint();
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    public void setOnDrawListener(OnSecondDrawListener listener) {
        mDrawListener = listener;
    }

    /**
     * setCameraJni must be called first, or this throws. A second call while the timer exists does
     * nothing. The daemon timer posts a redraw every 50 ms, but only while the view is shown;
     * postInvalidate is used because the task runs on the timer thread.
     */
    public void startDraw() {
        if (mCamJni == null) {
            throw new RuntimeException();
        }
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CameraView.this.isShown()) {
                    CameraView.this.postInvalidate();
                }
            }
        }, 50, 50);
    }

    /**
     * Clearing the timer lets a later startDraw start a new one.
     */
    public void stopDraw() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setCameraJni(RemoteCameraJni jni) {
        mCamJni = jni;
    }

    private int mImageHeight;
    private int mImageWidth;


    /**
     * Sets the image size that returnBefore fits to, which may differ from the bitmap's pixel
     * size; 0 makes it fall back to the bitmap's size.
     */
    public void onSizeChange(int w, int h) {
        mImageHeight = h;
        mImageWidth = w;
    }

    public RemoteCameraJni getCameraJni() {
        return mCamJni;
    }

    /**
     * 镜像
     */
    public void mirrorView() {
        // Does nothing before the first fit has created the matrix.
        if (matrix == null) {
            return;
        }
        // The flip is applied on top of the current matrix about the view centre; the flag lets
        // zoom rebuild it, and isScale keeps onDraw from refitting it away.
        isMirrorView = !isMirrorView;
        matrix.postScale(-1, 1, getWidth() / 2, getHeight() / 2);//翻转
        isScale = true;
        invalidate();
    }

    /**
     * 翻转
     */
    public void overturnView() {
        if (matrix == null) {
            return;
        }
        // Same scheme as mirrorView, with a 180° rotation about the view centre.
        isOverturnView = !isOverturnView;
        matrix.postRotate(180, getWidth() / 2, getHeight() / 2);//旋转
        isRotation = (isRotation == true ? false : true);
        isScale = true;
        invalidate();
    }

    public boolean isSurfaceRecording() {
        return isStartSurfaceRecorder;
    }

    /**
     * Passing true only sets the flag; startRecorder is what creates the encoder.
     */
    public void setSurfaceRecord(boolean start) {
        isStartSurfaceRecorder = start;
        if (!isStartSurfaceRecorder) {
            // Turning recording off finishes the file and cancels the timer the same way
            // stopRecorder does.
            finishRecording();
        }
    }

    private File mOutputFile;

    /**
     * Builds a timestamped .mp4 path in a video folder under the app storage directory on the
     * detected card, creating parent folders as needed. Any failure is only printed, which leaves
     * mMuxer null for startRecorder to detect.
     */
    public void prepareEncoder() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        try {
            mOutputFile = new File(
                    SdCardDetector.detectSdCard().sdPath,
                    FileHelper.getStorageDirName() + File.separator + "video" + File.separator +
                            timeStamp + ".mp4");
            if (!mOutputFile.exists()) {
                mOutputFile.getParentFile().mkdirs();
            }
            prepareEncoder(mOutputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecorder() {
        // The flag is set before preparing the encoder; if no muxer was created, any Surface or
        // encoder that was already made is released and recording is abandoned.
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
        mRecorderTimer = new Timer();
        mRecorderTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Shares the view's monitor with finishRecording, so the encoder cannot be
                // released in the middle of a frame.
                synchronized (CameraView.this) {
                    try {
                        // First pulls any finished output without waiting for end of stream, then
                        // draws the next frame.
                        drainEncoder(false);
                        // A hardware canvas is used from API 23 (M) on, and a software canvas
                        // before that.
                        mInputCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? mInputSurface.lockHardwareCanvas() : mInputSurface.lockCanvas(null);
                        mInputCanvas.drawColor(Color.BLACK);
                        mSurfaceMatrix = new Matrix();
                        if (screen_type == 1) {
                            // In portrait the recording uses the live on-screen matrix object
                            // itself, so zoom, pan and flips appear in the video.
                            mSurfaceMatrix = matrix;
                        } else {
                            mSurfaceMatrix.setValues(new float[]{1.6875f, 0.0f, 0.0f,
                                    0.0f, 1.6875f, 460.0f,
                                    0f, 0f, 1f});
                        }
                        if (bitmap != null) {
                            mInputCanvas.drawBitmap(bitmap, mSurfaceMatrix, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The canvas is posted only if recording is still on and the Surface still
                        // exists.
                        if (mInputCanvas != null && mInputSurface != null && isSurfaceRecording()) {
                            mInputSurface.unlockCanvasAndPost(mInputCanvas);
                        }
                    }
                }
            }
        };
        // Runs at once and then every 200 ms, which matches the 5 fps timestamps.
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 200);
    }

    public void stopRecorder() {
        isStartSurfaceRecorder = false;
        try {
            finishRecording();
            // The finished file is passed to BitmapUtils.insertImageIfExists; any failure here is
            // only logged.
            BitmapUtils.insertImageIfExists(getContext(), mOutputFile);
        } catch (Exception e) {
            AppLog.info(TAG, "stopRecorder Exception :" + e.getLocalizedMessage());
        }
    }

    /**
     * Cancels the frame timer, then drains the encoder to end of stream and releases it.
     */
    private void finishRecording() {
        // The timer is cancelled first so no new frame task starts; a task already running is
        // waited for through the monitor below.
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
            mRecorderTimerTask = null;
        }
        synchronized (this) {
            drainEncoder(true);
            releaseEncoder();
        }
    }

    /**
     * Moves encoded samples from the encoder to the muxer. Without endOfStream it returns as soon
     * as no output is ready. With endOfStream it signals the end of input on the Surface and keeps
     * polling until the end-of-stream flag comes out.
     */
    private void drainEncoder(boolean endOfStream) {
        Log.d(TAG, "drainEncoder(" + endOfStream + ")");
        if (mEncoder == null) {
            return;
        }

        if (endOfStream) {
                Log.d(TAG, "sending EOS to encoder");
                mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = null;
            encoderOutputBuffers = mEncoder.getOutputBuffers();
        if (mBufferInfo == null) {
            return;
        }

        while (true) {
            int encoderStatus = -1;
            try {
                // A failed dequeue stops draining.
                encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        break;      // out of while
                    } else {
                        Log.d(TAG, "no output available, spinning to await EOS");
                    }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can take a track only once and start only once, so it is started on
                // the first format report, before any sample is written.
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Codec config data is not written as a sample, because the muxer gets it from the
                // output format that was added as the track.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                        if (!mMuxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }

                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                        {
                            // Timestamps are synthetic, not taken from the encoder: samples get 0,
                            // 200000, 400000 µs and so on.
                            mBufferInfo.presentationTimeUs = mFakePts;//计算虚拟时间值
                            mFakePts += 1000000L / FRAMES_PER_SECOND;
                            mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                            if (VERBOSE)
                                Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                        }

                }
                // Every dequeued buffer is given back to the codec, including empty ones.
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

    /**
     * Creates the encoder, its input Surface and the muxer. The Surface must be made between
     * configure and start, and the muxer starts later, in drainEncoder.
     */
    private void prepareEncoder(File file) throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();

        // Integer halving and doubling rounds each size down to even, e.g. 1081 becomes 1080.
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenWidth / 2 * 2, mScreenHeight / 2 * 2);

        // The Surface color format means frames arrive through createInputSurface instead of input
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "format: " + format);

        // Create a MediaCodec encoder, configure it with our format and get a Surface for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
        Log.d(TAG, "output will go to " + file);
        mMuxer = new MediaMuxer(file.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * The muxer is stopped only if it was started, because MediaMuxer.stop throws on a muxer that
     * never started. Every object is nulled so a later startRecorder builds a fresh set.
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
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }
        isStartSurfaceRecorder = false;
    }



    /**
     * Returns the factors that map the bitmap's actual size onto the requested size; e.g. a
     * 400x200 bitmap with a requested 800x400 gives (2, 2).
     */
    private PointF scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        PointF pointF = new PointF();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        pointF.x = scaleWidth;
        pointF.y = scaleHeight;
        return pointF;
    }

    /**
     * Called from onDraw, on the UI thread, after a frame has been drawn.
     */
    public interface OnSecondDrawListener {
        void onSecondDraw();
    }

    private OnSecondDrawListener mDrawListener;
    /**
     * Uptime of the last listener call; starts at 0, so the first drawn frame fires it.
     */
    private long mLastTime;
}
