/*
 * Bridges a native remote-desktop library to Android code: public methods forward screen, input,
 * codec, network, KVM and RPA requests to private native methods, and the native side calls back
 * into the private jniCall methods by name. Frame, decoder and RPA callbacks reach the single
 * RemoteScreenListener or OnRpaOperationListener at once on the calling native thread. Most
 * session events are instead posted as Messages to mMainHandler, whose dispatchMessage routes each
 * what code through a static dispatch method to a private on method. Those methods notify either
 * the IRemoteDesktopListener list or the per-code lists in mListeners, walking them from last to
 * first. Fields such as isLocked, isDisConnectedByPeer, the previous pointer position and the
 * cached codec flags hold state that the native callbacks write and the public getters read.
 */
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.brivatia.sunlogin.encode.listener.YUVRenderListener;
import com.brivatia.sunlogin.rpa.listener.OnRpaOperationListener;

import com.brivatia.sunlogin.bean.MultiTouchItem;
import com.brivatia.sunlogin.bean.MultiTouchRawData;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteFpsInfo;
import com.brivatia.sunlogin.bean.kvm.KvmControlParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;

import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.VideoCodecUtil;
import app.util.AppContext;
import app.util.ClipboardHelper;
import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.listener.Refreshable;
import app.listener.LevelListener;
import app.listener.BooleanPairCallback;
import app.listener.SizeChangeListener;

import player.callback.RemoteScreenListener;

/**
 * Subclass of JavaPlugin; it answers onCreateCxxObject with nativeCreateCxxObject and wraps
 * ConnectPlugin to capture ixroLin from the connection parameters.
 */
public class RemoteDesktopJni extends JavaPlugin {

    private static final String TAG = "AndroidSunlogin";
    /**
     * Message what codes for mMainHandler; dispatchMessage switches on them, so they must stay
     * distinct from one another. The same values also key the mListeners map, where
     * addListener(int, Object) files a listener under the code whose on method will cast and call
     * it.
     */
    private static final int MSG_ID_ON_NEW_FRAME = 0;
    private static final int MSG_ID_ON_ENUM_SCREEN = 1;
    private static final int MSG_ID_ON_KICKUSER = 2;
    private static final int MSG_ID_ON_DISPLAY_CHANGED = 3;
    private static final int MSG_ID_ON_SWITCH_SCREEN = 4;
    private static final int MSG_ID_ON_RESOLUTION_LIST_RECEIVED = 5;
    private static final int MSG_ID_ON_SUPPORT_BLACKSCREEN = 6;
    private static final int MSG_ID_ON_GET_BLACKSCREEN = 7;
    private static final int MSG_ID_ON_NOTIFY_SCREENRECORD = 8;
    private static final int MSG_ID_ON_MOUSE_CHANGED = 9;
    private static final int KVM_ID_ON_SET_PARAM_RES = 10;
    private static final int KVM_ID_ON_QUERY_PARAM_RES = 11;
    private static final int KVM_ID_ON_QUERY_PERPHERAL_RES = 12;
    private static final int MSG_ID_ON_CONNECT_SPEECH = 13;
    private static final int MSG_ID_ON_ENUM_USER = 15;
    private static final int MSG_ID_ON_ENABLE_CLIENTIME = 16;
    private static final int MSG_ID_ON_QUERY_CLIENTIME = 17;
    private static final int MSG_ID_ON_SWITCH_HOST = 18;
    private static final int MSG_ID_ON_FIRST_FRAME = 20;
    private static final int MSG_ID_ON_NOTIFY_UU_PRO = 31;
    private static final int MSG_ID_ON_ENABLE_CONTROL = 32;
    private static final int MSG_ID_ON_REPORT_MAX_FPS = 33;
    private static final int MSG_ID_ON_PLUGIN_STOP = 34;
    private static final int MSG_ID_ON_LOCK_STATUS = 35;
    private static final int MSG_ID_ON_SET_CLIP_DATA = 30;
    /**
     * Button codes read only by sendMouseButtonFunc: the tens digit picks the button (1 left, 2
     * right, 3 middle) and the units digit the action (0 down, 1 up, 2 double click). They overlap
     * numerically with the message codes, which does no harm because the two sets are switched on
     * in separate places.
     */
    private static final int MOUSE_LBUTTON_DOWN = 10;
    private static final int MOUSE_LBUTTON_UP = 11;
    private static final int MOUSE_LBUTTON_DBCLK = 12;

    private static final int MOUSE_RBUTTON_DOWN = 20;
    private static final int MOUSE_RBUTTON_UP = 21;
    private static final int MOUSE_RBUTTON_DBCLK = 22;

    private static final int MOUSE_MBUTTON_DOWN = 30;
    private static final int MOUSE_MBUTTON_UP = 31;
    private static final int MOUSE_MBUTTON_DBCLK = 32;
    /**
     * Returned by useLimitMode and handed to nativeSetLimitMode by setH264SupportFunc when an
     * instance is built.
     */
    private static final boolean USE_LIMIT_MODE = true;
    /** 存放远程控制过程中结果返回的callback数据对象 */
    private OnRpaOperationListener rpaListener;
    /**
     * The one render and decode listener; setOnYUVRenderListener replaces it. The jniCall methods
     * copy it into a local before the null check, so a concurrent set to null between the check
     * and the call cannot cause a NullPointerException.
     */
    private RemoteScreenListener mListener;
    /**
     * Listeners for screen, frame, kick and host-switch events. Created lazily by
     * addListener(IRemoteDesktopListener), which does not reject duplicates, so a listener added
     * twice is called twice.
     */
    private ArrayList<IRemoteDesktopListener> mDesktopListeners;
    /**
     * Maps a message code to the listeners for that code. Each on method casts every element to
     * one interface, so an object filed under the wrong code throws ClassCastException on the next
     * event of that code.
     */
    private HashMap<Integer, ArrayList<Object>> mListeners;
    /**
     * Set true by the mouse, key, text and single-touch send methods, even when the native send
     * fails; only setActive clears it.
     */
    private boolean isActive;
    /** 标志当前远程桌面是否处于锁定状态 */
    private boolean isLocked;

    /**
     * Taken from PluginParam in ConnectPlugin; while true, isSupportReConnected returns false.
     */
    private boolean ixroLin;
    /** uu pro状态改变回调 */
    private BooleanPairCallback uuProStatusChangeListener;
    private Refreshable pluginStopListener;
    /** uu pro连接状态，true为已连接 */
    private boolean isConnectedUUPro = false;
    /** uu pro是否相对模式 */
    private boolean isRelativeMode = false;
    /**
     * Last pointer position for relative mouse moves. onActionDown seeds it and each relative
     * SendMouseMove overwrites it; atomics let the touch thread and other callers read and write
     * it without a lock.
     */
    private final AtomicInteger prevPositionX = new AtomicInteger(0);
    private final AtomicInteger prevPositionY = new AtomicInteger(0);
    /**
     * When true, sendMouseButtonFunc zeroes the coordinates of every button event. Set only by
     * setRelativeMode and separate from isRelativeMode, which mirrors the mode reported by
     * onNotifyUUProStatus.
     */
    private final AtomicBoolean mRelativeMode = new AtomicBoolean(false);
    /**
     * Set true by jniCallOnPluginDisconnect and cleared by jniCallOnFirstFrameEvent or
     * setDisConnectedByPeer; while true, isSupportReConnected returns false.
     */
    private boolean isDisConnectedByPeer = false;
    /**
     * Last value delivered to onReportMaxFps; getMaxSupportFps returns 0 until a report arrives.
     */
    private int reportMaxFps = 0;
    /**
     * Cached codec capability bits from getSupportFunc; zero or below means not yet computed, so
     * getSupportSupport computes again.
     */
    private int supportFunc = 0;
    /**
     * App-side copy of the black-screen state, written only by setBlackScreenStatus; the native
     * state is read separately through isBlackScreen and getBlackScreen.
     */
    private boolean isBlackScreen;
    /**
     * Becomes true on the first setBlackScreenStatus call and is not reset anywhere in this class.
     */
    private boolean resetBlackScreen;
    private LevelListener reportMaxFpsListener;
    private RemoteFpsInfo remoteFpsInfo;
    private SizeChangeListener lockStatusChangeListener;
    /**
     * Passed to CompressionBuild.setCompressDesktopMode when a host switch is reported; null until
     * setRemoteId is called.
     */
    private String remoteId;

