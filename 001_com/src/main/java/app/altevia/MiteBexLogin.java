/*
 * Runs fast-code login to a remote host and the start of its desktop session as RxJava chains,
 * keeping the address, mode and login type on one shared instance. connect stores the
 * RemoteAddrInfo and picks a branch: hosts matched by ExpressLoginHelper go through
 * queryFastLoginType, the result check and requestRemoteInfo, while others go through
 * queryLoginType and loginFlow, which adds flags to the type, notifies the listener, checks it,
 * logs in and builds the parameters. Both branches end in a PluginParamFactory; startPlugin
 * separately opens the session. loginWithMiteBex reads mMode when it runs, so setMode has to come
 * first.
 */
package app.altevia;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.plugin.PluginParamFactory;
import app.util.ExpressLoginHelper;
import app.util.KvmRemoteManager;
import app.util.RemoteConnectHelper;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class MiteBexLogin {

    /**
     * Created on the first getInstance call and reused afterwards, so the fields below are shared
     * by every caller.
     */
    public static MiteBexLogin mInstance;
    /**
     * Set by connect and read by loginWithMiteBex, createMiteBexConnection and applyLoginFlags;
     * those throw NullPointerException if they run before any connect.
     */
    public RemoteAddrInfo mRemoteAddrInfo;
    /**
     * Passed to loginRemoteHost; holds the int default 0 until setMode is called.
     */
    public int mMode;
    /**
     * Last type seen, written by setLoginType, checkLoginResult and applyLoginFlags and read back
     * through getLoginType.
     */
    public FastLoginType loginType;

    /**
     * The class lock makes the null check and the creation one step, so concurrent first calls
     * still create only one instance.
     */
    public static MiteBexLogin getInstance() {
        synchronized (MiteBexLogin.class) {
            if (mInstance == null) {
                mInstance = new MiteBexLogin();
            }
        }
        return mInstance;
    }

    /**
     * Each subscription starts a new session through connectPlugin; items are raw progress codes
     * followed by STATUS_CONNECT_SUCCESS, buffered until requested.
     */
    public Flowable<Integer> startPlugin(@NonNull final PluginParam pluginParam, final boolean repeatedSend,
                                    final RemoteDesktopJni remoteDesktopJni) {
        return Flowable.create(e -> connectPlugin(pluginParam, repeatedSend, remoteDesktopJni, e), BackpressureStrategy.BUFFER);
    }

    /**
     * Builds login parameters from the host address and the given code; it runs once for each
     * STATUS_LOGIN_OK item from the preceding check.
     */
    public static PluginParamFactory requestRemoteInfo(final RemoteAddrInfo remoteAddrInfo, final String remoteCode,
                                                       Integer t) throws Exception {
        return ExpressLoginHelper.createLoginParamsFromAddr(remoteAddrInfo.getRemoteAddr(), remoteCode, remoteAddrInfo);
    }

    /**
     * Does nothing when listener is null, so callers may pass none.
     */
    public static void notifyLoginType(final FastLoginTypeCallback listener, final FastLoginType t) throws Exception {
        if (null != listener) {
            listener.onFastLoginTypeSelected(t);
        }
    }

    /**
     * Maps the stored address fields onto miteBexLogin: remoteAddr becomes remoteId,
     * remoteServerIp the server IP and originServerIp the second server IP, with mMode as the
     * mode.
     */
    public final Publisher<Integer> loginWithMiteBex(MiteBexRequestBean miteBexRequestBean, Integer integer) throws
            Exception {
        return miteBexLogin(miteBexRequestBean.getMiteBex(), mRemoteAddrInfo.getRemoteAddr(), mRemoteAddrInfo
                .getRemoteServerIp(), mMode, miteBexRequestBean.getMiteBexPwd(), miteBexRequestBean.getUserName(),
                mRemoteAddrInfo.getOriginServerIp());
    }

    /**
     * The remote address is used twice: passed through queryEncryptedAddr for the helper, then
     * turned into an express-login URL that replaces the factory's remote address after creation.
     */
    public final PluginParamFactory createMiteBexConnection(MiteBexRequestBean miteBexRequestBean, Integer t) throws
            Exception {
        PluginParamFactory factory = ExpressLoginHelper.createParamsFromInfo(mRemoteAddrInfo,
                MiteBexLogin.this.queryEncryptedAddr(mRemoteAddrInfo.getRemoteAddr()), "", miteBexRequestBean
                        .getMiteBex(), mRemoteAddrInfo.getOriginServerIp(), mRemoteAddrInfo.getRemoteServerIp());
        factory.setRemoteAddr(ExpressLoginHelper.buildExpressLoginUrl(mRemoteAddrInfo.getRemoteAddr()));
        return factory;
    }

    /**
     * Adapter for the flatMap in connect's non-express branch; it only reorders arguments for
     * loginFlow.
     */
    public final Publisher<PluginParamFactory> loginWithType(MiteBexRequestBean bean, boolean repeatedSend,
                                                       FastLoginTypeCallback listener, FastLoginType loginType) throws
            Exception {
        return loginFlow(bean, loginType, repeatedSend, listener);
    }

    /**
     * Nothing is started once e is cancelled. Success and error arrive later through
     * MiteBexLoginCallback.
     */
    public final void doMiteBexLogin(String miteBex, String remoteCode, String serverIp, int mode, String fastPwd,
                                      String userName, String originServerIp, FlowableEmitter<Integer> e) throws Exception {
        if (!e.isCancelled()) {
            KvmRemoteManager.getInstance().loginRemoteHost(miteBex, remoteCode, serverIp, mode, fastPwd, userName,
                    originServerIp, new MiteBexLoginCallback(MiteBexLogin.this, e));
        }
    }

    /**
     * Checks in order: a null or unsuccessful type gives ERROR_FAST_CODE_OFFLINE; a successful
     * type is stored, and if its platform is "android" in any case, repeatedSend is true and the
     * host does not accept requests, ERROR_ANDROID_NO_SUPPORT_REQUEST; otherwise one
     * STATUS_LOGIN_OK and completion. For example "Android" with repeatedSend true and
     * acceptRequest false fails, while the same with repeatedSend false succeeds.
     */
    public final void checkLoginResult(FastLoginType loginType, boolean repeatedSend, FlowableEmitter<Integer> e) throws Exception {
        if (!e.isCancelled()) {
            if (loginType != null) {
                if (loginType.isSuccess()) {
                    String platform = loginType.getPlatform();
                    MiteBexLogin.this.loginType = loginType;
                    if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("android") && repeatedSend && !loginType
                            .isAcceptRequest()) {
                        e.onError(new ApiException(RemoteLoginRepository.ERROR_ANDROID_NO_SUPPORT_REQUEST,
                                RemoteLoginRepository.MSG_ANDROID_NO_SUPPORT_REQUEST));
                    } else {
                        e.onNext(RemoteLoginRepository.STATUS_LOGIN_OK);
                        e.onComplete();
                    }
                } else {
                    e.onError(new ApiException(RemoteLoginRepository.ERROR_FAST_CODE_OFFLINE, RemoteLoginRepository
                            .MSG_FAST_CODE_OFFLINE));
                }
            } else {
                e.onError(new ApiException(RemoteLoginRepository.ERROR_FAST_CODE_OFFLINE, RemoteLoginRepository
                        .MSG_FAST_CODE_OFFLINE));
            }
        }
    }

    /**
     * 使用快速码登录远程主机
     */
    public Flowable<Integer> miteBexLogin(@NonNull String miteBex, @NonNull String remoteId, @NonNull final
    String serverIp, final int mode, @Nullable String fastPwd, @Nullable String userName, @Nullable final String
                                                     serverIp2) {
        // Deferred: nothing contacts the host until subscription, and each subscriber triggers its
        // own doMiteBexLogin call.
        return Flowable.create(e -> doMiteBexLogin(miteBex, remoteId, serverIp, mode, fastPwd, userName, serverIp2, e),
                BackpressureStrategy.BUFFER);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Wraps checkLoginResult as a Flowable so the type check can sit inside flatMap.
     */
    public Flowable<Integer> observeLoginResult(FastLoginType loginType, final boolean repeatedSend) {
        return Flowable.create(e -> checkLoginResult(loginType, repeatedSend, e), BackpressureStrategy.BUFFER);
    }

    /**
     * The queried type is stored before it is checked, and this branch does not run
     * applyLoginFlags, so isAcceptRequest comes from the queried type as delivered.
     */
    public Flowable<PluginParamFactory> loginByAddress(final String remoteId, final RemoteAddrInfo remoteAddrInfo,
                                                  final boolean repeatedSend) {
        return KvmRemoteManager.getInstance().queryFastLoginType(remoteId, remoteAddrInfo)
                .doOnNext(t -> setLoginType(t))
                .flatMap(t -> wrapLoginResult(repeatedSend, t))
                .map(t -> requestRemoteInfo(remoteAddrInfo, remoteId, t));
    }

    public FastLoginType getLoginType() {
        return loginType;
    }

    /**
     * Order matters: flags are set before the listener sees the type and before checkLoginResult
     * reads isAcceptRequest; login starts only after STATUS_LOGIN_OK, and the factory is built
     * only after loginRemoteHost reports success.
     */
    public final Flowable<PluginParamFactory> loginFlow(MiteBexRequestBean bean, FastLoginType loginType, boolean
            repeatedSend, FastLoginTypeCallback listener) {
        return Flowable.just(loginType).map(this::applyLoginFlags)
                .doOnNext(flag -> notifyLoginType(listener, flag))
                .flatMap(flag -> wrapLoginStatus(repeatedSend, flag))
                .flatMap(t2 -> loginWithMiteBex(bean, t2))
                .map(t2 -> createMiteBexConnection(bean, t2));
    }

    /**
     * mRemoteAddrInfo is assigned before the branch is chosen because later steps in the second
     * chain read it; the osName value decides the branch.
     */
    public Flowable<PluginParamFactory> connect(MiteBexRequestBean miteBexRequestBean, String remoteId, RemoteAddrInfo
            remoteAddrInfo, boolean repeatedSend, FastLoginTypeCallback listener) {
        mRemoteAddrInfo = remoteAddrInfo;
        if (ExpressLoginHelper.isExpressLoginUrl(remoteAddrInfo.getOsName())) {
            return loginByAddress(remoteId, remoteAddrInfo, repeatedSend);
        } else {
            return KvmRemoteManager.getInstance().queryLoginType(remoteId)
                    .flatMap(t -> loginWithType(miteBexRequestBean, repeatedSend, listener, t));
        }
    }

    public String queryEncryptedAddr(String encryptedAddr) {
        return KvmRemoteManager.getInstance().getEncryptedValue(encryptedAddr);
    }

    /**
     * ConnectCallback receives this emitter, so resolution events from the session end up in
     * startPlugin's stream.
     */
    public final void connectPlugin(final PluginParam pluginParam, final boolean repeatedSend, RemoteDesktopJni
            remoteDesktopJni,
                                    final FlowableEmitter<Integer> e) throws Exception {
        if (!e.isCancelled()) {
            KvmRemoteManager.getInstance().startRemoteDesktop(pluginParam, repeatedSend, remoteDesktopJni, new
                    ConnectCallback(MiteBexLogin.this, e));
        }
    }

    public final void setLoginType(FastLoginType loginType) throws Exception {
        this.loginType = loginType;
    }

    /**
     * Same as wrapLoginStatus; both forward to observeLoginResult.
     */
    public final Publisher<Integer> wrapLoginResult(boolean repeatedSend, FastLoginType loginType) throws Exception {
        return observeLoginResult(loginType, repeatedSend);
    }

    /**
     * Changes and returns the same object: acceptRequest from RemoteConnectHelper.hasStatusBit9 on
     * the status code, game-client from the level, and projection from isDeskView.
     */
    public final FastLoginType applyLoginFlags(FastLoginType type) throws Exception {
        this.loginType = type;
        this.loginType.setAcceptRequest(RemoteConnectHelper.hasStatusBit9(mRemoteAddrInfo.getStatusCode()));
        this.loginType.setIsGameClient(RemoteConnectHelper.isGameType(mRemoteAddrInfo.getLevel()));
        this.loginType.setProjection(mRemoteAddrInfo.isDeskView());
        return type;
    }

    public final Publisher<Integer> wrapLoginStatus(boolean repeatedSend, FastLoginType flag) throws Exception {
        return observeLoginResult(flag, repeatedSend);
    }
}
