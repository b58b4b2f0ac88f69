package com.brivatia.sunlogin;

/**
 * Told by ResizeViewGroup when the soft keyboard is shown or hidden, with the width and height
 * of the view's visible area.
 */
public interface onKeyboardStateListener {
    void onKeyboardStateChange(boolean show, int width, int height);
}
