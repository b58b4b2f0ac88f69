/*
 * Draws the latest frame from a RemoteCameraJni onto this view and records what it draws into an
 * MP4 file. The frame is drawn through a Matrix that first fits the frame inside the view. That
 * fit is rebuilt on every frame until the user zooms, rotates or mirrors it. A daemon timer
 * requests a redraw every 50 ms, and touch input changes the matrix in place: one finger pans, two
 * fingers step the zoom. A second timer paints the same bitmap into a MediaCodec input Surface at
 * 5 fps, and stopRecorder drains and releases the encoder and muxer; the timer tick and
 * stopRecorder both lock on this view. setCameraJni must be called before startDraw.
 */
package com.brivatia.sunlogin.view;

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
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view's own drawing and gesture state is touched on the UI thread, while `bitmap`, `matrix`
 * and `screen_type` are also read by the recording timer thread.
 */
public class CameraView extends View {
    /**
     * Called from onDraw after a frame is drawn, at most once per 1000 ms of elapsed real time.
     */
    public interface OnSecondDrawListener {
        void onSecondDraw();
    }


    private final String TAG = CameraView.class.getSimpleName();

    /**
     * Supplies the current resolution and frame bitmap; while it is null onDraw draws nothing and
     * startDraw throws.
     */
    private RemoteCameraJni mCamJni;

    /**
     * Maps frame pixels to view pixels. After returnBefore it is the same object as mMatrix, and
     * in portrait the recorder draws with this very object too.
     */
    private Matrix matrix;
    /**
     * Width-to-height ratio of the frame (bWidth / bHeight). Comparing it with the view's ratio
     * decides whether the fit fills the view's width or its height.
     */
    private float ratio;

    //画出来的画面的原宽高
    private int bWidth;
    /**
     * Taken from mImageWidth/mImageHeight when those are non-zero, otherwise from the bitmap's own
     * size.
     */
    private int bHeight;

    /**
     * Device screen size read once in init; it is used only as the encoder's video width and
     * height.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Current zoom step, from 0 to SCALE_FRAMES. The zoom factor is fitScale + index * difference,
     * so each step adds 1/18 of half the fit scale.
     */
    private int index = 0;

    //放大分级数与回弹级数
    private static final int SCALE_FRAMES = 18;
    /**
     * reboundIndex is incremented only while it is <= REBOUND_FRAMES, so it tops out at 6. At the
     * top step the scale can reach (18 + 6) / 18 of the extra half, which is about 1.67x the fit
     * instead of 1.5x, and it snaps back when a finger lifts.
     */
    private static final int REBOUND_FRAMES = 5;
    private int reboundIndex = 0;

    //判断是横屏还是竖屏
    private int screen_type = Configuration.ORIENTATION_PORTRAIT;

    //记录每次onDraw的分辨率
    private int lastWidth;
    /**
     * Resolution seen on the previous frame. A change forces returnBefore even while zoomed.
     */
    private int lastHeight;

    //当前的实际缩放率
    private float trueScale = 0;

    /**
     * Counts the fingers down: ACTION_DOWN sets 1, each extra pointer adds 1 and each lifted
     * pointer subtracts 1. Only 1 (drag) and 2 (zoom) are acted on, so with three fingers down
     * MOVE does nothing.
     */
    private int mode;
    private static final int MODE_DRAG = 1;//拖拉
    private static final int MODE_ZOOM = 2;//放大缩小

    private float oldDist;//两根手指的距离
    private float startX = 0, startY = 0;
    /**
     * While false, onDraw rebuilds the fit matrix on every frame. zoom, overturnView and
     * mirrorView set it, and a configuration change clears it.
     */
    private boolean isScale = false;
    /**
     * Stays false until the first frame is drawn, so earlier touches skip all gesture handling.
     */
    private boolean hasDraw = false;

    private boolean isRotation;
    private boolean isMirror;

    private long mLastTime;
    private OnSecondDrawListener mDrawListener;

    /**
     * Optional size set by onSizeChange that overrides the bitmap size in returnBefore; 0 means
     * "use the bitmap size".
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Scratch array for Matrix.getValues, shared by the drag path and zoom; it holds whatever
     * values were read last.
     */
    private float[] values = new float[9];
    private Paint mPaint = new Paint();

    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The new size only takes effect at the next returnBefore, which is the next frame while not
     * zoomed, or the next resolution change.
     */
    public void onSizeChange(int w, int h) {
        mImageHeight = h;
        mImageWidth = w;
    }

