package player.callback;

/**
 * Told when the renderer has a new frame to draw, so the view can request a redraw.
 */
public interface RenderListener {
    void requestRender();
}
