/*
 * Drives one remote-desktop connection for a RemoteView2 through a single Rx pipeline. The
 * pipeline connects to the host, allocates a desktop jni and session parameters, starts the
 * display and reports status codes, then asks the view to start the session. The start request is
 * posted on the main looper. For KVM devices it waits for both the success code and a VGA status
 * from onVgaStatusChanged. release disposes the pipeline, drops the jni and cancels a pending
 * start.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.device2.DeviceInfoUtils;
import app.device2.HttpClientHelper;
import app.net.DnsCache;
import app.plugin.PluginParamFactory;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ConnectStatusMessages;
import app.util.ExpressLoginHelper;
import app.util.ParseUtils;
import app.util.RxUtils;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import remotedesktop.PluginManager;

/**
 * <p>
 * 远程桌面的Presenter层的接口实现
 * </p>
 */
public class RemotePresenterImpl extends RemoteContract.RemotePresenter<RemoteContract.RemoteView2> implements RemoteModelImpl.KvmVgaListener {

    /**
     * Set when onStatusCode sees status 3, after which other statuses are no longer shown.
     * prepareSession and release clear it.
     */
    private boolean isConnecting;
    private String accountName;
    private String accountToken;
    private RemoteDevice remoteDevice;
    private RemoteDesktopJni desktopJni;
    private int sessionIndex;
    private PluginParamFactory currentSession;
    private Disposable disposable;
    private boolean isFullscreen = false;
    /**
     * Set by the success code or by a VGA status of 0. Cleared at the start of each attempt and on
     * limit or timeout errors.
     */
    private boolean isFrameReady = false;
    /**
     * True once any VGA status has arrived for this attempt. On a KVM device, onFrameReady starts
     * the session only when this is set.
     */
    private boolean kvmReceived = false;

    private final RemoteModelImpl remoteModel;

    public RemotePresenterImpl() {
        remoteModel = new RemoteModelImpl();
        remoteModel.setOnKvmQueryVgaStatusListener(this);
    }

    /**
     * 授权之后发起远程桌面连接。
     */
    @Override
    public void connectAfterAuth(String userName, String token, RemoteDevice remoteDevice) {
        // Credentials go into fields because connectDevice reads them later inside the pipeline,
        // not from these arguments.
        this.accountName = userName;
        this.accountToken = token;
        Flowable<RemoteDevice> capture = Flowable.just(remoteDevice);
        subscribeConnect(capture);
    }

