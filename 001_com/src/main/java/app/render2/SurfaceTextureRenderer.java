package app.render2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import player.callback.RenderListener;
import player.callback.SurfaceListener;

/**
 * Gives the hardware video decoder a Surface to draw into and turns each decoded picture into an
 * RGB frame texture. A new picture asks the view for a redraw through the render listener.
 */
public class SurfaceTextureRenderer {

    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    private final GlPass pass = new GlPass();
    private RenderListener renderListener;
    private SurfaceListener surfaceListener;
    private int oesTexture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int frameWidth;
    private int frameHeight;
    private volatile boolean changed;

    public void setOnRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public void setOnSurfaceCreateListener(SurfaceListener listener) {
        surfaceListener = listener;
    }

    public void loadShaders(Context context) {
        pass.load(FRAGMENT_OES);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        oesTexture = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GlPass.setTexParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(texture -> {
            changed = true;
            if (renderListener != null) {
                renderListener.requestRender();
            }
        });
        surface = new Surface(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(surface);
        }
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * The decoder's picture size.
     */
    public void setAlignedSize(int width, int height) {
        if (surfaceTexture != null && width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void resize(int width, int height) {
    }

    public int render() {
        if (pass.program == 0 || surfaceTexture == null || frameWidth <= 0 || frameHeight <= 0) {
            return pass.frameTexture;
        }
        if (changed) {
            changed = false;
            surfaceTexture.updateTexImage();
        }
        return pass.drawTextureToFrame(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, frameWidth, frameHeight, 0f, 0f, 1f, 1f);
    }

    public void release() {
        pass.release();
        if (oesTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            oesTexture = 0;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
