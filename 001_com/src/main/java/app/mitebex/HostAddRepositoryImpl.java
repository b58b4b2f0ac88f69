/*
 * Performs the network steps of adding a host and reports failures as ApiException codes that the
 * presenter switches on. The quota check turns service usage into an error or the value 1000. The
 * login-type and token steps wrap KvmRemoteManager callbacks into Flowables through
 * LoginTypeCallback and AddHostCallback, which hold the emitter and end the stream. Binding and
 * unbinding delegate to KvmRemoteManager after resetting HTTP state.
 */
package app.mitebex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;

import app.dialog.ApplyHostDialog;
import app.device2.HttpClientHelper;
import app.util.HttpTimeoutHelper;
import app.util.KvmRemoteManager;
import app.util.PayInfoUtils;
import app.util.RemoteConnectHelper;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class HostAddRepositoryImpl implements HostAddContract.HostAddRepository {

    /**
     * The presenter matches codes 2 to 11 and 1001 as ApiException error codes. The quota and
     * login-type steps also emit 1000 and 1001 as plain values.
     */
    public static final int CODE_SERVICE_OK = 1;
    public static final int CODE_USAGE_LIMIT = 2; //该账号服务包正常，但绑定机器数超过限制
    public static final int CODE_LOGIN_TYPE_FAIL_3 = 3;
    public static final int CODE_LOGIN_TYPE_FAIL_4 = 4;
    public static final int CODE_LOGIN_TYPE_FAIL_5 = 5;
    public static final int CODE_LOGIN_TYPE_FAIL_6 = 6;
    public static final int CODE_LOGIN_TYPE_FAIL_7 = 7;
    public static final int CODE_ADD_HOST_FAIL_8 = 8;
    public static final int CODE_ADD_HOST_FAIL_9 = 9;
    public static final int CODE_SUPPORT_FAIL_10 = 10;
    public static final int CODE_NO_BIND_SUPPORT_11 = 11;

    public static final int CODE_SUCCESS_1000 = 1000;
    public static final int CODE_BOUND_1001 = 1001;

    /**
     * String flags compared with the install and bind fields of the login type.
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    public static final String PAY_INFO_ERROR_MESSAGE = "ERROR_MESSAGE_GET_PAY_INFO";
    public static final String QUERY_LOGIN_TYPE_ERROR_MESSAGE = "ERROR_MESSAGE_QUERY_LOGIN_TYPE";
    public static final String QUERY_ADDRESS_ERROR_MESSAGE = "ERROR_MESSAGE_QUERY_ADDRESS";
    public static final String ON_ADD_HOST_ERROR_MESSAGE = "ERROR_MESSAGE_ON_ADD_HOST";

    @Override
    public Flowable<Integer> checkAddHostResult(String remoteAddr, String licenseKey, String account, String miteBex, String originServerIp) {
        // Cookies are cleared before every bind request.
        HttpClientHelper.clearCookies();
        return KvmRemoteManager.getInstance().requestBindHost(remoteAddr, licenseKey, account, miteBex, originServerIp);
    }

    @Override
    public Flowable<String> queryRegistrationToken(String miteBex) {
        // BUFFER keeps a value emitted before downstream requests it; the callback emits once and
        // ends the stream.
        return Flowable.create(emitter -> {
            emitLoginType(miteBex, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public void unbindHost(String hostName) {
        // The HTTP client is reset before the delete request.
        HttpTimeoutHelper.resetHttpClient();
        KvmRemoteManager.getInstance().deleteHost(hostName);
    }

    @Override
    public Flowable<Integer> checkServiceQuota(String userName, String domainName) {
        return PayInfoUtils.getInstance().requestServiceUsed(userName, domainName)
                .flatMap(serviceUsed -> checkServiceUsage(serviceUsed));
    }

    /**
     * A possible apply fails with code 10 before usage is checked. Otherwise the limit applies
     * only for a positive amount: used 3 of amount 3 fails with code 2, while used 2 of 3, or any
     * use with amount 0, yields 1000.
     */
    public static Publisher checkServiceUsage(ServiceUsed serviceUsed) throws Exception {
        if(ApplyHostDialog.canApply(serviceUsed.getApply(), serviceUsed.getApplyUrl())) {
            return Flowable.error(new ApiException(CODE_SUPPORT_FAIL_10, PAY_INFO_ERROR_MESSAGE));
        }
        if (serviceUsed.getUsed() >= serviceUsed.getAmount() && serviceUsed.getAmount() > 0) {
            return Flowable.error(new ApiException(CODE_USAGE_LIMIT, PAY_INFO_ERROR_MESSAGE));
        }
        return Flowable.just(CODE_SUCCESS_1000);
    }

    @Override
    public Flowable<RemoteAddrInfo> getRemoteAddrInfo(@NonNull String miteBex, @NonNull String userName, @NonNull String domainName) {
        return RemoteConnectHelper.getRemoteAddrWithKey(miteBex, userName, domainName, true);
    }

    @Override
    public Flowable<Integer> addRemoteHost(@NonNull String remoteAddr, @NonNull String remoteServerIp
            , @NonNull String miteBex, @Nullable String originServerIp) {
        return Flowable.create(emitter -> {
            emitAddHostResult(remoteAddr, remoteServerIp, miteBex, originServerIp, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Registers AddHostCallback with KvmRemoteManager.addHost. Nothing is registered when the
     * subscriber has already cancelled, which leaves the stream without any signal.
     */
    public final void emitLoginType(String miteBex, FlowableEmitter emitter) throws Exception {
        if (emitter.isCancelled()) {
        } else {
            KvmRemoteManager.getInstance().addHost(miteBex, new AddHostCallback(this, emitter));
        }
    }


    /**
     * Queries the login type by code and lets LoginTypeCallback turn the answer into 1001 or an
     * error; this is skipped when the subscriber has already cancelled.
     */
    public final void emitAddHostResult(String remoteAddr, String remoteServerIp, String miteBex, String originServerIp, FlowableEmitter emitter) throws Exception {
        if (emitter.isCancelled()) {
        } else {
            KvmRemoteManager.getInstance().queryLoginTypeByCode(remoteAddr, remoteServerIp, miteBex, originServerIp, new LoginTypeCallback(this, emitter));
        }
    }
}
