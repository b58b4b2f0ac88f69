/*
 * Single shared instance that sends address, login-type and verify-harass queries and logons to
 * native methods. The private jniCallback* methods, called by the native side on whatever thread
 * it uses, pack each result into a Message for a Handler on the main looper; MainHandler then
 * calls the matching public on* method, which tells the registered listeners on the main thread. A
 * listener must therefore be added before its request is sent to hear that request's result.
 * Loading the class loads the hostmanager native library, and the native object's creation, weak
 * reference and release go through the JavaCxxObject hooks overridden here.
 */
package com.brivatia.sunlogin.hostmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.jni.JavaCxxObject;

import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.DeviceInfo2;
import app.util.LocaleUtils;

import java.util.ArrayList;

import app.parser.JsonRequests;

import app.ixrolin.SessionState;

import app.websocket.DeviceInfo;

/***
 * 功能：快速登录
 */
@Deprecated
public class MiteBex extends JavaCxxObject {
    private static final String TAG = MiteBex.class.getSimpleName();
    /**
     * volatile is needed for the double-checked lock in getInstance, so another thread never sees
     * a partly constructed instance.
     */
    private static volatile MiteBex mMiteBex = null;

    /** native层对象指针 */
    private long mJniObject;

    /**
     * Bound to the main looper, so every result is handled on the main thread whichever thread
     * made the singleton or calls back.
     */
    private MainHandler mMainHandler = new MainHandler(Looper.getMainLooper());

    /**
     * miteBexLogon treats only 0 as password login; 1 and any other value are sent as answer-based
     * login.
     */
    public static final int MITEBEX_LOGINTYPE_PASSWORD = 0;
    public static final int MITEBEX_LOGINTYPE_VERIFYQUESTION = 1;

	/**
	 * These three lists start null and are created on their first add; each dispatch method checks
	 * for null, and add and remove throw RuntimeException on a null listener.
	 */
	private ArrayList<OnQueryMiteBexLoginTypeListener> mOnQueryMiteBexLoginTypeListeners;
    private ArrayList<OnMiteBexLogonListener> mOnMiteBexLogonListeners;
    private ArrayList<OnMiteBexLogonExpressListener> mOnMiteBexLogonExpressListeners;

    /** 查询地址返回 */
    private static final int MSG_ID_QUERYADDRESS = 100;
    /** 查询应答问题返回 */
    private static final int MSG_ID_QUERYHARASSTYPE = 101;
    /** 查询登录类型返回 */
    private static final int MSG_ID_QUERYLOGINTYPE = 102;
    /** 快码登录返回 */
    private static final int MSG_ID_FASTCODELOGIN = 103;

    /**
     * MainHandler switches on these ids, so each must be distinct from the others.
     */
    private static final int MSG_ID_FASTCODELOGINEXPRESS = 104;

    static {
        // Runs once when the class is first initialized; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown here, before any native method is called.
        System.loadLibrary("hostmanager");
    }
    /**
     * An inner class, not static, so it can call this instance's on* methods directly.
     */
    public class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
        /**
         * Overriding dispatchMessage means the five ids are handled here before Handler's usual
         * callback and handleMessage steps; any other message, posted Runnables included, goes to
         * the default branch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_QUERYADDRESS:
                    // arg1 is 1 for success; obj is the JSON text that onQueryAddress reads.
                    boolean success = msg.arg1 == 1;
                    String result = (String) msg.obj;
                    onQueryAddress(success, result);
                    break;
                case MSG_ID_QUERYLOGINTYPE:
                    // obj is the FastLoginType built in jniCallbackQueryMiteBexLoginType.
                    FastLoginType type = (FastLoginType) msg.obj;
                    onQueryMiteBexLoginType(type);
                    break;
                case MSG_ID_QUERYHARASSTYPE:
                    boolean isSuccess = 1 == msg.arg1;
                    // arg2 carries the verify-harass type.
                    onQueryVerifyHarass(isSuccess, msg.arg2, (String) msg.obj);
                    break;
                case MSG_ID_FASTCODELOGIN:
                    boolean success1 = msg.arg1 == 1;
                    String error = (String) msg.obj;
                    onMiteBexLogon(success1, error);
                    break;
                case  MSG_ID_FASTCODELOGINEXPRESS:
                    boolean success2 = msg.arg1 == 1;
                    // arg2 carries the error code, obj the error text.
                    int erroCode = msg.arg2;
                    String expressError = (String) msg.obj;
                    onMiteBexLogonExpress(success2, erroCode, expressError);
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }

    /**
     * A listener overrides one level of this chain; the int it returns is ignored by
     * onQueryMiteBexLoginType.
     */
    public interface OnQueryMiteBexLoginTypeListener {
        /** The older screens implement the form with the values; this one hands them on unless overridden. */
        default int onQueryMiteBexLoginType(FastLoginType type) {
            // The hardware model and serial number are not held by FastLoginType.
            return onQueryMiteBexLoginType(type.isSuccess(), type.getLoginType(), type.getError(), type.getIsbind(),
                    type.getIsinstall(), type.getVersion(), "", "");
        }