    private void init() {
        //默认是使用本地的分辨率
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        mScreenHeight = UIUtils.getScreenHeight(getContext());
    }

    /**
     * Latest frame from mCamJni, replaced on every onDraw and read without locking by the
     * recording tick.
     */
    private Bitmap bitmap;

    /**
     * Any exception from the native source or from drawing is printed and that frame is skipped,
     * so a bad frame does not reach the caller.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (mCamJni != null) {
                int nWidth = mCamJni.getCurResolutionWidth();
                int nHeight = mCamJni.getCurResolutionHeight();
                if (nWidth > 0 && nHeight > 0) {
                    // Seeds the last resolution on the first valid frame, so the change check
                    // below does not fire for it.
                    if ((lastWidth == 0) || (lastHeight == 0)) {
                        lastHeight = nHeight;
                        lastWidth = nWidth;
                    }
                    bitmap = mCamJni.getBitmap();
                    if (bitmap != null) {
                        if (!isScale) {
                            returnBefore();
                        }
                        //分辨率变化时重新调整画面
                        if ((nHeight != lastHeight) || (nWidth != lastWidth)) {
                            // On a resolution change the fit, rotation and mirror are reset.
                            // isScale is left as it is.
                            returnBefore();
                            lastWidth = nWidth;
                            lastHeight = nHeight;
                        }
                        // mPaint has default settings, so the bitmap is drawn without filtering.
                        canvas.drawBitmap(bitmap, matrix, mPaint);
                        hasDraw = true;
                        if (mDrawListener != null) {
                            // This is elapsed real time, so the once-per-second throttle follows
                            // the wall clock.
                            long cur = SystemClock.elapsedRealtime();
                            if (cur - mLastTime > 1000) {
                                mLastTime = cur;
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
     * Returns the per-axis factor that stretches the bitmap to the given size. Example: a 640x480
     * bitmap with target 1280x720 gives (2.0, 1.5). When bWidth and bHeight come from the bitmap
     * itself, both factors are 1.
     */
    private PointF scaleBitmap(Bitmap bmp, int newWidth, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        PointF pointF = new PointF();
        pointF.x = scaleWidth;
        pointF.y = scaleHeight;
        return pointF;
    }

    //把原来图像调整好 保证图像的原宽高 横竖屏切换等 都应该执行
    public void returnBefore() {
        // Needs both a source and a fetched frame, otherwise the previous matrix is kept.
        if (mCamJni != null && bitmap != null) {
            bWidth = mImageWidth == 0 ? bitmap.getWidth() : mImageWidth;
            bHeight = mImageHeight == 0 ? bitmap.getHeight() : mImageHeight;
            // Example: a 1280x720 frame gives a ratio of about 1.778.
            ratio = (float) bWidth / bHeight;
            matrix = mapMatrix(bWidth, bHeight, getWidth(), getHeight(), ratio);
            isRotation = false;
            isMirror = false;
            // Width-based scale. For the fit-by-width case it equals the fit scale, for example
            // 1080 / 1280 = 0.84375 in a 1080-wide view.
            trueScale = (float) getWidth() / bWidth;
        }
    }

    private Timer mTimer;

