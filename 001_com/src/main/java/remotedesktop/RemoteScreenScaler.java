/*
 * Maps local coordinates onto a 0 to Short.MAX_VALUE scale relative to a screen size held by a
 * lazily created shared instance. setScreenSize must run first; until then both sizes are 0 and
 * every point maps to (0, 0).
 */
package remotedesktop;

import android.graphics.Point;

/**
 * 远程屏幕坐标缩放工具
 * 负责从客户端尺寸 -> 远程被控端尺寸的坐标映射
 */
public class RemoteScreenScaler {

    public volatile static RemoteScreenScaler instance;

    public int screenWidth;
    public int screenHeight;

    public static RemoteScreenScaler getInstance() {
        if (instance == null) {
            synchronized (RemoteScreenScaler.class) {
                if (instance == null) {
                    instance = new RemoteScreenScaler();
                }
            }
        }
        return instance;
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * 坐标映射
     */
    public int scaleCoordinate(int value, int size) {
        if (size == 0) return 0;
        if (value > size) value = size;
        // Values above size clamp to 32767. Rounding adds 0.5, so 540 of 1080 gives 16383.5 + 0.5
        // = 16384.
        return (int) (value * Short.MAX_VALUE * 1.0 / size + 0.5);
    }

    public Point scalePoint(int localX, int localY) {
        int scaledX = scaleCoordinate(localX, screenWidth);
        int scaledY = scaleCoordinate(localY, screenHeight);
        return new Point(scaledX, scaledY);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
