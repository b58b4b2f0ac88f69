/*
 * Blinks the camera flash as a torch on a timer until stopped, and notifies registered listeners
 * when the blinking starts and ends. startFlash opens the camera, checks that it has both torch
 * and off modes, and starts a Task unless one is already running. The Task's timer thread
 * alternates turnLightOn and turnLightOff on the shared m_Camera every TIME_OUT ms. stopFlash only
 * sets a flag; the Task then finishes after an off phase, releases the camera under the manager's
 * lock, and posts to the starting thread's Handler to clear mTask and call the end listeners.
 */
package com.brivatia.sunlogin.system;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlashManager {
    public static final int ERROR_CANNOT_OPEN_CAMERA = -1;
    public static final int ERROR_NO_MODE_TORCH = -2;
    public static final int ERROR_NO_MODE_OFF = -3;

    private static final long TIME_OUT = 500;
    /**
     * Cap on the step count; at one step per 500 ms it would take about 34 years to reach, so a
     * run normally ends through stopFlash.
     */
    private static final long TIMES = 0x7fffffff;

    private Camera m_Camera;

    /**
     * Opens the camera once and keeps it until the task releases it; a camera without the torch or
     * off mode is released again at once. Call this on a thread with a Looper, because Task
     * creates its Handler there and onEndFlash runs on it.
     */
    public synchronized int startFlash() {
        if (m_Camera == null) {
            try {
                m_Camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return ERROR_CANNOT_OPEN_CAMERA;
            }
        }
        Camera.Parameters mParameters = m_Camera.getParameters(); //得到相机配置信息
        List<String> modes = mParameters.getSupportedFlashModes(); //获取所有支持的闪光模式
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {//不支持常振闪光炬
            releaseCameraIfIdle();
            return ERROR_NO_MODE_TORCH;
        }
        if (!modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {//不支持关闭
            releaseCameraIfIdle();
            return ERROR_NO_MODE_OFF;
        }
        // A running task keeps blinking; a repeated call reuses it and still returns 0.
        if (mTask != null)//已在执行
            return 0;
        mTask = new Task();
        mTask.start();
        return 0;
    }

    /**
     * Releases the camera unless a task is running, which keeps it until it ends. Called from
     * startFlash while it holds the lock.
     */
    private void releaseCameraIfIdle() {
        if (mTask == null) {
            m_Camera.release();
            m_Camera = null;
        }
    }

    /**
     * Only sets the flag. The task ends on its next even step, so the light may blink for up to
     * two more ticks of 500 ms.
     */
    public int stopFlash() {
        if (mTask != null)
            mTask.mIsStop = true;
        return 0;
    }

    /**
     * Acts only when torch is supported and not already set; it then sets a 640x480 preview size
     * and starts the preview.
     */
    private static void turnLightOn(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                parameters.setPreviewSize(640,480);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
            }
        }
    }

    /**
     * Only switches the mode to off; the preview started by turnLightOn keeps running until step
     * releases the camera.
     */
    private static void turnLightOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            } else {
            	Log.e("INFO", "FLASH_MODE_OFF not supported");
            }
        }
    }

    private Task mTask;

    class Task extends TimerTask {
        private volatile boolean mIsStop;
        private int state = 0;
        private int current = 0;
        private Timer timer;
        private Handler mHandler;

        public void start() {
            // Binds to the calling thread's Looper, which is where onEndFlash later runs.
            mHandler = new Handler();
            onStartFlash();
            timer = new Timer("flash timer");
            // There is no initial delay, so the light turns on at once.
            timer.schedule(this, 0, TIME_OUT);
        }

        private void onStartFlash() {
            int count = mOnFlashListeners == null
                    ? 0
                    : mOnFlashListeners.size();
            for (int i = 0; i < count; ++i) {
                OnFlashListener l = mOnFlashListeners.get(i);
                l.onStartFlash(FlashManager.this);
            }
        }


        @Override
        public void run() {
            if (0 == state) {
                step();
            } else if (1 == state) {
                // Clearing mTask here lets a later startFlash create a new task instead of
                // returning early.
                FlashManager.this.mTask = null;
                onEndFlash();
            } else {
                throw new RuntimeException();
            }
        }

        private void step() {
            // Stop only after an off phase, so the light is never left on
            if (current >= TIMES || (mIsStop && current % 2 == 0)) {
                // Example: a stop requested after steps 0 (on), 1 (off) and 2 (on) leaves current
                // at 3. The next tick turns the light off and sets current to 4, and the tick
                // after that ends the run here.
                cancel();
                // Uses the same lock as startFlash, so the release cannot interleave with its use
                // of m_Camera.
                synchronized (FlashManager.this) {
                    FlashManager.this.m_Camera.release();
                    FlashManager.this.m_Camera = null;
                }
                state = 1;
                // run executes again on the Handler's thread with state 1, so the end callbacks
                // run off the timer thread.
                mHandler.post(this);
                return;
            }
            if (current % 2 == 0) {
                FlashManager.turnLightOn(FlashManager.this.m_Camera);
            } else {
                FlashManager.turnLightOff(FlashManager.this.m_Camera);
            }
            ++current;
        }

        private void onEndFlash() {
            int count = mOnFlashListeners == null
                    ? 0
                    : mOnFlashListeners.size();
            // End callbacks go in reverse registration order, the opposite of onStartFlash.
            for (int i = count - 1; 0 <= i; --i) {
                OnFlashListener l = mOnFlashListeners.get(i);
                l.onEndFlash(FlashManager.this);
            }
        }
    }


    private ArrayList<OnFlashListener> mOnFlashListeners;

    /**
     * Throws on null, creates the list on first use, and returns false without adding a listener
     * that is already registered.
     */
    public boolean addOnFlashListener(OnFlashListener l) {
        if (l == null)
            throw new RuntimeException();
        if (mOnFlashListeners == null)
            mOnFlashListeners = new ArrayList<OnFlashListener>(5);
        return mOnFlashListeners.contains(l)
                ? false
                : mOnFlashListeners.add(l);
    }

    /**
     * Returns false when no listener was ever added.
     */
    public boolean removeOnFlashListener(OnFlashListener l) {
        if (l == null)
            throw new RuntimeException();
        return mOnFlashListeners != null
                ? mOnFlashListeners.remove(l)
                : false;
    }

    public interface OnFlashListener {
        public void onStartFlash(FlashManager flashManager);

        public void onEndFlash(FlashManager flashManager);
    }
}
