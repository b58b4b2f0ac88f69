package app.recording;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brivatia.sunlogin.R;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.render2.RectTextureRenderer;
import app.util.AppLog;
import app.util.ToastUtils;

/**
 * Records the remote desktop as it is drawn: every frame texture handed to queueFrame is drawn
 * once more, on the renderer's GL thread and context, into the input surface of an H.264 encoder
 * whose output is written to an MP4 file.
 */
public class ScreenRecorder {

    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;

    private final Context context;
    private final EGLContext eglContext;
    private final RectTextureRenderer drawer = new RectTextureRenderer();
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private String path;
    private boolean flipY;
    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private Surface inputSurface;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface encoderSurface = EGL14.EGL_NO_SURFACE;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private boolean prepared;

    public ScreenRecorder(Context context, EGLContext sharedContext) {
        this.context = context;
        this.eglContext = sharedContext;
    }

    public void configure2(String path, boolean flipY, int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        this.path = path;
        this.flipY = flipY;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        // The encoder takes even sizes only.
        this.outputWidth = outputWidth & ~1;
        this.outputHeight = outputHeight & ~1;
    }

    /**
     * Must run on the renderer's GL thread, with its context current.
     */
    public synchronized void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, outputWidth, outputHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, outputWidth * outputHeight * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            release();
            throw e;
        }
        trackIndex = -1;
        muxerStarted = false;

        display = EGL14.eglGetCurrentDisplay();
        int[] configId = new int[1];
        EGL14.eglQueryContext(display, eglContext, EGL14.EGL_CONFIG_ID, configId, 0);
        int[] attributes = {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        encoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);

        drawer.loadShaders(context);
        drawer.setSize(outputWidth, outputHeight, inputWidth, inputHeight);
        drawer.setEnabled(flipY);
        prepared = true;
    }

    /**
     * Called for every drawn frame; does nothing unless a recording is running.
     */
    public synchronized void queueFrame(int texture) {
        if (!prepared) {
            return;
        }
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        int[] frameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBuffer, 0);
        EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, eglContext);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawer.drawTexture(texture);
        EGLExt.eglPresentationTimeANDROID(display, encoderSurface, System.nanoTime());
        EGL14.eglSwapBuffers(display, encoderSurface);
        EGL14.eglMakeCurrent(display, draw, read, eglContext);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        drain(false);
    }

    public synchronized void stopRecording(boolean needToast) {
        if (!prepared) {
            return;
        }
        prepared = false;
        try {
            encoder.signalEndOfInputStream();
            drain(true);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "stop recording: " + e.getLocalizedMessage());
        }
        release();
        if (needToast) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShortToastResource(R.string.screenrecord_stop, context));
        }
    }

    private void drain(boolean endOfStream) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && !config && bufferInfo.size > 0 && muxerStarted) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void release() {
        if (encoderSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, encoderSurface);
            encoderSurface = EGL14.EGL_NO_SURFACE;
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }
}
