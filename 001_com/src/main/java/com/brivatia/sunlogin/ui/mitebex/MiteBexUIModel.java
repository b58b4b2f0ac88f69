/*
 * Implements the fast-code model on top of the MiteBexBindUtils singleton. Address lookup goes to
 * HostLoginUtils. The login-type, login and express-login calls each end in a value or an
 * ApiException, and the desktop connection forwards status changes until it connects or fails. A
 * visit counter with a thirty-minute window is kept through SPUtils under two keys that
 * saveVisitCount writes together. The only instance state is the KVM VGA listener, which the
 * connection callback reads when each status arrives rather than when the Flowable is built.
 * Cancel and teardown calls act on the shared singleton, not on any one Flowable.
 */
package com.brivatia.sunlogin.ui.mitebex;

import android.content.Context;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.SPUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Model for the fast-code screen. It turns MiteBexBindUtils callbacks into Flowables using the
 * BUFFER strategy. Before emitting, each callback checks whether the subscriber has cancelled, so
 * results that arrive after disposal are dropped. If a callback never fires, its Flowable never
 * terminates.
 */
public class MiteBexUIModel implements MiteBexUIContract.IMiteBexUIModel {
    /**
     * VISIT_TIME holds the millisecond timestamp of the last saveVisitCount and VISIT_COUNT the
     * count; getVisitCount compares the former with the current time.
     */
    private static final String VISIT_TIME = "time";
    private static final String VISIT_COUNT = "visit_count";
    /**
     * 30 * 60 * 1000 is evaluated in int as 1,800,000 ms, well inside int range, and then widened
     * to long.
     */
    private static final long HALF_HOURS = 30 * 60 * 1000;
    /**
     * Of these codes, the model itself emits SUCCESS_LOGIN_DESKTOP and SUCCESS_CONNECTED_DESKTOP
     * through onNext. It raises ERROR_CODE_QUERY_LOGIN_TYPE, ERROR_CODE_LOGIN_EXPRESS,
     * ERROR_CODE_LOGIN_REQUEST, ERROR_CODE_CONNECT_REMOTE_LIMIT and ERROR_CODE_CONNECT_REMOTE_FAIL
     * inside ApiException; the rest are only declared here.
     */
    public static final int SUCCESS_CONNECTED_DESKTOP = 0x0801C002;//页面成功页码
    public static final int SUCCESS_TRANSFORM_FAST_LOGIN_TYPE = 0x0801C003;//页面成功页码
    public static final int SUCCESS_LOGIN_DESKTOP = 0x0801C004;
    public static final int ERROR_CODE_NETWORK_NOTIFY = 0x0801D000;//网络不稳定
    public static final int ERROR_CODE_MOBILE_REMOTE_NO_PERMISSION = 0x0801D001;//移动端访问无远程权限码码
    public static final int ERROR_CODE_ENT_FAST_CODE_QUARANTINE = 0x0801D003;//特殊快速码访问企业配置限制
    public static final int ERROR_CODE_CROSS_BORDER_LIMIT = 0x0801D004;//跨国限制
    public static final int ERROR_CODE_REMOTE_LIMIT_ENT_FREE = 0x0801D002;//远程限制码
    public static final int ERROR_CODE_DO_TRIAL_BUSINESS = 0x0801C001;
    public static final int ERROR_CODE_REQUEST_TRIAL_INFO = 0x0801C000;
    public static final int ERROR_CODE_QUERY_ADDRESS = 10;
    public static final int ERROR_CODE_QUERY_VERIFY_HARASS = 12;
    public static final int ERROR_CODE_CONNECT_REMOTE_LIMIT = 0x0801E014;
    public static final int ERROR_CODE_CONNECT_REMOTE_FAIL = 0x0801E015;
    public static final int ERROR_CODE_LOGIN_EXPRESS = 0x0801E016;
    public static final int ERROR_CODE_LOGIN_REQUEST = 0x0801E017;
    public static final int ERROR_CODE_ANDROID_NO_SUPPORT_REQUEST = 0x0801E018;//本地Android设备不允许被远程请求
    public static final int ERROR_CODE_REMOTE_CLIENT_NO_SUPPORT_CONTROL = 20;//远程不支持控制
    public static final int ERROR_CODE_IOS_NO_SUPPORT_REQUEST = 0x0801E019;//本地iOS设备不允许被远程请求
    public static final int ERROR_CODE_FAST_CODE_OFFLINE = 0x0801E01A;//快速码离线
    public static final int ERROR_CODE_FAST_CODE_VERIFY = 0x0801E01B;//操作频繁，需要验证
    public static final int ERROR_CODE_KVM_FAST_CODE_VERIFY = 0x0801E01C;//快速码KVM控制被频繁操作，需要验证
    public static final int ERROR_CODE_CANNOT_CONNECT_MOBILE_WITH_MITEBEX = 0x0801E01D;//移动端限制快速码访问
    public static final int ERROR_CODE_QUERY_LOGIN_TYPE = 0x08FA600B;//登录类型查询失败