    static {
        // Runs once when the class is initialised, before getInstance or any constructor, so every
        // native method below has its library loaded by the time it can be called.
        try {
            System.loadLibrary("remote_desktop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RemoteDesktopJni sharedInstance;

    /**
     * The desktop plugin shared by the screens that use a single remote desktop session (the
     * multi-session pages make their own through DesktopPluginManager).
     */
    public static RemoteDesktopJni getInstance() {
        // The first check avoids locking once the instance exists; the second, under the class
        // lock, stops two racing threads from each building one.
        if (sharedInstance == null) {
            synchronized (RemoteDesktopJni.class) {
                if (sharedInstance == null) {
                    sharedInstance = new RemoteDesktopJni();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Field initialisers, including mMainHandler, run before this body; the body then sends the
     * decode capabilities to the native side before any connection is made.
     */
    public RemoteDesktopJni() {
        setH264SupportFunc();
    }

    /**
     * Built with the no-argument Handler constructor, which binds to the Looper of the
     * constructing thread and throws if that thread has none, so instances, including the one made
     * by getInstance, must be created on a Looper thread such as the main thread. Every posted
     * event then runs on that thread.
     */
    @SuppressLint ("HandlerLeak")
    private Handler mMainHandler = new Handler() {

        // Overrides dispatchMessage rather than handleMessage, so each message goes straight into
        // this switch. Codes that carry an int in obj were boxed by the posting jniCall method and
        // are unboxed here with a cast; unknown codes are ignored.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_ON_NEW_FRAME:
                    // The frame width travels boxed in obj, as posted by jniCallOnNewFrameEvent.
                    dispatchNewFrame(RemoteDesktopJni.this, (int) msg.obj);
                    break;
                case MSG_ID_ON_ENUM_SCREEN:
                    dispatchEnumScreen(RemoteDesktopJni.this, msg.arg1);
                    break;
                case MSG_ID_ON_KICKUSER:
                    dispatchKickUser(RemoteDesktopJni.this, msg.arg1);
                    break;
                case MSG_ID_ON_DISPLAY_CHANGED:
                    // x and y arrive in arg1 and arg2, and direct is boxed in obj because both int
                    // slots are taken.
                    dispatchDisplayChanged(RemoteDesktopJni.this, msg.arg1, msg.arg2,
                        (int) msg.obj);
                    break;
                case MSG_ID_ON_SWITCH_SCREEN:
                    dispatchSwitchScreen(RemoteDesktopJni.this, msg.arg1);
                    break;
                case MSG_ID_ON_RESOLUTION_LIST_RECEIVED:
                    dispatchScreenResolutionListReceived(RemoteDesktopJni.this);
                    break;
                case MSG_ID_ON_SUPPORT_BLACKSCREEN:
                    // The native side sends an int; 1 becomes true and any other value false, for
                    // example 2 reads as not supported.
                    boolean support = msg.arg1 == 1;
                    dispatchSupportBlackScreen(RemoteDesktopJni.this, support);
                    break;
                case MSG_ID_ON_GET_BLACKSCREEN:
                    boolean get = msg.arg1 == 1;
                    dispatchGetBlackScreen(RemoteDesktopJni.this, get);
                    break;
                case MSG_ID_ON_NOTIFY_SCREENRECORD:
                    dispatchNotifyScreenRecord(RemoteDesktopJni.this, msg.arg1);
                    break;
                case MSG_ID_ON_MOUSE_CHANGED:
                    dispatchMouseChanged(RemoteDesktopJni.this, msg.arg1, msg.arg2);
                    break;
                case KVM_ID_ON_SET_PARAM_RES:
                    dispatchKvmSetParamRes(RemoteDesktopJni.this, msg.arg1);
                    break;
                case KVM_ID_ON_QUERY_PARAM_RES:
                    // The KvmControlParam was built on the native thread by
                    // jniCallOnKvmQueryParamRes and is only read here.
                    KvmControlParam param = (KvmControlParam) msg.obj;
                    dispatchKvmQueryParamRes(RemoteDesktopJni.this, param);
                    break;
                case KVM_ID_ON_QUERY_PERPHERAL_RES:
                    int status = msg.arg1;
                    int type = msg.arg2;
                    dispatchKvmQueryPerpheralRes(RemoteDesktopJni.this, status, type);
                    break;
                // Connection flag boxed in obj by jniCallOnStpeechEvent; onSpeechConnected turns 1
                // into true.
                case MSG_ID_ON_CONNECT_SPEECH:
                    int isConnect = (int) msg.obj;
                    dispatchSpeechConnected(RemoteDesktopJni.this, isConnect);
                    break;
                case MSG_ID_ON_FIRST_FRAME:
                    dispatchFirstFrame(RemoteDesktopJni.this);
                    break;
                case MSG_ID_ON_ENUM_USER:
                    dispatchNotifyEnumUser(RemoteDesktopJni.this);
                    break;
                case MSG_ID_ON_ENABLE_CLIENTIME:
                    int enable = msg.arg1;
                    dispatchEnableClientIMERes(RemoteDesktopJni.this, enable);
                    break;
                case MSG_ID_ON_QUERY_CLIENTIME:
                    int query = msg.arg1;
                    dispatchQueryClientIMERes(RemoteDesktopJni.this, query);
                    break;
                case MSG_ID_ON_SWITCH_HOST:
                    dispatchSwitchHost(RemoteDesktopJni.this, msg.arg1, msg.arg2);
                    break;
                // arg1 is the connected flag and arg2 the mode; onNotifyUUProStatus turns them
                // into booleans.
                case MSG_ID_ON_NOTIFY_UU_PRO:
                    dispatchNotifyUUProStatus(RemoteDesktopJni.this, msg.arg1, msg.arg2);
                    break;
                case MSG_ID_ON_ENABLE_CONTROL:
                    int enableInput = (int) msg.obj;
                    dispatchEnableClientControl(RemoteDesktopJni.this, enableInput);
                    break;
                case MSG_ID_ON_REPORT_MAX_FPS:
                    int maxFps = (int) msg.obj;
                    dispatchReportMaxFps(RemoteDesktopJni.this, maxFps);
                    break;
                case MSG_ID_ON_PLUGIN_STOP:
                    dispatchPluginDisconnect(RemoteDesktopJni.this);
                    break;
                // arg1 is the lock state and arg2 the action; isLocked was already updated on the
                // native thread before this message was posted.
                case MSG_ID_ON_LOCK_STATUS:
                    dispatchLockStatusChange(RemoteDesktopJni.this, msg.arg1, msg.arg2);

                    break;
                // Clipboard type in arg1 and text in obj; onSetClipboardData ignores the type.
                case MSG_ID_ON_SET_CLIP_DATA:
                    int clipType = msg.arg1;
                    String content = (String) msg.obj;
                    dispatchSetClipboardData(RemoteDesktopJni.this, clipType, content);
                    break;
                default:
                    break;
            }
        }
    };

    /* **************************************************
     * 此处为事件分发(跟上面的响应一一对应)
     *
     * **************************************************
     */

    public static int dispatchNewFrame(RemoteDesktopJni listener, int width) {
        return listener.onNewFrameEvent(width);
    }

    /**
     * Forwards the screen count to onEnumScreenEvent, which always returns 0.
     */
    public static int dispatchEnumScreen(RemoteDesktopJni listener, int screenCount) {
        return listener.onEnumScreenEvent(screenCount);
    }

    public static int dispatchKickUser(RemoteDesktopJni listener, int sessionID) {
        return listener.onKickUserEvent(sessionID);
    }

    /**
     * Passes x, y and direct on; onDisplayChangedEvent receives them under the names left, top and
     * right.
     */
    public static int dispatchDisplayChanged(RemoteDesktopJni listener,
                                             int x,
                                             int y,
                                             int direct) {
        return listener.onDisplayChangedEvent(x, y, direct);
    }

    public static int dispatchSwitchScreen(RemoteDesktopJni listener, int screenID) {
        return listener.onSwitchScreenEvent(screenID);
    }

    public static int dispatchScreenResolutionListReceived(RemoteDesktopJni listener) {
        return listener.onScreenResolutionListReceivedEvent();
    }

    public static int dispatchSupportBlackScreen(RemoteDesktopJni listener, boolean support) {
        return listener.onSupportBlackScreenEvent(support);
    }

    public static int dispatchGetBlackScreen(RemoteDesktopJni listener, boolean get) {
        return listener.onGetBlackScreenEvent(get);
    }

    public static int dispatchNotifyScreenRecord(RemoteDesktopJni listener, int start) {
        return listener.onNotifyScreenRecord(start);
    }

    /**
     * Forwards to onMouseChanged, which notifies the listeners filed under
     * MSG_ID_ON_MOUSE_CHANGED.
     */
    public static void dispatchMouseChanged(RemoteDesktopJni listener, int w, int h) {
        listener.onMouseChanged(w, h);
    }

    public static int dispatchKvmSetParamRes(RemoteDesktopJni listener, int result) {
        return listener.onKvmSetParamRes(result);
    }

    /**
     * The param must be non-null when listeners exist, because onKvmQueryParamRes reads its fields
     * for each listener.
     */
    public static int dispatchKvmQueryParamRes(RemoteDesktopJni listener, KvmControlParam param) {
        return listener.onKvmQueryParamRes(param);
    }

    public static int dispatchKvmQueryPerpheralRes(RemoteDesktopJni listener, int status,
                                                   int type) {
        return listener.onKvmQueryPerpheralRes(status, type);
    }

    public static int dispatchFirstFrame(RemoteDesktopJni listener) {
        return listener.onFirstFrameEvent();
    }

    public static void dispatchNotifyEnumUser(RemoteDesktopJni listener) {
        listener.onNotifyEnumUser();
    }

    public static void dispatchEnableClientIMERes(RemoteDesktopJni listener, int result) {
        listener.onEnableClientIMERes(result);
    }

    public static void dispatchQueryClientIMERes(RemoteDesktopJni listener, int status) {
        listener.onQueryClientIMERes(status);
    }

    /**
     * hostId and result are passed unchanged to onSwitchHost.
     */
    public static void dispatchSwitchHost(RemoteDesktopJni listener, int hostId, int result) {
        listener.onSwitchHost(hostId, result);
    }

    public static void dispatchSpeechConnected(RemoteDesktopJni listener, int isConnect) {
        listener.onSpeechConnected(isConnect);
    }

    public static void dispatchNotifyUUProStatus(RemoteDesktopJni listener, int isConnected,
                                                 int mode) {
        listener.onNotifyUUProStatus(isConnected, mode);
    }

    //是否由客户端控制
    public static void dispatchEnableClientControl(RemoteDesktopJni listener, int enable) {
        listener.onEnableClientControl(enable);
    }

    public static void dispatchReportMaxFps(RemoteDesktopJni listener, int maxFps) {
        listener.onReportMaxFps(maxFps);
    }

    public static void dispatchPluginDisconnect(RemoteDesktopJni listener) {
        listener.onPluginDisconnect();
    }

    /**
     * Forwards to onLockStatusChange, which reports to the single lock listener, if any.
     */
    public static void dispatchLockStatusChange(RemoteDesktopJni listener, int status,
                                                int isLocked) {
        listener.onLockStatusChange(status, isLocked);
    }

    public static void dispatchSetClipboardData(RemoteDesktopJni listener, int clipType,
                                                String content) {
        listener.onSetClipboardData(clipType, content);
    }

    /* **************************************************
     * native层按方法名回调的接口
     * **************************************************
     */

    private void jniCallDecodeFrame(int size, byte[] data) {
        // Runs on the native thread that decoded the data, not through mMainHandler, so the
        // listener must cope with being called off the main thread.
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onDecodeFrame(size, data);
        }
    }

    private void jniCallDecodeSize(int width, int height) {
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onDecodeSize(width, height);
        }
    }

    private void jniCallExecutingRpaOperationId(int operationId) {
        OnRpaOperationListener listener = rpaListener;
        if (listener != null) {
            listener.onExecutingRpaOperationId(operationId);
        }
    }

    // 本地剪贴板为空时使用缓存的内容
    private String jniCallGetClipboardText(int clipType) {
        // Reads the system clipboard first. If it is empty, the text last recorded by
        // ClipboardHelper is used, and if that is empty too, whatever ClipboardUtils.getChangeText
        // returns, which the native side receives as is.
        String text = ClipboardHelper.readClipboardText(AppContext.getContext());
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        // The text last sent as changed, by the app pages (ClipboardHelper) or the older pages
        // (ClipboardUtils).
        String cached = ClipboardHelper.getLastText();
        return TextUtils.isEmpty(cached) ? com.brivatia.sunlogin.util.ClipboardUtils.getChangeText() : cached;
    }

    /**
     * Hands the stream size, codec config buffers and MIME type to the listener so it can set up a
     * hardware decoder; called directly on the native thread.
     */
    private void jniCallInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime) {
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onInitMediaCodec(width, height, sps, pps, mime);
        }
    }

    /**
     * Called by the native side to learn the decode choice: 0 when software decoding is selected
     * in preferences, otherwise the cached capability bits.
     */
    private int jniCallIsSupportMediaCodec() {
        return supportMediaCodec();
    }

    private void jniCallNativeFilter(boolean enable) {
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onNativeFilter(enable);
        }
    }

