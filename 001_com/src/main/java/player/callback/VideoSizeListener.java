/*
 * Callback that receives new width and height values on a size change.
 */
package player.callback;

public interface VideoSizeListener {
    void onSizeChanged(int width, int height);
}
