/*
 * Bridges a native remote-access service and the Android app. The constructor creates the native
 * object from the config path, public methods forward login, start, stop and settings calls to
 * native methods, and native code calls back into the private jni* methods. Capture callbacks go
 * straight to the shared ScreenCaptureHelper on the native caller's thread. State, plugin,
 * host-info and control-list callbacks are instead posted to MainHandler and delivered there to
 * registered listeners. Settings read and written from Java use the app's private "config"
 * SharedPreferences, whose name is also passed to native code.
 */
package com.brivatia.sunlogin.jni;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.bean.HostInfo;
import com.brivatia.sunlogin.plugin.ScreenCaptureHelper;

import java.util.ArrayList;

import app.listener.CaptureControl;
import app.listener.CoordinateProvider;

public class RemoteClientJNI extends JavaCxxObject {
    public final static String TAG = "SunloginMiniClient";
    public final static int E_ERR_OK = 0;
    public static final String REMOTE_DESKTOP_PLUGIN = "desktop";

    /**
     * Message codes for MainHandler, built as offsets from 2001: control list is 2005, info update
     * 2007, state change 2008 and plugin state 2009. MSG_ID_GET_STATUS and MSG_ID_STATECHANGED
     * share one branch in handleMessage.
     */
    private static final int MSG_ID_GET_STATUS = 2001;
    private static final int MSG_ID_GET_CONTROLLIST = MSG_ID_GET_STATUS + 4;
    private static final int MSG_ID_STATECHANGED = MSG_ID_GET_STATUS + 7;
    private static final int MSG_ID_UPDATE_INFO = MSG_ID_GET_STATUS + 6;
    private static final int MSG_ID_PLUGINSTATE = MSG_ID_GET_STATUS + 8;

    private String configPath;
    private Context mContext;

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_LOGGING = 2;
    public static final int STATUS_RETRY = 3;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object, and every listener callback runs on that thread; constructing on a
     * thread without a Looper throws.
     */
    private MainHandler mMainHandler = new MainHandler();
    private ScreenCaptureHelper mScreenHelper;
    private CoordinateProvider mDisplayInfo;

