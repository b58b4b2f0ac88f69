/*
 * Wraps each network step of adding a host by code as a Flowable: a service-usage check, an
 * address lookup, a login-type query, a host add and a bind. Callback-based utilities are adapted
 * with Flowable.create. Every rejected case becomes an ApiException carrying one of the public
 * error codes below, so the presenter can pick its UI from the code alone. The model keeps no
 * state between calls; the presenter supplies the address, server IP and code that each step
 * needs.
 */
package com.brivatia.sunlogin.ui.hostcodeaddui;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.util.BindRequestUtils;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

public class HostCodeAddUIModel implements HostCodeAddUIContract.IHostCodeAddUIModel {

    /**
     * Message strings attached to each ApiException; the presenter switches only on the numeric
     * code, never on these strings.
     */
    private static final String ERROR_MESSAGE_GET_PAY_INFO = "ERROR_MESSAGE_GET_PAY_INFO";
    private static final String ERROR_MESSAGE_QUERY_ADDRESS = "ERROR_MESSAGE_QUERY_ADDRESS";
    private static final String ERROR_MESSAGE_QUERY_LOGIN_TYPE = "ERROR_MESSAGE_QUERY_LOGIN_TYPE";
    private static final String ERROR_MESSAGE_ON_ADD_HOST = "ERROR_MESSAGE_ON_ADD_HOST";


    /**
     * Values emitted on success; the presenter's next step ignores them and relies only on a value
     * having arrived.
     */
    public static final int GET_PAY_INFO_SUCCESS = 1000;
    public static final int GET_LOGIN_TYPE_SUCCESS = 1001;

    public static final int GET_PAY_INFO_ERROR_CODE = 1;//获取付费信息失败,errorCode ==1
    public static final int GET_PAY_INFO_LIMIT_CODE = 2;//已有数量达到上限,需要付费,errorCode ==2
    public static final int ERROR_CODE_QUERY_ADDRESS = 3;//获取远程ip失败,errorCode ==3
    public static final int ERROR_CODE_QUERY_LOGIN_TYPE = 4;//查询主机状态失败,errorCode ==4
    public static final int ERROR_CODE_GREEN_CLIENT = 5;//被控端未安装或者未安装SunloginClient,errorCode ==5
    public static final int ERROR_CODE_HAVE_BIND = 6;//被控端已被绑定,errorCode ==6
    public static final int ERROR_CODE_ON_ADD_HOST = 7;//添加主机失败,errorCode ==7
    public static final int ERROR_BIND_HOST_FAIL = 8;//绑定主机失败,errorCode ==8
    public static final int ERROR_BIND_HOST_REJECT = 9;//绑定主机拒绝,errorCode ==9
    public static final int ERROR_PAY_INFO_APPLY = 10;//需要申请后才能添加主机,errorCode ==10
    public static final int ERROR_DISABLE_REMOTE_BIDN = 11;//主机是移动设备或者不支持快速码绑定,errorCode ==11

    /**
     * String flags compared against FastLoginType fields with equals on the constant, so a null
     * field counts as neither value.
     */
    private static final String ENABLE_STATUS = "1";
    private static final String UNABLE_STATUS = "0";

    @Override
    public Flowable<Integer> getPayInfo(String username, String password) {
        // Checks the account's service usage before anything else. The apply check wins over the
        // quota check. The quota is enforced only when amount is positive: amount 5 with used 5
        // gives code 2, while amount 0 passes whatever used is.
        return PayInfoUtils.getInstance().getServiceUsed(username,password)
                .flatMap(new Function<ServiceUsed, Flowable<Integer>>() {
                    @Override
                    public Flowable<Integer> apply(ServiceUsed serviceused) {
                        if (ApplyHostDialog.isShowApplyDialog(serviceused.getApply(), serviceused.getApplyUrl())) {
                            return Flowable.error(new ApiException(ERROR_PAY_INFO_APPLY, ERROR_MESSAGE_GET_PAY_INFO));
                        } else if (serviceused.getUsed() >= serviceused.getAmount() && serviceused.getAmount() > 0) {
                            return Flowable.error(new ApiException(GET_PAY_INFO_LIMIT_CODE, ERROR_MESSAGE_GET_PAY_INFO));
                        }
                        return Flowable.just(GET_PAY_INFO_SUCCESS);
                    }
                });
    }