    private void jniCallOnDisplayChangedEvent(int x, int y, int direct) {
        // arg1 and arg2 hold x and y, so direct goes boxed into obj for dispatchMessage to unbox.
        Message.obtain(mMainHandler, MSG_ID_ON_DISPLAY_CHANGED, x, y, Integer.valueOf(direct)).sendToTarget();
    }

    private void jniCallOnEnableClientIMERes(int result) {
        // The result travels in arg1; arg2 is unused and set to 0.
        Message.obtain(mMainHandler, MSG_ID_ON_ENABLE_CLIENTIME, result, 0).sendToTarget();
    }

    private void jniCallOnEnumScreenEvent(int screenCount) {
        Message message = Message.obtain(mMainHandler, MSG_ID_ON_ENUM_SCREEN);
        message.arg1 = screenCount;
        message.sendToTarget();
    }

    private void jniCallOnEnumUserEvent() {
        Message.obtain(mMainHandler, MSG_ID_ON_ENUM_USER).sendToTarget();
    }

    private void jniCallOnFirstFrameEvent() {
        // The flag is cleared on the native thread before the message is posted, so
        // isSupportReConnected sees the new session even before listeners learn of the first
        // frame.
        isDisConnectedByPeer = false;
        Message.obtain(mMainHandler, MSG_ID_ON_FIRST_FRAME).sendToTarget();
    }

    private void jniCallOnGetBlackScreenEvent(int blackScreen) {
        Message message = Message.obtain(mMainHandler, MSG_ID_ON_GET_BLACKSCREEN);
        message.arg1 = blackScreen;
        message.sendToTarget();
    }

    private void jniCallOnKickUserEvent(int sessionID) {
        Message message = Message.obtain(mMainHandler, MSG_ID_ON_KICKUSER);
        message.arg1 = sessionID;
        message.sendToTarget();
    }

    private void jniCallOnKvmPerpheralRes(int status, int type) {
        Message message = Message.obtain(mMainHandler, KVM_ID_ON_QUERY_PERPHERAL_RES);
        message.arg1 = status;
        message.arg2 = type;
        message.sendToTarget();
    }

    /**
     * Packs the eight values into one KvmControlParam because a Message has only two int slots.
     */
    private void jniCallOnKvmQueryParamRes(int horizon, int vertical, int red, int green, int blue,
                                           int brightness, int contrast, int result) {
        Message message = Message.obtain(mMainHandler, KVM_ID_ON_QUERY_PARAM_RES);
        message.obj = new KvmControlParam(horizon, vertical, red, green, blue, brightness, contrast, result);
        message.sendToTarget();
    }

    private void jniCallOnKvmSetParamRes(int result) {
        Message message = Message.obtain(mMainHandler, KVM_ID_ON_SET_PARAM_RES);
        message.arg1 = result;
        message.sendToTarget();
    }

    private void jniCallOnMouseCursorChange(int mouseOption, int mouseState) {
        // mouseOption goes in arg1 and mouseState in arg2, both read back by onMouseChanged.
        Message.obtain(mMainHandler, MSG_ID_ON_MOUSE_CHANGED, mouseOption, mouseState).sendToTarget();
    }

    private void jniCallOnNewFrameEvent(int width) {
        Message.obtain(mMainHandler, MSG_ID_ON_NEW_FRAME, Integer.valueOf(width)).sendToTarget();
    }

    private void jniCallOnNotifyScreenRecord(int start) {
        Message.obtain(mMainHandler, MSG_ID_ON_NOTIFY_SCREENRECORD, start, 0).sendToTarget();
    }

    private void jniCallOnPluginDisconnect() {
        // Only records that the peer ended the session; listeners hear of the stop later through
        // jniCallOnPluginStopFinish.
        isDisConnectedByPeer = true;
    }

