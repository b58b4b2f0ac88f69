/*
 * Wraps a P2P plugin and a photo-frame SDK behind a lazily created singleton so that one remote
 * peer can be connected and sent files. init must run first: it fetches the plugin and starts both
 * SDKs. connect then creates a photo-frame session, upload and cancelUpDownloadFile act on that
 * session, and disConnect tears it down. mConnectCode holds the connection state, with -100
 * meaning not connected. Session callbacks and disConnect reset it, and activeCheck reads it. File
 * results, progress and signal failures go to the single registered P2POperateListener.
 */
package com.tuya.smart.transferpeertopeer.p2p;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.camera.sdk.api.ITuyaP2pPlugin;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.photoframe.TuyaPhotoFrameManager;
import com.tuya.smart.photoframe.TuyaPhotoFrameSDKManager;
import com.tuya.smart.photoframe.api.TuyaPhotoFrameInterface;
import com.tuya.smart.photoframe.callback.TuyaPhotoFrameListener;
import com.tuya.smart.photoframe.callback.TuyaPhotoFrameSDKListener;
import com.tuya.smart.sdk.TuyaSdk;

import java.io.File;

public class P2PSdkManager {
    /**
     * Created on the first getInstance call and shared by all callers after that.
     */
    private static P2PSdkManager MANAGER;
    private static final String tag = "";
    private ITuyaP2P iTuyaP2P;


    /**
     * Volatile so that a write from connect, disConnect or a session callback on any thread is
     * seen by activeCheck; -100 marks no usable connection.
     */
    private volatile int mConnectCode = -100;
    /**
     * Set by connect; upload and cancelUpDownloadFile report failure or return early while it is
     * still null.
     */
    private TuyaPhotoFrameInterface mPhotoFrame;
    /**
     * Only one listener is kept, and each setP2POperateListener call replaces it. Every callback
     * checks for null before using it.
     */
    private P2POperateListener mOperateListener;


    private P2PSdkManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static P2PSdkManager getInstance() {
        if (MANAGER == null) {
            synchronized (P2PSdkManager.class) {
                if (MANAGER == null) {
                    MANAGER = new P2PSdkManager();
                }
            }
        }
        return MANAGER;
    }

    /**
     * Returns -100 without starting the photo-frame SDK when the plugin gives no P2P object.
     * Otherwise it returns the P2P init code; the photo-frame init code is only logged.
     */
    public int init(String config) {
        iTuyaP2P = PluginManager.service(ITuyaP2pPlugin.class).getP2P();

        if (iTuyaP2P == null) {
            //no p2p plugin
            L.i(tag, "");
            return -100;
        }
        int p2pCode = iTuyaP2P.init(config);
        iTuyaP2P.initLogModule();


        TuyaPhotoFrameSDKManager.Builder().build();
        File tuyaPhotoFrameP2P = new File(TuyaSdk.getApplication().getExternalCacheDir(), "photo_frame_p2p.log");
        // The photo-frame SDK listener only writes its events to the log.
        int photoFrameCode = TuyaPhotoFrameSDKManager.getPhotoFrameSDK().initPhotoFrameSDK(tuyaPhotoFrameP2P.getAbsolutePath(), new TuyaPhotoFrameSDKListener() {
            @Override
            public void sendApmLog(String eventId, String value) {
                L.i("P2P_LOG", "eventId: " + eventId + ", value: " + value);
            }

            @Override
            public void sendNativeLog(String message) {
                L.i("P2P_LOG", "nativeLog: " + message);
            }

            @Override
            public void sendFullLinkLog(String eventName, String trackType, String traceId, String jsonPublic, String jsonPrivate, long timeout) {
                L.i("P2P_LOG", "full link log, eventName: " + eventName
                        + ", trackType: " + trackType + ", traceId: " + traceId
                        + ", jsonPublic: " + jsonPublic + ", jsonPrivate: " +
                        jsonPrivate + ", timeout: " + timeout);
            }
        });
        L.i(tag, "init p2p code =" + p2pCode + "; photo-frame code=" + photoFrameCode);
        return p2pCode;
    }


    /**
     * The P2P deInit is skipped when init found no plugin, but the photo-frame SDK is always
     * de-initialised.
     */
    public void deInit() {
        int code = -100;
        if (iTuyaP2P != null) {
            code = iTuyaP2P.deInit();
            L.i(tag, "deInit p2p code =" + code);
        }
        int photoFrameCode = TuyaPhotoFrameSDKManager.getPhotoFrameSDK().deInitPhotoFrameSDK();
        L.i(tag, "deInit p2p code =" + code + "; photo-frame code=" + photoFrameCode);
    }


