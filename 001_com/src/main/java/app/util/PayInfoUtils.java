/*
 * Fetches and checks the account's service usage and opens payment pages. requestServiceUsed calls
 * the API, rejects a result without a service name, marks the instance ready and saves the usage.
 * checkServiceUsed adds a fallback to the SessionState cache, then runs validateUsed, which turns
 * an apply-host state or an exhausted quota into an error. The page-opening methods all end in
 * BaseFragment.startFragment. startRecalledBuyService consumes the recalled-product offer held in
 * SessionState. One lazily created instance is reached through getInstance.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ServiceUsed;

import app.dialog.ApplyHostDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.mvp.SimpleWebFragment;
import app.ui.MyMemberFragment;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

public class PayInfoUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile PayInfoUtils instance;
    public static final int CODE_SERVER_INFO_FAIL = 1001;
    public static final String SERVER_INFO_FAIL_KEY = "GET_SERVER_INFO_FAIL";
    public static final String PAY_INFO_USER_ERROR_KEY = "pay_info_user_error";
    public static final String APPLY_HOST_ERROR_KEY = "error_message_apply_host";

    /**
     * Within this class it is only ever set to true, by checkServiceName on a result with a
     * service name.
     */
    public boolean serviceReady;//服务已正常返回

    /**
     * 获取实例
     */
    public static PayInfoUtils getInstance() {
        if (instance == null) {
            synchronized (PayInfoUtils.class) {
                if (instance == null) {
                    instance = new PayInfoUtils();
                }
            }
        }
        return instance;
    }

    public Flowable<Boolean> checkServiceUsed(@Nullable String userName, @Nullable String token) {

        // Goes through the singleton, not this. On error the lambda uses SessionState's cached
        // usage if there is one, otherwise it passes the throwable to Flowable.n2. The result then goes
        // through validateUsed.
        return PayInfoUtils.getInstance().requestServiceUsed(userName, token)
                //出错时优先使用缓存的服务用量
                .onErrorResumeNext(throwable -> {

                    ServiceUsed serviceUsed = SessionState.getServiceUsed();
                    if (null != serviceUsed) {
                        return Flowable.just(serviceUsed);
                    } else {
                        return Flowable.error(throwable);
                    }
                })
                .flatMap(serviceUsed -> validateUsed(serviceUsed));
    }

    /**
     * 返回获取服务信息失败的错误
     */
    public final <T> Flowable<T> getFailureObservable() {
        // Errors at once with an ApiException of code 1001 and message GET_SERVER_INFO_FAIL; it
        // emits no items, so any element type fits.
        return Flowable.error(new ApiException(CODE_SERVER_INFO_FAIL, SERVER_INFO_FAIL_KEY));
    }

    /**
     * 构建打折支付URL
     *
     * @param userName 用户名
     * @param token    令牌
     * @return 打折支付URL
     */
    public final String buildDiscountUrl(String userName, String token) {
        // Appends the recalled product id and the session token as query parameters, reading
        // SessionState.recalledProductId at call time.
        return WebPackageManager.buildFullUrl("https://cc.remote-desk.example/appclient.html#/users-discount-purchase?productId="
                        + SessionState.recalledProductId + "&platform=mobile&theme=light&userid=" + SessionState.getToken(),
                userName, token, "", false, false, null);
    }

    /**
     * 获取服务用量
     */
    public Flowable<ServiceUsed> getServiceUsed() {
        // Calls the API with an empty user name and token.
        return requestServiceUsed("", "");
    }

    /**
     * 获取OEM服务用量
     */
    public Flowable<ServiceUsed> getServiceUsedFor(@NonNull BaseFragment mBaseFragment) {
        // Despite the @NonNull annotation, a null fragment returns the failure Flowable instead of
        // throwing.
        if (mBaseFragment == null) {
            return getFailureObservable();
        }

        String userName = mBaseFragment.getUserName();
        // The fragment's password is passed as the token argument.
        String token = mBaseFragment.getPassword();
        return requestServiceUsed(userName, token);
    }

    /**
     * 请求服务用量信息
     *
     * @return 服务用量信息
     */
    public Flowable<ServiceUsed> requestServiceUsed(@Nullable String userName, @Nullable String token) {

        return SunloginApi.getServiceUsed(userName, token)
                .flatMap(serviceUsed -> checkServiceName(serviceUsed))
                .doOnNext(LoginHelper::saveServiceUsed);
    }

    /**
     * 验证用量是否允许申请
     */
    public final Flowable<Boolean> validateUsed(ServiceUsed serviceUsed) {

        // If service info is null, skip validation
        if (serviceUsed == null) {
            return Flowable.just(true);
        } else {
            // Check the apply host state
            boolean canApply = ApplyHostDialog.canApply(serviceUsed.getApply(), serviceUsed.getApplyUrl());
            // When ApplyHostDialog.canApply is true, the result is an error whose message is
            // APPLY_HOST_ERROR_KEY, and the quota is not checked.
            if (canApply) {
                return Flowable.error(new Throwable(APPLY_HOST_ERROR_KEY));
            }

            // Check if usage exceeds the purchased amount
            int used = serviceUsed.getUsed();
            int amount = serviceUsed.getAmount();
            // The quota is exhausted once used reaches amount: used 5 of 5 fails and 4 of 5
            // passes. An amount of 0 or less never fails, so used 9 with amount 0 passes.
            if ((used >= amount) && (amount > 0)) {
                return Flowable.error(new Throwable(PAY_INFO_USER_ERROR_KEY));
            }
            return Flowable.just(true);
        }
    }


    public boolean isServiceReady() {
        return serviceReady;
    }

    /**
     * 是否允许展示购买页面
     */
    public final boolean shouldShowPayDialog() {
        // All three must hold: first launch, a positive recalled product id and a free-tier
        // service.
        return SessionState.firstLaunch && SessionState.recalledProductId > 0 && ServiceTheme.isFreeTier();
    }

    /**
     * 检查服务名称是否已准备就绪
     *
     * @param serviceUsed 服务用量信息
     * @return 服务用量信息
     */
    public final Publisher<ServiceUsed> checkServiceName(ServiceUsed serviceUsed) throws Exception {
        // A null usage or an empty service name yields the 1001 failure and leaves serviceReady
        // unchanged.
        if ((null == serviceUsed) || TextUtils.isEmpty(serviceUsed.getServiceName())) {
            return getFailureObservable();
        }
        setServiceReady(true);
        return Flowable.just(serviceUsed);
    }

    public void setServiceReady(boolean serviceReady) {
        this.serviceReady = serviceReady;
    }

    public void startPayPage(BaseFragment from) {
        // Opens MyMemberFragment with no arguments and keeps the current fragment.
        startPayPageWithFlag(from, false);
    }

    public void startPayPageWithArgs(BaseFragment from, Bundle args) {
        startFragmentWithBundle(from, args, false);
    }

    public final void startFragmentWithBundle(BaseFragment from, Bundle args, boolean isFinish) {
        // isFinish passes straight to startFragment; every page-opening method except
        // startRecalledBuyService ends here.
        from.startFragment(MyMemberFragment.class, args, isFinish);
    }

    public void startPayPageWithUrl(BaseFragment from, String url) {
        startWebPayPage(from, false, url);
    }

    public void startPayPageWithFlag(BaseFragment from, boolean isFinish) {
        startFragmentWithBundle(from, null, isFinish);
    }

    public void startWebPayPage(BaseFragment from, boolean isFinish, String url) {
        Bundle args = new Bundle();
        // The URL goes under web_view_url_param for MyMemberFragment, whereas
        // startRecalledBuyService uses web_view_url for a different fragment.
        args.putString("web_view_url_param", url);
        startFragmentWithBundle(from, args, isFinish);
    }

    public void startRecalledBuyService(BaseFragment from, String userName, String token) {
        if (!shouldShowPayDialog()) {
            AppLog.info("PayInfoUtils", "startRecalledBuyService: not show");
            return;
        }
        // The URL must be built before the reset below, because buildDiscountUrl reads
        // recalledProductId; resetting first would put 0 into the URL.
        String url = buildDiscountUrl(userName, token);
        AppLog.info("PayInfoUtils", "startRecalledBuyService");
        // Clearing both values makes shouldShowPayDialog false, so later calls return early.
        SessionState.firstLaunch = false;
        SessionState.recalledProductId = 0;

        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        from.startFragment(SimpleWebFragment.class, args);
    }
}