    /**
     * These strings serve as ApiException messages. Only the login-type message and the two
     * connect-remote messages are raised in this class, while loginExpress and login pass the
     * callback's own text instead.
     */
    public static final String ERROR_MESSAGE_QUERY_LOGIN_TYPE = "ERROR_MESSAGE_QUERY_LOGIN_TYPE";

    public static final String ERROR_MESSAGE_REQUEST_TRIAL_INFO = "ERROR_MESSAGE_REQUEST_TRIAL_INFO";

    public static final String ERROR_MESSAGE_DO_TRIAL_BUSINESS = "ERROR_MESSAGE_DO_TRIAL_BUSINESS";

    public static final String ERROR_MESSAGE_CONNECT_REMOTE_LIMIT = "ERROR_MESSAGE_CONNECT_REMOTE_LIMIT";

    public static final String ERROR_MESSAGE_CONNECT_REMOTE_FAIL = "ERROR_MESSAGE_CONNECT_REMOTE_FAIL";

    public static final String ERROR_MESSAGE_FAST_CODE_NEED_VERIFY = "ERROR_MESSAGE_FAST_CODE_NEED_VERIFY";

    public static final String ERROR_MESSAGE_REMOTE_LIMIT_ENT_FREE = "ERROR_MESSAGE_REMOTE_ENT_FREE";

    public static final String ERROR_MESSAGE_FAST_CODE_OFFLINE = "ERROR_MESSAGE_FAST_CODE_OFFLINE";

    public static final String ERROR_MESSAGE_ENT_FAST_CODE_QUARANTINE = "ORAY_ERROR_ENT_FAST_CODE_QUARANTINE";

    public static final String ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST = "ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST";

    public static final String ERROR_MESSAGE_REMOTE_IOS_NO_SUPPORT_REQUEST = "ERROR_MESSAGE_REMOTE_IOS_NO_SUPPORT_REQUEST";

    public static final String ERROR_MESSAGE_MOBILE_REMOTE_NO_PERMISSION = "ORAY_ERROR_MOBILE_REMOTE_NO_PERMISSION";

    public static final String ERROR_MESSAGE_NETWORK_NOTIFY = "ERROR_MESSAGE_NETWORK_NOTIFY";

    public static final String ERROR_MESSAGE_CONNECT_MOBILE_WITH_MITEBEX = "ERROR_CANNOT_CONNECT_MOBILE_WITH_MITEBEX";//移动端限制快速码访问
    public static final String ERROR_MESSAGE_CROSS_BORDER_LIMIT = "ERROR_CROSS_BORDER_LIMIT";//跨国限制

    public static final int ERROR_CODE_LOGON_WINDOW = -6;//对应Windows锁屏情况
    /**
     * Single slot set by setOnKvmQueryVgaStatusListener; while it is null, KVM VGA status
     * callbacks are dropped.
     */
    private OnKvmQueryVgaStatusListener vgaListener;

