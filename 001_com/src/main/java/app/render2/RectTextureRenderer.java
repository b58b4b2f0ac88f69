package app.render2;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

/**
 * Draws a finished frame texture into the frame buffer that is bound when drawTexture runs (the
 * screen, or a read-back buffer): into the destination rectangle given by updateRect, with the
 * edges set by setCrop cut off the source, and turned upside down while enabled.
 */
public class RectTextureRenderer {

    private final GlPass pass = new GlPass();
    private int surfaceWidth;
    private int surfaceHeight;
    private int frameWidth;
    private int frameHeight;
    private Rect destination;
    private int cropLeft;
    private int cropTop;
    private int cropRight;
    private int cropBottom;
    private boolean enabled;

    public void loadShaders(Context context) {
        pass.load(GlPass.FRAGMENT_2D);
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Where the frame goes, in view coordinates (origin top left).
     */
    public void updateRect(Rect rect) {
        destination = rect == null ? null : new Rect(rect);
    }

    /**
     * Pixels of the frame to leave out on each side, e.g. black borders around the remote screen.
     */
    public void setCrop(int left, int top, int right, int bottom) {
        cropLeft = left;
        cropTop = top;
        cropRight = right;
        cropBottom = bottom;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sampling parameters for the 2D texture that is bound now.
     */
    public void setTexParams2D() {
        GlPass.setTexParams(GLES20.GL_TEXTURE_2D);
    }

    public int drawTexture(int texture) {
        if (pass.program == 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return texture;
        }
        Rect rect = destination != null ? destination : new Rect(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glViewport(rect.left, surfaceHeight - rect.bottom, rect.width(), rect.height());
        GLES20.glUseProgram(pass.program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(pass.program, "sTexture"), 0);
        float left = frameWidth > 0 ? (float) cropLeft / frameWidth : 0f;
        float right = frameWidth > 0 ? 1f - (float) cropRight / frameWidth : 1f;
        float bottom = frameHeight > 0 ? (float) cropBottom / frameHeight : 0f;
        float top = frameHeight > 0 ? 1f - (float) cropTop / frameHeight : 1f;
        if (enabled) {
            pass.drawQuad(left, top, right, bottom);
        } else {
            pass.drawQuad(left, bottom, right, top);
        }
        return texture;
    }

    public void release() {
        pass.release();
    }
}