    /**
     * Creates the photo frame for id and registers its listener before connecting, so early
     * session events are caught. The returned code is stored, and activeCheck treats a value of 0
     * or more as connected.
     */
    public int connect(String id, String remoteId, String key, String sessionTag, String turnConfig, boolean isXP2pCloud, String extra) {
        mPhotoFrame = TuyaPhotoFrameManager.getPhotoFrame();
        mPhotoFrame.createPhotoFrame(id, new TuyaPhotoFrameListener() {
            @Override
            public void onSessionStatusChanged(int sessionId, int state) {
                L.i(tag, "onSessionStatusChanged sessionId=" + sessionId + " sessionStatus=" + state);
                // A negative state marks the session as broken, so activeCheck returns false until
                // the next connect.
                if (state < 0) {
                    //session break
                    mConnectCode = -100;
                }
            }

            @Override
            public void onFileFinished(int event, String sourcePath, int index, int errCode) {
                L.i(tag, "onFileFinished event=" + event + " filename=" + sourcePath + " index=" + index + " errCode" + errCode);
                if (mOperateListener == null) {
                    return;
                }
                // A negative errCode is reported as a failure and anything else as success; this
                // callback is where an upload started by upload ends.
                if (errCode < 0) {
                    mOperateListener.onFail(new Exception("p2p upload file process fail"));
                } else {
                    mOperateListener.onSuccess();
                }
            }

            @Override
            public void onFileProgress(int event, int progress, String sourcePath) {
                // Forwards only multiples of 5, so for example 37 is dropped and 40 reaches the
                // listener.
                if (progress % 5 != 0) {
                    return;
                }
                L.i(tag, "onFileProgress event=" + event + " progress=" + progress + " filename=" + sourcePath);
                if (mOperateListener == null) {
                    return;
                }
                mOperateListener.onProgress(progress);
            }

            @Override
            public void onP2pResponse(int event, int errorCode, String message) {
                L.i(tag, "onP2pResponse event=" + event + " errCode=" + errorCode);
                if (mOperateListener == null) {
                    return;
                }
                // Only event 2 is handled, and only its failures are reported; a successful
                // exchange sends nothing to the listener.
                if (event == 2) {
                    //exchange signal p2p
                    if (errorCode < 0) {
                        mOperateListener.onFail(new Exception("p2p exchange signal fail"));
                    }
                }
            }
        });
        mConnectCode = mPhotoFrame.connect(remoteId, key, sessionTag, turnConfig, isXP2pCloud, extra);
        L.i(tag, "connect code = " + mConnectCode);
        return mConnectCode;
    }

    /**
     * Resets the state before disconnecting, so activeCheck returns false even if disconnect
     * fails. The session is then disconnected and destroyed in that order.
     */
    public int disConnect() {
        //clean connect state
        mConnectCode = -100;
        int disConnectCode = mPhotoFrame.disconnect();
        mPhotoFrame.destroyPhotoFrame();
        L.i(tag, "disConnect code = " + disConnectCode);
        return disConnectCode;
    }

    /**
     * Passes the parent directory and the file name separately to the SDK. A negative start code
     * is reported at once; otherwise the result arrives later through onFileFinished.
     */
    public void upload(String ablumId, File file, String uploadParams) {
        if (mPhotoFrame == null) {
            if (mOperateListener != null) {
                mOperateListener.onFail(new Exception("mPhotoFrame is null"));
            }
            return;
        }
        //upload file by file parent dir
        File parentPath = file.getParentFile();
        int code = mPhotoFrame.startUploadFiles(ablumId, parentPath.getAbsolutePath(), file.getName(), uploadParams);
        if (code < 0) {
            if (mOperateListener != null) {
                mOperateListener.onFail(new Exception("p2p start upload files fail"));
            }
        }
        L.i(tag, "upload file code = " + code + " path = " + file.getAbsolutePath() + " albumName=" + ablumId);
    }

    /**
     * cancel to send file
     */
    public void cancelUpDownloadFile() {
        if (mPhotoFrame == null) {
            return;
        }
        // The listener's cancel is called whatever code the SDK returns.
        int code = mPhotoFrame.cancelUpDownloadFile();
        if (mOperateListener != null) {
            mOperateListener.cancel();
        }
        L.i(tag, "cancel file code = " + code);
    }

    /**
     * True only after a connect returned 0 or more, and only until disConnect or a negative
     * session state resets the code.
     */
    public boolean activeCheck() {
        return mConnectCode >= 0;
    }

    public void setP2POperateListener(P2POperateListener mOperateListener) {
        this.mOperateListener = mOperateListener;
    }


}