    private void jniCallOnPluginStopFinish() {
        // Copied to a local and checked before use, then posted as an empty message that reaches
        // onPluginDisconnect on the handler thread.
        Handler handler = mMainHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_ID_ON_PLUGIN_STOP);
        }
    }

    private void jniCallOnQueryClientIMERes(int status) {
        Message.obtain(mMainHandler, MSG_ID_ON_QUERY_CLIENTIME, status, 0).sendToTarget();
    }

    private void jniCallOnScreenResolutionListReceivedEvent() {
        Message.obtain(mMainHandler, MSG_ID_ON_RESOLUTION_LIST_RECEIVED).sendToTarget();
    }

    private void jniCallOnSupportBlackScreenEvent(int support) {
        // Logs the raw value before posting; the handler later reads 1 as supported.
        AppLog.info(TAG, "jniCallOnSupportBlackScreenEvent" + support);
        Message message = Message.obtain(mMainHandler, MSG_ID_ON_SUPPORT_BLACKSCREEN);
        message.arg1 = support;
        message.sendToTarget();
    }

    private void jniCallOnSwitchHostEvent(int res, int errorCode) {
        AppLog.info(TAG,
            String.format("jniCallOnSwitchHostEvent, res=%d, errorCode=%d", Integer.valueOf(res), Integer.valueOf(errorCode)));
        // Calls onSwitchHost at once on the native thread instead of posting
        // MSG_ID_ON_SWITCH_HOST, so host-switch listeners run on that thread.
        onSwitchHost(res, errorCode);
    }

    private void jniCallOutFormatChange(int width, int height) {
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onOutFormatChange(width, height);
        }
    }

    private void jniCallRemoteControlLockState(int lockState, int action) {
        AppLog.info(AppLog.tag, "jniCallRemoteControlLockState lockState = " + lockState + " action = " + action);
        // isLocked is updated before posting so isLocked() returns the new value at once. State 0
        // locks when action is non-zero; state 1 locks unless action is 1. For example state 1
        // with action 0 gives true, state 0 with action 0 gives false, and any other state leaves
        // the previous value.
        if (lockState == 0) {
            isLocked = action != 0;
        } else if (lockState == 1) {
            isLocked = action != 1;
        }
        Message.obtain(mMainHandler, MSG_ID_ON_LOCK_STATUS, lockState, action).sendToTarget();
    }

    private void jniCallRemoteControlType(int type) {
        // Read into a local so a concurrent setOnRpaOperationListener(null) cannot clear it
        // between the check and the call.
        OnRpaOperationListener listener = rpaListener;
        if (listener != null) {
            listener.onRemoteControlType(type);
        }
    }

    private void jniCallRenderYUV(int width, int height, byte[] yData, byte[] uData, byte[] vData,
                                  boolean changed) {
        RemoteScreenListener listener = mListener;
        if (listener != null) {
            listener.onRenderYUV(width, height, yData, uData, vData, changed);
        }
    }

    private void jniCallRpaOperationStatus(int operationId, int status, boolean finished) {
        OnRpaOperationListener listener = rpaListener;
        if (listener != null) {
            listener.onRpaOperationStatus(operationId, status, finished);
        }
    }

    private void jniCallRpaSupport(boolean support) {
        OnRpaOperationListener listener = rpaListener;
        if (listener != null) {
            listener.onRpaSupportStatus(support);
        }
    }

    private void jniCallSetClipboardData(int clipType, String content) {
        // Writes the remote text to the local clipboard directly on the native thread; the
        // clipboard type is not used.
        onSetClipboardData(clipType, content);
    }

    private void jniCallSupportRemoteControl(boolean support) {
        OnRpaOperationListener listener = rpaListener;
        if (listener != null) {
            listener.onSupportRemoteControlStatus(support);
        }
    }

    private void jniCallonSwitchScreenEvent(int screenID) {
        Message message = Message.obtain(mMainHandler, MSG_ID_ON_SWITCH_SCREEN);
        message.arg1 = screenID;
        message.sendToTarget();
    }

    private void jniOnEnableClientControl(int enable) {
        // enable is boxed into obj, matching the cast in the MSG_ID_ON_ENABLE_CONTROL case.
        Message.obtain(mMainHandler, MSG_ID_ON_ENABLE_CONTROL, Integer.valueOf(enable)).sendToTarget();
    }

    private void jniOnNotifyUUProConnect(int isConnected, int mode) {
        Message.obtain(mMainHandler, MSG_ID_ON_NOTIFY_UU_PRO, isConnected, mode).sendToTarget();
    }

    private void jniOnReportMaxFps(int maxFps) {
        // Logs the value, then posts only if the handler is non-null; the value is stored and
        // reported later by onReportMaxFps.
        AppLog.info(TAG, "[RemoteDesltopJni]  jniOnReportMaxFps>>>>" + maxFps);
        Handler handler = mMainHandler;
        if (handler != null) {
            Message.obtain(handler, MSG_ID_ON_REPORT_MAX_FPS, Integer.valueOf(maxFps)).sendToTarget();
        }
    }

    /**
     * Public, unlike the other callbacks; the connect flag is boxed into obj and read back in
     * dispatchMessage.
     */
    public void jniCallOnStpeechEvent(int isConnect) {
        Message.obtain(mMainHandler, MSG_ID_ON_CONNECT_SPEECH, Integer.valueOf(isConnect)).sendToTarget();
    }

    /**
     * Empty callbacks: the native side can call these by name and the events are ignored.
     */
    private void jniCallOnEnableControlEvent(int enable) {}

    private void jniCallOnImageUpdateEvent() {}

    private void jniCallOnLogonResponseEvent(int result) {}

    private void jniCallOnSendStreamFailedEvent() {}

    private void jniCallOnStoppedEvent() {}

    /**
     * ixroLin is captured before the base connect runs. A null param keeps the value from the
     * previous connection.
     */
    @Override
    public void ConnectPlugin(PluginParam param) {
        if (param != null) {
            ixroLin = param.isIxroLin();
        }
        super.ConnectPlugin(param);
    }

    private native void nativeSetDesktopMode(int desktopMode);

    /**
     * Passes the frame rate straight to the native side; the value is not kept on the Java side.
     */
    public void setDesktopFps(int fps) {
        nativeSetDesktopFps(fps);
    }

    private native void nativeSetDesktopFps(int fps);

    private native int nativeGetConsoleID();

    public int GetConsoleID() {
        return nativeGetConsoleID();
    }

    private native boolean nativeSendWinL();

    /**
     * Returns the native result unchanged; false typically means the key combination was not sent.
     */
    public boolean SendWinL() {
        return nativeSendWinL();
    }

    /**
     * cmd is handed to the native side as is; this class keeps no record of whether images are
     * being received.
     */
    private native boolean nativeReceiveImageData(boolean cmd);

    public boolean ReceiveImageData(boolean cmd) {
        return nativeReceiveImageData(cmd);
    }

    private native boolean nativeEnableMouseMove(boolean enable);

    public boolean EnableMouseMove(boolean enable) {
        return nativeEnableMouseMove(enable);
    }

    private native boolean nativeEnableControl(boolean enable);

    public boolean EnableControl(boolean enable) {
        return nativeEnableControl(enable);
    }

    /**
     * 返回远程主机的用户信息
     */
    private native UserItem[] nativeEnumUsers();

    /**
     * Returns the array the native side builds; its contents and length are decided there.
     */
    public UserItem[] EnumUsers() {
        return nativeEnumUsers();
    }

    /**
     * 切换用户
     */
    private native boolean nativeSwitchUser(String user, int sessionID);

    public boolean SwitchUser(String user, int sessionID) {
        return nativeSwitchUser(user, sessionID);
    }

    /**
     * 枚举分辨率以及色深
     */
    private native int nativeEnumDisplaySetting(DSPSetting[] modeList);

    /**
     * The caller supplies the array and the native side fills it; the returned int comes straight
     * from the native call.
     */
    public int EnumDisplaySetting(DSPSetting[] modeList) {
        return nativeEnumDisplaySetting(modeList);
    }

    /**
     * 获取分辨率的宽
     */
    private native int nativeGetDisplaySizeWidth();

    public int GetDisplaySizeWidth() {
        return nativeGetDisplaySizeWidth();
    }

    /**
     * 获取分辨率的高
     */
    private native int nativeGetDisplaySizeHeight();

    public int GetDisplaySizeHeight() {
        return nativeGetDisplaySizeHeight();
    }

    /**
     * 获取远程主机当前的色彩深度
     */
    private native int nativeGetCurColor();

    public int GetCurColor() {
        return nativeGetCurColor();
    }

    /**
     * 设置远程的色彩深度
     */
    private native boolean nativeSetColor(int color, boolean permanent);

    /**
     * permanent is passed through unchanged alongside the colour depth.
     */
    public boolean SetColor(int color, boolean permanent) {
        return nativeSetColor(color, permanent);
    }

    /**
     * 获取远程主机的色彩深度
     */
    private native int nativeGetColor();

    public int GetColor() {
        return nativeGetColor();
    }

    private native boolean nativeEnableDesktopThemes(boolean enable);

    public boolean setDesktopTheme(boolean enable) {
        return nativeEnableDesktopThemes(enable);
    }

    private native boolean nativeSendUnLockScreen(String pwd);

    /**
     * The password string is handed straight to the native side; nothing here stores it.
     */
    public boolean sendUnLockScreen(String pwd) {
        return nativeSendUnLockScreen(pwd);
    }

    private native int nativeGetServerCpuUsage(boolean full);

    /**
     * full is passed through; the returned int comes straight from the native side.
     */
    public int getServerCpuUsage(boolean full) {
        return nativeGetServerCpuUsage(full);
    }

    private native int nativeGetClientCpuUsage(boolean full);

    public int getClientCpuUsage(boolean full) {
        return nativeGetClientCpuUsage(full);
    }

    /**
     * 注销远程主机用户
     */
    private native boolean nativeLogoffRemote();

    public boolean LogoffRemote() {
        return nativeLogoffRemote();
    }

    /**
     * 重启远程主机
     */
    private native boolean nativeRestartRemote();

    public boolean RestartRemote() {
        return nativeRestartRemote();
    }

    /**
     * 关闭远程主机
     */
    private native boolean nativeShutdownRemote();

    public boolean ShutdownRemote() {
        return nativeShutdownRemote();
    }

    /**
     * 打开资源管理器
     */
    private native boolean nativeOpenExplorer();

    public boolean OpenExplorer() {
        return nativeOpenExplorer();
    }

    /**
     * 按下ctrl+alt+delete
     */
    private native boolean nativeSendCtrlAltDel();

    public boolean SendCtrlAltDel() {
        return nativeSendCtrlAltDel();
    }

    /**
     * 获取远程主机显示器的数目
     */
    private native int nativeGetScreenCount();

    public int GetScreenCount() {
        return nativeGetScreenCount();
    }

    /**
     * 获取当前的显示器索引
     */
    private native int nativeGetScreenIndex();

    public int getScreenIndex() {
        return nativeGetScreenIndex();
    }

    /**
     * 切换远程主机的显示器
     */
    private native boolean nativeSwitchScreen(int index);

    /**
     * The index is not checked here against GetScreenCount; the native result reports whether the
     * switch was accepted.
     */
    public boolean SwitchScreen(int index) {
        return nativeSwitchScreen(index);
    }

    /***
     * 获取远程主机当前的显示设置
     */
    private native DSPSetting nativeGetCurDisplaySetting();

    public DSPSetting GetCurDisplaySetting() {
        return nativeGetCurDisplaySetting();
    }

    /**
     * 通用发送鼠标按键事件，option为MOUSE_*按键常量；相对模式下坐标置0
     */
    private boolean sendMouseButtonFunc(int option, String userSession, int x, int y,
                                        boolean permanent) {
        // isActive is set before the native call, so it becomes true even if the send fails.
        isActive = true;
        // In relative mode the pointer is moved only by deltas, so button events carry (0, 0); for
        // example (640, 360) is sent as (0, 0).
        if (mRelativeMode.get()) {
            x = 0;
            y = 0;
        }
        boolean ret = false;
        // Any option outside the nine button codes reaches no native method and returns false.
        switch (option) {
            case MOUSE_LBUTTON_DOWN:
                ret = nativeSendMouseLBDown(userSession, x, y, permanent);
                break;
            case MOUSE_LBUTTON_UP:
                ret = nativeSendMouseLBUp(userSession, x, y, permanent);
                break;

            case MOUSE_LBUTTON_DBCLK:
                ret = nativeSendMouseLBDblclk(userSession, x, y, permanent);
                break;

            case MOUSE_RBUTTON_DOWN:
                ret = nativeSendMouseRBDown(userSession, x, y, permanent);
                break;
            case MOUSE_RBUTTON_UP:
                ret = nativeSendMouseRBUp(userSession, x, y, permanent);
                break;

            case MOUSE_RBUTTON_DBCLK:
                ret = nativeSendMouseRBDblclk(userSession, x, y, permanent);
                break;

            case MOUSE_MBUTTON_DOWN:
                ret = nativeSendMouseMBDown(userSession, x, y, permanent);
                break;
            case MOUSE_MBUTTON_UP:
                ret = nativeSendMouseMBUp(userSession, x, y, permanent);
                break;

            case MOUSE_MBUTTON_DBCLK:
                ret = nativeSendMouseMBDblclk(userSession, x, y, permanent);
                break;

        }
        return ret;
    }

    /**
     * 给远程主机发送鼠标左键按下消息
     */
    private native boolean nativeSendMouseLBDown(String user,
                                                 int x,
                                                 int y,
                                                 boolean permanent);

    /**
     * Left-button press through sendMouseButtonFunc, so relative mode zeroes the coordinates; the
     * same holds for every button method below.
     */
    public boolean SendMouseLBDown(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_LBUTTON_DOWN, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标左键抬起消息
     */
    private native boolean nativeSendMouseLBUp(String user,
                                               int x,
                                               int y,
                                               boolean permanent);

    public boolean SendMouseLBUp(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_LBUTTON_UP, user, x, y, permanent);

    }


    /**
     * 给远程主机发送鼠标左键双击消息
     */
    private native boolean nativeSendMouseLBDblclk(String user,
                                                   int x,
                                                   int y,
                                                   boolean permanent);

    public boolean SendMouseLBDblclk(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_LBUTTON_DBCLK, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标右键按下消息
     */
    private native boolean nativeSendMouseRBDown(String user,
                                                 int x,
                                                 int y,
                                                 boolean permanent);

    public boolean SendMouseRBDown(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_RBUTTON_DOWN, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标右键抬起消息
     */
    private native boolean nativeSendMouseRBUp(String user,
                                               int x,
                                               int y,
                                               boolean permanent);

    public boolean SendMouseRBUp(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_RBUTTON_UP, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标右键双击消息
     */
    private native boolean nativeSendMouseRBDblclk(String user,
                                                   int x,
                                                   int y,
                                                   boolean permanent);

    public boolean SendMouseRBDblclk(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_RBUTTON_DBCLK, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标中键按下消息
     */
    private native boolean nativeSendMouseMBDown(String user,
                                                 int x,
                                                 int y,
                                                 boolean permanent);

    public boolean SendMouseMBDown(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_MBUTTON_DOWN, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标中键抬起消息
     */
    private native boolean nativeSendMouseMBUp(String user,
                                               int x,
                                               int y,
                                               boolean permanent);

    public boolean SendMouseMBUp(String user, int x, int y, boolean permanent) {
        return sendMouseButtonFunc(MOUSE_MBUTTON_UP, user, x, y, permanent);

    }

    /**
     * 给远程主机发送鼠标中键双击消息
     */
    private native boolean nativeSendMouseMBDblclk(String user,
                                                   int x,
                                                   int y,
                                                   boolean permanent);

    public boolean SendMouseMBDoubleClick(String user, int x, int y,
                                          boolean permanent) {
        return sendMouseButtonFunc(MOUSE_MBUTTON_DBCLK, user, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标滚轮
     */
    private native boolean nativeSendMouseWheel(String user,
                                                int delta,
                                                int x,
                                                int y,
                                                boolean permanent);

    /**
     * Unlike the button methods, the wheel keeps its coordinates even when mRelativeMode is set.
     */
    public boolean SendMouseWheel(String user, int delta, int x, int y, boolean permanent) {
        isActive = true;
        return nativeSendMouseWheel(user, delta, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标水平滚轮
     */
    private native boolean nativeSendMouseHWheel(String user,
                                                 int delta,
                                                 int x,
                                                 int y,
                                                 boolean permanent);

    public boolean SendMouseHWheel(String user, int delta, int x, int y, boolean permanent) {
        isActive = true;
        return nativeSendMouseHWheel(user, delta, x, y, permanent);
    }

    /**
     * 给远程主机发送鼠标Hover消息
     */
    private native boolean nativeSendMouseHover(String user, int x, int y, boolean permanent);

    /**
     * Hover sends the given coordinates unchanged in every mode and marks the session active.
     */
    public boolean SendMouseHover(String user, int x, int y, boolean permanent) {
        isActive = true;
        return nativeSendMouseHover(user, x, y, permanent);
    }

    /**
     * 给远程主机发送键盘按下消息
     */
    private native boolean nativeSendKeyDown(String user, int keyCode);

    public boolean SendKeyDown(String user, int keyCode) {
        isActive = true;
        return nativeSendKeyDown(user, keyCode);
    }

    /**
     * Blocks the calling thread for about 50 ms between the press and the release, so a call on
     * the UI thread stalls it for that long. Both native results are ignored, and the release is
     * sent even if the press failed.
     */
    public void SendKeyDownAndUp(String user, int keyCode) {
        SendKeyDown(user, keyCode);
        ThreadUtils.sleepQuietly(50L);
        SendKeyUp(user, keyCode);
    }

    /**
     * 给远程主机发送键盘抬起消息
     */
    private native boolean nativeSendKeyUp(String user, int keyCode);

    public boolean SendKeyUp(String user, int keyCode) {
        isActive = true;
        return nativeSendKeyUp(user, keyCode);
    }

    /**
     * 给远程主机发送热键信息
     */
    private native boolean nativeSendHotKeyMessage(String user, String js);

    /**
     * The hot-key description is handed to the native side as a string without any check here.
     */
    public boolean SendHotKeyMessage(String user, String js) {
        isActive = true;
        return nativeSendHotKeyMessage(user, js);
    }

    /**
     * 给远程主机发送字符串信息
     */
    private native boolean nativeSendStringMessage(String string, int type);

    /**
     * type is passed through unchanged to select how the native side sends the text.
     */
    public boolean SendStringMessage(String string, int type) {
        isActive = true;
        return nativeSendStringMessage(string, type);
    }

    /**
     * 切换远程主机的显示模式
     */
    private native boolean nativeChangeDisplaySetting(int width, int height, int color);

    public boolean ChangeDisplaySetting(int width, int height, int color) {
        return nativeChangeDisplaySetting(width, height, color);

    }

    private native boolean nativeRefresh();

    /**
     * Returns whatever the native refresh request reports; nothing is cached on the Java side.
     */
    public boolean Refresh() {
        return nativeRefresh();

    }

    /**
     * 移动鼠标
     */
    private native boolean nativeSendMouseMove(String user,
                                               int x,
                                               int y,
                                               boolean permanent,
                                               boolean relative);

    public boolean SendMouseMove(String user,
                                 int x,
                                 int y,
                                 boolean permanent,
                                 boolean relative, float speed) {
        // Relative moves send a scaled delta from the previous position, while absolute moves send
        // x and y unchanged.
        isActive = true;
        // 相对模式下发送按速度缩放后的位移量
        if (relative) {
            // Example: previous (100, 200), new (110, 195), speed 1.5 give deltas (10, -5) and a
            // move of (15, -7), because the int cast truncates -7.5 toward zero.
            int deltaX = x - prevPositionX.get();
            int deltaY = y - prevPositionY.get();
            // The previous position is updated even when the scaled move rounds to zero, so small
            // moves are dropped, not accumulated; with speed 0.4 a one-pixel step becomes (0, 0).
            prevPositionX.set(x);
            prevPositionY.set(y);
            x = (int) (deltaX * speed);
            y = (int) (deltaY * speed);
            // A zero move makes no native call and still reports true.
            if ((x == 0 && y == 0)) {
                return true;
            }
        }
        return nativeSendMouseMove(user, x, y, permanent, relative);
    }

    /** Moves the mouse to an absolute position (the older screens' form). */
    public boolean SendMouseMove(String user, int x, int y, boolean permanent) {
        // Absolute form: relative is false, so the speed of 0 is never used and the position
        // history is left alone.
        return SendMouseMove(user, x, y, permanent, false, 0);
    }

    // 将坐标映射到0~65536的范围
    private int mappingCoordinate(int src, int maxBoundary) {
        return src * 65536 / maxBoundary;
    }

    /**
     * 单点触控
     */
    private native boolean nativeSendSingleTouch(int action,
                                                 int x,
                                                 int y,
                                                 int pointer,
                                                 boolean permanent);

    /**
     * pointer and permanent are passed through unchanged, and the call marks the session active.
     */
    public boolean SendSingleTouch(int action, int x, int y, int pointer, boolean permanent) {
        isActive = true;
        return nativeSendSingleTouch(action, x, y, pointer, permanent);
    }

    private native boolean nativeSendTouchEvent(int user, int sessionID, int action, int wheelDelta,
                                                int x, int y,
                                                int X1, int Y1, int vScroll);

    /**
     * 触控事件
     */
    public boolean SendTouchEvent(int user, int sessionID, int action, int wheelDelta, int x,
                                  int y, int X1, int Y1, int vScroll) {
        // All nine values are passed through unchanged after the session is marked active.
        isActive = true;
        return nativeSendTouchEvent(user, sessionID, action, wheelDelta, x, y, X1, Y1,
            vScroll);

    }

    /**
     * 开启或关闭黑屏
     */
    private native int nativeEnableBlackScreen(boolean enable);

    /**
     * Returns the native result as an int; setBlackScreenStatus is the separate app-side record.
     */
    public int enableBlackScreen(boolean enable) {
        return nativeEnableBlackScreen(enable);
    }

    /**
     * 获取黑屏状态
     */
    private native boolean nativeIsBlackScreen();

    /**
     * Asks the native side each time; currentBlackScreen returns the app-side copy instead.
     */
    public boolean isBlackScreen() {
        return nativeIsBlackScreen();
    }

    /**
     * 获取黑屏状态
     */
    private native int nativeGetBlackScreen();

    public int getBlackScreen() {
        return nativeGetBlackScreen();
    }

    /**
     * 是否支持黑屏
     */
    private native boolean nativeIsSupportBlackScreen();

    public boolean isSupportBlackScreen() {
        return nativeIsSupportBlackScreen();
    }

    /**
     * 获取是否支持黑屏
     */
    private native int nativeGetSupportBlackScreen();

    public int getSupportBlackScreen() {
        // Logs each call before asking the native side; the answer is not cached.
        AppLog.info(TAG, "getSupportBlackScreen ");
        return nativeGetSupportBlackScreen();
    }

    /**
     * 返回远程主机是否变化
     */
    private native boolean nativeIsChanged();

    public boolean isChanged() {
        return nativeIsChanged();
    }

    private native void nativeIsClientSupportControl();

    public void isClientSupportControl() {
        nativeIsClientSupportControl();
    }

    private native boolean nativeSetControlMode(int mode, int fps);

    /**
     * Mode 1 with an fps argument of 0; setWatchMode differs only in passing mode 2.
     */
    public boolean setControlMode() {
        return nativeSetControlMode(1, 0);
    }

    /**
     * 设置远程控制的模式为可观察。即只接收远端图像信息流。
     */
    public boolean setWatchMode() {
        return nativeSetControlMode(2, 0);
    }

    private native void nativeSwitchDesktopMode(int desktopMode);

    public void switchDesktopMode(int desktopMode) {
        nativeSwitchDesktopMode(desktopMode);

    }

    private native boolean nativeSetCompression(int protocol, int Quality, int Flag);

    public void setCompressionParam(NormalCompressBuild build) {
        // Reads format, quality and flag from the builder; the native boolean result is ignored.
        nativeSetCompression(build.getFormat(), build.getQuality(), build.getFlag());
    }

    private native void nativeSetSupportVp9(boolean Support);

    private native void nativeSetCompressionParam(String content);

    private native String nativeGetReConnectedSession();

    public void setCompressionParam(String param) {
        // The string form is passed through unchanged; its layout is decided by the native side.
        nativeSetCompressionParam(param);
    }

    private native boolean nativeSupportNewBalanceMode();

    public boolean isSupportNewBalanceMode() {
        return nativeSupportNewBalanceMode();
    }

    private native void nativeSetSupportHevc(boolean isSupport);

    public void setSupportHevc(boolean isSupport) {
        nativeSetSupportHevc(isSupport);
    }

    private native boolean nativeSupportNewHDMode();

    public boolean isSupportNewHDMode() {
        return nativeSupportNewHDMode();
    }

    private native void nativeEnableMouseMoveRelative(boolean enable);

    public void enableMouseMoveRelative(boolean enable) {
        nativeEnableMouseMoveRelative(enable);
    }

    /**
     * @return true 支持， false 不支持
     */
    private native boolean nativeSupportFpsChange();

    public boolean isSupportChangeFps() {
        return nativeSupportFpsChange();
    }

    private native Bitmap nativeGetBitmap();

    public Bitmap getBitmap() {
        return nativeGetBitmap();
    }

    private native void nativeExecuteRpaOperation(int operationId);

    public void executeRpaOperation(int operationId) {
        nativeExecuteRpaOperation(operationId);
    }

    private native void nativeSetRpaOperationConfig(int operationId, int rangeHeight, long pixels,
                                                    boolean adjustPosition);

    public void setRpaOperationConfig(int operationId, int rangeHeight, long pixels,
                                      boolean adjustPosition) {
        nativeSetRpaOperationConfig(operationId, rangeHeight, pixels, adjustPosition);
    }

    private native void nativeStopRpaOperation(int operationId);

    public void stopRpaOperation(int operationId) {
        nativeStopRpaOperation(operationId);
    }

    private native void nativeGetExecutingRpaOperationId();

    public void getExecutingRpaOperationId() {
        nativeGetExecutingRpaOperationId();
    }

    private native void nativeSetPlayStreamMediaPlayer(boolean enable);

    public void setPlayStreamMediaPlayer(boolean enable) {
        nativeSetPlayStreamMediaPlayer(enable);
    }

    private native int nativeGetCompressionConfig();

    public int getCompressionConfig() {
        return nativeGetCompressionConfig();
    }

    private native void nativeResetNetworkDiagnosis();

    public void resetNetworkDiagnosis() {
        nativeResetNetworkDiagnosis();
    }

    private native void nativeStartNetworkDiagnosis();

    public void startNetworkDiagnosis() {
        nativeStartNetworkDiagnosis();
    }

    private native void nativeStopNetworkDiagnosis();

    public void stopNetworkDiagnosis() {
        nativeStopNetworkDiagnosis();
    }

    private native int nativeGetNetworkState();

    private native int nativeGetRealtimeNetworkLatency();

    public int getRealtimeNetworkLatency() {
        return nativeGetRealtimeNetworkLatency();
    }

    public String getRealtimeNetworkLatencyFormat() {
        return formatLatency(getRealtimeNetworkLatency());
    }

    private native int nativeGetNetworkLatency();

    public int getNetworkLatency() {
        return nativeGetNetworkLatency();
    }

    public String getNetWorkLatencyFormat() {
        return formatLatency(getNetworkLatency());
    }

    private native int nativeGetMaxNetworkLatency();

    public int getMaxNetworkLatency() {
        return nativeGetMaxNetworkLatency();
    }

    public String getMaxNetWorkLatencyFormat() {
        return formatLatency(getMaxNetworkLatency());
    }

    private native int nativeGetMinNetworkLatency();

    public int getMinNetworkLatency() {
        return nativeGetMinNetworkLatency();
    }

    public String getMinNetWorkLatencyFormat() {
        return formatLatency(getMinNetworkLatency());
    }

    /**
     * 是否支持计算延迟
     */
    private native boolean nativeIsNetworkLatencyAvailable();

    public boolean isNetworkLatencyAvailable() {
        return nativeIsNetworkLatencyAvailable();
    }

    public int getNetworkState() {
        return nativeGetNetworkState();
    }

    public String formatLatency(int latency) {
        // Caps the display at three digits: 1000 gives "999+", 999 gives "999", and negative
        // values are printed as they are.
        if (latency > 999) {
            return "999+";
        }
        return String.valueOf(latency);
    }

    private native int nativeGetTotalFlow();

    public int getTotalFlow() {
        // The native count is divided by 1000 and truncated; for example 12345 becomes 12 and 999
        // becomes 0.
        return (int) (nativeGetTotalFlow() * 1.0 / 1000);
    }

    private native int nativeGetTotalFrame();

    public int getTotalFrame() {
        return nativeGetTotalFrame();
    }

    private native int nativeGetBandwidth();

    public int getBandwidth() {
        return nativeGetBandwidth();
    }

    private native String nativeGetP2PType();

    public String getP2PType() {
        return nativeGetP2PType();
    }

    private native boolean nativeIsP2P();

    public boolean isP2P() {
        return nativeIsP2P();
    }

    private native int nativeGetFps();

    public int getFps() {
        return nativeGetFps();
    }

    private native int nativeGetConnectedType();

    public int getConnectedType() {
        return nativeGetConnectedType();
    }

    private native boolean nativeStartRecord(String fileUrl);

    public boolean startRecord(String fileUrl) {
        return nativeStartRecord(fileUrl);
    }

    private native boolean nativeStopRecord();

    public boolean stopRecord() {
        return nativeStopRecord();
    }

    private native void nativeSetSurface(Surface surface);

    public void setSurface(Surface surface) {
        nativeSetSurface(surface);
    }

    private native void nativeShutDownSurface();

    public void shutDownSurface() {
        nativeShutDownSurface();
    }

    private native void nativeSetSurfaceChange();

    public void setSurfaceChange() {
        nativeSetSurfaceChange();
    }

    private native void nativeChangeMediaCode(boolean binit);

    public void changeMediaCodec(boolean binit) {
        nativeChangeMediaCode(binit);
    }

    private native void nativeSetH264SupportFunc(int type);

    public void setH264SupportFunc() {
        // The order matters: the decode type is computed first (possibly caching supportFunc from
        // VideoCodecUtil), then limit mode and VP9 support are set, and the decode type is sent
        // last.
        int type = supportMediaCodec();
        nativeSetLimitMode(useLimitMode());
        nativeSetSupportVp9(true);
        nativeSetH264SupportFunc(type);
    }

    private int supportMediaCodec() {
        // Software decoding chosen in preferences forces 0, so the native side gets no hardware
        // capability bits even on capable devices.
        if (isSoftMediaCodec()) {
            return 0;
        } else {
            return getSupportSupport();
        }
    }

    /**
     * 是否是软解
     */
    public boolean isSoftMediaCodec() {
        // Reads the stored decode type with a default of 0; only the value 1 selects software
        // decoding.
        int type = MmkvPreferences.getInt2("MEDIA_CODEC_DECODE_TYPE", 0, AppContext.getContext());
        return type == 1 ? true : false;
    }

    /**
     * Seeds the previous position at touch-down so the first relative move of a gesture is
     * measured from this point rather than from where the last gesture ended.
     */
    public void onActionDown(int x, int y) {
        prevPositionX.set(x);
        prevPositionY.set(y);
    }

    private native boolean nativeRotateClientScreen();

    public boolean rotateClientScreen() {
        return nativeRotateClientScreen();
    }

    /**
     * --------------------------KVM--------------------------
     */

    /**
     * 查询外设状态
     */
    private native void nativeKvmQueryPerpheral();

    public void kvmQueryPerpheral() {
        nativeKvmQueryPerpheral();
    }

    /**
     * 查询被控端参数
     */
    private native void nativeKvmQueryParam();

    public void kvmQueryParam() {
        nativeKvmQueryParam();
    }

    /**
     * 设置被控端参数
     */
    private native void nativeKvmSetParam(int field, int value, int brightness, int contrast, int red,
                                          int green, int blue);

    /**
     * The seven values go to the native side in this order; the result arrives later through
     * jniCallOnKvmSetParamRes.
     */
    public void kvmSetParam(int field, int value, int brightness, int contrast, int red, int green,
                            int blue) {
        nativeKvmSetParam(field, value, brightness, contrast, red, green, blue);
    }

    private native boolean nativeIsSupportLockDisplay();

    public boolean isSupportLockDisplay() {
        return nativeIsSupportLockDisplay();
    }

    private native boolean nativeLockInput(boolean enable);

    /**
     * 锁定/解锁远程输入
     */
    public boolean lockInput(boolean enable) {
        // Returns the native result; isLocked is updated only when the native side later reports
        // the lock state.
        return nativeLockInput(enable);
    }

    private native int nativeGetSoundBandwidth();

    public int getSoundBandwidth() {
        return nativeGetSoundBandwidth();
    }

    /**
     * 是否支持显示桌面
     */
    private native boolean nativeSupportShowDesktop();

    public boolean isSupportShowDesktop() {
        return nativeSupportShowDesktop();
    }

    /**
     * 是否支持锁定远程输入
     */
    private native boolean nativeSupportLockInput();

    public boolean isSupportLockInput() {
        return nativeSupportLockInput();
    }

    private native void nativeStartRpaRecord(int rpaId, long startTime);

    public void startRpaRecord(int rpaId, long startTime) {
        nativeStartRpaRecord(rpaId, startTime);
    }

    private native void nativePauseRpaRecord(int rpaId);

    public void pauseRpaRecord(int rpaId) {
        nativePauseRpaRecord(rpaId);
    }

    private native void nativeStopRpaRecord(int rpaId);

    public void stopRpaRecord(int rpaId) {
        nativeStopRpaRecord(rpaId);
    }

    private native void nativeSaveRpaRecord(int rpaId, String rpaName);

    public void saveRpaRecord(int rpaId, String rpaName) {
        nativeSaveRpaRecord(rpaId, rpaName);
    }

    private native void nativeDeleteRpaRecord(int rpaId);

    public void deleteRpaRecord(int rpaId) {
        nativeDeleteRpaRecord(rpaId);
    }

    private native void nativeEditRpaRecordName(int rpaId, String rpaNewName);

    public void editRpaRecordName(int rpaId, String rpaNewName) {
        nativeEditRpaRecordName(rpaId, rpaNewName);
    }

    /**
     * Both arguments go straight to the native side; the app-side frame-rate data is kept
     * separately through setRemoteFpsInfo.
     */
    private native void nativeSetRemoteFps(int primaryFps, boolean slaveOpr);

    public void setRemoteFps(int primaryFps, boolean slaveOpr) {
        nativeSetRemoteFps(primaryFps, slaveOpr);
    }

    private native void nativeClipChanged(int clipType, String content);

    public void clipChanged(int clipType, String content) {
        // Sends local clipboard text to the native side; remote text comes back through
        // jniCallSetClipboardData.
        nativeClipChanged(clipType, content);
    }

    private native void nativeIsSupportRpaFunction();

    public void isSupportRpaFunction() {
        nativeIsSupportRpaFunction();
    }

    private native void nativeSupportSettingControlType();

    public void getSupportSettingControlType() {
        nativeSupportSettingControlType();
    }

    /**
     * 获取是否支持设置画质
     */
    private native boolean nativeSupportSetDesktopQuantity();

    public boolean supportSetDesktopQuantity() {
        return nativeSupportSetDesktopQuantity();
    }

    private native void nativeSetRemoteCrf(int primaryCrf, int slaveSubscreen, int slaveCrf);

    /**
     * The three values are handed to nativeSetRemoteCrf in the same order.
     */
    public void setDesktopQuantity(int primaryCrf, int slaveSubscreen, int slaveCrf) {
        nativeSetRemoteCrf(primaryCrf, slaveSubscreen, slaveCrf);
    }

    public boolean isSupportSpeech() {
        return false;
    }

    public boolean isSupportH264() {
        return nativeIsSupportH264();

    }

    private native boolean nativeIsSupportH264();

    public int getSupportSupport() {
        // Computed on the first call only while the cache is zero or below; a device whose flags
        // come out as 0 is probed again on every call.
        if (supportFunc <= 0) {
            supportFunc = getSupportFunc();
        }
        return supportFunc;
    }

    private int getSupportFunc() {
        boolean bFlag = VideoCodecUtil.isHardwareVideoSupported();
        int value = VideoCodecUtil.getCodecFlags();
        // Example: codec flags 0x30 with hardware support give 0x32; without hardware support the
        // flags are returned as they are.
        value = bFlag ? (value + 2) : value;
        return value;
    }

    private native boolean nativeEnableClientIME(boolean enable);

    public boolean enableClientIME(boolean enable) {
        return nativeEnableClientIME(enable);
    }

    private native boolean nativeQueryClientIME();

    public boolean queryClientIME() {
        return nativeQueryClientIME();
    }

    /**
     * Empty: the enable and query IME results posted by the native side are accepted and ignored.
     */
    private void onEnableClientIMERes(int code) {

    }

    private void onQueryClientIMERes(int code) {

    }

    public void speechQuiet(boolean quiet) {

    }

    public boolean isUUProRelativeMode() {
        return isRelativeMode;
    }

    public boolean isUUProConnected() {
        return isConnectedUUPro;
    }

    /**
     * 发送多点触控数据
     */
    public boolean sendMultiTouchEvent(List<MultiTouchItem> data) {
        // Wraps the caller's list in MultiTouchRawData, the object the native method reads.
        MultiTouchRawData rawData = new MultiTouchRawData();
        rawData.setItem(data);
        return nativeSendMultiTouch(rawData);
    }

    private native boolean nativeSendMultiTouch(MultiTouchRawData data);

    private native boolean nativeShowCursor(boolean show);

    public boolean showCursor(boolean show) {
        return nativeShowCursor(show);
    }

    private native void nativeTransformMoveRelative(int type, int x, int y);

    public void sendMouseMovePoint(int type, int x, int y) {
        nativeTransformMoveRelative(type, x, y);
    }

    public void transformMovePoint() {
        // Sends type 70 with coordinates (0, 0) through the same native call as
        // sendMouseMovePoint.
        sendMouseMovePoint(70, 0, 0);
    }

    /**
     * Replaces any earlier listener; null stops the jniCall render and decoder callbacks from
     * going anywhere.
     */
    public void setOnYUVRenderListener(RemoteScreenListener listener) {
        mListener = listener;
    }

    /**
     * The same callbacks for a listener that names them as the render and decoder steps.
     */
    public void setOnYUVRenderListener(YUVRenderListener listener) {
        // Adapts a YUVRenderListener by forwarding each RemoteScreenListener callback to the
        // matching method; null clears the listener. Each call builds a new wrapper, so setting
        // the same listener twice replaces the old wrapper.
        setOnYUVRenderListener(listener == null ? null : new RemoteScreenListener() {
            @Override
            public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean changed) {
                listener.onRenderYUV(width, height, y, u, v, changed);
            }

            @Override
            public void onNativeFilter(boolean enable) {
                listener.useNativeRenderFilter(enable);
            }

            @Override
            public void onOutFormatChange(int width, int height) {
                listener.outputFormatChange(width, height);
            }

            @Override
            public void onDecodeSize(int width, int height) {
                listener.decodeFrameSize(width, height);
            }

            @Override
            public void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime) {
                listener.initMediaCodec(width, height, sps, pps, mime);
            }

            @Override
            public void onDecodeFrame(int size, byte[] frame) {
                listener.decodeFrame(size, frame);
            }
        });
    }

    /**
     * The single RPA listener, read by the jniCall RPA methods on the native thread.
     */
    public void setOnRpaOperationListener(OnRpaOperationListener listener) {
        this.rpaListener = listener;
    }

    public int getPgyType() {
        return nativeGetPgyType();
    }

    public native int nativeGetPgyLocalNatType();

    public int getPgyLocalNatType() {
        return nativeGetPgyLocalNatType();
    }

    public native int nativeGetPgyPeerNatType();

    public int getPgyPeerNatType() {
        return nativeGetPgyPeerNatType();
    }

    public native int nativeGetPgyType();

    public native int nativeGetUdpv4State();

    public int getUdpv4State() {
        return nativeGetUdpv4State();
    }

    public native int nativeGetUdpv6State();

    public int getUdpv6State() {
        return nativeGetUdpv6State();
    }

    public native int nativeGetUdxType();

    public int getUdxType() {
        return nativeGetUdxType();
    }

    public String getReConnectSession() {
        // Returns the native session string; isSupportReConnected treats null or empty as no
        // session.
        return nativeGetReConnectedSession();
    }

    public boolean useLimitMode() {
        return USE_LIMIT_MODE;
    }

    public void setBlackScreenStatus(boolean value) {
        // Marks that the app has recorded a state at least once, so resetBlackScreenStatus returns
        // true from then on.
        resetBlackScreen = true;
        isBlackScreen = value;
    }

    public boolean currentBlackScreen() {
        return isBlackScreen;
    }

    public boolean resetBlackScreenStatus() {
        return resetBlackScreen;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setRelativeMode(boolean relative) {
        mRelativeMode.set(relative);
    }

    private void onSpeechConnected(int isConnect) {
        // Listeners are filed under MSG_ID_ON_CONNECT_SPEECH by addOnSpeechConnetedListener; the
        // int 1 becomes true.
        ArrayList<Object> listener = getListener(MSG_ID_ON_CONNECT_SPEECH);
        int size = listener == null ? 0 : listener.size();
        if (size == 0) return;
        for (int i = size - 1; i >= 0; i--) {
            ((OnSpeechConnectedListener) listener.get(i)).onSpeechConnect(isConnect == 1);
        }
    }

    public void connectedSpeech() {

    }

    public void disconnectedSpeech() {

    }

    public boolean isConnectedSpeech() {
        return false;
    }

    private native boolean nativeSupportRelativeMode();

    public boolean isSupportRelativeMode() {
        return nativeSupportRelativeMode();

    }

    @Override
    public void onConnected() {
        super.onConnected();
    }

    @Override
    public long onCreateCxxObject() {
        // The native int is widened to long for the base class.
        return nativeCreateCxxObject();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    public void setUuProStatusChangeListener(BooleanPairCallback uuProStatusChangeListener) {
        this.uuProStatusChangeListener = uuProStatusChangeListener;
    }


    public boolean isDisConnectedByPeer() {
        return isDisConnectedByPeer;
    }

    public void setDisConnectedByPeer(boolean disConnectedByPeer) {
        isDisConnectedByPeer = disConnectedByPeer;
    }

    public boolean isSupportVpx() {
        return nativeIsSupportVpx();
    }

    public boolean isSupportReConnected() {
        // All three must hold: a non-empty reconnect session from the native side, no disconnect
        // by the peer, and ixroLin false.
        return !TextUtils.isEmpty(getReConnectSession()) && !isDisConnectedByPeer && !ixroLin;
    }

    public boolean supportVp9() {
        // Bit 0x20 of the cached capability flags; for 0x32 this gives true.
        return (getSupportSupport() & 0x20) != 0;
    }

    public boolean supportH265() {
        // Needs bit 0x10 in the cached flags and native support for setting desktop quality; 0x32
        // has the bit, so the result then depends only on the native answer.
        return ((getSupportSupport() & 0x10) != 0) && supportSetDesktopQuantity();
    }

    public void setRemoteDesktopMode(int desktopMode) {
        nativeSetDesktopMode(desktopMode);
    }

    public void setOnPluginStopListener(Refreshable callback) {
        this.pluginStopListener = callback;
    }

    public boolean isIxroLin() {
        return ixroLin;
    }

    private native String nativeGetVipSession();

    public boolean isSupportVipSession() {
        // Asks the native side each time; a null or empty session string means not supported.
        return !TextUtils.isEmpty(getVipSession());

    }

    public String getVipSession() {
        return nativeGetVipSession();

    }

    public ArrayList<Object> getListener(int type) {
        return mListeners == null ? null : mListeners.get(type);
    }

    /**
     * Ignores null, creates the map and the list for the code on first use, and refuses
     * duplicates; false means the listener was null or already present.
     */
    public boolean addListener(int what, Object listener) {
        if (listener == null) return false;
        if (mListeners == null) mListeners = new HashMap<>();
        ArrayList<Object> mRemoteDesktopListeners = mListeners.get(what);
        if (mRemoteDesktopListeners == null) {
            mRemoteDesktopListeners = new ArrayList<>();
            mListeners.put(what, mRemoteDesktopListeners);
        }
        if (!mRemoteDesktopListeners.contains(listener)) {
            return mRemoteDesktopListeners.add(listener);
        }
        return false;
    }

    /**
     * Returns false when nothing was ever filed under the code or the listener is not in its list.
     */
    public boolean removeListener(int what, Object listener) {
        if (mListeners == null) return false;
        ArrayList<Object> mRemoteDesktopListeners = mListeners.get(what);
        if (mRemoteDesktopListeners == null) return false;
        return mRemoteDesktopListeners.remove(listener);
    }

    public void setReportMaxFpsListener(LevelListener listener) {
        this.reportMaxFpsListener = listener;
    }

    /**
     * Does not check for duplicates, unlike the per-code form, so the same listener can be added
     * and notified more than once.
     */
    public boolean addListener(IRemoteDesktopListener listener) {
        if (listener == null) return false;
        if (mDesktopListeners == null) {
            mDesktopListeners = new ArrayList<>();
        }
        return mDesktopListeners.add(listener);
    }

    public void removeAllListener() {
        if (mDesktopListeners != null) {
            mDesktopListeners.clear();
        }

    }

    public boolean removeListener(IRemoteDesktopListener listener) {
        // Removes a single occurrence; a listener added twice needs two calls.
        if (listener != null && mDesktopListeners != null && mDesktopListeners.contains(listener)) {
            return mDesktopListeners.remove(listener);
        }
        return false;
    }

    public boolean addOnGetBlackScreenListener(OnGetBlackScreenListener listener) {
        return addListener(MSG_ID_ON_GET_BLACKSCREEN, listener);

    }

    public boolean addOnGetSupportBlackScreenListener(OnGetSupportBlackScreenListener listener) {
        return addListener(MSG_ID_ON_SUPPORT_BLACKSCREEN, listener);

    }

    public boolean addOnKvmSetParamResListener(OnKvmSetParamResListener listener) {
        return addListener(KVM_ID_ON_SET_PARAM_RES, listener);
    }

    public boolean addOnKvmQueryParamResListener(OnKvmQueryParamResListener listener) {
        return addListener(KVM_ID_ON_QUERY_PARAM_RES, listener);

    }

    public boolean addOnKvmQueryPerpheralResListener(OnKvmQueryPerpheralResListener listener) {
        return addListener(KVM_ID_ON_QUERY_PERPHERAL_RES, listener);

    }

    public boolean addOnSpeechConnetedListener(OnSpeechConnectedListener listener) {
        return addListener(MSG_ID_ON_CONNECT_SPEECH, listener);
    }

    public boolean addOnEnumUserListener(OnEnumUserListener listener) {
        return addListener(MSG_ID_ON_ENUM_USER, listener);
    }

    public boolean addOnNotifyScreenRecordListener(OnNotifyScreenRecordListener listener) {
        return addListener(MSG_ID_ON_NOTIFY_SCREENRECORD, listener);
    }

    public boolean removeOnGetBlackScreenListener(OnGetBlackScreenListener listener) {
        return removeListener(MSG_ID_ON_GET_BLACKSCREEN, listener);
    }

    public boolean removeOnGetSupportBlackScreenListener(OnGetSupportBlackScreenListener listener) {
        return removeListener(MSG_ID_ON_SUPPORT_BLACKSCREEN, listener);

    }

    public boolean removeOnKvmSetParamResListener(OnKvmSetParamResListener listener) {
        return removeListener(KVM_ID_ON_SET_PARAM_RES, listener);

    }

    public boolean removeOnKvmQueryParamResListener(OnKvmQueryParamResListener listener) {
        return removeListener(KVM_ID_ON_QUERY_PARAM_RES, listener);

    }

    public boolean removeOnKvmQueryPerpheralResListener(OnKvmQueryPerpheralResListener listener) {
        return removeListener(KVM_ID_ON_QUERY_PERPHERAL_RES, listener);

    }

    public boolean removeOnSpeechConnectedListener(OnSpeechConnectedListener listener) {
        return removeListener(MSG_ID_ON_CONNECT_SPEECH, listener);
    }

    public boolean removeOnEnumUserListener(OnEnumUserListener listener) {
        return removeListener(MSG_ID_ON_ENUM_USER, listener);
    }

    public boolean removeOnNotifyScreenRecordListener(OnNotifyScreenRecordListener listener) {
        return removeListener(MSG_ID_ON_NOTIFY_SCREENRECORD, listener);
    }

    /**
     * Description: 当前Screen回调
     */

    private int onNewFrameEvent(int width) {
        // Walks the list from last to first, so a listener that removes itself during its callback
        // does not shift the entries still to be visited; the result is always 0.
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onNewFrame(width);
        }
        return result;
    }

    private void onSetClipboardData(int clipboardType, String clipboardContent) {
        // Only the text is written; the clipboard type is dropped.
        ClipboardHelper.writeClipboardText(AppContext.getContext(), clipboardContent);
    }

    /**
     * Description: 当枚举Screen时回调
     */
    private int onEnumScreenEvent(int screenCount) {
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onEnumScreen(screenCount);
        }
        return 0;
    }

    private int onFirstFrameEvent() {
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onFirstFrame();
        }
        return result;
    }

    /**
     * Description: 当KickedUser时回调
     */
    private int onKickUserEvent(int errorCode) {
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onKickUser(errorCode);
        }
        return result;
    }

    /**
     * Description: 当DisplayChanged时回调
     */

    private int onDisplayChangedEvent(int left, int top, int right) {
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onDisplayChanged(left, top, right);
        }
        return result;
    }

    /**
     * Description: 当SwitchScreen时回调
     */
    private int onSwitchScreenEvent(int reserved) {
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).onSwitchScreenEvent(reserved);
        }
        return result;
    }

    /**
     * Description: 当ScreenResolutionListReceived时回调
     */
    private int onScreenResolutionListReceivedEvent() {
        int result = 0;
        int count = mDesktopListeners == null ? 0 : mDesktopListeners.size();

        for (int i = count - 1; i >= 0; i--) {
            mDesktopListeners.get(i).OnScreenResolutionListReceived();
        }
        return result;
    }

    //当支持BlackScreen时回调

    private int onSupportBlackScreenEvent(boolean support) {
        // Each listener filed under this code is cast to OnGetSupportBlackScreenListener.
        ArrayList<Object> listener = getListener(MSG_ID_ON_SUPPORT_BLACKSCREEN);
        int size = listener == null ? 0 : listener.size();
        for (int i = size - 1; i >= 0; i--) {
            ((OnGetSupportBlackScreenListener) listener.get(i)).onGetSupportBlackScreen(support);
        }
        return 0;
    }

    //当GetBlackScreen时回调

    private int onGetBlackScreenEvent(boolean support) {
        // Each listener filed under this code is cast to OnGetBlackScreenListener; the argument is
        // the state sent by the native side.
        ArrayList<Object> listener = getListener(MSG_ID_ON_GET_BLACKSCREEN);
        int size = listener == null ? 0 : listener.size();
        for (int i = size - 1; i >= 0; i--) {
            ((OnGetBlackScreenListener) listener.get(i)).onGetBlackScreen(support);
        }
        return 0;
    }

    //当notifyscreenrecord回调

    private int onNotifyScreenRecord(int start) {
        ArrayList<Object> listener = getListener(MSG_ID_ON_NOTIFY_SCREENRECORD);
        int size = listener == null ? 0 : listener.size();

        for (int i = size - 1; i >= 0; i--) {
            ((OnNotifyScreenRecordListener) listener.get(i)).onNotifyScreenRecord(start);
        }
        return 0;
    }

    //当mousechanged回调

    private void onMouseChanged(int mouseOption, int mouseState) {
        // No typed add method exists for this code, so listeners reach this list through
        // addListener(MSG_ID_ON_MOUSE_CHANGED, listener), and each must implement
        // OnMouseChangedListener.
        ArrayList<Object> listener = getListener(MSG_ID_ON_MOUSE_CHANGED);
        int size = listener == null ? 0 : listener.size();
        for (int i = size - 1; i >= 0; i--) {
            ((OnMouseChangedListener) listener.get(i)).onNotifyMouseChanged(mouseOption, mouseState);
        }
    }

    private int onKvmSetParamRes(int result) {
        ArrayList<Object> listener = getListener(KVM_ID_ON_SET_PARAM_RES);
        int size = listener == null ? 0 : listener.size();
        // Returns early when no listener is filed; the result is 0 either way.
        if (size == 0) {
            return 0;
        }
        for (int i = size - 1; i >= 0; i--) {
            ((OnKvmSetParamResListener) listener.get(i)).onKvmSetParamRes(result);
        }
        return 0;
    }

    private void onLockStatusChange(int status, int isLocked) {
        // A single listener receives the raw status and action through its two-int callback.
        if (lockStatusChangeListener != null) {
            lockStatusChangeListener.onSizeChanged(status, isLocked);
        }
    }

    private void onEnableClientControl(int result) {
        AppLog.info(AppLog.tag, "onEnableClientControl>>>" + result);
    }

    /**
     * Unpacks the KvmControlParam fields and passes them in the listener's parameter order.
     */
    private int onKvmQueryParamRes(KvmControlParam param) {
        ArrayList<Object> listener = getListener(KVM_ID_ON_QUERY_PARAM_RES);
        int size = listener == null ? 0 : listener.size();
        if (size == 0) {
            return 0;
        }
        for (int i = size - 1; i >= 0; i--) {
            ((OnKvmQueryParamResListener) listener.get(i)).onKvmQueryParamRes(param.horizon, param.vertical, param.red, param.green, param.blue,
                param.brightness, param.contrast, param.result);
        }
        return 0;
    }

    private int onKvmQueryPerpheralRes(int status, int type) {
        ArrayList<Object> mKvmQueryPerpheralResListeners = getListener(KVM_ID_ON_QUERY_PERPHERAL_RES);
        int size = mKvmQueryPerpheralResListeners == null ? 0 : mKvmQueryPerpheralResListeners.size();
        if (size == 0) {
            return 0;
        }
        for (int i = size - 1; i >= 0; i--) {
            ((OnKvmQueryPerpheralResListener) mKvmQueryPerpheralResListeners.get(i)).onKvmQueryPerpheralRes(status, type);
        }
        return 0;
    }

    private void onNotifyEnumUser() {
        ArrayList<Object> mNotifyEnumUserListeners = getListener(MSG_ID_ON_ENUM_USER);
        int size = mNotifyEnumUserListeners == null ? 0 : mNotifyEnumUserListeners.size();

        for (int i = size - 1; i >= 0; i--) {
            ((OnEnumUserListener) mNotifyEnumUserListeners.get(i)).onEnumUserComplete();
        }
    }

    private void onSwitchHost(int hostId, int result) {
        AppLog.info(TAG, "[desktopPlugin]  switchHost>>>>> res ");
        // Compression mode is applied for remoteId before any listener runs; this method runs on
        // the native thread when reached from jniCallOnSwitchHostEvent.
        CompressionBuild.setCompressDesktopMode(this, remoteId, AppContext.getContext());
        ArrayList<IRemoteDesktopListener> mNotifySwitchHostListeners = mDesktopListeners;
        int size = mNotifySwitchHostListeners == null ? 0 : mNotifySwitchHostListeners.size();
        for (int i = size - 1; i >= 0; i--) {
            ((IRemoteDesktopListener) mNotifySwitchHostListeners.get(i)).onSwitchHostEvent(hostId, result);
        }
    }

    private void onNotifyUUProStatus(int isConnected, int mode) {
        AppLog.info(AppLog.tag, "onNotifyUUProStatus>>>" + isConnected + ", mode" + mode);
        // isConnected 1 means connected and mode 0 means relative; for example (1, 0) reports
        // connected in relative mode, and (1, 2) connected but not relative.
        isConnectedUUPro = isConnected == 1;
        isRelativeMode = mode == 0;
        if (uuProStatusChangeListener != null) {
            uuProStatusChangeListener.onToggle(isConnectedUUPro, isRelativeMode);
        }
    }

    private void onPluginDisconnect() {
        // Called on the handler thread once the native plugin reports that stopping has finished.
        if (pluginStopListener != null) {
            pluginStopListener.refresh();
        }
    }

    private void onReportMaxFps(int fps) {
        // Stored before the listener is called, so a listener that reads getMaxSupportFps sees the
        // new value.
        this.reportMaxFps = fps;
        if (reportMaxFpsListener != null) {
            reportMaxFpsListener.onLevelChange(fps);
        }
    }

    public int getMaxFps() {
        return nativeGetMaxFps();
    }

    private native int nativeGetMaxFps();

    public int getMaxSupportFps() {
        return reportMaxFps;
    }

    public int getMinFps() {
        return nativeGetMinFps();
    }

    private native int nativeGetMinFps();

    public void setRemoteFpsInfo(RemoteFpsInfo fpsInfo) {
        this.remoteFpsInfo = fpsInfo;
    }

    public RemoteFpsInfo getRemoteFpsInfo() {
        return remoteFpsInfo;
    }

    public void setLockStatusChangeListener(SizeChangeListener listener) {
        this.lockStatusChangeListener = listener;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * Filed under MSG_ID_ON_SUPPORT_BLACKSCREEN; called with true only when the native value was
     * 1.
     */
    public interface OnGetSupportBlackScreenListener {
        void onGetSupportBlackScreen(boolean supportBlackScreen);
    }

    public interface OnGetBlackScreenListener {
        void onGetBlackScreen(boolean setBlackScreen);
    }

    public interface OnKvmSetParamResListener {
        void onKvmSetParamRes(int result);
    }

    /**
     * Receives the KvmControlParam fields unpacked in this order.
     */
    public interface OnKvmQueryParamResListener {
        void onKvmQueryParamRes(int horizon, int vertical, int red, int green, int blue,
                                int brightness, int contrast, int result);
    }

    public interface OnKvmQueryPerpheralResListener {
        void onKvmQueryPerpheralRes(int status, int type);
    }

    /**
     * Filed under MSG_ID_ON_CONNECT_SPEECH; called with true only when the native flag was 1.
     */
    public interface OnSpeechConnectedListener {
        void onSpeechConnect(boolean isConnected);
    }

    public interface OnNotifyScreenRecordListener {
        void onNotifyScreenRecord(int start);
    }

    /**
     * Filed under MSG_ID_ON_MOUSE_CHANGED; receives the option and state exactly as the native
     * side sent them.
     */
    public interface OnMouseChangedListener {
        void onNotifyMouseChanged(int mouseOption, int mouseState);
    }

    public interface OnSwitchHostListener {
        void onSwitchHostCompleted(int userId, int errorCode);
    }

    public interface OnEnumUserListener {
        void onEnumUserComplete();
    }

    private native void nativeSetLimitMode(boolean isLimit);

    private native boolean nativeIsSupportVpx();

    private native int nativeCreateCxxObject();


    // Older names of the desktop listener list and compression calls.

    public boolean addRemoteDesktopListener(IRemoteDesktopListener listener) {
        // Older name for addListener(IRemoteDesktopListener), with the same lack of duplicate
        // checks.
        return addListener(listener);
    }

    public boolean removeRemoteDesktopListener(IRemoteDesktopListener listener) {
        return removeListener(listener);
    }

    /** The connection events' and the desktop events' listeners together (the older screens' form). */
    public void AddListener(JavaPlugin.IConnectorListener connector, IRemoteDesktopListener listener) {
        // Registers the connection listener with the base class, then the desktop listener here;
        // the null checks of each registration apply separately.
        addConnectorListener(connector);
        addListener(listener);
    }

    public void RemoveListener(JavaPlugin.IConnectorListener connector, IRemoteDesktopListener listener) {
        // Removes both listeners in the same order as AddListener; either may be absent without
        // effect on the other.
        removeConnectorListener(connector);
        removeListener(listener);
    }

    public void removeAllRemoteDesktopListener() {
        removeAllListener();
    }

    /** Fixed image protocol and quality, with no mode flag. */
    public boolean SetCompression(int protocol, int quality) {
        // Calls the same native method as setCompressionParam(NormalCompressBuild), with the flag
        // fixed at 0, and returns its result.
        return nativeSetCompression(protocol, quality, 0);
    }
}
