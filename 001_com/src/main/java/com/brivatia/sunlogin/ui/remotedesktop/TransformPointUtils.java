/*
 * A lazily created process-wide singleton that stores the remote desktop size. It maps desktop
 * pixel coordinates onto a 0 to 32767 scale per axis.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.graphics.Point;

public class TransformPointUtils {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private volatile static TransformPointUtils instance;

    private int width;
    private int height;

    private TransformPointUtils() {
    }

    public static TransformPointUtils getInstance(){
        if (instance == null){
            synchronized (TransformPointUtils.class){
                if (instance == null){
                    instance = new TransformPointUtils();
                }
            }
        }
        return instance;
    }

    public void updateDesktopRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses the size from the last updateDesktopRect; before any update both are 0, so every point
     * maps to (0, 0).
     */
    public Point getOpsPoint(int x, int y) {
        int opsX = getOpsLen(x, width);
        int opsY = getOpsLen(y, height);
        return new Point(opsX, opsY);
    }

    // Scales a desktop pixel coordinate to the 0..32767 range
    public int getOpsLen(int x, int width) {
        // A zero width, as before any update, maps every coordinate to 0.
        if (width == 0) {
            return 0;
        }
        // Coordinates past the edge clamp to 32767.
        if (x > width) {
            return Short.MAX_VALUE;
        }
        // Rounds to nearest: x 960 of width 1920 gives 16383.5 plus 0.5, so 16384; x equal to
        // width gives exactly 32767.
        return (int) (x * Short.MAX_VALUE * 1.0 / width + 0.5);
    }
}