        default int onQueryMiteBexLoginType(boolean success, int loginType, String code, String isbind, String isinstall,
                                            String version, String hardware, String sn) {
            // Drops isbind, isinstall, version, hardware and sn; reached from the FastLoginType
            // form, code is FastLoginType's error text.
            return onQueryMiteBexLoginType(success, loginType, code);
        }

        /** The oldest screens' form: the login type and the code only. */
        default int onQueryMiteBexLoginType(boolean success, int loginType, String code) {
            return 0;
        }
    }
    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static MiteBex getInstance() {
        if (null == mMiteBex) {
            synchronized(MiteBex.class) {
                if (null == mMiteBex) {
                    mMiteBex = new MiteBex();
                }
            }
        }
        return mMiteBex;
    }

    /**
     * The returned int is ignored by onMiteBexLogon.
     */
    public interface OnMiteBexLogonListener {
        int onMiteBexLogon(boolean success, String result);
    }

    public interface OnMiteBexLogonExpressListener {
        /** The older screens implement the form without the code; this one hands on to it unless overridden. */
        default int onMiteBexLogonExpress(boolean success, int erroCode, String error) {
            // A listener that overrides only the two-argument form never sees the error code.
            return onMiteBexLogonExpress(success, error);
        }

        /** On success the text is the answer of the log-on, else the error. */
        default int onMiteBexLogonExpress(boolean success, String info) {
            return 0;
        }
    }

    public interface OnQueryVerifyHarassListener {
        void onQueryVerifyHarass(boolean success, int type, String result);
    }

    /**
     * Result of looking up a host by its identification code: the host's address id, IP, OS and
     * P2P server (empty strings when the lookup failed).
     */
    public interface OnQueryAddressListener {
        /** The older screens implement the address-and-ip form; this one hands on to it unless overridden. */
        default void onQueryAddress(boolean success, String address, String ip, String osInfo, String p2pServer) {
            // Chain of defaults: five values, then address and ip, then address only, which does
            // nothing, so a listener overrides the form with the values it needs.
            onQueryAddress(success, address, ip);
        }

        default void onQueryAddress(boolean success, String address, String ip) {
            onQueryAddress(success, address);
        }

        /** The oldest screens' form: the address only. */
        default void onQueryAddress(boolean success, String address) {
        }
    }

    /**
     * CopyOnWriteArrayList: each for-each works on a snapshot, so a listener may remove itself
     * during dispatch.
     */
    private final java.util.List<OnQueryAddressListener> mOnQueryAddressListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<OnQueryVerifyHarassListener> mOnQueryVerifyHarassListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public boolean addOnQueryAddressListener(OnQueryAddressListener listener) {
        // Null and duplicates return false instead of throwing, unlike the ArrayList-based add
        // methods.
        if (listener == null || mOnQueryAddressListeners.contains(listener)) {
            return false;
        }
        return mOnQueryAddressListeners.add(listener);
    }

    public boolean removeOnQueryAddressListener(OnQueryAddressListener listener) {
        return mOnQueryAddressListeners.remove(listener);
    }

    public boolean addOnQueryVerifyHarassListener(OnQueryVerifyHarassListener listener) {
        if (listener == null || mOnQueryVerifyHarassListeners.contains(listener)) {
            return false;
        }
        return mOnQueryVerifyHarassListeners.add(listener);
    }

    public boolean removeOnQueryVerifyHarassListener(OnQueryVerifyHarassListener listener) {
        return mOnQueryVerifyHarassListeners.remove(listener);
    }