    @Override
    public int getVisitCount(Context context) {
        // originTime defaults to now, so with no saved timestamp the difference is 0 and the
        // stored count, itself defaulting to 0, is returned as is.
        long time = System.currentTimeMillis();
        long originTime = SPUtils.getLong(VISIT_TIME, time, context);
        int visitCount = SPUtils.getInt(VISIT_COUNT, 0, context);
        // Example: saved at 1,000,000 ms and read at 2,800,000 ms gives exactly HALF_HOURS, so the
        // count is reset; read at 2,799,999 ms, it is kept. The timestamp is not rewritten here,
        // so later reads keep returning 0 until the next saveVisitCount.
        if (time - originTime >= HALF_HOURS) {
            SPUtils.putInt(VISIT_COUNT, 0, context);
            visitCount = 0;
        }
        return visitCount;
    }

    @Override
    public void setOnKvmQueryVgaStatusListener(OnKvmQueryVgaStatusListener vgaListener) {
        this.vgaListener = vgaListener;
    }

    @Override
    public void saveVisitCount(Context context, int visitCount) {
        // Time and count are written together, so the thirty-minute window runs from the last save
        // rather than from the first visit.
        SPUtils.putLong(VISIT_TIME, System.currentTimeMillis(), context);
        SPUtils.putInt(VISIT_COUNT, visitCount, context);
    }

    @Override
    public Flowable<RemoteAddrInfo> requestAddress(String fast_code, String user, String sess) {
        return HostLoginUtils.getRemoteAddr(fast_code, user, sess, true);
    }

