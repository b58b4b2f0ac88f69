/*
 * Exposes a native camera, audio and recording engine to Java. All public methods but GetDeviceId
 * reach exactly one private native method, either directly or through a capitalised twin, so the
 * lowercase names such as addListener, connectCamera and getCameraCount share a code path with the
 * capitalised ones. The native library is loaded when the class initialises, and onCreateCxxObject
 * hands JavaPlugin the number produced by nativeCreateCxxObject. The only state kept on the Java
 * side is the device id from the latest ConnectCamera call; every other value is read from or sent
 * to native code.
 */
package com.brivatia.sunlogin.plugin.remotecamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brivatia.sunlogin.plugin.JavaPlugin;

/**
 * 远程视频插件
 */
public class RemoteCameraJni extends JavaPlugin {

    static {
        try {
            // Runs once, when the class is first initialised, so the library is loaded before any
            // instance can call the native methods declared below.
            System.loadLibrary("remote_camera");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame value, width and height used by the one-argument ConnectCamera: a 640 by 480 picture
     * with 15 as the frame value.
     */
    public static final int defaultFrame = 15;

    public static final int defaultWidth = 640;

    public static final int defaultHeight = 480;

    private final String TAG = "RemoteCameraJni";

    /**
     * Device id from the latest ConnectCamera call. It stays 0 until the first call, and
     * DisconnectCamera does not reset it.
     */
    private int mDeviceId = 0;

    private final int CAMERA_PRPPERTY_BRIGHTNESS = 0;
    private final int CAMERA_PRPPERTY_CONTRAST = 1;
    private final int CAMERA_PRPPERTY_HUE = 2;
    private final int CAMERA_PRPPERTY_SATURATION = 3;
    private final int CAMERA_PRPPERTY_SHARPNESS = 4;
    private final int CAMERA_PRPPERTY_GAMMA = 5;
    private final int CAMERA_PRPPERTY_COLORENABLE = 6;
    private final int CAMERA_PRPPERTY_WHITEBALANCE = 7;
    private final int CAMERA_PRPPERTY_BACKLIGHTCOMPENSATION = 8;
    private final int CAMERA_PRPPERTY_GAIN = 9;

    private final int CAMERA_FLAG_AUTO = 1;
    private final int CAMERA_FLAG_MANUL = 2;

    /**
     * 初始化C++对象
     *
     * @return
     */
    private native int nativeCreateCxxObject();

    /**
     * 注册监听器
     *
     * @param connector
     * @param cb
     */
    private native void nativeRemoteCameraAddListener(IConnectorListener connector, IRemoteCameraListener cb);

    /**
     * 注销监听器
     *
     * @param connector
     * @param cb
     */
    private native void nativeRemoteCameraRemoveListener(IConnectorListener connector, IRemoteCameraListener cb);

    /**
     * 请求窗口更新画面
     */
    private native boolean nativeUpdateView(Canvas canvas, Rect rect);

    /**
     * 获取当前画面位图
     *
     * @return
     */
    private native Bitmap nativeGetBitmap();

    private native boolean nativeSetVolume(int nPercent);

    private native boolean nativeSetMute(boolean bEnable);

    private native boolean nativeStartPlayout();

    private native boolean nativeStopPlayout();

    private native boolean nativeStartRecord(String szFile);

    private native boolean nativeStopRecord();

    private native float nativeGetFrame();

    private native float nativeGetRatio();

    private native long nativeGetTotalSize();

    private native boolean nativeConnectCamera(int id, int width, int height, int frame);

    private native boolean nativeDisconnectCamera();

    private native int nativeCameraCount();

    private native String nativeGetUTF8CameraName(int id);

    private native String nativeGetUTF8CameraNameByDeviceID(int idx);

    private native int nativeGetCameraDeviceId(int id);

    private native int nativeGetCurCameraDeviceId();

    private native int nativeGetResolutionCount();

    private native int nativeGetCurResolutionWidth();

    private native int nativeGetCurResolutionHeight();

    private native int nativeGetCurrentType(int idx);

    private native int nativeGetEnumType(int idx);

    /**
     * The last two parameters receive, by position, the new value and the change flag that
     * setVideoProperty is given.
     */
    private native int nativeSetVideoAmplifier(int type, int flag, int max, int min);

    private native int nativeSetHDCamera(int deviceID,int type);

    /**
     * Both amplifier getters hand the caller's int array to native code as the third argument and
     * return the native int result unchanged.
     */
    private native int nativeGetVideoAmplifier(int type, int flag, int[] a);

    private native int nativeGetVideoAmplifierRange(int type, int flag, int[] a);

    public void AddListener(IConnectorListener connector, IRemoteCameraListener cb) {
        nativeRemoteCameraAddListener(connector, cb);
    }

    public int CameraCount() {
        return nativeCameraCount();
    }

    /** With the default picture size and frame rate (the older screens' form). */
    public boolean ConnectCamera(int id) {
        // For example, ConnectCamera(2) becomes ConnectCamera(2, 640, 480, 15).
        return ConnectCamera(id, defaultWidth, defaultHeight, defaultFrame);
    }

    public boolean ConnectCamera(int id, int width, int height, int frame) {
        // The id is stored before the native call, so GetDeviceId reports it even when
        // nativeConnectCamera returns false.
        this.mDeviceId = id;
        return nativeConnectCamera(id, width, height, frame);
    }

    public boolean DisconnectCamera() {
        return nativeDisconnectCamera();
    }

    public int GetCameraDeviceId(int id) {
        return nativeGetCameraDeviceId(id);
    }

    public int GetCurCameraDeviceId() {
        return nativeGetCurCameraDeviceId();
    }

    public int GetCurResolutionHeight() {
        return nativeGetCurResolutionHeight();
    }

    public int GetCurResolutionWidth() {
        return nativeGetCurResolutionWidth();
    }

    /**
     * Answers from the Java copy of the id. GetCurCameraDeviceId instead asks native code, so the
     * two can differ, for example after a failed connect.
     */
    public int GetDeviceId() {
        return mDeviceId;
    }

    public int GetResolutionCount() {
        return nativeGetResolutionCount();
    }

    public String GetUTF8CameraName(int id) {
        return nativeGetUTF8CameraName(id);
    }

    public String GetUTF8CameraNameByDeviceID(int deviceID) {
        return nativeGetUTF8CameraNameByDeviceID(deviceID);
    }

    public void RemoveListener(IConnectorListener connector, IRemoteCameraListener cb) {
        nativeRemoteCameraRemoveListener(connector, cb);
    }

    /**
     * Passes null as the connector. removeListener does the same, so the two calls match
     * AddListener(null, cb) and RemoveListener(null, cb).
     */
    public void addListener(IRemoteCameraListener cb) {
        AddListener(null, cb);
    }

    public void removeListener(IRemoteCameraListener cb) {
        RemoveListener(null, cb);
    }

    /**
     * This method and the lowercase ones after it, down to getUTF8CameraName, only call the
     * capitalised form, so a change to a capitalised method applies under both names.
     */
    public int getCameraCount() {
        return CameraCount();
    }

    public boolean connectCamera(int id, int width, int height, int frame) {
        return ConnectCamera(id, width, height, frame);
    }

    public boolean disconnectCamera() {
        return DisconnectCamera();
    }

    public int getCameraDeviceId(int id) {
        return GetCameraDeviceId(id);
    }

    public int getCurCameraDeviceId() {
        return GetCurCameraDeviceId();
    }

    public int getCurResolutionHeight() {
        return GetCurResolutionHeight();
    }

    public int getCurResolutionWidth() {
        return GetCurResolutionWidth();
    }

    public String getUTF8CameraName(int id) {
        return GetUTF8CameraName(id);
    }

    /** Same as SetHDCamera. */
    public int setHDCamera(int deviceID, int level) {
        return SetHDCamera(deviceID, level);
    }

    public int SetHDCamera(int deviceID, int level) {
        return nativeSetHDCamera(deviceID,level);
    }

    public boolean UpdateView(Canvas canvas, Rect rect) {
        return nativeUpdateView(canvas, rect);
    }

    public Bitmap getBitmap() {
        return nativeGetBitmap();
    }

    public int getCurrentType(int idx) {
        return nativeGetCurrentType(idx);
    }

    public int getEunmType(int idx) {
        return nativeGetEnumType(idx);
    }

    public int getFrame() {
        // The native frame value is a float, and the cast drops the fraction toward zero: 14.9
        // becomes 14.
        return (int) nativeGetFrame();
    }

    public float getRatio() {
        return nativeGetRatio();
    }

    public long getTotalSize() {
        return nativeGetTotalSize();
    }

    public int getVideoAmplifierRange(int dwAttr, int nVideoStandard, int[] a) {
        return nativeGetVideoAmplifierRange(dwAttr, nVideoStandard, a);
    }

    public int getVideoProperty(int dwAttr, int nVideoStandard, int[] a) {
        return nativeGetVideoAmplifier(dwAttr, nVideoStandard, a);
    }

    @Override
    protected long onCreateCxxObject() {
        // The native int is widened to the long this override must return, so the value itself
        // does not change.
        return nativeCreateCxxObject();
    }

    public boolean setMute(boolean bEnable) {
        return nativeSetMute(bEnable);
    }

    public int setVideoProperty(int dwAttr, int nVideoStandard, int
            nNewValue, int nChangeFlag) {
        // nNewValue and nChangeFlag are passed on in this order, with nothing checked or converted
        // first.
        return nativeSetVideoAmplifier(dwAttr, nVideoStandard, nNewValue, nChangeFlag);
    }

    public boolean setVolume(int nPercent) {
        return nativeSetVolume(nPercent);
    }

    public boolean startPlayout() {
        return nativeStartPlayout();
    }

    public boolean startRecord(String szFile) {
        return nativeStartRecord(szFile);
    }

    public boolean stopPlayout() {
        return nativeStopPlayout();
    }

    public boolean stopRecord() {
        return nativeStopRecord();
    }

    public Bitmap takeScreen() {
        // Calls the same native method as getBitmap.
        return nativeGetBitmap();
    }
}
