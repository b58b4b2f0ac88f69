/*
 * Base model for a single camera device, adding a P2P camera and an OTA manager on top of the MQTT
 * base model. The constructor builds both only when the device bean exists, and attaches shared
 * preferences for the id when bindSp returns true. The camera listener is registered on resume and
 * removed on pause, so frame and session callbacks reach this model only while it is resumed.
 * onDestroy tears down OTA, camera business and P2P before the base cleanup. Frame callbacks
 * become live-data events for timestamps and for size or codec changes.
 */
package com.tuya.smart.camera.panelimpl.base.panelbase;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.devicecontrol.ota.IIPCOTAManager;
import com.tuya.smart.camera.devicecontrol.ota.IPCOTAManager;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.panelimpl.base.util.SPHelper;
import com.tuya.smart.camera.panelimpl.base.util.UICameraFactory;
import com.tuya.smart.camera.utils.event.CameraEventSender;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;

import java.nio.ByteBuffer;

public abstract class BaseCameraModel extends BaseMQTTModel implements OnP2PCameraListener {

    protected IIPCOTAManager mIPCOTAManager;
    /**
     * ipc摄像机
     */
    protected ITuyaSmartCameraP2P<Object> mTuyaCamera;

    private int curWidth;
    private int curHeight;
    private int codecId;

    /**
     * bindSp is called from this constructor, so an override runs before the subclass's own fields
     * are initialised and must not depend on them. Without a device bean, mTuyaCamera and
     * mIPCOTAManager stay null and isInitCamera returns false.
     */
    public BaseCameraModel(String mDevId) {
        super(mDevId);
        if (bindSp()) {
            SPHelper.getSpHelper().attach(mDevId);
        }
        if (mDeviceBean != null) {
            mTuyaCamera = UICameraFactory.createCameraP2P(sdkProvider,mDevId);
            if (mTuyaCamera != null) {
                mTuyaCamera.setCameraTag(hashCode());
            }
            // A failure to get the OTA manager is printed and leaves mIPCOTAManager null, without
            // stopping construction.
            try {
                mIPCOTAManager = IPCOTAManager.getInstance(mDevId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isInitCamera() {
        return mTuyaCamera != null;
    }

    @Override
    public int getSdkProvider() {
        return super.getSdkProvider();
    }

    /**
     * Reports isConnecting of the camera, and false when no camera was created.
     */
    public boolean isConnect() {
        if (mTuyaCamera != null) {
            return mTuyaCamera.isConnecting();
        }
        return false;
    }

    public abstract boolean bindSp();

    @Override
    public void onPause() {
        super.onPause();
        if (mTuyaCamera != null) {
            mTuyaCamera.removeOnP2PCameraListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTuyaCamera != null) {
            mTuyaCamera.registorOnP2PCameraListener(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mIPCOTAManager != null) {
            mIPCOTAManager.onDestroy();
        }
        if (mTuyaCamera != null) {
            // Camera business is destroyed before the P2P link. bindSp is asked again below, so it
            // needs to return the same value as at construction for attach and detach to pair.
            mTuyaCamera.destroyCameraBusiness();
            mTuyaCamera.destroyP2P();
        }
        if (bindSp()) {
            SPHelper.getSpHelper().detach(getDevId());
        }
        super.onDestroy();
    }


    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object o) {
        // Frames without info are dropped entirely. Otherwise the timestamp is posted on every
        // frame. A change event is also posted when width, height or codec differ from the last
        // values seen. For example, going from 1280x720 to 1920x1080 posts video_frame_info_change
        // once, and then nothing until the next change. The first frame posts it unless all three
        // values are 0.
        if (tuyaVideoFrameInfo == null)
            return;
        onReceiveFrameYUVData(i, byteBuffer, byteBuffer1, byteBuffer2, tuyaVideoFrameInfo.getWidth(), tuyaVideoFrameInfo.getHeight(),
                tuyaVideoFrameInfo.getFrameRate(), tuyaVideoFrameInfo.getIsKeyFrame(), tuyaVideoFrameInfo.getTimeStamp(), tuyaVideoFrameInfo.getProgress(),
                tuyaVideoFrameInfo.getDuration(), o);
        if (curWidth != tuyaVideoFrameInfo.nWidth
                || curHeight != tuyaVideoFrameInfo.nHeight
                || codecId != tuyaVideoFrameInfo.codecId) {
            curWidth = tuyaVideoFrameInfo.nWidth;
            curHeight = tuyaVideoFrameInfo.nHeight;
            codecId = tuyaVideoFrameInfo.codecId;
            sendLiveData("video_frame_info_change", true);
        }
    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int fps, int isKeyFrame, long timeStamp, long progress, long duration, Object camera) {
        // Posts only the timestamp; the other frame fields are unused here.
        sendLiveData("video_frame_info", timeStamp);
    }

    @Override
    public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {

    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer byteBuffer, int i) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
        // The arguments are ignored. Each status change posts false under dev_session_change and
        // sends a SESSION START success event tagged with this model's identity hash.
        sendLiveData("dev_session_change", false);
        CameraEventSender.sendSuccessEvent(getDevId(), CameraNotifyModel.ACTION.SESSION,
                CameraNotifyModel.SUB_ACTION.START, System.identityHashCode(this));
    }

    /**
     * 设备属性变化
     *
     * @param dps
     */
    @Override
    public void onDeviceDpUpdate(String dps) {
        super.onDeviceDpUpdate(dps);
    }
}
