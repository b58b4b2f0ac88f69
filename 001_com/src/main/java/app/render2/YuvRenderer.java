package app.render2;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Turns I420 frames from the software decoder (a full-size Y plane, then U and V at half width and
 * height) into an RGB frame texture. Frames arrive on the decoder's thread through setData and are
 * uploaded on the GL thread in render.
 */
public class YuvRenderer {

    private static final String FRAGMENT_YUV = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureU;\n"
            + "uniform sampler2D sTextureV;\n"
            + "void main() {\n"
            + "  float y = 1.164 * (texture2D(sTextureY, vTexCoord).r - 0.0625);\n"
            + "  float u = texture2D(sTextureU, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(sTextureV, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.813 * v - 0.391 * u, y + 2.018 * u, 1.0);\n"
            + "}\n";

    private static final String[] SAMPLERS = {"sTextureY", "sTextureU", "sTextureV"};

    private final GlPass pass = new GlPass();
    private final int[] planeTextures = new int[3];
    private final Object lock = new Object();
    private byte[] yPlane;
    private byte[] uPlane;
    private byte[] vPlane;
    private int dataWidth;
    private int dataHeight;
    private boolean pending;
    private boolean hasFrame;
    private int videoWidth;
    private int videoHeight;
    private int frameWidth;
    private int frameHeight;
    private volatile boolean changed;

    public void loadShaders(Context context) {
        pass.load(FRAGMENT_YUV);
        GLES20.glGenTextures(3, planeTextures, 0);
        for (int texture : planeTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GlPass.setTexParams(GLES20.GL_TEXTURE_2D);
        }
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        this.videoWidth = surfaceWidth;
        this.videoHeight = surfaceHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * The size of the frames as they arrive; setData carries it too.
     */
    public void setAlignedSize(int width, int height) {
    }

    /**
     * Keeps a copy of the planes; a newer frame replaces one not drawn yet. Planes shorter than
     * the size says are dropped.
     */
    public void setData(int width, int height, byte[] y, byte[] u, byte[] v) {
        int ySize = width * height;
        int uvSize = (width / 2) * (height / 2);
        if (width <= 0 || height <= 0 || y == null || u == null || v == null
                || y.length < ySize || u.length < uvSize || v.length < uvSize) {
            return;
        }
        synchronized (lock) {
            if (yPlane == null || yPlane.length != ySize || uPlane.length != uvSize) {
                yPlane = new byte[ySize];
                uPlane = new byte[uvSize];
                vPlane = new byte[uvSize];
            }
            System.arraycopy(y, 0, yPlane, 0, ySize);
            System.arraycopy(u, 0, uPlane, 0, uvSize);
            System.arraycopy(v, 0, vPlane, 0, uvSize);
            dataWidth = width;
            dataHeight = height;
            pending = true;
            hasFrame = true;
        }
    }

    public boolean hasData() {
        synchronized (lock) {
            return hasFrame;
        }
    }

    /**
     * While set, the frame texture is cleared before the next frame is drawn into it.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void resize(int width, int height) {
    }

    public int render() {
        if (pass.program == 0 || frameWidth <= 0 || frameHeight <= 0) {
            return pass.frameTexture;
        }
        int width;
        int height;
        synchronized (lock) {
            if (pending) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                upload(0, dataWidth, dataHeight, yPlane);
                upload(1, dataWidth / 2, dataHeight / 2, uPlane);
                upload(2, dataWidth / 2, dataHeight / 2, vPlane);
                pending = false;
            }
            width = dataWidth;
            height = dataHeight;
        }
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        pass.bindFrame(frameWidth, frameHeight);
        if (changed) {
            changed = false;
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(pass.program);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(pass.program, SAMPLERS[i]), i);
        }
        // An aligned frame is wider or taller than the video; only the video part is drawn.
        pass.drawQuad(0f, 0f, visiblePart(videoWidth, width), visiblePart(videoHeight, height));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        return pass.frameTexture;
    }

    private void upload(int plane, int width, int height, byte[] data) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + plane);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[plane]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
    }

    /**
     * The share of the frame that the video fills; all of it when either size is unknown.
     */
    private static float visiblePart(int video, int frame) {
        return video <= 0 || frame <= 0 || video >= frame ? 1f : (float) video / frame;
    }

    public void release() {
        pass.release();
        if (planeTextures[0] != 0) {
            GLES20.glDeleteTextures(3, planeTextures, 0);
            planeTextures[0] = 0;
            planeTextures[1] = 0;
            planeTextures[2] = 0;
        }
        synchronized (lock) {
            pending = false;
            hasFrame = false;
        }
    }
}
