package app.render2;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Mirrors a frame texture top to bottom into a texture of its own, so a frame that arrives the
 * other way up is shown upright.
 */
public class InvertColorRenderer {

    private final GlPass pass = new GlPass();
    private int frameWidth;
    private int frameHeight;

    public void loadShaders(Context context) {
        pass.load(GlPass.FRAGMENT_2D);
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void resize(int width, int height) {
    }

    public int drawTexture(int texture) {
        if (pass.program == 0 || frameWidth <= 0 || frameHeight <= 0) {
            return texture;
        }
        return pass.drawTextureToFrame(GLES20.GL_TEXTURE_2D, texture, frameWidth, frameHeight, 0f, 1f, 1f, 0f);
    }

    public void release() {
        pass.release();
    }
}