    /**
     * TimerTask runs off the UI thread, hence postInvalidate. Because the timer is a daemon, it
     * does not keep the process alive. A repeat call while the timer exists is ignored.
     */
    public void startDraw() {
        if (mCamJni == null) {
            throw new RuntimeException();
        }
        if (mTimer == null) {
            // The first tick comes after 50 ms and later ticks every 50 ms, which is about 20
            // redraw requests a second, skipped while the view is not shown.
            mTimer = new Timer(true);
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isShown()) {
                        postInvalidate();
                    }

                }
            }, 50, 50);
        }
    }

    /**
     * Cancels the redraw timer and clears it, so startDraw can create a new one.
     */
    public void stopDraw() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Gestures are handled as a side effect; the event is always passed on to super and its result
     * is returned.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!hasDraw) {
            return super.dispatchTouchEvent(event);
        }
        // Recomputes the fit exactly as mapMatrix does. Example with a 1080x1920 view and a
        // 1280x720 frame: ratio 1.778 > 0.5625, so sWidth is 1080 and sHeight is 608.
        float vRatio = (float) getWidth() / getHeight();
        int sWidth;
        int sHeight;

        if (ratio > vRatio) {
            sWidth = getWidth();
            sHeight = (int) ((float) sWidth / ratio + 0.5);
        } else {
            sHeight = getHeight();
            sWidth = (int) ((float) sHeight * ratio + 0.5);
        }
        float scaleW = (float) sWidth / bWidth;
        float scale = scaleW;
        // In that example the base scale is 0.84375, the maximum is 1.265625, and difference is
        // 0.421875 / 18 = 0.0234375 per step.
        float maxScale = scaleW * 1.5f;
        float difference = (maxScale - scale) / SCALE_FRAMES;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 一个手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                // The drag origin is updated after every MOVE, so each move translates by the
                // distance since the previous event.
                startX = event.getX();
                startY = event.getY();
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dropping from two fingers to one puts the mode back to drag.
                mode -= 1;
                // Snaps any rebound overshoot back to the plain step scale and clears the rebound
                // count.
                trueScale = (index * difference + scale);
                zoom(trueScale);
                reboundIndex = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This is the baseline finger distance the first zoom MOVE is compared with.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    midPoint(event);
                }
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM) {
                    midPoint(event);
                    float newDist = spacing(event);
                    // The distance must grow or shrink by more than 10 px compared with oldDist,
                    // which is replaced by each MOVE's distance at the end of the branch. Slow
                    // pinches that change less than 10 px per event therefore never step.
                    if (newDist > oldDist + 10f) {// zoom in
                        if (index < SCALE_FRAMES) {
                            index++;
                        } else if (index == SCALE_FRAMES) {
                            if (reboundIndex <= REBOUND_FRAMES) {//回弹效果
                                reboundIndex++;
                            }
                            trueScale = ((index + reboundIndex) * difference + scale);
                            zoom(trueScale);
                            break;
                        }
                    } else if (newDist < oldDist - 10f) {
                        // Zooming out stops at step 0, the plain fit scale.
                        if (index > 0) {
                            index--;
                        }
                    }
                    trueScale = (index * difference + scale);
                    zoom(trueScale);
                    oldDist = newDist;
                } else if (mode == MODE_DRAG) {
                    float endX = event.getX();
                    float endY = event.getY();
                    // Displacement since the previous event, in view pixels.
                    float disX = endX - startX;
                    float disY = endY - startY;
                    //matrix 可能还未初始化
                    if (matrix != null) {
                        matrix.getValues(values);
                    } else {
                        LogUtil.i("CAMERA", "no camjni");
                        if (mCamJni != null) {
                            int nWidth = mCamJni.getCurResolutionWidth();
                            int nHeight = mCamJni.getCurResolutionHeight();
                            if (nWidth > 0 && nHeight > 0) {
                                bitmap = mCamJni.getBitmap();
                                returnBefore();

                            }

                        }
                    }

                    // On-screen frame size, for example 1280 * 1.265625 = 1620 px wide at the top
                    // zoom step.
                    float curWidth = bWidth * trueScale;
                    float curHeight = bHeight * trueScale;
                    //x，y方向上的下一个位移距离,如果这个方向上没有扩大hi没有放大 downX downY left top 就是0
                    float left = values[Matrix.MTRANS_X];
                    // These translations are read straight from the matrix, so after a rotate or
                    // mirror they describe the flipped mapping.
                    float top = values[Matrix.MTRANS_Y];
                    // Right and bottom edges of the frame in view coordinates.
                    float rightDistance = left + curWidth;
                    float bottomDistance = top + curHeight;
                    LogUtil.d("SEARCHKEY",
                            startX + "," + startY + ":" + endX + "{" + left + "," + top + ","
                                    + rightDistance + "," + bottomDistance + "}");

                    // 左右即X方向上的处理(优先问题)
                    if (ratio > vRatio) {
                        // Wide-frame case (letterboxed top and bottom). A move is applied only if,
                        // after it, the frame still covers the view horizontally (left <= 0 and
                        // right >= width), its top stays >= 0 and its bottom stays within the view
                        // height. Moves where the right edge sits exactly on the view edge are
                        // refused.
                        if (top + disY >= 0) {
                            if (left + disX <= 0 &&
                                    bottomDistance + disY <= getHeight() &&
                                    rightDistance + disX >= getWidth() &&
                                    top + disY >= 0 &&
                                    rightDistance != getWidth()) {
                                matrix.postTranslate(disX, 0);
                            }

                        } else {
                            if (left + disX <= 0 &&
                                    bottomDistance + disY <= getHeight() &&
                                    rightDistance + disX >= getWidth() &&
                                    top + disY >= 0 &&
                                    rightDistance != getWidth()) {

                                matrix.postTranslate(disX, disY);
                            }
                        }
                    } else {
                        // Tall-frame case (bars at the sides). Vertical movement is allowed only
                        // while the frame still covers the view from top to bottom after the move;
                        // horizontal movement also requires it to cover the width.
                        if (left + disX >= 0) {
                            if (top + disY <= 0 &&
                                    bottomDistance + disY >= getHeight()) {

                                matrix.postTranslate(0, disY);
                            }
                        } else {
                            if (top + disY <= 0
                                    && bottomDistance + disY >= getHeight()
                                    && left + disX <= 0
                                    && rightDistance + disX >= getWidth()) {
                                matrix.postTranslate((disX), disY);
                            }
                        }
                    }
                    // The next MOVE measures from this point, and invalidate redraws with the
                    // moved matrix.
                    startX = endX;
                    startY = endY;
                    invalidate();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    //旋转180度
    public void overturnView() {
        // Rotates 180° about the view centre and sets isScale, so onDraw keeps this matrix instead
        // of refitting. Before the first frame there is no matrix and nothing happens.
        if (matrix != null) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            isRotation = !isRotation;
            isScale = true;
            invalidate();
        }
    }

    //左右翻转
    public void mirrorView() {
        // A horizontal scale of -1 about the view centre; calling it twice returns to the original
        // mapping.
        if (matrix != null) {
            matrix.postScale(-1f, 1f, getWidth() / 2, getHeight() / 2);
            isMirror = !isMirror;
            isScale = true;
            invalidate();
        }
    }

    //two fingers' center point
    public PointF midPoint(MotionEvent event) {
        // Reads pointers 0 and 1, so it must only run while at least two pointers are down.
        float sumX = event.getX(0) + event.getX(1);
        float sumY = event.getY(0) + event.getY(1);
        return new PointF(sumX / 2, sumY / 2);
    }

    /**
     * 处理缩放和居中.
     */
    private void zoom(float scale) {
        // Flipping before reading the values means the translation kept below is the one the
        // unflipped frame had.
        if (matrix == null) {
            matrix = new Matrix();
        }
        // Flips are undone first and applied again at the end.
        if (isMirror) {
            matrix.postScale(-1f, 1f, getWidth() / 2, getHeight() / 2);
        }
        if (isRotation) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        // The translation is saved before reset, so the new placement can keep the current
        // horizontal or vertical position.
        matrix.getValues(values);
        matrix.reset();// 必须先reset一次
        matrix.postScale(scale, scale);// 缩放
        matrix.preTranslate(0, 0);
        float left = values[Matrix.MTRANS_X];//X方向上的下一个位移距离,如果这个方向上没有扩大就是0
        float top = values[Matrix.MTRANS_Y];
        // screen_type is only ever set to portrait or landscape.
        switch (screen_type) {
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtil.d("AAAA", " ORIENTATION_PORTRAIT translateX:" + left
                        + "," + top + "..."
                        + ((getWidth() - (scale * bWidth)) / 2));
                // Portrait: while the scaled height fits the view, the frame is centred
                // vertically, and the saved left is pushed right only as far as needed to close a
                // gap on the right. Example: scale 1.265625 on a 1280x720 frame in a 1080x1920
                // view gives 1620 x 911.25, so the frame is moved to (left, 504.375).
                if (bHeight * scale <= getHeight()) {
                    if (bWidth * scale + left < getWidth()) {
                        float dx = getWidth() - (bWidth * scale + left);
                        left = left + dx;
                    }
                    matrix.postTranslate(left, (getHeight() - scale * bHeight) / 2);
                } else {
                    fullScreenScale(scale, left, top);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtil.d("AAAA", " ORIENTATION_LANDSCAPE translateX:" + left
                        + "," + top + "..."
                        + ((getWidth() - (scale * bWidth)) / 2));
                // Landscape mirrors the portrait rule: while the scaled width fits, the frame is
                // centred horizontally, and the saved top is adjusted so the bottom does not fall
                // short of the view.
                if (bWidth * scale <= getWidth()) {
                    if (bHeight * scale + top < getHeight()) {
                        float dy = getHeight() - (bHeight * scale + top);
                        top = top + dy;
                    }
                    matrix.postTranslate((getWidth() - scale * bWidth) / 2, top);
                } else {
                    fullScreenScale(scale, left, top);
                }
                break;
            default:
                break;
        }
        // The flips are reapplied in the opposite order from how they were undone.
        if (isRotation) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        if (isMirror) {
            matrix.postScale(-1f, 1f, getWidth() / 2, getHeight() / 2);
        }
        // Marks the matrix as user-set so onDraw stops refitting it.
        isScale = true;
        invalidate();
    }

    //图像缩放到大于设备屏幕时,X和Y方向不留空白
    public void fullScreenScale(float scale, float left, float top) {
        // Moves the frame right or down only when its far edge ends inside the view. Example:
        // height 900 with top -200 in a 1000-high view ends at 700, so top becomes 100. Edges
        // beyond the near side are not changed.
        if (bHeight * scale + top < getHeight()) {
            float dy = getHeight() - (bHeight * scale + top);
            top = top + dy;
        }
        if (bWidth * scale + left < getWidth()) {
            float dx = getWidth() - (bWidth * scale + left);
            left = left + dx;
        }
        matrix.postTranslate(left, top);
    }

    /**
     * Clears the zoom step and isScale so the next frame is refitted for the new orientation, and
     * records the orientation for zoom and the recorder.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        isScale = false;
        index = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen_type = Configuration.ORIENTATION_LANDSCAPE;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screen_type = Configuration.ORIENTATION_PORTRAIT;
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("unused")
    private void center(boolean horizontal, boolean vertical) {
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
     * 两个手指的距离.
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setOnDrawListener(OnSecondDrawListener listener) {
        mDrawListener = listener;
    }

    public void setCameraJni(RemoteCameraJni mCamJni) {
        this.mCamJni = mCamJni;
    }

    public RemoteCameraJni getCameraJni() {
        return mCamJni;
    }

    /**
     * Reused by every mapMatrix call, so earlier references to it see later fits.
     */
    private Matrix mMatrix;

    /**
     * Builds the fit: it scales the frame so it fills the view along the dimension that binds
     * first, then centres it along the other.
     */
    private Matrix mapMatrix(int bwidth, int bheight, int vwidth, int vheight, float ratio) {
        float vratio = (float) vwidth / vheight;
        int swidth;
        int sheight;
        float offsetX;
        float offsetY;
        if (ratio > vratio) {
            swidth = vwidth;
            sheight = (int) ((float) swidth / ratio + 0.5);
            offsetX = 0;
            // Integer division: a 1312 px leftover gives an offset of 656.
            offsetY = (vheight - sheight) / 2;
        } else {
            sheight = vheight;
            swidth = (int) ((float) sheight * ratio + 0.5);
            offsetX = (vwidth - swidth) / 2;
            offsetY = 0;
        }
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }
        mMatrix.reset();
        float scaleX = (float) swidth / bwidth;//x向缩放率
        float scaleY = (float) sheight / bheight;//y向缩放率
        // These two factors are multiplied together. The first is 1 unless an onSizeChange size
        // differs from the bitmap's.
        PointF pointF = scaleBitmap(bitmap, bwidth, bheight);
        mMatrix.postScale(pointF.x, pointF.y);
        mMatrix.postScale(scaleX, scaleY);
        // Centring offset from above, with zero on the axis that is filled.
        mMatrix.postTranslate(offsetX, offsetY);
        return mMatrix;
    }

    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    /**
     * The recording tick period (1000 / 5 = 200 ms) and the 200000 µs timestamp step both come
     * from this rate.
     */
    private static final int FRAMES_PER_SECOND = 5;         // 5fps
    /**
     * Bits per second requested from the encoder.
     */
    private static final int BIT_RATE = 400000;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds.
     */
    private static final int IFRAME_INTERVAL = 3;           // 3 seconds between I-frames
    private static final boolean VERBOSE = true;           // lots of logging
    private static final long TIME_OUT = 1000;

    // encoder / muxer state
    private MediaCodec mEncoder;
    /**
     * Touched by the recording timer thread and by stopRecorder; both hold the lock on this view
     * while doing so.
     */
    private MediaMuxer mMuxer;
    private Surface mInputSurface;
    private Canvas mInputCanvas;
    private Matrix mSurfaceMatrix;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * -1 until the encoder reports its output format and the track is added.
     */
    private int mTrackIndex;
    private boolean mMuxerStarted;
    /**
     * Each written sample is stamped with this value, and the counter then advances by 200000 µs.
     * Real capture time is ignored.
     */
    private long mFakePts;
    private File mOutputFile;
    /**
     * Non-daemon timer that paints frames into the encoder while recording.
     */
    private Timer mRecorderTimer;
    private TimerTask mRecorderTimerTask;
    /**
     * Set by startRecorder and setSurfaceRecord, and cleared by stopRecorder, releaseEncoder and a
     * failed start.
     */
    private boolean isStartSurfaceRecorder = false;

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    private void prepareEncoder(File outputFile) throws IOException {
        // Shared with drainEncoder, which does nothing while it is still null.
        mBufferInfo = new MediaCodec.BufferInfo();
        // The video size is the device screen size, not the camera frame size.
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenWidth, mScreenHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "format: " + format);

        // Create a MediaCodec encoder, and configure it with our format.  Get a
        // Surface we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input Surface to be created after configure and before start.
        mInputSurface = mEncoder.createInputSurface();
        // 开始编码
        mEncoder.start();
        // outputFile is passed to mMuxer
        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because our MediaFormat doesn't have the Magic Goodies.  These can only be
        // obtained from the encoder after it has started processing data.
        //
        // We're not actually interested in multiplexing audio.  We just want to convert
        // the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
        Log.d(TAG, "output will go to " + outputFile);
        // If anything above throws, mMuxer stays null, which startRecorder uses to detect the
        // failure.
        mMuxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * With endOfStream false, it takes whatever output is ready and returns as soon as the encoder
     * has none. With true, it first signals end of input and then loops, waiting 10 ms per try,
     * until the end-of-stream buffer arrives.
     */
    private void drainEncoder(boolean endOfStream) {
        Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        // The array must be refreshed when INFO_OUTPUT_BUFFERS_CHANGED is returned, or indexes
        // would point into stale buffers.
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            // 如果当前还有要编码的数据,那么就输出等待区吗BufferArray
            // 当前的缓冲区是存储着编码好的byte[]
            // 超时时间 10ms
            // 如果缓冲非加码成功, outIndex就是已经编码成功的索引
            if (null == mBufferInfo)
                break;
            // Stays -1 only if the dequeue throws, which the catch turns into a break.
            int encoderStatus = -1;
            try {
                // The timeout is in microseconds: 10000 µs = 10 ms. If the call throws, draining
                // stops.
                encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // -1 is also the value of INFO_TRY_AGAIN_LATER.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                // 如果output buffer发生了变化，那么使用新的buffer
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                // The output format carries the codec config, so the track can only be added and
                // the muxer started at this point, before any sample is written.
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);
                // 加入已经成功编码的format,然后加入到muxer
                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                // A second format change throws above, since a started muxer cannot take new
                // tracks.
                mMuxer.start();//开始合成混合器
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG,
                        "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                // 否则编码出来的状态,编码成功几个buffer 编码进行中
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                // The index returned by dequeueOutputBuffer selects the buffer.
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                // output 缓冲中有编码好的byte
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }
                //如果缓冲已经成功编码，输出缓冲可用.
                // 添加到muxer合成器,output缓冲无可用数据
                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(mBufferInfo.offset);
                    // Limits the buffer to the bytes the encoder reported.
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    // The encoder's own timestamp is overwritten with the synthetic counter.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 200000;
                    // writer data
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                }
                //释放缓冲区 - 填充到内存播放.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // 录制停止,到信号
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // In both cases the loop ends once the end-of-stream flag is seen.
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;      // out of while
                    } else {
                        Log.d(TAG, "end of stream reached");
                        break;      // out of while
                    }
                }
            }
        }

    }

    /**
     * 释放内存 .
     */
    private void releaseEncoder() {
        // The encoder is stopped before the muxer. The muxer is stopped only if it started, as
        // no output format may have arrived.
        Log.d(TAG, "releasing encoder objects");
        // stop() and release() are called only on an encoder that exists, so a second call after
        // release skips it.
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
        // Release also ends the recording state.
        isStartSurfaceRecorder = false;
    }


    /**
     * Builds a file named from the local time (yyyyMMdd_HHmmss) under a video folder of the
     * SD-card path. Two starts within the same second therefore map to the same name.
     */
    public void prepareEncoder() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = sdf.format(new Date());
        try {
            mOutputFile = new File(UIUtils.getSdCardPath().sdPath, "oray/video/" + format + ".mp4");
            // Creates missing parent folders when the file does not exist yet.
            if (!mOutputFile.exists()) {
                mOutputFile.getParentFile().mkdirs();
            }
            // Any failure is only printed, and startRecorder checks mMuxer afterwards.
            prepareEncoder(mOutputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置开启或停止录屏
     *
     * @param flag
     */
    public void setSurfaceRecord(boolean flag) {
        // Passing true only sets the flag and does not start an encoder; passing false runs the
        // full stop.
        isStartSurfaceRecorder = flag;
        if (!flag) {
            stopRecorder();
        }
    }


    /**
     * 是否正在屏幕录制
     *
     * @return
     */
    public boolean isSurfaceRecording() {
        // Reflects the flag only, which is set before the encoder is known to be ready.
        return isStartSurfaceRecorder;
    }

    /**
     * Sets up the encoder and muxer, then paints a frame into the encoder's Surface every 200 ms,
     * starting immediately, until stopRecorder.
     */
    public void startRecorder() {
        isStartSurfaceRecorder = true;
        prepareEncoder();
        // A missing muxer means preparation failed; the flag is cleared and any encoder and
        // Surface already created are released.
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
        // Each tick first moves ready encoder output into the muxer and then draws the next frame,
        // so output does not pile up between frames.
        mRecorderTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Holding the same lock as stopRecorder keeps a tick and the final drain/release
                // from overlapping.
                synchronized (CameraView.this) {
                    try {
                        drainEncoder(false);
                        // lockHardwareCanvas exists from API 23; older versions use the software
                        // lockCanvas.
                        mInputCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? mInputSurface.lockHardwareCanvas() : mInputSurface.lockCanvas(null);
                        mInputCanvas.drawColor(Color.BLACK);
                        mSurfaceMatrix = new Matrix();
                        // In portrait the on-screen matrix object itself is used, so zoom, pan and
                        // flips show up in the recording; landscape uses fixed values.
                        if (screen_type == Configuration.ORIENTATION_PORTRAIT) {
                            mSurfaceMatrix = matrix;
                        } else {
                            mSurfaceMatrix.setValues(new float[]{1.6875f, 0, 0, 0, 1.6875f, 460, 0, 0, 1});
                        }
                        // Before the first frame arrives, only the black fill is posted.
                        if (bitmap != null) {
                            mInputCanvas.drawBitmap(bitmap, mSurfaceMatrix, null);
                        }
                    } catch (Exception e) {
                        // Ignore
                        e.printStackTrace();
                    } finally {
                        // The canvas is posted while the input Surface is still held, so
                        // stopRecorder never releases it while locked.
                        if (mInputCanvas != null && mInputSurface != null) {
                            mInputSurface.unlockCanvasAndPost(mInputCanvas);
                        }
                    }
                }
            }
        };
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 1000 / FRAMES_PER_SECOND);
    }

    /**
     * Safe to call after startRecorder; if nothing was ever prepared, the drain or the file lookup
     * throws and the exception is caught and logged.
     */
    public void stopRecorder() {
        // The timer is cancelled and any running tick is waited for before the final drain and
        // release, so no tick runs against a released Surface.
        isStartSurfaceRecorder = false;
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
            mRecorderTimerTask = null;
        }
        // Waits here for a tick that is still running, since it holds the same lock.
        synchronized (this) {
            try {
                drainEncoder(true);
                releaseEncoder();
                // Asks the media scanner to index the finished file so other apps can find it.
                UIUtils.scanFile(getContext(), mOutputFile.getAbsolutePath());
            } catch (Exception e) {
                LogUtil.i(TAG, "stopRecorder Exception :" + e.getLocalizedMessage());
            }
        }
    }
}