    @Override
    public void connectSecure(String userName, String token, RemoteDevice remoteDevice) {
        this.accountName = userName;
        this.accountToken = token;
        Flowable<RemoteDevice> capture = Flowable.just(remoteDevice);
        subscribeConnect(capture);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    @Override
    public void setFrameReady(boolean frameReady) {
        // 屏幕帧是否可接收数据状态
        this.isFrameReady = frameReady;
    }

    @Override
    public PluginParamFactory getCurrentSession() {
        return currentSession;
    }


    /**
     * 远程桌面的连接：
     * 1、发起连接
     * 2、启动远程桌面
     * 3、分发连接状态。
     */
    @Override
    public void connect(String userName, String token, RemoteDevice remoteDevice) {
        this.accountName = userName;
        this.accountToken = token;
        Flowable<RemoteDevice> capture = Flowable.just(remoteDevice);
        subscribeConnect(capture);
    }

    private void subscribeConnect(Flowable<RemoteDevice> capture) {

        //1、通知选中的设备
        //2、连接远程主机
        //3、创建jni
        //4、创建连接参数
        //5、启动桌面远程连接
        //6、最后显示连接控件

        HttpClientHelper.clearCookies();
        // Flags from an earlier attempt are cleared so a stale VGA status or frame flag cannot
        // start this session early.
        kvmReceived = false;
        isFrameReady = false;
        // The device is connected before a jni exists, and the jni must exist before startDisplay
        // reads desktopJni. Because onStatusCode is attached with doAfterNext, it runs after
        // onFrameReady for each status. A new call replaces the stored disposable.
        disposable = capture.compose(RxUtils.applyMainSchedulers())
                .doAfterNext(this::notifyDeviceSelected)
                .flatMap(this::connectDevice)
                .doOnNext(this::prepareSession)
                .map(this::createKvmSession)
                .flatMap(this::startDisplay)
                .doAfterNext(this::onStatusCode)
                .subscribe(this::onFrameReady, this::onConnectError);
    }

    private void notifyDeviceSelected(RemoteDevice remoteDevice) throws Exception {
        getView().onDeviceSelected(remoteDevice);
    }

    /**
     * When the device has no origin server IP, its server IP is cached in DnsCache under its
     * remote ID before connecting. The model is still given the origin IP.
     */
    private Publisher<RemoteDevice> connectDevice(RemoteDevice remoteDevice) throws Exception {
        //1.检查权限通过后，需要在访问连接，去拿需要的信息
        if (TextUtils.isEmpty(DeviceInfoUtils.getOriginServerIp(remoteDevice))) {
            // repair IP
            DnsCache.getInstance(AppContext.getContext()).cacheIp(DeviceInfoUtils.getRemoteId2(remoteDevice), DeviceInfoUtils.getServerIp(remoteDevice));
        }
        return remoteModel.connectDevice(accountName, accountToken, DeviceInfoUtils.getRemoteId2(remoteDevice), DeviceInfoUtils.getOriginServerIp(remoteDevice), remoteDevice);
    }

    /**
     * Skipped when no view is attached, which leaves desktopJni and remoteDevice as they were.
     */
    private void prepareSession(RemoteDevice remoteDevice) throws Exception {
        //4.拿到jni
        if (getView() == null) return;
        sessionIndex = PluginManager.getInstance().nextIndex();
        desktopJni = PluginManager.getInstance().createJni(sessionIndex);
        isConnecting = false;
        RemotePresenterImpl.this.remoteDevice = remoteDevice;
    }

    private PluginParamFactory createKvmSession(RemoteDevice remoteDevice) throws Exception {
        currentSession = ExpressLoginHelper.createSimpleLoginParams(DeviceInfoUtils.getRemoteId2(remoteDevice), "");
        return currentSession;
    }

    private Publisher<Integer> startDisplay(PluginParamFactory sessionParam) throws Exception {
        //启动远程桌面
        return remoteModel.startRemoteDisplay(desktopJni, sessionParam, isFullscreen);
    }

    /* 接收远程服务器返回的连接状态码，处理并通知前台显示 */
    private void onStatusCode(Integer status) throws Exception {
        // The success code is left to onFrameReady. Example: statuses 1 and 2 are shown, then 3 is
        // shown and sets isConnecting, after which a later 2 is hidden.
        if (status != 10012
                && getView() != null) {
            if (3 == status) {
                isConnecting = true;
            }
            if (!isConnecting || 3 == status) {
                getView().showStatus(status);
            }
        }
    }

    /**
     * Runs on the main looper so startSession is called on the UI thread. It reads desktopJni,
     * remoteDevice and sessionIndex when handled, and release removes pending 0x2712 messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x2712) {
                AppLog.info(AppLog.tag, " onNewFrame login");
                if (getView() != null)
                    getView().startSession(desktopJni, remoteDevice, sessionIndex);
            }
        }
    };

    private void onFrameReady(Integer status) throws Exception {
        // Only the success code with an active view can start the session. Other statuses go only
        // to onStatusCode.
        if (status.equals(CODE_CONNECT_SUCCESS)
                && getView() != null
                && getView().isViewActive()) {

            isFrameReady = true;

            // A KVM device also needs a VGA status. If that status came first, the session starts
            // now. Otherwise onVgaStatusChanged starts it on arrival, since isFrameReady is
            // already set.
            if (DeviceInfoUtils.isKvmDevice(remoteDevice)) {
                AppLog.info(AppLog.tag, " onNewFrame usb_status: isTimeOver: get_vha_status" + kvmReceived);
                if (kvmReceived) {
                    if (frameHandler != null) {
                        frameHandler.sendEmptyMessage(0x2712);
                    }
                }
            } else {
                if (frameHandler != null) {
                    frameHandler.sendEmptyMessage(0x2712);
                }
            }
        }
    }

    private void onConnectError(Throwable throwable) throws Exception {
        if (getView() == null) return;

        // The error message is parsed as an integer error type, falling back to 5 when it is not
        // numeric, and the view shows the string mapped from that type.
        if (throwable instanceof ApiException) {
            getView().resetState();
            ApiException exception = (ApiException) throwable;
            String errorMessage = exception.getErrorMsg();
            int errorType = ParseUtils.parseIntOrDefault(errorMessage, 5);
            Integer errorId = ConnectStatusMessages.getConnectErrorId(errorType);
            getView().showMessage(errorId);
        } else {
            // Plain Throwables are matched by RemoteModelImpl message keys, and any other message
            // leaves the view unchanged.
            String message = throwable.getLocalizedMessage();
            if (RemoteModelImpl.HOST_FAIL_MESSAGE.equals(message)) {
                getView().resetState();
                getView().showMessage(R.string.lan_discovery_empty);
            } else if ("connect_remote_limit".equals(message)
                    || "connect_remote_old_limit".equals(message)) {

                // 远程连接上限
                getView().showDialog2(R.string.RemoteConnectFail, R.string.host_channel_limit_message);

                // 通知视图恢复到未连接状态
                getView().onConnectFailed();
                isFrameReady = false;

            } else if ("connect_remote_fail_timeout".equals(message)) {

                // 连接远程设备超时
                getView().showDialog2(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);

                // 通知视图恢复到未连接状态
                getView().onConnectFailed();
                isFrameReady = false;
            }
        }
    }

    /**
     * Must equal the success code RemoteModelImpl emits for plugin status 3.
     */
    private static final int CODE_CONNECT_SUCCESS = 10012;

    @Override
    public void onVgaStatusChanged(int usb_status, int vga_status) {
        AppLog.info(AppLog.tag, " kvmQueryVgaStatus usb_status:" + usb_status + " vga_status :" + vga_status);
        if (getView() == null) return;

        // 更新VGA状态
        getView().updateVgaStatus(usb_status, vga_status);
        // Any VGA status counts as received, but only vga_status 0 marks the frame ready. With any
        // other value, the session starts only if the success code already set isFrameReady.
        kvmReceived = true;
        if (vga_status == 0) {
            isFrameReady = true;
        }
        if (getView().isViewActive()) {
            if (isFrameReady) {
                AppLog.info(AppLog.tag, " kvmQueryVgaStatus usb_status: isTimeOver");
                if (frameHandler != null) {
                    frameHandler.sendEmptyMessage(0x2712);
                }
            }
        }
    }

    @Override
    public void release() {
        isConnecting = false;
        RxUtils.disposeAll(disposable);
        // Called before desktopJni is nulled below, so the model gets the current jni, or null if
        // none was created.
        remoteModel.registerPlugin(desktopJni);
        if (null != desktopJni) {
            PluginManager.getInstance().removeJni(sessionIndex);
            desktopJni.CancelPlugin();
            desktopJni = null;
        }
        if (frameHandler != null) {
            // Drops a queued start so startSession cannot run after release.
            frameHandler.removeMessages(0x2712);
        }
    }

}
