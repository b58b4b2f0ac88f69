/*
 * Receives the new width and height after a size change.
 */
package app.listener;

public interface SizeChangeListener {
    void onSizeChanged(int newWidth, int newHeight);
}