    @Override
    public Flowable<RemoteAddrInfo> requestAddress(String miteBex, String userName, String password) {
        return HostLoginUtils.getRemoteAddr(miteBex,userName,password,true);
    }

    @Override
    public Flowable<Integer> queryLoginType(final String remoteAddr, final String remoteServerIp, final String miteBex, final String originServerIp) {

        // Adapts the callback query into a one-value Flowable. The isCancelled checks, before the
        // call and inside each callback, keep a disposed chain from receiving onNext or onError.
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final FlowableEmitter<Integer> e) throws Exception {
                if (e.isCancelled()) {
                    return;
                }
                MiteBexBindUtils.getInstance().queryLoginType(remoteAddr, remoteServerIp, miteBex, originServerIp, new MiteBexBindInterface.QueryLoginTypeCallBack() {
                    @Override
                    public void queryLoginTypeSuccess(FastLoginType fastLoginType) {
                        if (e.isCancelled()) {
                            return;
                        }
                        // Checks run in order and the first match decides the code. An unsupported
                        // or mobile host gives 11, and a host not installed gives 5. After that,
                        // any isbind other than "0" gives 6. For example, isinstall "1" with
                        // isbind "1" yields 6, while isinstall null yields 5.
                        if (fastLoginType.isDisableRemoteBind()
                                || HostAdapterUtils.isMobileDevice(fastLoginType.getPlatform())) {
                            e.onError(new ApiException( ERROR_DISABLE_REMOTE_BIDN, ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                            return;
                        }
                        //被控端没有安装向日葵客户端
                        if (!ENABLE_STATUS.equals(fastLoginType.getIsinstall())) {
                            e.onError(new ApiException(ERROR_CODE_GREEN_CLIENT, ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                            return;
                        }
                        //只有未绑定且已安装的被控端才可以继续绑定

                        if (!(UNABLE_STATUS.equals(fastLoginType.getIsbind()) && ENABLE_STATUS.equals(fastLoginType.getIsinstall()) && !fastLoginType.isDisableRemoteBind())) {
                            e.onError(new ApiException(ERROR_CODE_HAVE_BIND, ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                            return;
                        }
                        e.onNext(GET_LOGIN_TYPE_SUCCESS);
                        e.onComplete();

                    }

                    @Override
                    public void queryLoginTypeError() {
                        if (!e.isCancelled()) {
                            e.onError(new ApiException(ERROR_CODE_QUERY_LOGIN_TYPE, ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> addRemoteHost(final String miteBex) {
        // Same adapter pattern as queryLoginType; the emitted remoteId is what the presenter
        // stores and later binds, resends or deletes.
        return Flowable.create(new FlowableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final FlowableEmitter<String> e) throws Exception {
                        if (e.isCancelled()) {
                            return;
                        }
                        MiteBexBindUtils.getInstance().onAddHost(miteBex, new MiteBexBindInterface.OnAddHostCallBack() {
                            @Override
                            public void onAddHostSuccess(String remoteId) {
                                if (e.isCancelled()) {
                                    return;
                                }
                                e.onNext(remoteId);
                                e.onComplete();
                            }

                            @Override
                            public void onAddHostError() {
                                if (e.isCancelled()) {
                                    return;
                                }
                                e.onError(new ApiException(ERROR_CODE_ON_ADD_HOST, ERROR_MESSAGE_ON_ADD_HOST));
                            }
                        });
                    }
                },BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> bindRemoteHost(String remoteAddr, String keyCode, String usernName, String miteBex, String originServerIp) {
        // Cookies held by OKHttpRequestUtils are cleared before every bind, including binds
        // started by resendRequest.
        OKHttpRequestUtils.clearCookie();
        return MiteBexBindUtils.getInstance().bindRemoteHost(remoteAddr, keyCode, usernName, miteBex, originServerIp);
    }

    @Override
    public void cancelBindRemoteHost(String remoteId){
        BindRequestUtils.cancelRequest();
        MiteBexBindUtils.getInstance().deleteHost(remoteId);
    }
}
