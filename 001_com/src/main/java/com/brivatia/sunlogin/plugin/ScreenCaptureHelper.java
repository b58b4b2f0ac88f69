/*
 * Exposes the screen-capture singleton as simple integer and byte-array commands. It wraps one
 * shared ScreenCapture, turns its packet queue and rotation flag into getFrame replies, packs the
 * display size and rotation into a MonitorInfo for getParams, and restarts capture when
 * startCapture or rotateCommand needs it. Several commands only log and return a fixed code.
 */
package com.brivatia.sunlogin.plugin;

import android.graphics.Point;
import android.util.Log;
import android.view.Surface;

import app.listener.CaptureControl;
import app.listener.CoordinateProvider;

public class ScreenCaptureHelper {
    public static final String TAG = "SunloginMiniClient";
    private static ScreenCaptureHelper mInstance;
    private final ScreenCapture mCapturer;
    private final CoordinateProvider mDisplayInfo;

    private ScreenCaptureHelper(CoordinateProvider displayInfo, CaptureControl captureControl) {
        mDisplayInfo = displayInfo;
        mCapturer = ScreenCapture.getInstance(displayInfo, captureControl);
    }

    private Point getDisplaySize() {
        if (mDisplayInfo != null) {
            return mDisplayInfo.getPosition();
        }
        return new Point(360, 640);
    }

    /**
     * Lazy singleton: the arguments matter only on the first call and are also passed on to create
     * the ScreenCapture singleton.
     */
    public static ScreenCaptureHelper getInstance(CoordinateProvider displayInfo, CaptureControl captureControl) {
        if (mInstance == null) {
            synchronized (ScreenCaptureHelper.class) {
                if (mInstance == null) {
                    mInstance = new ScreenCaptureHelper(displayInfo, captureControl);
                }
            }
        }
        return mInstance;
    }

    private int getOrientation() {
        return mDisplayInfo != null ? mDisplayInfo.getIndex() : Surface.ROTATION_0;
    }

    // 开始采集
    private int startCaptureImpl() {
        // Clears the rotation flag so this counts as a normal start; a running session is stopped
        // first, then CaptureControl is asked to start. Returns 0 on success and -1 if an
        // exception was thrown.
        try {
            mCapturer.setRotate(false);
            if (mCapturer.isRunning()) {
                mCapturer.stopCapture(); // 释放之前正在进行的采集
            }
            mCapturer.startCapture();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int enumScreen() {
        Log.i(TAG, "=== enumScreen ......");
        // Reports a fixed count of one screen.
        return 1;
    }

    // 获取屏幕数据
    public byte[] getFrame() {
        // A pending rotation takes priority over queued frames and is reported once as the two
        // bytes 0x30 0x30, because the flag is cleared here; an empty queue is reported as the
        // single byte 0x30.
        if (mCapturer.getRotate()) {
            mCapturer.setRotate(false);
            Log.i(TAG, "getFrame , size = 2");
            return new byte[]{0x30, 0x30}; // 表示屏幕已旋转
        }
        byte[] rev_array = ScreenCapture.getTopFrame();
        if (rev_array.length == 0) {
            return new byte[]{0x30};   // 表示当前无数据
        }
        return rev_array;
    }

    // 获取屏幕的参数
    public byte[] getParams() {
        Point recordSize = getDisplaySize();
        int width = recordSize.x;
        int height = recordSize.y;
        int rotation = getOrientation();
        // Describes one monitor with id 1 at origin 0,0; for example a 1080x1920 display in
        // rotation 1 is packed as width 1080, height 1920, rotation 1.
        MonitorInfo info = new MonitorInfo(1, "screen1", 0, 0, width, height, rotation);
        Log.i(TAG, "width: " + width + ", height: " + height + ", rotation: " + rotation + ", index: " + 1 + ", info size: " + info.getDataLength());
        return info.getData();
    }

    public ScreenCapture getScreenCapture() {
        return mCapturer;
    }

    // 重启
    public int rebootCommand() {
        Log.i(TAG, "rebootCommand not impl ......");
        return -1;
    }

    public int rotateCommand() {
        int orientation = getOrientation(); // 当前屏幕方向
        int recordOrientation = mCapturer.getRecordOrientation(); // 录屏时的-orientation
        Log.i(TAG, "=== rotateCommand( " + recordOrientation + " --> " + orientation + " ) ......");
        // Restarts only when the orientation differs from the one saved at session start; setting
        // the rotate flag first makes stopCaptureRecorder skip the CaptureControl stop call and
        // makes getFrame report the rotation.
        if (recordOrientation != orientation) {
            try {
                mCapturer.setRotate(true);
                mCapturer.stopCapture();
                mCapturer.startCapture();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    /**
     * The screen id is ignored and 0 is returned.
     */
    public int selectScreen(int screenId) {
        Log.i(TAG, "=== selectScreen ......");
        return 0;
    }

    public int shutdownCommand() {
        Log.i(TAG, "shutdownCommand not impl ......");
        return -1;
    }

    public int startCapture() {
        return startCaptureImpl(); // 先停止再开始
    }

    /**
     * Returns 0 after stopping, or -1 if an exception was thrown.
     */
    public int stopCapture() {
        try {
            mCapturer.stopCapture();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
