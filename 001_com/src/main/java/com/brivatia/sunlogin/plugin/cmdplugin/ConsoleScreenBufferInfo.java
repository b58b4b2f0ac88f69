/*
 * Holds one snapshot of console screen-buffer state: attributes, cursor position, maximum window
 * size, buffer size and the visible window. The getters return the internal Point and Rect objects
 * themselves, so callers who change them change this object. The setters write into those same
 * objects and never replace them.
 */
package com.brivatia.sunlogin.plugin.cmdplugin;

import android.graphics.Point;
import android.graphics.Rect;

public class ConsoleScreenBufferInfo {
    private short mAttributes;
    private Point mCursorPosition = new Point();
    private Point mMaximumWindowSize = new Point();
    private Point mSize = new Point();
    private Rect mWindow = new Rect();

    public short getAttributes() {
        return mAttributes;
    }

    public Point getCursorPosition() {
        return mCursorPosition;
    }

    public Point getMaximumWindowSize() {
        return mMaximumWindowSize;
    }

    public Point getSize() {
        return mSize;
    }

    public Rect getWindow() {
        return mWindow;
    }

    public void setAttributes(short attributes) {
        mAttributes = attributes;
    }

    public void setCursorPosition(int x, int y) {
        mCursorPosition.x = x;
        mCursorPosition.y = y;
    }

    public void setMaximumWindowSize(int w, int h) {
        mMaximumWindowSize.x = w;
        mMaximumWindowSize.y = h;
    }

    public void setSize(int w, int h) {
        mSize.x = w;
        mSize.y = h;
    }

    /**
     * The arguments come in left, top, right, bottom order; for example setWindow(0, 0, 79, 24)
     * gives a Rect width of 79 and a height of 24.
     */
    public void setWindow(int l, int t, int r, int b) {
        mWindow.left = l;
        mWindow.top = t;
        mWindow.right = r;
        mWindow.bottom = b;
    }
}
