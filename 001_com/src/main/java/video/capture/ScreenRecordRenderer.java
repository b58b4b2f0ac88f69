/*
 * Renders incoming frames on a GLSurfaceView and uses each frame's texture to feed a video
 * recorder, one-shot frame captures and saved screenshots. onSurfaceCreated builds the renderers
 * and the recorder on the GL thread; resize must then supply positive sizes before onDrawFrame
 * draws anything. Each frame takes the YUV renderer (mode 1) or the surface-texture renderer,
 * optionally passes the result through mirrorFilter, draws it through overlayFilter and hands it
 * on. Request methods only set flags and ask renderListener for a render; the GL work runs in the
 * next onDrawFrame.
 */
package video.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import app.util.AppLog;
import app.util.BitmapUtils;
import app.util.FileHelper;
import app.util.ScreenshotHelper;
import app.util.SdCardDetector;
import app.util.ThreadPoolManager;

import app.ixrolin.SessionState;

import app.blackborder.BlackBorderListener;

import app.recording.ScreenRecorder;

import app.render2.InvertColorRenderer;
import app.render2.RectTextureRenderer;
import app.render2.SurfaceTextureRenderer;
import app.render2.YuvRenderer;

import player.callback.FrameSizeListener;
import player.callback.RenderListener;
import player.callback.SurfaceListener;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScreenRecordRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = "b";
    /**
     * When false, onDrawFrame routes each frame through mirrorFilter. The value is also passed to
     * the recorder when recording starts.
     */
    public boolean flipY;
    public final Context context;
    public ScreenRecorder recorder;
    public SurfaceTextureRenderer textureSource;
    public FrameSizeListener sizeListener;
    /**
     * 1 selects the YUV path through cameraSource; any other value uses textureSource.
     */
    public int mode = 1;
    public YuvRenderer cameraSource;
    public SurfaceListener surfaceCreateListener;
    public RenderListener renderListener;
    /**
     * Set by requestScreenshot and cleared by flushScreenshot once the pixels are read, so one
     * request gives one saved image.
     */
    public boolean screenshotRequested;
    public String savePath;
    public RectTextureRenderer snapshotFilter;
    public InvertColorRenderer mirrorFilter;
    public RectTextureRenderer overlayFilter;
    /**
     * Stays false until resize gets four positive values; until then onDrawFrame and
     * startRecording do nothing.
     */
    public boolean sized;
    public int surfaceWidth;
    public int surfaceHeight;
    public int frameWidth;
    public int frameHeight;
    /**
     * Cleared by captureFrame as soon as it does its work, so each setFrameCallback gives at most
     * one onCapture.
     */
    public boolean frameRequested;
    public BlackBorderListener frameCallback;
    public boolean recording;
    /**
     * Hold the screenshot framebuffer and its color texture, which are created and deleted within
     * a single onDrawFrame.
     */
    public int[] framebufferIds = new int[1];
    public int[] textureIds = new int[1];

    public ScreenRecordRenderer(Context context) {
        this.context = context;
        flipY = true;
    }

    /**
     * If any value is not positive, all stored sizes stay unchanged. Renderers that are null at
     * this point don't get these sizes until resize is called again.
     */
    public void resize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        sized = true;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if (cameraSource != null) {
            cameraSource.setSize(surfaceWidth, surfaceHeight, frameWidth, frameHeight);
        }
        if (overlayFilter != null) {
            overlayFilter.setSize(surfaceWidth, surfaceHeight, frameWidth, frameHeight);
        }
        if (textureSource != null) {
            textureSource.setSize(surfaceWidth, surfaceHeight, frameWidth, frameHeight);
        }
        if (snapshotFilter != null) {
            // The snapshot filter works at surface size on both sides and covers the whole
            // surface. For resize(1080, 2340, 1920, 1080) it gets 1080x2340 twice and Rect(0, 0,
            // 1080, 2340), while the other renderers also receive the 1920x1080 frame size.
            snapshotFilter.setSize(surfaceWidth, surfaceHeight, surfaceWidth, surfaceHeight);
            snapshotFilter.updateRect(new Rect(0, 0, surfaceWidth, surfaceHeight));
        }
        if (mirrorFilter != null) {
            mirrorFilter.setSize(surfaceWidth, surfaceHeight, frameWidth, frameHeight);
        }
    }

    /**
     * Queries GL_MAX_VIEWPORT_DIMS, the largest viewport the GL context allows rather than the
     * current viewport. It reports that size as the frame size only when both values are positive,
     * and it needs a current GL context, so it runs from onSurfaceCreated.
     */
    public void updateViewport() {
        int[] viewport = new int[2];
        IntBuffer intBuffer = IntBuffer.wrap(viewport);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, intBuffer);
        viewport[0] = intBuffer.get(0);
        viewport[1] = intBuffer.get(1);
        if (sizeListener != null && viewport[0] > 0 && viewport[1] > 0) {
            sizeListener.onFrameSizeChanged(viewport[0], viewport[1]);
        }
    }

    /**
     * Allocates an RGBA texture of frame size, attaches it as color attachment 0 of a new
     * framebuffer and leaves that framebuffer bound. An incomplete framebuffer is only logged, and
     * drawing goes on.
     */
    public final void createFramebuffer() {
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // 指定一个二维的纹理图片
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {// 0x8cd5
            AppLog.info(TAG, "status:" + (status) + ", hex:" + Integer.toHexString(status));
        }
    }

    public void setFrameCallback(BlackBorderListener callback) {
        // The flag is set before the render request so that the next onDrawFrame sees it.
        frameRequested = true;
        frameCallback = callback;
        if (renderListener != null) {
            renderListener.requestRender();
        }
    }

    /**
     * Names the file from the current local time as yyyyMMdd_HHmmss.mp4 under the SD card path,
     * the storage directory and a video folder. The same stamp is stored in SessionState, and
     * missing parent directories are created.
     */
    public final File createVideoFile() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String recordTime = sdf.format(now);
        SessionState.setRecordTime(recordTime);
        File file = new File(SdCardDetector.detectSdCard().sdPath, FileHelper.getStorageDirName() + File.separator + "video" + File.separator + recordTime + ".mp4");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Must run on the GL thread with the EGL context current: every renderer loads its shaders
     * there, and the recorder is given EGL14.eglGetCurrentContext().
     */
    public final void initFilters() {
        textureSource = new SurfaceTextureRenderer();
        textureSource.setOnRenderListener(renderListener);
        textureSource.setOnSurfaceCreateListener(surfaceCreateListener);
        textureSource.loadShaders(context);

        cameraSource = new YuvRenderer();
        cameraSource.loadShaders(context);

        mirrorFilter = new InvertColorRenderer();
        mirrorFilter.loadShaders(context);

        overlayFilter = new RectTextureRenderer();
        overlayFilter.loadShaders(context);

        snapshotFilter = new RectTextureRenderer();
        snapshotFilter.loadShaders(context);

        recorder = new ScreenRecorder(context, EGL14.eglGetCurrentContext());
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Runs on the single-thread pool, never the GL thread. The bitmap is ARGB_8888 (4 bytes per
     * pixel). The buffer always holds 4 bytes per pixel:
     * 1280x720 gives 3,686,400 bytes. If the buffer is shorter than the bitmap, nothing is saved.
     * Errors are logged, not rethrown.
     */
    public final void saveBitmap(ByteBuffer buffer, int bufferCount, int width, int height, String path) {
        try {
            Matrix matrix = new Matrix();
            // glReadPixels returns rows starting from the bottom, so the copy is flipped
            // vertically before saving.
            matrix.postScale(1, -1); // 镜像垂直翻转
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int remaining = buffer.remaining();
            int byteCount = bitmap.getByteCount();
            // remaining counts from the buffer's position, which readPixelsAndSave rewound to 0,
            // so a complete read compares bufferCount with width*height*4.
            if (remaining < byteCount) {
                AppLog.error(AppLog.tag, "savePixels error >>>>> bufferCount:" + bufferCount + "real:" + remaining + "bitmap:" + byteCount);
                return;
            } else {
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (!TextUtils.isEmpty(path)) {
                    BitmapUtils.saveBitmapAsync(context, bitmap, path);
                } else {
                    ScreenshotHelper.saveBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            AppLog.error(AppLog.tag, "savePixels error >>>>> " + e.getLocalizedMessage());
        }
    }

    /**
     * Filters are released first, and any active recording is stopped last. The fields keep their
     * references, so a later initFilters replaces them.
     */
    public void releaseFilters() {
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (textureSource != null) {
            textureSource.release();
        }
        if (snapshotFilter != null) {
            snapshotFilter.release();
        }
        if (mirrorFilter != null) {
            mirrorFilter.release();
        }
        if (overlayFilter != null) {
            overlayFilter.release();
        }
        if (isRecording()) {
            stopRecording();
        }
    }

    /**
     * Renders the texture through snapshotFilter into a temporary framebuffer of surface size. It
     * reads it back, flips it and hands the bitmap to frameCallback on the GL thread. It ends with
     * the previously bound framebuffer restored and the temporaries deleted. For example,
     * 1920x1080 needs a 8,294,400-byte buffer.
     */
    public final void captureFrame(int texture) {
        // If the snapshot filter is missing or the surface size isn't set yet, the flag stays set
        // and the capture waits for a later frame.
        if (frameRequested && snapshotFilter != null && surfaceWidth > 0 && surfaceHeight > 0) {
            frameRequested = false;
            int[] previousFramebuffer = new int[1];
            // Saved so that the framebuffer bound before the capture, such as the screenshot
            // framebuffer from createFramebuffer, is bound again afterwards.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);

            int[] framebuffers = new int[1];
            int[] textures = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // 指定一个二维的纹理图片
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, surfaceWidth, surfaceHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            snapshotFilter.setTexParams2D();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            //为FrameBuffer绑定颜色图层纹理图层，我们并不需要为它绑定深度和模板缓冲
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    textures[0], 0);

            snapshotFilter.drawTexture(texture);

            ByteBuffer buffer = ByteBuffer.allocateDirect(surfaceWidth * surfaceHeight * 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 调用 GLES20.glReadPixels 读取指定矩形的颜色数据，从 FrameBuffer 得到对应的像素数据
            GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            ((Buffer) buffer).rewind();

            Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);

            Matrix matrix = new Matrix();
            // Flips rows because glReadPixels starts at the bottom row.
            matrix.postScale(1, -1);
            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (frameCallback != null) {
                frameCallback.onCapture(b);
            }

            // The previous binding is restored before the temporaries are deleted, so later draws
            // in this frame don't target a deleted framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
            GLES20.glDeleteTextures(1, textures, 0);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        }
    }

    public final void flushScreenshot() {
        if (screenshotRequested) {
            screenshotRequested = false;
            readPixelsAndSave();
        }
    }

    public final void readPixelsAndSave() {
        // 4 bytes per RGBA pixel at frame size; for example, 800x600 gives 1,920,000 bytes.
        int bufferCount = frameWidth * frameHeight * 4;
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferCount);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // 调用 GLES20.glReadPixels 读取指定矩形的颜色数据，从 FrameBuffer 得到对应的像素数据
        GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        ((Buffer) buffer).rewind();
        // Copied into locals before queuing, so a later resize or requestScreenshot can't change
        // what the pooled save uses.
        int width = frameWidth;
        int height = frameHeight;
        String path = savePath;
        // Bitmap building and writing run on the single-thread pool, off the GL thread. The direct
        // buffer is handed over and not touched again here.
        ThreadPoolManager.getSinglePool().execute(() -> saveBitmap(buffer, bufferCount, width, height, path));
    }

    public void takeScreenshot() {
        requestScreenshot("");
    }

    /**
     * An empty path goes to ScreenshotHelper as ARGB_8888. A non-empty path is saved
     * asynchronously to that path.
     */
    public void requestScreenshot(String path) {
        // The flag is set before the render request so that render picks it up. savePath is read
        // only when the pixels are read.
        screenshotRequested = true;
        savePath = path;
        if (renderListener != null) {
            renderListener.requestRender();
        }
    }

    /**
     * Marks both source renderers as changed; a null renderer is skipped.
     */
    public void enableFilters() {
        if (cameraSource != null) {
            cameraSource.setChanged(true);
        }
        if (textureSource != null) {
            textureSource.setChanged(true);
        }
    }

    /**
     * Also enables overlayFilter when enable is true and disables it when false.
     */
    public void setFlipY(boolean enable) {
        this.flipY = enable;
        if (overlayFilter != null) {
            overlayFilter.setEnabled(enable);
        }
    }

    /**
     * Requests a render so the new crop shows without waiting for another frame.
     */
    public void setOverlayRect(int left, int top, int right, int bottom) {
        if (overlayFilter != null) {
            overlayFilter.setCrop(left, top, right, bottom);
        }
        if (renderListener != null) {
            renderListener.requestRender();
        }
    }

    public void setRenderType(int mode) {
        this.mode = mode;
    }

    public void setSizeListener(FrameSizeListener listener) {
        sizeListener = listener;
    }

    public void setYuvFrame(int width, int height, byte[] y, byte[] u, byte[] v, boolean flipY) {
        // Frames with a non-positive size or an empty Y plane are dropped without touching any
        // state. Otherwise the input size is set first, then the plane data, and the flip flag
        // last.
        if (width <= 0 || height <= 0 || y == null || y.length <= 0) {
            return;
        }
        setInputSize(width, height);
        if (cameraSource != null) {
            cameraSource.setData(width, height, y, u, v);
        }
        setFlipY(flipY);
    }

    public void setOnRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public void setOnSurfaceCreateListener(SurfaceListener listener) {
        surfaceCreateListener = listener;
    }

    /**
     * Needs a prior successful resize and records at surface size for both size pairs. recording
     * turns true before configure2 and prepare, and falls back to false if either of them throws.
     * With a null recorder nothing happens.
     */
    public void startRecording() {
        if (!sized) {
            return;
        }
        try {
            if (recorder != null) {
                File file = createVideoFile();
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                recording = true;
                recorder.configure2(file.getAbsolutePath(), flipY
                        , surfaceWidth, surfaceHeight, surfaceWidth, surfaceHeight);
                recorder.prepare();
            }
        } catch (Exception e) {
            recording = false;
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        stopRecording(false);
    }

    public void stopRecording(boolean needToast) {
        // recording is cleared even when recorder is null, so isRecording reads false afterwards
        // either way.
        if (recording && recorder != null) {
            recorder.stopRecording(needToast);
        }
        recording = false;
    }

    public final void releaseFramebuffer() {
        // Binds the default framebuffer 0 before deleting the screenshot texture and framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, textureIds, 0);
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
    }

    public void setInputSize(int width, int height) {
        if (cameraSource != null) {
            cameraSource.setAlignedSize(width, height);
        }
        if (textureSource != null) {
            textureSource.setAlignedSize(width, height);
        }
    }

    public void setOverlayClip(Rect rect) {
        if (overlayFilter != null) {
            overlayFilter.updateRect(rect);
        }
    }

    /**
     * Called on every frame. All three renderers must already exist, which initFilters in
     * onSurfaceCreated provides.
     */
    public final void resizeFilters(int width, int height) {
        cameraSource.resize(width, height);
        textureSource.resize(width, height);
        mirrorFilter.resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!sized) {
            return;
        }
        // Read once because flushScreenshot clears the field during this frame. The local copy
        // keeps createFramebuffer and releaseFramebuffer paired.
        boolean canShot = screenshotRequested;
        if (canShot) {
            createFramebuffer();
        }
        resizeFilters(surfaceWidth, surfaceHeight);
        boolean isYUV = (mode == 1);
        // With no YUV data yet, the screenshot framebuffer is released and the frame is skipped.
        // screenshotRequested stays true, so the next frame tries again.
        if (isYUV && !cameraSource.hasData()) {
            if (canShot) {
                releaseFramebuffer();
            }
            return;
        }
        int texture = isYUV ? cameraSource.render() : textureSource.render();
        if (!flipY) {
            // mirrorFilter returns a new texture that replaces the source for every later step.
            texture = mirrorFilter.drawTexture(texture);
        }
        overlayFilter.drawTexture(texture);
        // Order matters here. The recorder gets the texture first, then captureFrame runs and
        // restores whatever framebuffer was bound, and then flushScreenshot reads pixels from that
        // bound framebuffer.
        recorder.queueFrame(texture);
        captureFrame(texture);
        flushScreenshot();
        if (canShot) {
            releaseFramebuffer();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only logs; the sizes come from resize, not from this callback.
        AppLog.verbose(TAG, "onSurfaceChanged " + width + "x" + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The renderers and the recorder are created here so that they use this surface's EGL
        // context. The maximum viewport size is reported afterwards.
        initFilters();
        updateViewport();
    }
}
