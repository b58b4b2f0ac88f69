/*
 * Turns KVM operation results into main-thread listener calls and relays network connectivity
 * changes. Each jnion* method drops any pending message of its own kind, then posts a new one to a
 * Handler bound to the main Looper. It packs result and errcode into arg1/arg2 and the index
 * string into obj, or uses a bean when there are four values. MsgHandler unpacks each message by
 * id and passes it through a static notifyKvm* method to a private on* method, which calls the one
 * listener registered for that kind if there is one. The constructor registers the instance with
 * NetworkReceiver, and onNetworkChanged compares each new state with mLastState to decide which
 * connection listener call to make.
 */
package com.brivatia.sunlogin.hostmanager;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.sunlogin.hostmanager.bean.ListenPortInfo;
import com.brivatia.sunlogin.hostmanager.bean.NetTestResult;
import com.brivatia.sunlogin.receiver.NetworkReceiver;

import app.util.AppLog;

import java.util.ArrayList;

import app.device2.RemoteDataParser;

import app.listener.TextActionCallback;

import com.brivatia.sunlogin.receiver.INetworkChanged;

/**
 * Each instance owns its own main-thread handler and its own listener slots, and each slot holds
 * at most one listener.
 */
public class HostManagerJniCallBack implements INetworkChanged {

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        AppLog.info("onNetworkChanged","onNetworkChanged"+info.getState()+"mLastState>>>"+mLastState);
        // Connection is reported only on a change into CONNECTED, so repeated CONNECTED events
        // notify once. The sequence CONNECTED, CONNECTED, CONNECTING, CONNECTED notifies at the
        // first and fourth events: the first differs from the initial UNKNOWN, and CONNECTING
        // resets the state to UNKNOWN.
        if (mLastState != info.getState() && NetworkInfo.State.CONNECTED.equals(info.getState())) {
            if (mListener != null) {
                mListener.networkConnection();
            }
        }
        switch (info.getState()) {
            case CONNECTED:
                mLastState = NetworkInfo.State.CONNECTED;
                break;
            // Disconnection has no change check, so two DISCONNECTED events in a row call
            // netWorkDisconnection twice.
            case DISCONNECTED:
                if (mListener != null) {
                    mListener.netWorkDisconnection();
                }
                mLastState = NetworkInfo.State.DISCONNECTED;
                break;
            // Every other state, such as CONNECTING or SUSPENDED, is stored as UNKNOWN, which
            // makes the next CONNECTED count as a change.
            default:
                mLastState = NetworkInfo.State.UNKNOWN;
                break;
        }
    }

    /**
     * The only instance built here uses the main Looper, so every listener call made from this
     * switch runs on the main thread.
     */
    public class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        /**
         * Because dispatchMessage itself is overridden, every message goes only through this
         * switch, including any posted Runnable or Handler callback, and ids not listed here are
         * dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case KVM_ID_ONDISCOVER:
                    // obj holds the count that jnionKvmDiscover boxed into the message.
                    Integer count = (Integer) msg.obj;
                    notifyKvmDiscover(HostManagerJniCallBack.this, count);
                    break;
                case KVM_ID_ONSETIP:
                    // For three-value results, arg1 carries result, arg2 errcode and obj the index
                    // string, matching how the jnion* methods build the message.
                    int result_ip = msg.arg1;
                    int errcode_ip = msg.arg2;
                    String index_ip = (String) msg.obj;
                    notifyKvmSetIP(HostManagerJniCallBack.this, index_ip, result_ip, errcode_ip);
                    break;
                case KVM_ID_ONRESET:
                    int result_reset = msg.arg1;
                    int errcode_reset = msg.arg2;
                    String index_reset = (String) msg.obj;
                    notifyKvmReset(HostManagerJniCallBack.this, index_reset, result_reset, errcode_reset);
                    break;
                case KVM_ID_ONGETSTATE:
                    int result_state = msg.arg1;
                    int errcode_state = msg.arg2;
                    String index_state = (String) msg.obj;
                    notifyKvmGetState(HostManagerJniCallBack.this, index_state, result_state, errcode_state);
                    break;
                case KVM_ID_ONTESTNETWORK:
                    // Four values do not fit in arg1/arg2, so they arrive bundled in a
                    // NetTestResult and are unpacked here in the order the listener expects.
                    NetTestResult netTestResult = (NetTestResult) msg.obj;
                    notifyKvmTestNetwork(HostManagerJniCallBack.this,
                            netTestResult.getIndex(),
                            netTestResult.getLanstatus(),
                            netTestResult.getNetstatus(),
                            netTestResult.getErrorcode());

                    break;
                case KVM_ID_ONVERIFYPWD:
                    int result_pwd = msg.arg1;
                    int errcode_pwd = msg.arg2;
                    String index_pwd = (String) msg.obj;
                    notifyKvmVerifyPwd(HostManagerJniCallBack.this, index_pwd, result_pwd, errcode_pwd);
                    break;
                case KVM_ID_ONCHANGEPWD:
                    int result_changepwd = msg.arg1;
                    int errcode_changepwd = msg.arg2;
                    String index_changepwd = (String) msg.obj;
                    notifyKvmChangePwd(HostManagerJniCallBack.this, index_changepwd, result_changepwd, errcode_changepwd);
                    break;
                case KVM_ID_ONSCANWIFI:
                    int result_wifiscan = msg.arg1;
                    int errCode_wifiscan = msg.arg2;
                    String index_wifiscan = (String) msg.obj;
                    notifyKvmScanWifi(HostManagerJniCallBack.this, index_wifiscan, result_wifiscan, errCode_wifiscan);
                    break;
                case KVM_ID_ONSETWIFI:
                    int result_setwifi = msg.arg1;
                    int errCode_setwifi = msg.arg2;
                    String index_setwifi = (String) msg.obj;
                    notifyKvmSetWifi(HostManagerJniCallBack.this, index_setwifi, result_setwifi, errCode_setwifi);
                    break;
                case KVM_ID_ONGETLISTENPORT:


                    // ListenPortInfo carries index, port, errcode and fastpwd, each set separately
                    // in jnionKvmGetListenPort.
                    ListenPortInfo listenPortInfo = (ListenPortInfo) msg.obj;
                    notifyKvmGetListenPort(HostManagerJniCallBack.this,
                            listenPortInfo.getIndex(),
                            listenPortInfo.getPort(),
                            listenPortInfo.getErrcode(),
                            listenPortInfo.getFastpwd());


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message ids must stay distinct from one another, since removeMessages and the switch match
     * on them alone.
     */
    private static final int KVM_ID_ONDISCOVER = 210;
    private static final int KVM_ID_ONSETIP = 211;
    private static final int KVM_ID_ONRESET = 212;
    private static final int KVM_ID_ONGETSTATE = 213;
    private static final int KVM_ID_ONTESTNETWORK = 214;
    private static final int KVM_ID_ONVERIFYPWD = 215;
    private static final int KVM_ID_ONCHANGEPWD = 216;
    private static final int KVM_ID_ONSCANWIFI = 218;
    private static final int KVM_ID_ONSETWIFI = 219;
    private static final int KVM_ID_ONGETLISTENPORT = 220;
    /**
     * Tag used for the AppLog lines written by the Wi-Fi result methods.
     */
    private String TAG = HostManagerJniCallBack.class.getSimpleName();
    /**
     * Created during construction, so the handler exists before any jnion* call can post to it.
     */
    private Handler mMainHandler = new MsgHandler(Looper.getMainLooper());
    /**
     * One slot per result kind; when a slot is null, that kind's result is dropped after dispatch.
     */
    private OnKvmDiscoveryListener kvmDiscoveryListener;
    private OnKvmSetIPListener mOnKvmSetIPListener;
    private onKvmResetListener mOnKvmResetListener;
    private onKvmGetStateListener mOnKvmGetStateListener;
    private onKvmTestNetworkListener mOnKvmTestNetworkListener;
    private onKvmVerifyPwdListener mOnKvmVerifyPwdListener;
    private onKvmChangePwdListener mOnKvmChangePwdListener;
    private onKvmScanWifiListener mOnKvmScanWifiListener;
    private onKvmSetWifiListener mOnKvmSetWifiListener;
    private onKvmGetListenPortListener mOnKvmGetListenPortListener;
    //网络连接通知监听
    private NetWorkConnectionListener mListener;

    /**
     * Static, so one list is shared by all instances; getNetworkListeners creates it lazily.
     */
    private static ArrayList<TextActionCallback> mNetworkListeners;
    /**
     * Starts as UNKNOWN so that the first CONNECTED event counts as a change.
     */
    private NetworkInfo.State mLastState = NetworkInfo.State.UNKNOWN;

    /**
     * Synchronized on the class, so concurrent first callers all get the same list instead of each
     * creating one.
     */
    private static synchronized ArrayList<TextActionCallback> getNetworkListeners() {
        if (mNetworkListeners == null) {
            mNetworkListeners = new ArrayList<TextActionCallback>();
        }
        return mNetworkListeners;
    }

    /**
     * Registration happens before any listener is set, so early network events only reach the null
     * checks.
     */
    public HostManagerJniCallBack() {
        NetworkReceiver.register(this);
    }

    /**
     * Runs on the caller's thread, not through the handler; TextUtils.isEmpty rejects both null
     * and "", so only non-empty JSON reaches RemoteDataParser.saveKvmInfo.
     */
    public void jniOnCallNewKvm(String jsonDevice) {
        if (!TextUtils.isEmpty(jsonDevice)) {
            RemoteDataParser.saveKvmInfo(jsonDevice);
        }
    }

    public void jnionKvmChangePwd(String index, int result, int errcode) {
        // Removing first coalesces results: if two change-password results arrive before the main
        // thread runs, only the later one is delivered. Every jnion* method below follows the same
        // pattern.
        mMainHandler.removeMessages(KVM_ID_ONCHANGEPWD);
        Message.obtain(mMainHandler, KVM_ID_ONCHANGEPWD, result, errcode, index).sendToTarget();

    }

    public void jnionKvmDiscover(int count) {
        mMainHandler.removeMessages(KVM_ID_ONDISCOVER);
        // Message.obtain(handler, what, obj) stores count autoboxed in obj, and the handler casts
        // it back to Integer.
        Message.obtain(mMainHandler, KVM_ID_ONDISCOVER, count).sendToTarget();
    }

    public void jnionKvmGetListenPort(String index, int port, int errcode, String fastpwd) {
        mMainHandler.removeMessages(KVM_ID_ONGETLISTENPORT);
        // A new bean is made for each call because the queued message holds a reference to it
        // until dispatch.
        ListenPortInfo listenPortInfo=new ListenPortInfo();
        listenPortInfo.setIndex(index);
        listenPortInfo.setErrcode(errcode);
        listenPortInfo.setPort(port);
        listenPortInfo.setFastpwd(fastpwd);
        Message.obtain(mMainHandler, KVM_ID_ONGETLISTENPORT, listenPortInfo).sendToTarget();
    }

    public void jnionKvmGetState(String index, int result, int errcode) {
        mMainHandler.removeMessages(KVM_ID_ONGETSTATE);
        Message.obtain(mMainHandler, KVM_ID_ONGETSTATE, result, errcode, index).sendToTarget();
    }

    public void jnionKvmReset(String index, int result, int errcode) {
        mMainHandler.removeMessages(KVM_ID_ONRESET);
        Message.obtain(mMainHandler, KVM_ID_ONRESET, result, errcode, index).sendToTarget();
    }

    public void jnionKvmScanWifi(String index, int result, int errcode) {
        AppLog.info(TAG, "jnionKvmScanWifi " + index + "result" + result);
        mMainHandler.removeMessages(KVM_ID_ONSCANWIFI);
        Message.obtain(mMainHandler, KVM_ID_ONSCANWIFI, result, errcode, index).sendToTarget();
    }

    public void jnionKvmSetIP(String index, int result, int errcode) {
        // Example: jnionKvmSetIP("a", 0, 0) followed by jnionKvmSetIP("b", 1, 5) before the main
        // loop runs leaves one queued message, so the listener sees only index "b", result 1,
        // errcode 5.
        mMainHandler.removeMessages(KVM_ID_ONSETIP);
        Message.obtain(mMainHandler, KVM_ID_ONSETIP, result, errcode, index).sendToTarget();
    }

    public void jnionKvmSetWifi(String index, int result, int errcode) {
        AppLog.info(TAG, "jnionKvmSetWifi " + index + "result" + result);
        mMainHandler.removeMessages(KVM_ID_ONSETWIFI);
        Message.obtain(mMainHandler, KVM_ID_ONSETWIFI, result, errcode, index).sendToTarget();
    }

    public void jnionKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode) {
        mMainHandler.removeMessages(KVM_ID_ONTESTNETWORK);
        // The four values are bundled because a Message has only two int slots.
        NetTestResult netTestResult=new NetTestResult(index,lanstatus,netstatus,errcode);
        Message.obtain(mMainHandler, KVM_ID_ONTESTNETWORK, netTestResult).sendToTarget();
    }

    public void jnionKvmVerifyPwd(String index, int result, int errcode) {
        mMainHandler.removeMessages(KVM_ID_ONVERIFYPWD);
        Message.obtain(mMainHandler, KVM_ID_ONVERIFYPWD, result, errcode, index).sendToTarget();
    }

    private void onKvmChangePwd(String index, int result, int errcode) {
        if (mOnKvmChangePwdListener != null) {
            mOnKvmChangePwdListener.onKvmChangePwd(index, result, errcode);
        }
    }

    /**
     * Only a positive count is forwarded; a count of zero or less is printed to standard output
     * and goes no further.
     */
    private void onKvmDiscover(int count) {
        System.out.println("onKvmDiscover, count=" + count);
        if (count > 0) {
            if (kvmDiscoveryListener != null) {
                kvmDiscoveryListener.onKvmDiscovery(count);
            }
        }
    }

    /**
     * Each private on* method passes its arguments unchanged to its one listener, or does nothing
     * if none is set.
     */
    private void onKvmSetIP(String index, int result, int errcode) {
        if (mOnKvmSetIPListener != null) {
            mOnKvmSetIPListener.onKvmSetIP(index, result, errcode);
        }
    }

    private void onKvmReset(String index, int result, int errcode) {
        if (mOnKvmResetListener != null) {
            mOnKvmResetListener.onKvmReset(index, result, errcode);
        }
    }

    private void onKvmGetState(String index, int result, int errcode) {
        if (mOnKvmGetStateListener != null) {
            mOnKvmGetStateListener.onKvmGetState(index, result, errcode);
        }
    }

    private void onKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode) {
        if (mOnKvmTestNetworkListener != null) {
            mOnKvmTestNetworkListener.onKvmTestNetwork(index, lanstatus, netstatus, errcode);
        }
    }

    private void onKvmVerifyPwd(String index, int result, int errcode) {
        if (mOnKvmVerifyPwdListener != null) {
            mOnKvmVerifyPwdListener.onKvmVerifyPwd(index, result, errcode);
        }
    }

    private void OnKvmScanWifi(String index, int result, int errcode) {
        if (mOnKvmScanWifiListener != null) {
            mOnKvmScanWifiListener.OnKvmScanWifi(index, result, errcode);
        }
    }

    private void OnKvmSetWifi(String index, int result, int errcode) {
        if (mOnKvmSetWifiListener != null) {
            mOnKvmSetWifiListener.OnKvmSetWifi(index, result, errcode);
        }
    }

    private void OnKvmGetListenPort(String index, int port, int errcode, String fastpwd) {
        if (null != mOnKvmGetListenPortListener) {
            mOnKvmGetListenPortListener.OnKvmGetListenPort(index, port, errcode, fastpwd);
        }
    }

    /**
     * These static entry points take the instance explicitly, and MsgHandler passes
     * HostManagerJniCallBack.this; the instance must be non-null, and the listener runs on
     * whatever thread calls them.
     */
    public static void notifyKvmChangePwd(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errcode) {
        mHostManagerJniCallBack.onKvmChangePwd(index, result, errcode);
    }

    public static void notifyKvmDiscover(HostManagerJniCallBack mHostManagerJniCallBack, int count) {
        mHostManagerJniCallBack.onKvmDiscover(count);
    }

    public static void notifyKvmSetIP(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errcode) {
        mHostManagerJniCallBack.onKvmSetIP(index, result, errcode);
    }

    public static void notifyKvmReset(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errcode) {
        mHostManagerJniCallBack.onKvmReset(index, result, errcode);
    }

    public static void notifyKvmGetState(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errcode) {
        mHostManagerJniCallBack.onKvmGetState(index, result, errcode);
    }

    public static void notifyKvmTestNetwork(HostManagerJniCallBack mHostManagerJniCallBack, String index, int lanstatus, int netstatus, int errcode) {
        mHostManagerJniCallBack.onKvmTestNetwork(index, lanstatus, netstatus, errcode);
    }

    public static void notifyKvmVerifyPwd(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errcode) {
        mHostManagerJniCallBack.onKvmVerifyPwd(index, result, errcode);
    }

    public static void notifyKvmScanWifi(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errCode) {
        mHostManagerJniCallBack.OnKvmScanWifi(index, result, errCode);
    }

    public static void notifyKvmSetWifi(HostManagerJniCallBack mHostManagerJniCallBack, String index, int result, int errCode) {
        mHostManagerJniCallBack.OnKvmSetWifi(index, result, errCode);
    }

    public static void notifyKvmGetListenPort(HostManagerJniCallBack mHostManagerJniCallBack, String index, int port, int errcode, String fastpwd) {
        mHostManagerJniCallBack.OnKvmGetListenPort(index, port, errcode, fastpwd);
    }

    /**
     * There is one listener interface per result kind, and each receives the values exactly as the
     * matching jnion* method got them.
     */
    public interface OnKvmDiscoveryListener {
        void onKvmDiscovery(int count);
    }

    public interface OnKvmSetIPListener {
        void onKvmSetIP(String index, int result, int errcode);
    }

    public interface onKvmResetListener {
        void onKvmReset(String index, int result, int errcode);
    }

    public interface onKvmGetStateListener {
        void onKvmGetState(String index, int result, int errcode);
    }

    public interface onKvmTestNetworkListener {
        void onKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode);
    }

    public interface onKvmVerifyPwdListener {
        void onKvmVerifyPwd(String index, int result, int errcode);
    }

    public interface onKvmChangePwdListener {
        void onKvmChangePwd(String index, int result, int errcode);
    }

    public interface onKvmScanWifiListener {
        void OnKvmScanWifi(String index, int result, int errcode);
    }

    public interface onKvmSetWifiListener {
        void OnKvmSetWifi(String index, int result, int errcode);
    }

    public interface onKvmGetListenPortListener {
        void OnKvmGetListenPort(String index, int port, int errCode,String fastPwd);
    }

    /**
     * Each setter replaces the previous listener of its kind, and passing null stops delivery of
     * that kind.
     */
    public void setOnKvmDiscoveryListener(OnKvmDiscoveryListener listener) {
        this.kvmDiscoveryListener = listener;
    }

    public void setOnKvmSetIPListener(OnKvmSetIPListener listener) {
        this.mOnKvmSetIPListener = listener;
    }

    public void setOnKvmResetListener(onKvmResetListener listener) {
        this.mOnKvmResetListener = listener;
    }

    public void setOnKvmGetStateListener(onKvmGetStateListener listener) {
        this.mOnKvmGetStateListener = listener;
    }

    public void setOnKvmTestNetworkListener(onKvmTestNetworkListener listener) {
        this.mOnKvmTestNetworkListener = listener;

    }

    public void setOnKvmVerifyPwdListener(onKvmVerifyPwdListener listener) {
        this.mOnKvmVerifyPwdListener = listener;
    }

    public void setonKvmChangePwdListener(onKvmChangePwdListener listener) {
        this.mOnKvmChangePwdListener = listener;
    }

    public void setOnKvmScanWifiListener(onKvmScanWifiListener listener) {
        this.mOnKvmScanWifiListener = listener;
    }

    public void setOnKvmSetWifiListener(onKvmSetWifiListener listener) {
        this.mOnKvmSetWifiListener = listener;
    }

    public void setOnKvmGetListenPortListener(onKvmGetListenPortListener listener) {
        this.mOnKvmGetListenPortListener = listener;
    }

    /**
     * 刷新Token
     */
    public void jniOnUpdateRefreshToken(String access_token, String refresh_token, boolean refresh, int expire) {

    }

    /**
     * Only one connection listener is held, so a later call replaces the earlier one.
     */
    public void setOnNetWorkConnectionListener(NetWorkConnectionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * networkConnection fires on a change into CONNECTED, and netWorkDisconnection fires on every
     * DISCONNECTED event.
     */
    public interface NetWorkConnectionListener {
        void networkConnection();

        void netWorkDisconnection();
    }
}