    /**
     * 查询地址的JNI回调
     */
    private void jniCallbackQueryAddress(boolean result, String msg) {
        // Message.obtain takes a pooled message targeted at mMainHandler; sendToTarget queues it
        // for the main thread, e.g. result false gives arg1 0.
        Message message = Message.obtain(mMainHandler);
        message.what = MSG_ID_QUERYADDRESS;
        message.arg1 = result ? 1 : 0;
        message.obj = msg;
        message.sendToTarget();
    }

    private void jniCallbackQueryMiteBexLoginType(boolean success, int loginType,
            int isbind,int isinstall,int projection, String error, String currentVersion, String platform, String deviceNo, boolean needPassword,boolean acceptRequest, boolean disableRemoteBind) {
        // The native values are converted here: isbind 1 becomes "1", projection 1 gives true and
        // any other value false, and deviceNo is stored through setMac.
        FastLoginType type = new FastLoginType();
        type.setSuccess(success);
        type.setLoginType(loginType);
        type.setError(error);
        type.setIsbind(String.valueOf(isbind));
        type.setIsinstall(String.valueOf(isinstall));
        type.setVersion(currentVersion);
        type.setPlatform(platform);
        type.setMac(deviceNo);
        type.setProjection(projection==1);
        type.setNeedPassword(needPassword);
        type.setDisableRemoteBind(disableRemoteBind);
        type.setAcceptRequest(acceptRequest);
        AppLog.info(TAG,"needPassword>>>" + needPassword+"acceptRequest"+ acceptRequest);
        Message message = Message.obtain(mMainHandler);
        message.what = MSG_ID_QUERYLOGINTYPE;
        message.obj  = type;
        message.sendToTarget();
    }
	
    private void jniCallbackQueryVerifyHarass(boolean success, int type, String result) {
        // success becomes arg1 as 1 or 0, type goes in arg2 and result in obj.
        Message.obtain(mMainHandler, MSG_ID_QUERYHARASSTYPE, success ? 1 : 0, type, result).sendToTarget();
    }

    private void jniCallbackMiteBexLogon(boolean success, String error) {
        // arg2 is set to 0 and MainHandler does not read it for this id.
        Message.obtain(mMainHandler, MSG_ID_FASTCODELOGIN, success ? 1 : 0,
                0, error).sendToTarget();
    }

    private void jniCallbackMiteBexLogonExpress(boolean success, int erroCode, String error) {
        AppLog.info(TAG, "jniCallbackMiteBexLogonExpress(), success:" + success
                + ", errorCode:" + erroCode
                + ", message:" + error);
        // The error code travels in arg2 and the text in obj, so both reach onMiteBexLogonExpress.
        Message.obtain(mMainHandler, MSG_ID_FASTCODELOGINEXPRESS, success ? 1 : 0,
                erroCode, error).sendToTarget();
    }

    /**
     * Parameter order must match the native implementation, because miteBexLogonExpress fills
     * these slots by position.
     */
    private native int nativeMiteBexLogonExpress(String localAddr, String account, String password,
            String verifyCode, boolean isRemeberPassword, String accountId, String token, String macAddress,
            String osVersion, String avVersion, String userToken, String clientVersion, String loginManner,
            String deviceId);


    /**
     * 获取快码登陆的会话ID
     */
    private native String nativeGetMiteBexSession();

    /**
     * 查询快码地址
     */
    private native int nativeQueryAddressByMiteBex(String miteBex, String account, String password, String token,String language);

    /**
     * 查询登录类型
     */
    private native int nativeQueryMiteBexLoginTypeByAddress(String address, String account);

    private native int nativeQueryVerifyHarassByAddress(String adress, String account);

    /**
     * 快码登录测试
     */
    private native int nativeMiteBexLogon(String address, String localAddr,
                                           String answer, boolean isLoginPasswordType, String password, String token);

