package com.tuya.smart.homepage.api;

/** Told when a home-page entrance icon shows or hides (View.VISIBLE, INVISIBLE or GONE). */
public interface VisibilityListener {
    void onVisibilityChanged(int visibility);
}
