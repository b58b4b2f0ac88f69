/*
 * Callback that receives a frame's new width and height when they change.
 */
package player.callback;

public interface FrameSizeListener {
    void onFrameSizeChanged(int width, int height);
}