    @Override
    public long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }

    @Override
    public long onWeakCxxRef() {
        return nativeWeakCxxRef();
    }

    @Override
    public long onReleaseCxxObject() {
        return nativeReleaseCxxObject();
    }

    public int queryAddressByMiteBex(String address, String remark, String password) {
        // The password is written to the log as *** while the account, address and session token
        // are logged as given.
        AppLog.info(TAG,">>>queryAddressByMiteBex miteBex >>"+address
                + "account>>>" + remark
                + "pwd>>>***"
                + "userid>>>" + SessionState.getToken());
        // The session token and app locale are added here; the returned int is the native one, and
        // the answer arrives later through onQueryAddress.
        return nativeQueryAddressByMiteBex(address, remark,password, SessionState.getToken(),LocaleUtils.getAppLocale());
    }

    /** The older screens' form: looks the host up by its fast code alone, with no account. */
    public int queryAddressByMiteBex(String miteBex) {
        // Empty account and password are passed on.
        return queryAddressByMiteBex(miteBex, "", "");
    }

    /**
     * 查询设备登录类型
     * @param address
     * @param remark
     */
    public int queryMiteBexLoginTypeByAddress(String address, String remark) {
        return nativeQueryMiteBexLoginTypeByAddress(address, remark);
    }

    /** The older screens' form, with no remark. */
    public int queryMiteBexLoginTypeByAddress(String address) {
        // An empty remark is passed on.
        return queryMiteBexLoginTypeByAddress(address, "");
    }

    public int queryVerifyHarassByAddress(String address, String remark) {
        return nativeQueryVerifyHarassByAddress(address, remark);
    }

    public String getSession() {
        return nativeGetMiteBexSession();
    }

    /**
     * 快码登陆方法
     */
    public int miteBexLogon(String address, String localAddr, String  answer,
                             int loginType, String password,String token) {

        // loginType 0 (MITEBEX_LOGINTYPE_PASSWORD) selects password login. Any other value, such
        // as 1, is sent as answer-based login.
        nativeMiteBexLogon(address, localAddr, answer, loginType == 0, password,token);

        // The native result is discarded and 0 is always returned; success or failure is reported
        // only through onMiteBexLogon.
        return 0;
    }

    /** The older screens' form: with no answer and no account token. */
    public int miteBexLogon(String miteBex, String address, int loginType, String password) {
        // Arguments move position: miteBex becomes address and address becomes localAddr, with
        // answer and token empty.
        return miteBexLogon(miteBex, address, "", loginType, password, "");
    }

    /**
     *快速登入
     * */
    public int miteBexLogonExpress(String miteBex, String account, String password,String proxyPassword,
                                    boolean isRemeberPassword, String account_id, String token,String clientVersion,String login_manner) {

        // Arguments are positional. miteBex fills the native localAddr slot and proxyPassword
        // fills the verifyCode slot. The MAC address, OS version, app version, session token and
        // device ID are gathered here, not supplied by the caller.
        return nativeMiteBexLogonExpress(miteBex, account, password, proxyPassword, isRemeberPassword,
                account_id, token,
                AppHelper.getMacAddress(AppContext.getContext()), DeviceInfo2.getOsVersion(), AppHelper.getAppVersionName(),
                SessionState.getToken(), clientVersion, login_manner, DeviceInfo.getDeviceId());
    }

    /**
     * The older screens' form: express log-on to the host at address, with its password or, for a
     * request, asking the host's user (sent as log-on manner "1"). The host's ip and p2p server
     * are not part of this log-on.
     */
    public int miteBexLogonExpress(String address, String ip, String password, String account, boolean isRequest, String p2pServer) {
        // Maps to the full form as: address to miteBex, account and password kept, empty proxy
        // password, account id, token and client version, remember-password false; ip and
        // p2pServer are not passed, and isRequest false gives manner "0".
        return miteBexLogonExpress(address, account, password, "", false, "", "", "", isRequest ? "1" : "0");
    }

    /**
     *快码登陆完成后的回调方法
     * @param success:true:登陆成功，false:登陆失败
     * @param error:错误信息
     */
    public void onMiteBexLogon(boolean success, String error) {
        AppLog.debug(TAG, "onMiteBexLogon(), success:" + success + ", error:" + error);

        // The list is copied before dispatch so a listener can add or remove listeners while being
        // told; with no list, count stays 0 and nothing runs.
        int count = 0;
        ArrayList<OnMiteBexLogonListener> listeners = null;
        if (null != mOnMiteBexLogonListeners) {
            listeners = new ArrayList<OnMiteBexLogonListener>(mOnMiteBexLogonListeners);
            count = listeners.size();
        }

        for (int i = 0;i < count;i ++) {
            // Each listener's returned int is ignored.
            listeners.get(i).onMiteBexLogon(success, error);
        }
    }
    /**
     * 登陆完成后的回调方法
     * @param success :true: 登陆成功,false:登陆失败
     * @param erroCode：错误码，参见ErrorStatus
     * @param error：登录失败后的原因描述
     */

    public void onMiteBexLogonExpress(boolean success, int  erroCode, String error) {
        AppLog.debug(TAG, "onMiteBexLogonExpress(), success:" + success + ", errorCode:" + erroCode + ", message:" + error);

        int count = 0;
        ArrayList<OnMiteBexLogonExpressListener> listeners = null;
        if (null != mOnMiteBexLogonExpressListeners) {
            // Copied for the same reason as in onMiteBexLogon.
            listeners = new ArrayList<OnMiteBexLogonExpressListener>(mOnMiteBexLogonExpressListeners);
            count = listeners.size();
        }

        for (int i = 0;i < count;i ++) {
            listeners.get(i).onMiteBexLogonExpress(success,erroCode,error);
        }
    }

    /**
     * 查询地址的回调方法
     * @param success :true 查询成功，false查询失败
     * @param result：查询结果
     */

    public void onQueryAddress(boolean success, String result) {
        // result is JSON text; each field is read by name from it.
        AppLog.info(AppLog.tag, "success" + success +"result>>>\n"+result);
        /** 地址ID */
        String remoteAddr = JsonRequests.getStringFieldFromJson(result, "remoteaddr");
        /** 地址IP */
        String addrip = JsonRequests.getStringFieldFromJson(result, "addrip");
        /** 系统类型 */
        String osinfo = JsonRequests.getStringFieldFromJson(result, "osinfo");
        /** P2P服务器 */
        String p2pserver = JsonRequests.getStringFieldFromJson(result, "p2pserver");
        /** 地址状态 */
        String statuscode = JsonRequests.getStringFieldFromJson(result, "statuscode");
        String forward = JsonRequests.getStringFieldFromJson(result, "forward");
        String shifturl = JsonRequests.getStringFieldFromJson(result, "shifturl");
        /** 服务器 */
        String servername = JsonRequests.getStringFieldFromJson(result,"servername");
        /** 加速提示语 */
        String speedingtips = JsonRequests.getStringFieldFromJson(result, "speedingtips");
        /** 加速完成提示语 */
        String finishedtips = JsonRequests.getStringFieldFromJson(result, "finishedtips");
        String moretips = JsonRequests.getStringFieldFromJson(result, "moretips");
        String morelink = JsonRequests.getStringFieldFromJson(result, "morelink");
        String freetips = JsonRequests.getStringFieldFromJson(result, "freetips");
        String upgradetips = JsonRequests.getStringFieldFromJson(result, "upgradetips");
        String display = JsonRequests.getStringFieldFromJson(result, "display");
        String display_shift = JsonRequests.getStringFieldFromJson(result, "display_shift");
        String todaytimes = JsonRequests.getStringFieldFromJson(result, "todaytimes");
        String times = JsonRequests.getStringFieldFromJson(result, "times");
        String isshift = JsonRequests.getStringFieldFromJson(result, "isshift");
        String shiftable = JsonRequests.getStringFieldFromJson(result, "shiftable");
        String remains = JsonRequests.getStringFieldFromJson(result, "remains");
        String upgradelink = JsonRequests.getStringFieldFromJson(result, "upgradelink");
        String interval = JsonRequests.getStringFieldFromJson(result, "interval");
        String forwardip = JsonRequests.getStringFieldFromJson(result, "forwardip");
        String sysservericid = JsonRequests.getStringFieldFromJson(result, "sysserviceid");
        String hwModel = JsonRequests.getStringFieldFromJson(result, "hw_model");
        String remoteErr = JsonRequests.getStringFieldFromJson(result, "remote_err");
        String is_game = JsonRequests.getStringFieldFromJson(result, "is_game");
        // Every listener gets the five-value form; its defaults narrow it for listeners that
        // override an older form.
        for (OnQueryAddressListener listener : mOnQueryAddressListeners) {
            listener.onQueryAddress(success, remoteAddr, addrip, osinfo, p2pserver);
        }

    }

    /**
     * 查询登录类型的回调方法
     **/
    public void  onQueryMiteBexLoginType(FastLoginType posServey) {
        // The size is read once before the loop; with no list, nothing is told.
        int count = 0;
        if (null != mOnQueryMiteBexLoginTypeListeners) {
            count = mOnQueryMiteBexLoginTypeListeners.size();
        }

        for (int i = 0;i < count;i ++) {
            // Iterates the live list, not a copy as in onMiteBexLogon.
            mOnQueryMiteBexLoginTypeListeners.get(i).onQueryMiteBexLoginType(posServey);
        }
    }

    /**
     * The harass query result goes to the harass listeners.
     */
    public  void onQueryVerifyHarass(boolean success, int type, String result) {
        AppLog.debug(TAG, "OnQueryVerifyHarass(), success:" + success
                + ", harassType:" + type + ", error:" + result);
        // Iterates a snapshot of the CopyOnWriteArrayList, so changes made during dispatch apply
        // from the next result on.
        for (OnQueryVerifyHarassListener listener : mOnQueryVerifyHarassListeners) {
            listener.onQueryVerifyHarass(success, type, result);
        }
    }

    public boolean addOnQueryMiteBexLoginTypeListener(OnQueryMiteBexLoginTypeListener listener) {
        // A null listener throws RuntimeException, unlike addOnQueryAddressListener, which returns
        // false.
        if (null == listener) {
            throw new RuntimeException();
        }
        
        if (null == mOnQueryMiteBexLoginTypeListeners) {
            mOnQueryMiteBexLoginTypeListeners = new ArrayList<OnQueryMiteBexLoginTypeListener>();
        }

        // A listener already present returns false and is not added twice.
        if (mOnQueryMiteBexLoginTypeListeners.contains(listener)) {
            return false;
        }
        
        return mOnQueryMiteBexLoginTypeListeners.add(listener);  
    }
    
    public boolean removeOnQueryMiteBexLoginTypeListener(OnQueryMiteBexLoginTypeListener listener) {
        if (null == listener) {
            throw new RuntimeException();
        }

        if (null == mOnQueryMiteBexLoginTypeListeners) {
            return false;
        }
        // Returns false when the listener was not registered.
        return mOnQueryMiteBexLoginTypeListeners.remove(listener);
    }

    /**
     * Same rules as addOnQueryMiteBexLoginTypeListener: null throws, and a duplicate returns
     * false.
     */
    public boolean addOnMiteBexLogonListener(OnMiteBexLogonListener listener) {
        if (null == listener) {
            throw new RuntimeException();
        }

        if (null == mOnMiteBexLogonListeners) {
            mOnMiteBexLogonListeners = new ArrayList<OnMiteBexLogonListener>();
        }

        if (mOnMiteBexLogonListeners.contains(listener)) {
            return false;
        }

        return mOnMiteBexLogonListeners.add(listener);  
    }

    public boolean addOnMiteBexLogonExpressListener(OnMiteBexLogonExpressListener listener) {
        if (null == listener) {
            throw new RuntimeException();
        }

        if (null == mOnMiteBexLogonExpressListeners) {
            mOnMiteBexLogonExpressListeners = new ArrayList<OnMiteBexLogonExpressListener>();
        }

        if (mOnMiteBexLogonExpressListeners.contains(listener)) {
            return false;
        }

        return mOnMiteBexLogonExpressListeners.add(listener);
    }

    public boolean removeOnMiteBexLogonListener(OnMiteBexLogonListener listener) {
        if (null == listener) {
            throw new RuntimeException();
        }

        if (null == mOnMiteBexLogonListeners) {
            return false;
        }
        // Returns false when the listener was not registered.
        return mOnMiteBexLogonListeners.remove(listener);
    }

    public boolean removeOnMiteBexLogonExpressListener(OnMiteBexLogonExpressListener listener) {
        if (null == listener) {
            throw new RuntimeException();
        }

        if (null == mOnMiteBexLogonExpressListeners) {
            return false;
        }
        return mOnMiteBexLogonExpressListeners.remove(listener);
    }

    public void cancelRequest(String rquestId) {
        // The request id is passed to the native side unchanged; nothing is returned.
        nativeCancelRequest(rquestId);
    }

    /**
     * Declared as int; the JavaCxxObject overrides above widen each result to long.
     */
    private native int nativeCreateCxxObject();
    private native int nativeWeakCxxRef();
    private native int nativeReleaseCxxObject();
	
	private native void nativeCancelRequest(String rquestId);

}
