/*
 * Implements the remote-login model by handing each remote operation to the KvmRemoteManager
 * singleton and wrapping the asynchronous ones with Flowable.create. In each wrapped call a small
 * callback class turns the manager's listener calls into onNext, onComplete or an ApiException.
 * The shared constants give those items and errors their codes and message keys. Local state is
 * the VGA size listener plus a visit counter kept in MmkvPreferences under a time window.
 */
package app.altevia;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.KvmRemoteManager;
import app.util.MmkvPreferences;
import app.util.RemoteConnectHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class RemoteLoginRepository implements RemoteLoginContract.RemoteLoginModel {

    /**
     * Status values travel as onNext items in the Integer streams: STATUS_CONNECT_SUCCESS after
     * resolution code 3, STATUS_LOGIN_OK after a passed login-type check and STATUS_CALLBACK_OK
     * after a successful loginRemoteHost. In the plugin streams they share the channel with raw
     * resolution codes, so only the number tells them apart.
     */
    public static final int STATUS_CONNECTING = 134332416;
    public static final int STATUS_CONNECTED_WAIT = 134332417;
    public static final int STATUS_CONNECT_SUCCESS = 134332418;
    public static final int STATUS_LOGIN_OK = 134332419;
    public static final int STATUS_CALLBACK_OK = 134332420;
    /**
     * ERROR_ values become ApiException codes, usually paired with a MSG_ key such as
     * ERROR_CONNECT_LIMIT with MSG_CONNECT_REMOTE_LIMIT; ERROR_LOGIN_SERVER_FAIL and
     * ERROR_CONNECT_CALLBACK carry the listener's own text instead.
     */
    public static final int ERROR_NETWORK_CODE = 150626320;
    public static final int ERROR_QUERY_LOGIN_TYPE = 150626315;
    public static final int ERROR_FAST_CODE_OFFLINE = 134340634;
    public static final int ERROR_FAST_CODE_VERIFY = 134340637;
    public static final int ERROR_ANDROID_NO_SUPPORT_REQUEST = 134340632;
    public static final int ERROR_CONNECT_LIMIT = 134340628;
    public static final int ERROR_CONNECT_FAIL = 134340629;
    public static final int ERROR_DISCONNECT = 134340633;
    public static final int ERROR_LOGIN_SERVER_FAIL = 134340630;
    public static final int ERROR_CONNECT_CALLBACK = 134340631;
    public static final int ERROR_LOGIN_DENIED = 134340636;
    public static final int ERROR_LOGIN_FAILED = 134340635;
    public static final int ERROR_NOT_SUPPORTED = 134336512;
    public static final int ERROR_QUARANTINE_CODE = 150716432;
    public static final int ERROR_CODE_EXTRA = 150724623;
    public static final int ERROR_CODE_GENERIC = -6;
    public static final int STATUS_NOTIFY_THREE = 134336515;
    public static final int STATUS_NOTIFY_FOUR = 134336516;
    public static final int STATUS_NOTIFY_ONE = 134336513;
    public static final int STATUS_NOTIFY_TWO = 134336514;
    public static final int MAX_RETRY_COUNT = 12;
    public static final int RETRY_LIMIT = 10;
    public static final int DEFAULT_TIMEOUT_SECONDS = 20;
    // 错误描述常量
    public static final String MSG_DO_TRIAL_BUSINESS = "ERROR_MESSAGE_DO_TRIAL_BUSINESS";
    public static final String MSG_MOBILE_REMOTE_NO_PERMISSION = "ORAY_ERROR_MOBILE_REMOTE_NO_PERMISSION";
    public static final String MSG_ENT_FAST_CODE_QUARANTINE = "ORAY_ERROR_ENT_FAST_CODE_QUARANTINE";
    public static final String MSG_CANNOT_CONNECT_MOBILE = "ERROR_CANNOT_CONNECT_MOBILE_WITH_MITEBEX";
    public static final String MSG_ANDROID_NO_SUPPORT_REQUEST = "ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST";
    public static final String MSG_IOS_NO_SUPPORT_REQUEST = "ERROR_MESSAGE_REMOTE_IOS_NO_SUPPORT_REQUEST";
    public static final String MSG_QUERY_LOGIN_TYPE = "ERROR_MESSAGE_QUERY_LOGIN_TYPE";
    public static final String MSG_REMOTE_NOT_PERMISSION = "ERROR_MESSAGE_REMOTE_NOT_PERMISSION";
    public static final String MSG_FAST_CODE_NEED_VERIFY = "ERROR_MESSAGE_FAST_CODE_NEED_VERIFY";
    public static final String MSG_FAST_CODE_OFFLINE = "ERROR_MESSAGE_FAST_CODE_OFFLINE";
    public static final String MSG_CONNECT_REMOTE_LIMIT = "ERROR_MESSAGE_CONNECT_REMOTE_LIMIT";
    public static final String MSG_CONNECT_REMOTE_FAIL = "ERROR_MESSAGE_CONNECT_REMOTE_FAIL";
    public static final String MSG_CROSS_BORDER_LIMIT = "ERROR_CROSS_BORDER_LIMIT";
    public static final String MSG_REQUEST_TRIAL_INFO = "ERROR_MESSAGE_REQUEST_TRIAL_INFO";
    public static final String MSG_FREE_USER_LIMIT = "ERROR_FREE_USER_LIMIT";
    public static final String MSG_NETWORK_NOTIFY = "ERROR_MESSAGE_NETWORK_NOTIFY";
    public static final String MSG_REMOTE_ENT_FREE = "ERROR_MESSAGE_REMOTE_ENT_FREE";
    // 访问信息持久化
    public static final String KEY_TIME = "time";
    /**
     * Written together by saveVisitInfo and read by getVisitCount, which measures the window from
     * the saved time.
     */
    public static final String KEY_VISIT_COUNT = "visit_count";
    // 访问统计窗口（30分钟，毫秒）
    public static final long VISIT_WINDOW_MS = 30 * 60 * 1000L;

    /**
     * Null until setOnKvmQueryVgaStatusListener is called; PluginConnectCallback reads it on every
     * size change and skips the call while it is null.
     */
    public KvmVgaStatusListener kvmListener;

    /**
     * Saving also stamps the current time, so each save restarts the window that getVisitCount
     * checks.
     */
    @Override
    public void saveVisitInfo(Context context, int visitCount) {
        MmkvPreferences.putLong2(KEY_TIME, System.currentTimeMillis(), context);
        MmkvPreferences.putInt2(KEY_VISIT_COUNT, visitCount, context);
    }

    /**
     * Delegates to the same getEncryptedValue call that MiteBexLogin.queryEncryptedAddr uses.
     */
    @Override
    public String decodeServerAddr(String fastLogAddress) {
        return KvmRemoteManager.getInstance().getEncryptedValue(fastLogAddress);
    }

    @Override
    public void releaseJni(RemoteDesktopJni remoteDesktopJniInJni) {
        KvmRemoteManager.getInstance().removeJniListeners(remoteDesktopJniInJni);
        KvmRemoteManager.getInstance().cancelPlugin(remoteDesktopJniInJni);
    }

    /**
     * Emits defaultType once and completes without contacting the manager.
     */
    @Override
    public Flowable<FastLoginType> queryLoginType(@NonNull String encodedQr, @NonNull String remoteId, @NonNull
            FastLoginType defaultType) {
        return Flowable.just(defaultType);
    }

    /**
     * Deferred: each subscription calls doLoginExpress anew and yields one String, or an
     * ApiException coded ERROR_LOGIN_SERVER_FAIL.
     */
    @Override
    public Flowable<String> loginWithExpress(@Nullable String fastLogAddress, LoginExpressInfo loginExpressInfo) {
        return Flowable.create(e -> doLoginExpress(fastLogAddress, loginExpressInfo, e),
                BackpressureStrategy.BUFFER);
    }

    /**
     * Delegates to RemoteConnectHelper.getRemoteAddrWithKey with the last argument fixed to true.
     */
    @Override
    public Flowable<RemoteAddrInfo> queryRemoteAddr(@NonNull String miteBex, @NonNull String fastPwd, @NonNull String
            userName) {
        return RemoteConnectHelper.getRemoteAddrWithKey(miteBex, fastPwd, userName, true);
    }

    /**
     * Each subscription runs queryLoginTypeByCode and yields one FastLoginType, or
     * ERROR_QUERY_LOGIN_TYPE if the listener cancels.
     */
    @Override
    public Flowable<FastLoginType> miteBexLogin(@NonNull String miteBex, @NonNull String remoteId, @NonNull final String serverIp,
                                            @Nullable String fastPwd) {
        return Flowable.create(e -> doMiteBexLoginWithType(miteBex, remoteId, serverIp, fastPwd, e),
                BackpressureStrategy.BUFFER);
    }

    /**
     * miteBex is not used. Listeners are removed before the connection is cleared.
     */
    @Override
    public void closeConnection(@NonNull String miteBex, RemoteDesktopJni remoteDesktopJni) {
        KvmRemoteManager.getInstance().removeJniListeners(remoteDesktopJni);
        KvmRemoteManager.getInstance().clearConnection();
    }

    /**
     * The callback captures the resolution settings and the JNI object so it can resize the
     * display when the host lists its resolutions.
     */
    public final void doStartPlugin(PluginParam pluginParam, boolean repeatedSend, RemoteDesktopJni remoteDesktopJni,
                                    boolean autoChangeResolution, DSPSetting dspSetting, FlowableEmitter<Integer> e)
            throws Exception {
        if (!e.isCancelled()) {
            KvmRemoteManager.getInstance().startRemoteDesktop(pluginParam, repeatedSend, remoteDesktopJni,
                    new PluginConnectCallback(RemoteLoginRepository.this, e, autoChangeResolution,
                            dspSetting, remoteDesktopJni));
        }
    }

    /**
     * Arguments reach doStartPlugin in a different order: repeatedSend moves to second place, and
     * autoChangeResolution and dspSetting move after the JNI object.
     */
    @Override
    public Flowable<Integer> startPlugin(@NonNull final PluginParam pluginParam,
                                    final boolean autoChangeResolution,
                                    @Nullable final DSPSetting dspSetting,
                                    final boolean repeatedSend,
                                    final RemoteDesktopJni remoteDesktopJni) {
        return Flowable.create(e -> doStartPlugin(pluginParam, repeatedSend, remoteDesktopJni, autoChangeResolution,
                        dspSetting, e)
                , BackpressureStrategy.BUFFER);
    }

    /**
     * Same host login as MiteBexLogin.doMiteBexLogin, but reported through MiteBexCallback with
     * this repository as owner.
     */
    public final void doMiteBexConnect(String miteBex, String remoteId, String serverIp, int mode, String fastPwd,
                                        String userName, String serverIp2, FlowableEmitter<Integer> e) throws Exception {
        if (!e.isCancelled()){
            KvmRemoteManager.getInstance().loginRemoteHost(miteBex, remoteId, serverIp, mode, fastPwd, userName,
                    serverIp2, new MiteBexCallback(RemoteLoginRepository.this, e));
        }
    }

    public final void doLoginExpress(String fastLogAddress, LoginExpressInfo loginExpressInfo, FlowableEmitter<String> e) throws
            Exception {
        if (!e.isCancelled()) {
            KvmRemoteManager.getInstance().loginExpress(fastLogAddress, loginExpressInfo, new LoginAddressCallback(RemoteLoginRepository.this, e));
        }
    }

    public final void doMiteBexLoginWithType(String miteBex, String remoteId, String serverIp, String fastPwd,
                                              FlowableEmitter<FastLoginType> e) throws Exception {
        if (!e.isCancelled()) {
            KvmRemoteManager.getInstance().queryLoginTypeByCode(miteBex, remoteId, serverIp, fastPwd, new LoginTypeCallback(RemoteLoginRepository.this, e));
        }
    }

    /**
     * A missing time defaults to now, so the first call sees a zero gap and returns the stored
     * count, or 0 if there is none. If the save was 40 minutes ago, 2,400,000 ms is at least
     * 1,800,000, so the count is reset and stored as 0; after 10 minutes a stored 3 is returned.
     * The time is not rewritten on reset, so each later call resets again until saveVisitInfo
     * stamps a new time.
     */
    @Override
    public int getVisitCount(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long savedTime = MmkvPreferences.getLong2(KEY_TIME, currentTimeMillis, context);
        int count = MmkvPreferences.getInt2(KEY_VISIT_COUNT, 0, context);
        // 超过时间窗口则重置计数
        if ((currentTimeMillis - savedTime) >= VISIT_WINDOW_MS) {
            MmkvPreferences.putInt2(KEY_VISIT_COUNT, 0, context);
            count = 0;
        }
        return count;
    }

    /**
     * Only detaches listeners already on this JNI object; nothing new is registered here.
     */
    @Override
    public void attachJni(RemoteDesktopJni remoteDesktopJni) {
        KvmRemoteManager.getInstance().removeJniListeners(remoteDesktopJni);
    }

    /**
     * Replaces any earlier listener; passing null stops size forwarding.
     */
    @Override
    public void setOnKvmQueryVgaStatusListener(KvmVgaStatusListener kvmQueryVgaStatusListener) {
        kvmListener = kvmQueryVgaStatusListener;
    }

    /**
     * Deferred like the others: each subscription starts its own loginRemoteHost call.
     */
    @Override
    public Flowable<Integer> miteBexConnect(@NonNull String miteBex, @NonNull String remoteId,
                                        @NonNull final String serverIp, final int mode,
                                        @Nullable String fastPwd, @Nullable String userName,
                                        @Nullable final String serverIp2) {
        return Flowable.create(e -> doMiteBexConnect(miteBex, remoteId, serverIp, mode, fastPwd, userName, serverIp2,
                e), BackpressureStrategy.BUFFER);
    }

    /**
     * Receives width and height from PluginConnectCallback.onSizeChanged.
     */
    public interface KvmVgaStatusListener {
        void onVgaStatusChanged(int width, int height);
    }
}