    @Override
    public Flowable<FastLoginType> queryLoginType(String user, String sess, String miteBex, String originMiteBex) {
        // Nothing runs until subscription, and this check skips starting the query if the
        // subscriber disposed before the create body ran.
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                MiteBexBindUtils.getInstance().queryLoginType(user, sess, miteBex, originMiteBex, new MiteBexBindInterface.QueryLoginTypeCallBack() {
                    @Override
                    public void queryLoginTypeSuccess(FastLoginType type) {
                        if (!emitter.isCancelled()) {
                            // onNext followed directly by onComplete makes this a single-value
                            // stream.
                            emitter.onNext(type);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void queryLoginTypeError() {
                        if (!emitter.isCancelled()) {
                            // The failure callback carries no detail, so a fixed code and message
                            // are used.
                            emitter.onError(new ApiException(ERROR_CODE_QUERY_LOGIN_TYPE, ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> loginExpress(String user, String sess, String mitebex, String session_id, boolean oray_pdc_admin, String local_uname, String pwd, String uname, String user_ip, String host, String port, String proxy_host, int protocol, ManMachineAuthBean mVerifyBean, String key) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                // The callback's session string is the stream's only value; on failure, the
                // callback text smg becomes the ApiException message under
                // ERROR_CODE_LOGIN_EXPRESS.
                MiteBexBindUtils.getInstance().loginExpress(user, sess, mitebex, session_id, oray_pdc_admin, local_uname, pwd, uname, user_ip, host, port, proxy_host, protocol, mVerifyBean, key, new MiteBexBindInterface.OnLoginExpressCallBack() {
                    @Override
                    public void onSuccess(String session) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(session);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String smg) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new ApiException(ERROR_CODE_LOGIN_EXPRESS, smg));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<FastLoginType> queryVerifyHarass(String user, String fast_code, FastLoginType loginType) {
        return Flowable.just(loginType);
    }

    @Override
    public Flowable<Integer> login(String user, String sess, String fast_code, int protocol, String host, String port, String originMiteBex) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                // The parameter fast_code here is the one the interface calls mitebex; all
                // arguments pass through in their declared order.
                MiteBexBindUtils.getInstance().login(user, sess, fast_code, protocol, host, port, originMiteBex, new MiteBexBindInterface.OnLoginCallBack() {
                    @Override
                    public void onSuccess() {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(SUCCESS_LOGIN_DESKTOP);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new ApiException(ERROR_CODE_LOGIN_REQUEST, msg));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteDesktop(PluginParam param, boolean real_warn, DSPSetting closestDSPSetting,
                                                    boolean ulRealWallpaper, RemoteDesktopJni mRemoteDesktopJni) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                // Only param, ulRealWallpaper and mRemoteDesktopJni reach MiteBexBindUtils;
                // real_warn and closestDSPSetting are captured for the resolution callback below.
                MiteBexBindUtils.getInstance().connectedRemoteDesktop(param, ulRealWallpaper, mRemoteDesktopJni, new MiteBexBindInterface.OnConnectedDesktopCallBack() {
                    @Override
                    public void onStatusChange(int state, int errorCode) {
                        if (!emitter.isCancelled()) {
                            // state 4: connection failed, state 3: connected
                            if (4 == state) {
                                // The hex literal is a negative int in Java and is compared bit
                                // for bit with errorCode. That one value maps to
                                // ERROR_CODE_CONNECT_REMOTE_LIMIT, and every other code, including
                                // 0, maps to ERROR_CODE_CONNECT_REMOTE_FAIL; either way the stream
                                // ends with an error.
                                if (errorCode == 0x8004030D) {
                                    emitter.onError(new ApiException(MiteBexUIModel.ERROR_CODE_CONNECT_REMOTE_LIMIT, MiteBexUIModel.ERROR_MESSAGE_CONNECT_REMOTE_LIMIT));
                                } else {
                                    emitter.onError(new ApiException(MiteBexUIModel.ERROR_CODE_CONNECT_REMOTE_FAIL, MiteBexUIModel.ERROR_MESSAGE_CONNECT_REMOTE_FAIL));
                                }
                            } else if (3 == state) {
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(SUCCESS_CONNECTED_DESKTOP);
                                    emitter.onComplete();
                                }
                            } else {
                                // Other states are forwarded raw, so a callback sequence of 1, 2,
                                // 3 reaches the subscriber as 1, 2, SUCCESS_CONNECTED_DESKTOP and
                                // then completion.
                                emitter.onNext(state);
                            }
                        }
                    }

                    @Override
                    public void OnScreenResolutionListReceived() {
                        // Runs only when real_warn is set and the subscriber is still active. A
                        // non-positive width or height, for example 0 x 720, leaves the remote
                        // display untouched; otherwise ChangeDisplaySetting receives the width,
                        // the height and 0.
                        if (real_warn && !emitter.isCancelled()) {
                            if (closestDSPSetting != null && mRemoteDesktopJni != null) {
                                if (closestDSPSetting.getWidth() > 0 && closestDSPSetting.getHeight() > 0) {
                                    mRemoteDesktopJni.ChangeDisplaySetting(closestDSPSetting.getWidth(), closestDSPSetting.getHeight(), 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onKvmQueryVgaStatus(int status, int error) {
                        // Not gated by cancellation, and vgaListener is read at call time. The
                        // listener therefore hears KVM VGA status even after the subscriber
                        // disposes, and it picks up a replacement set mid-connection.
                        if (vgaListener != null) {
                            vgaListener.kvmQueryVgaStatus(status, error);
                        }
                    }

                    @Override
                    public void onNewFrame() {

                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public String getSession(String code) {
        // Returns whatever the singleton holds for code; the model keeps no session of its own.
        return MiteBexBindUtils.getInstance().getSession(code);
    }

    @Override
    public void cancelRequest(String code, RemoteDesktopJni mRemoteDesktopJni) {
        // The listener on mRemoteDesktopJni is removed before the singleton's request is
        // cancelled, the same order cancelPlugin uses.
        MiteBexBindUtils.getInstance().removeListener(mRemoteDesktopJni);
        MiteBexBindUtils.getInstance().cancelRequest();
    }

    @Override
    public void cancelPlugin(RemoteDesktopJni mRemoteDesktopJni) {
        MiteBexBindUtils.getInstance().removeListener(mRemoteDesktopJni);
        MiteBexBindUtils.getInstance().cancelPlugin(mRemoteDesktopJni);
    }

    @Override
    public void removeListener(RemoteDesktopJni mRemoteDesktopJni) {
        MiteBexBindUtils.getInstance().removeListener(mRemoteDesktopJni);
    }

    /**
     * Receives status and errorCode exactly as onKvmQueryVgaStatus reports them, with no mapping
     * to this class's codes.
     */
    public interface OnKvmQueryVgaStatusListener {
        void kvmQueryVgaStatus(int status, int errorCode);
    }
}
