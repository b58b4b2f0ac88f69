/*
 * React Native view that plays a device's local-network RTSP stream in a YUV texture view.
 * Construction initializes the player SDK, creates a player whose listener pushes decoded YUV
 * frames into the texture view, and, when a user is logged in, looks up the panel's device.
 * Callers then run initStream, which sends the stream user and password to the device over LAN,
 * and startPlay, which asks the device to start stream_0 and polls openStream on a timer until it
 * connects or its retries run out. Recording, snapshots and stopPlay all act on the same player
 * instance.
 */
package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.user.api.IBaseUser;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.camera.utils.permission.PermissionChecker;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.enums.FrameTypeEnum;
import com.tuya.smart.ipc.yuv.monitor.YUVMonitorTextureView;
import com.tuya.smart.ipc.yuv.monitor.api.MonitorConfig;
import com.tuya.smart.mediaplayer.TuyaMediaPlayer;
import com.tuya.smart.mediaplayer.TuyaMediaPlayerSDK;
import com.tuya.smart.mediaplayer.bean.TuyaRunningInfo;
import com.tuya.smart.mediaplayer.bean.TuyaVideoFrameInfo;
import com.tuya.smart.mediaplayer.callback.MediaPlayerListener;
import com.tuya.smart.panel.base.utils.PanelActivityParameterUtil;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.R;
import com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.utils.CMDCreator;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class RTSPMediaPlayerView extends LinearLayout {
    private final static String TAG = "RTSPMediaPlayerView";

    private TuyaMediaPlayer        mediaPlayer;
    MediaPlayerListener            listener;
    private YUVMonitorTextureView  mutliMonitor;
    private ThemedReactContext context;

    /**
     * Attempts left for the openStream polling in startPlay. The timer thread decrements it, hence
     * volatile, and every final outcome resets it to 5 so the next startPlay starts with a full
     * count.
     */
    private volatile int   retry = 5;

    /**
     * Set only in init when a user is logged in; while null, initStream and startPlay fail at
     * once.
     */
    DeviceBean dev;
    String     uid;
    String     deviceID;

    /**
     * Full path of the latest recording, set by startRecord.
     */
    private String recordPath;

    public RTSPMediaPlayerView(Context context) {
        super(context);
        // Only this constructor stores the context field, which init reads to get the current
        // activity for the device lookup; the cast requires a ThemedReactContext.
        this.context = (ThemedReactContext) context;
        init(context);
    }

    public RTSPMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RTSPMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        TuyaMediaPlayerSDK.initialize();

        // The texture view fills this layout and can be zoomed, but ignores double taps.
        mutliMonitor = new YUVMonitorTextureView(context);
        MonitorConfig config = new MonitorConfig();
        config.setScalable(true);
        config.setSupportDoubleClick(false);
        mutliMonitor.setConfig(config);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mutliMonitor.setLayoutParams(params);
        addView(mutliMonitor);

        mediaPlayer = new TuyaMediaPlayer();
        mediaPlayer.createMediaPlayer();
        // The listener holds the monitor only weakly, so the player's callback does not keep the
        // view alive.
        listener = new RTSPMediaPlayerListener(mutliMonitor);
        mediaPlayer.regesiterMediaPlayerListener(listener);

        // The device id comes from the current panel activity's parameters and the bean from the
        // device cache; without a login, uid, deviceID and dev stay null.
        IBaseUser userService = PluginManager.service(IBaseUser.class);
        if (userService != null && userService.isLogin()) {
            uid = userService.getUid();
            deviceID = PanelActivityParameterUtil.getPanelDeviceID(this.context.getCurrentActivity());
            dev = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(deviceID);
        }
    }

    public void setMirror(boolean zhanshigeishe) {
    }

    public void setMScale(float scale) {
        if (mutliMonitor != null) {
            mutliMonitor.setMScale(scale);
        }
    }

    public void openStream() {
    }

    /**
     * Errors here carry the code "-1", while startPlay reports a null code.
     */
    public void initStream(IRTSPResultCallback callback) {
        if (dev == null) {
            L.d(TAG, "dev no found");
            callback.onError("-1", "dev no found");
            return;
        }
        HgwBean hgwBean = dev.getHgwBean();
        if (hgwBean == null) {
            L.d(TAG, "dev no HgwBean");
            callback.onError("-1", "dev no HgwBean");
            return;
        }
        // Sends lan_stream_set_name_pwd with user "rtsp" and the local key as password; device
        // success is passed on as onSuccess(0).
        boolean sent = sendCMDByLan(deviceID, CMDCreator.getCMD(CMDCreator.LAN_STREAM_SET_NAME_PWD, CMDCreator.CMDNamePWD(dev.getLocalKey())), new IResultCallback() {
            @Override
            public void onError(String code, String msg) {
                L.d(TAG, "LAN_STREAM_SET_NAME_PWD : " + code + msg);
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "LAN_STREAM_SET_NAME_PWD : success");
                callback.onSuccess(0);
            }
        });
        // False means no request went out because there was no device plugin or device instance,
        // so the error is reported synchronously and the inner callback never runs.
        if (!sent) {
            callback.onError("-1", "sendCMDByLan failed");
        }
    }

    /**
     * Returns whether the command was handed to lanControl, not whether the device accepted it;
     * the outcome arrives through the callback. Frames use the FRM_LAN_EXT_STREAM type.
     */
    private boolean sendCMDByLan(String devId, JSONObject cmd, IResultCallback callback) {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin == null) {
            L.d(TAG, "sendCMDByLan : no devicePlugin");
            return false;
        }
        if (devicePlugin.newDeviceInstance(devId) == null) {
            L.d(TAG, "sendCMDByLan : no device");
            return false;
        }
        devicePlugin.getTuyaDeviceInstance().lanControl(devId, cmd, FrameTypeEnum.FRM_LAN_EXT_STREAM.type, callback);
        return true;
    }

    public void startPlay(IRTSPResultCallback callback) {
        if (dev == null) {
            L.d(TAG, "dev no found");
            callback.onError(null, "dev no found");
            return;
        }
        final HgwBean hgwBean = dev.getHgwBean();
        if (hgwBean == null) {
            L.d(TAG, "dev no HgwBean");
            callback.onError(null, "dev no HgwBean");
            return;
        }
        String localKey = dev.getLocalKey();
        String ip = hgwBean.getIp();
        // The URL needs both the local key, used as password, and the gateway IP; if either is
        // empty the callback gets onError(null, null).
        if (TextUtils.isEmpty(localKey) || TextUtils.isEmpty(ip)) {
            callback.onError(null, null);
            return;
        }
        // Built from user "rtsp", the local key as password, the gateway IP, the fixed port 8554
        // and the fixed path stream_0.
        String url = String.format("rtsp://%s:%s@%s:%s/stream_0", "rtsp", localKey, ip, "8554");
        // the local key is the stream password, so it is masked in the log
        L.d(TAG, "url :" + String.format("rtsp://%s:%s@%s:%s/stream_0", "rtsp", "***", ip, "8554"));
        // The device is told to start stream_0 first, and the player starts connecting only after
        // that succeeds.
        sendCMDByLan(deviceID, CMDCreator.getCMD(CMDCreator.LAN_STREAM_START, CMDCreator.CMDUrl("stream_0")), new IResultCallback() {
            @Override
            public void onError(String code, String msg) {
                L.d(TAG, "LAN_STREAM_START : " + code + msg);
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess() {
                // Polling begins 500 ms after success and repeats every 2000 ms. With retry at 5,
                // attempts run at 500, 2500, 4500, 6500 and 8500 ms, and failure is reported after
                // the fifth negative result.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            int ret = mediaPlayer.openStream(url);
                            // A non-negative openStream result counts as connected: the caller
                            // gets that value, playback starts, and the timer is cancelled so no
                            // more attempts run.
                            if (ret >= 0) {
                                L.d(TAG, "LAN_STREAM_START : success");
                                callback.onSuccess(ret);
                                mediaPlayer.startPlay();
                                retry = 5;
                                timer.cancel();
                            } else {
                                retry--;
                                if (retry <= 0) {
                                    L.d(TAG, "LAN_STREAM_START : openStream failed");
                                    callback.onError(null, "openStream failed");
                                    retry = 5;
                                    timer.cancel();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception ends polling at once, whatever retries remain.
                            L.d(TAG, e.getMessage());
                            callback.onError(null, "openStream failed");
                            retry = 5;
                            timer.cancel();
                        }
                    }
                }, 500, 2000);
            }
        });
    }

    /**
     * Destroys the player on an I/O thread and returns 0 at once, before destruction finishes;
     * mediaPlayer is created only in init, so this view does not build a new one.
     */
    public int stopPlay() {
        ThreadEnv.io().execute(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.destroyMediaPlayer();
            }
        });
        return 0;
    }

    /**
     * Names carry millisecond timestamps from two separate clock reads. recordPath is plain
     * concatenation, so path needs a trailing separator.
     */
    public int startRecord(String path) {
        String videoRecordName = "rtsp_video" + System.currentTimeMillis() + ".mp4";
        String snatPicName = "rtsp_thumbnail" + System.currentTimeMillis() + ".jpg";
        recordPath = path + videoRecordName;
        return mediaPlayer.startRecord(path, videoRecordName, snatPicName, 0, 1);
    }

    public int stopRecord() {
        return mediaPlayer.stopRecord();
    }

    public int snapshot(String path, float scale) {
        // Asks the hosting activity for storage permission with request code 10; a false return
        // ends with -1, and a second check shows a toast and returns -1 if permission is still
        // missing.
        if (!PermissionChecker.requestPermission(getActivityFromView(this), Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, R.string.pps_open_storage)) {
            return -1;
        }
        if (!PermissionChecker.hasStoragePermission()) {
            ToastUtil.shortToast(getContext(), R.string.pps_not_storage);
            return -1;
        }
        // Unlike startRecord, this inserts a separator between path and file name.
        String filePath = path + File.separator + "rtsp_snapshot" + System.currentTimeMillis() + ".png";
        int ret = mediaPlayer.snatShot(filePath);
        // The raw snapshot is kept when it failed or when scale is non-positive or exactly 1.
        // Otherwise it is decoded, resized (1920×1080 at scale 0.5 gives 960×540) and written back
        // over the same file as PNG.
        if (ret < 0 || scale <=0f || scale == 1f) {
            return ret;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return -1;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return 0;
        } catch (IOException e) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            return -1;
        }
    }

    /**
     * Static, so it holds no reference to the outer view; frames that arrive after the monitor has
     * been collected are dropped.
     */
    private static class RTSPMediaPlayerListener implements MediaPlayerListener {
        WeakReference<YUVMonitorTextureView> weakReference;

        public RTSPMediaPlayerListener(YUVMonitorTextureView monitorView) {
            weakReference = new WeakReference<>(monitorView);
        }

        @Override
        public void onReceiveVideoFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo videoFrameInfo) {
            if (weakReference == null) {
                return;
            }
            YUVMonitorTextureView monitorView = weakReference.get();
            if (monitorView == null) {
                return;
            }
            // Width and height are taken from each frame's info and passed with its planes.
            monitorView.updateFrameYUVData(y, u, v, videoFrameInfo.nWidth, videoFrameInfo.nHeight);
        }

        @Override
        public void onReceiveRunningInfo(TuyaRunningInfo arg) {

        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context to the first Activity; returns null
     * for a null view or when the chain ends without one.
     */
    private static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Activity activity;
        Context context = view.getContext();
        while (true) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return activity;
    }
}