    static {
        // A load failure is printed and not rethrown, so a missing library shows up only when a
        // native method is first called.
        try {
            System.loadLibrary("OraySunloginService");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * configPath and the capture helper must be assigned before onCreateCxxObject, which runs
     * last, passes configPath to native code and lets native callbacks reach mScreenHelper.
     */
    public RemoteClientJNI(CoordinateProvider displayInfo, CaptureControl captureCtl, String parentPath, Context context) {
        this.mDisplayInfo = displayInfo;
        configPath = parentPath;
        mContext = context;
        mScreenHelper = ScreenCaptureHelper.getInstance(mDisplayInfo, captureCtl);
        onCreateCxxObject();
    }

    /**
     * Passes the same "config" name that setConfig and getConfig open on the Java side.
     */
    private void initSharePreference(){
        nativeInitSharePreference("config");
    }

    /**
     *  获取屏幕旋转角度
     * @return
     */
    private int jniCallGetDisplayRotation(){
        return mDisplayInfo.getIndex();
    }

    public void sendKeepalive(){
    }

    /**
     * This and the capture callbacks below run on whichever thread native code calls from and
     * forward directly to the helper, without posting to the handler.
     */
    private byte[] jniCallbackDesktopGetFrame() {
        return mScreenHelper.getFrame();
    }

    private byte[] jniCallbackDesktopGetParams() {
        return mScreenHelper.getParams();
    }

    private int jniCallbackEnumScreen() {
        return mScreenHelper.enumScreen();
    }

    private int jniCallbackSelectScreen(int index) {
        return mScreenHelper.selectScreen(index);
    }

    private int jniCallbackRotateCommand() {
        return mScreenHelper.rotateCommand();
    }

    private int jniCallbackShutdownCommand() {
        return mScreenHelper.shutdownCommand();
    }

    private int jniCallbackRebootCommmand() {
        return mScreenHelper.rebootCommand();
    }

    private int jniCallbackStartCapture() {
        Log.i(TAG, "=== jniCallbackStartCapture");
        return mScreenHelper.startCapture();
    }

    private int jniCallbackStopCapture() {
        Log.i(TAG, "=== jniCallbackStopCapture");

        return mScreenHelper.stopCapture();
    }

    /**
     * Whiteboard requests are always declined.
     */
    private boolean jniCallbackEnableWhiteboardRequest() {
        return false;
    }

    private void jniOnGetHostInfo(boolean ret, HostInfo hostinfo) {
    }

    /**
     * Carries no payload; onUpdateHostInfo runs later on the handler's thread.
     */
    private void jniOnInfoUpdate() {
        Message.obtain(mMainHandler, MSG_ID_UPDATE_INFO).sendToTarget();
    }

    /**
     * ret goes in arg1 and state in arg2, which handleMessage passes on as onGetStatus(ret,
     * status).
     */
    private void jniOnStateChanged(int ret, int state) {

        Log.i(TAG, "=== status: " + state + ", error code: " + ret);
        Message msg = Message.obtain(mMainHandler, MSG_ID_STATECHANGED, ret, state);
        msg.sendToTarget();
    }

    /**
     * A Message holds only two ints and one object, so the boolean and string are boxed into an
     * Object[] in obj; handleMessage unpacks index 0 as the flag and index 1 as the list.
     */
    private void jniOnGetControlList(boolean ret, String msg) {
        Message m = Message.obtain(mMainHandler, MSG_ID_GET_CONTROLLIST);
        m.obj = new Object[]{ret, msg};
        m.sendToTarget();
    }

    private void jniOnControlRequestDisconnect() {

        Log.i(TAG, "jniOnControlRequestDisconnect>>>>");
    }

    private void jniOnRecvControlRequest(String control) {

    }

    /**
     * state travels in arg1, index in arg2 and the plugin name in obj; onPluginState receives them
     * as event, status and plugin.
     */
    private void jniOnPluginEvent(int state, int index, String plugin) {
        Log.i(TAG, "[jni] jniOnPluginEvent plugin:" + plugin + ", state=" + state + ", index=" + index);
        Message msg = Message.obtain(mMainHandler, MSG_ID_PLUGINSTATE, state, index, plugin);
        msg.sendToTarget();
    }

    /**
     * Capability answers to native code are fixed: control and IPC are reported unsupported,
     * relative mode supported.
     */
    private boolean jniCallbackIsSupportControl() {
        return false;
    }

    private boolean jniCallbackIsSupportIpc() {
        return false;
    }

    private boolean jniCallbackSupportUUProRelativeMode() {
        return true;
    }

    private static void jniwakelockForLogin(int timeout) {
    }


    private native int nativeLoginWithMac(String mac);

    private native int nativeLoginWithAccount(String username, String password);

    private native int nativeLoginWithLicense(String appkey, String pwd);

    private native int nativeLoginWithCode(String code);

    private native int nativeStart();

    private native int nativeStop();

    private native int nativeLogout();

    private native void nativeSetAccesspwd(String pwd);

    private native String nativeGetMitebex();

    private native void nativeCancelLogin();

    /**
     * Fills a caller-supplied array: getServiceError reads index 0 as the error code and
     * getServiceStatus reads index 1 as the status.
     */
    private native int nativeGetStatus(int[] status);

    private native void nativeSendKeepalive();

    private native void nativeSetInitMiteBex(String mitebex);

    private native void nativeSetSSLAuth(boolean bSSL);

    private native void nativeSetClientId(String clientId);

    private native void nativeSetUserAgent(String userAgent);

    private native void nativeSetClientInfo(String hostname, String mac, String cpuinfo, String meminfo,
                                            String appver, String os, String language);

    private native boolean nativeSetConfig(String section, String key, String value);

    private native String nativeGetConfig(String section, String key);

    private native int nativeUpdateInfo(String hostname);

    private native int nativeCreateCxxObject(String configfile);

    private native int nativeReleaseCxxObject();

    private native String nativeGetControlList();

    private native int nativeDisconnectPlugin(String from, String plugin, int index);
    private native void nativeISPrivatizationHTTP(boolean bPri);
    private native void nativeInitSharePreference(String sharpath);

    /**
     * The preferences name must reach native code before the native object is created; the int
     * result is widened to long.
     */
    @Override
    public long onCreateCxxObject() {
        initSharePreference();
        return nativeCreateCxxObject(configPath);
    }


    @Override
    public long onReleaseCxxObject() {
        return nativeReleaseCxxObject();
    }

    /**
     * Each listener list stays null until its first add; dispatch and remove methods treat null as
     * empty.
     */
    private ArrayList<OnGetControlListListener> mControlListListener;

    /**
     * Reads verify_code, which setMiteBexPassword stores already encrypted, and decrypts it; an
     * empty or missing value yields "" without calling the native decrypt.
     */
    public String getAccessPassword() {
        String pw = getConfig("base", "verify_code");
        if (!TextUtils.isEmpty(pw)) {
            pw = DESUtils.getInstance().decryptDES(pw);
        } else {
            pw = "";
        }

        return pw;
    }

    /**
     * Passes the password unchanged to native code and always returns true; nothing is written to
     * preferences.
     */
    public boolean setAccessPassword(String password) {
        nativeSetAccesspwd(password);
        return true;
    }

    public String getLicenseUser(){
           return   getConfig("base", "user");
    }

    public String getLicensePwd(){
        return getConfig("base", "pass");
    }

    public String getHostName() {
        return getConfig("base", "hostname");
    }

    public String getMitebex() {
        return nativeGetMitebex();
    }

    /**
     * getServiceStatus and getServiceError each make their own native query, so a status and an
     * error read one after the other may come from different moments.
     */
    public int getServiceStatus() {
        int[] data = {0, 0};
        nativeGetStatus(data);

        return data[1];
    }

    public int getServiceError() {
        int[] data = {0, 0};
        nativeGetStatus(data);

        return data[0];
    }

    public void cancelLogin() {
        nativeCancelLogin();
    }

    public void setUserAgent(String agent) {
        nativeSetUserAgent(agent);
    }

    public void setClientId(String clientId) {
        nativeSetClientId(clientId);
    }

    /**
     * Encrypts once and uses that ciphertext both as the stored verify_code and as the native
     * access password; getAccessPassword reverses the stored copy by decrypting it.
     */
    public void setMiteBexPassword(String pwd) {
        String passwrod = DESUtils.getInstance().encryptDES(pwd);
        setConfig("verify_code", passwrod);
        nativeSetAccesspwd(passwrod);
    }

    public String getControlList() {
        return nativeGetControlList();
    }

    /**
     * Whatever flag is given, screen_orientation is also stored as "270".
     */
    public void setCrossScreen(String flag) {
        setConfig("force_orientaion", flag);

        setConfig("screen_orientation", "270");
    }

    public void setSlapiServer(String server) {
        setConfig("slapiserver", server);
    }

    /**
     * Runs the native disconnect on a new thread so the caller is not blocked, and returns
     * E_ERR_OK at once without seeing the native result; control is passed on as the plugin index.
     */
    public int disconnectPlugin(final String from, final String plugin, final int control) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                nativeDisconnectPlugin(from, plugin, control);
            }
        }).start();
        return E_ERR_OK;
    }

    /**
     * The private constructor means only the enclosing object's field initializer creates this
     * handler.
     */
    public class MainHandler extends Handler {

        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_PLUGINSTATE:
                    onPluginState(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                case MSG_ID_UPDATE_INFO:
                    onUpdateHostInfo();
                    break;
                case MSG_ID_GET_CONTROLLIST:
                    // Unpacks the Object[] built in jniOnGetControlList, flag first and list
                    // second.
                    Object[] templist = (Object[]) msg.obj;
                    onGetControlList((Boolean) templist[0], (String) templist[1]);
                    break;
                // arg1 is the error code and arg2 the state, as jniOnStateChanged packs them.
                case MSG_ID_GET_STATUS:
                case MSG_ID_STATECHANGED:
                    onGetStatus(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts the service with this device's info and no preset identification code; the service
     * then gets a new one.
     */
    public int start(ClientInfoBean clientInfo) {
        nativeSetClientInfo(clientInfo.getHostName(), clientInfo.getMacAddress(),
                clientInfo.getCpu(), clientInfo.getMemory(), clientInfo.getAppVersion(),
                clientInfo.getOsVersion(), clientInfo.getLanguage());
        return nativeStart();
    }

    /**
     * Same as start(clientInfo) but presets the identification code; both setters must run before
     * nativeStart so the service starts with them.
     */
    public int start(ClientInfoBean clientInfo, String mitebex) {
        nativeSetClientInfo(clientInfo.getHostName(), clientInfo.getMacAddress(),
                clientInfo.getCpu(), clientInfo.getMemory(), clientInfo.getAppVersion(),
                clientInfo.getOsVersion(), clientInfo.getLanguage());

        nativeSetInitMiteBex(mitebex);
        return nativeStart();
    }

    public int logout() {
        return nativeLogout();
    }

    public int stop() {
        return nativeStop();
    }

    public int getStatus(int[] errCode) {
        return nativeGetStatus(errCode);
    }

    public int updateGpsInfo(String log) {
        return nativeUpdateInfo(log);
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory copy updates at once, so a
     * following getConfig in this process sees the value; with a null context the write is dropped
     * silently.
     */
    public void setConfig(String key, String value) {
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * module is not used: lookup is by key alone in the "config" file, so getConfig("base", "x")
     * and getConfig("other", "x") return the same entry; a missing key or null context gives "".
     */
    public String getConfig(String module, String key) {
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }
        return "";
    }

    public String getConfigModifyTime() {
        return getConfig("base", "configmodifiedtime");
    }

    /**
     * verify_code is copied as stored, so the HostInfo password is the encrypted form, not the
     * decrypted one getAccessPassword returns.
     */
    public HostInfo getHostInfo() {
        HostInfo hostInfo = new HostInfo();
        String verifyCode = getConfig("base", "verify_code");
        String mitebex = getConfig("base", "mitebex");

        hostInfo.setPassword(verifyCode);
        hostInfo.setMiteBex(mitebex);
        return hostInfo;
    }

    /**
     * Each guard short-circuits, so a missing helper or capture object yields false rather than an
     * exception.
     */
    public boolean hasMediaProjection() {
        return mScreenHelper != null
                && mScreenHelper.getScreenCapture() != null
                && mScreenHelper.getScreenCapture().hasMediaProjection();
    }

    /**
     * Calls the capture object's doCapture directly, whereas restartCapture goes through the
     * helper's startCapture, the same path jniCallbackStartCapture uses; both do nothing if helper
     * or capture object is missing.
     */
    public void startCapture() {
        if (mScreenHelper != null && mScreenHelper.getScreenCapture() != null) {
            mScreenHelper.getScreenCapture().doCapture();
        }
    }

    public void restartCapture(){
        if(mScreenHelper != null && mScreenHelper.getScreenCapture() != null){
            mScreenHelper.startCapture();
        }
    }

    /**
     * Hands the screen-capture permission result to the capture object; skipped silently when that
     * object is not available.
     */
    public void setResultData(Intent mData, int resultCode, MediaProjectionManager mediaProjectionManager){
        if(mScreenHelper != null && mScreenHelper.getScreenCapture() != null){
            mScreenHelper.getScreenCapture().setResultData(mData, resultCode, mediaProjectionManager);
        }
    }

    public void setPrivatizationHttp(boolean bPri) {
        nativeISPrivatizationHTTP(bPri);
    }

    /**
     * Iterating backward from a count taken once calls the newest listener first and lets a
     * listener remove itself mid-dispatch without skipping the others; one added during dispatch
     * waits for the next event.
     */
    private void onPluginState(int event, int status, String plugin) {
        final int count = mPluginStateListener != null ? mPluginStateListener.size() : 0;
        for (int i = count - 1; i >= 0; --i) {
            mPluginStateListener.get(i).OnPluginStateEvent(event, status, plugin);
        }
    }

    private void onUpdateHostInfo() {
        // Same newest-first dispatch as onPluginState.
        final int count = mUpdateHostInfoListener != null ? mUpdateHostInfoListener.size() : 0;
        for (int i = count - 1; i >= 0; --i) {
            mUpdateHostInfoListener.get(i).OnUpdateHostInfo();
        }
    }

    private void onGetStatus(int ret, int status) {
        // Same newest-first dispatch as onPluginState; reached for both status message codes.
        final int count = mGetStatusListener != null ? mGetStatusListener.size() : 0;
        for (int i = count - 1; i >= 0; --i) {
            mGetStatusListener.get(i).OnGetServiceStatus(ret, status);
        }
    }

    private void onGetControlList(boolean ret, String controlList) {
        // Same newest-first dispatch as onPluginState.
        final int count = mControlListListener != null ? mControlListListener.size() : 0;
        for (int i = count - 1; i >= 0; --i) {
            mControlListListener.get(i).OnGetControlListInfo(ret, controlList);
        }

    }

    public interface OnGetControlListListener {
        public void OnGetControlListInfo(boolean status, String controlList);
    }

    public interface OnGetStatusListener {
        public void OnGetServiceStatus(int error, int status);
    }

    public interface OnUpdateHostInfoListener {
        public void OnUpdateHostInfo();
    }

    private ArrayList<OnGetStatusListener> mGetStatusListener;

    /**
     * Null and already-registered listeners, matched by equals through contains, are rejected with
     * false; the list is created on the first accepted add.
     */
    public boolean addOnGetStatusListener(OnGetStatusListener listener) {
        if (listener == null) {
            return false;
        }

        if (mGetStatusListener == null) {
            mGetStatusListener = new ArrayList<OnGetStatusListener>();
        }

        if (mGetStatusListener.contains(listener)) {
            return false;
        } else {
            return mGetStatusListener.add(listener);
        }
    }

    /**
     * Returns false for null, before any add, or when the listener was not registered.
     */
    public boolean removeOnGetStatusListener(OnGetStatusListener listener) {
        if (listener == null || mGetStatusListener == null) {
            return false;
        }

        return mGetStatusListener.remove(listener);
    }

    /**
     * Empties the list but keeps it, and returns true even when no list exists.
     */
    public boolean removeAllGetStatusListener() {
        if (mGetStatusListener != null) {
            mGetStatusListener.clear();
        }
        return true;
    }


    private ArrayList<OnPluginStateListener> mPluginStateListener;

    public interface OnPluginStateListener {
        public void OnPluginStateEvent(int event, int status, String plugin);
    }

    private ArrayList<OnUpdateHostInfoListener> mUpdateHostInfoListener;

    /**
     * Same null and duplicate rules as addOnGetStatusListener.
     */
    public boolean addOnUpdateHostInfoListener(OnUpdateHostInfoListener listener) {
        if (listener == null) {
            return false;
        }

        if (mUpdateHostInfoListener == null) {
            mUpdateHostInfoListener = new ArrayList<OnUpdateHostInfoListener>();
        }

        if (mUpdateHostInfoListener.contains(listener)) {
            return false;
        } else {
            return mUpdateHostInfoListener.add(listener);
        }
    }

    public boolean removeOnUpdateHostInfoListener(OnUpdateHostInfoListener listener) {
        if (listener == null || mUpdateHostInfoListener == null) {
            return false;
        }

        return mUpdateHostInfoListener.remove(listener);
    }

    public void removeAllOnUpdateHostInfoListener() {
        if (mUpdateHostInfoListener != null) {
            mUpdateHostInfoListener.clear();
        }
    }

    /**
     * Same null and duplicate rules as addOnGetStatusListener.
     */
    public boolean addOnPluginStateListener(OnPluginStateListener listener) {
        if (listener == null) {
            return false;
        }

        if (mPluginStateListener == null) {
            mPluginStateListener = new ArrayList<OnPluginStateListener>();
        }

        if (mPluginStateListener.contains(listener)) {
            return false;
        } else {
            return mPluginStateListener.add(listener);
        }
    }

    public boolean removeOnPluginStateListener(OnPluginStateListener listener) {
        if (listener == null || mPluginStateListener == null) {
            return false;
        }

        return mPluginStateListener.remove(listener);
    }

    public void removeAllOnPluginStateListener() {
        if (mPluginStateListener != null) {
            mPluginStateListener.clear();
        }
    }

    /**
     * Same null and duplicate rules as addOnGetStatusListener.
     */
    public boolean addOnGetControlListListener(OnGetControlListListener listener) {
        if (listener == null) {
            return false;
        }

        if (mControlListListener == null) {
            mControlListListener = new ArrayList<OnGetControlListListener>();
        }

        if (mControlListListener.contains(listener)) {
            return false;
        } else {
            return mControlListListener.add(listener);
        }
    }

    public boolean removeOnGetControlListListener(OnGetControlListListener listener) {
        if (listener == null || mControlListListener == null) {
            return false;
        }

        return mControlListListener.remove(listener);
    }

    public void removeAllOnGetControlListener() {
        if (mControlListListener != null) {
            mControlListListener.clear();
        }
    }

    /**
     * Forwards the flag straight to native code; nothing is stored in preferences.
     */
    public void setSSLAuth(boolean bSSL) {
        nativeSetSSLAuth(bSSL);
    }

}
