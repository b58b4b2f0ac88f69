/*
 * Binds a remote PC to a user account through one RxJava chain. The chain checks the paid host
 * capacity, looks up the host address, and checks the install and bind state. It then adds the
 * host and asks the remote side to accept the bind. Each failure travels as a Throwable whose
 * message is matched in onError and turned into a dialog, toast or view callback. keycode, addr,
 * miteBex and username are shared fields: earlier steps write them and later Flowables read them
 * when subscribed. That is why startBind, getRemoteHost and cancelRequest depend on an earlier
 * prepareBind run.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import android.os.Handler;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.BindParams;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.model.GuidePcBindModelImpl;
import com.brivatia.sunlogin.ui.guide.model.GuideRemotePcDesktopModelImpl;
import com.brivatia.sunlogin.ui.guide.model.IGuidePcBindModel;
import com.brivatia.sunlogin.ui.guide.view.IGuidePcBindRequestView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Every view call except the one in getRemoteHost goes through getView(), which BasePresenter
 * supplies. Most calls are guarded by a null check, because the callbacks can arrive after the
 * screen has gone.
 */
public class GuidePcBindRequestPresenter extends BasePresenter<IGuidePcBindRequestView> {
    private static final String TAG = GuidePcBindRequestPresenter.class.getSimpleName();
    /**
     * Carries the pay-info, address, login-type, add-host and bind requests, and the cancel and
     * delete calls used by cancelRequest.
     */
    IGuidePcBindModel bindModel;
    GuideRemotePcDesktopModelImpl remoteModel;
    /**
     * Holds the string emitted by bindModel.onAddHost, stored by handleStartBind. It stays null
     * until the chain reaches that step, and it is the id later passed to deleteHost,
     * getRemoteHost and bindHostSuccess.
     */
    private String keycode;
    /**
     * Filled from the queried Address in the doOnNext of prepareBind and used as the bind domain.
     */
    private String addr;
    private String miteBex;
    private String username;
    private String password;
    /**
     * Decides how an exhausted host quota is reported: a toast when true, the buy dialog when
     * false (the default).
     */
    private boolean isSpecialPackage;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * delayed runnables run on that thread.
     */
    private Handler mHandler;
    /**
     * Only the prepareBind chain stores its Subscription here; the startBind and getRemoteHost
     * subscriptions are not kept.
     */
    private Subscription bindSubscription;
    /**
     * These strings are both the Throwable messages raised by handlePayInfo and handleLoginType
     * and the case labels in onError, so any change must keep the two sides equal.
     */
    public static final String ERROR_MESSAGE_ALREADY_BIND = "error_message_already_bind";
    public static final String ERROR_MESSAGE_GREEN_BIND = "error_message_green_bind";
    public static final String ERROR_MESSAGE_PAY_INFO_USER_ERROR = "pay_info_user_error";

    public GuidePcBindRequestPresenter() {
        this.bindModel = new GuidePcBindModelImpl();
        this.remoteModel = new GuideRemotePcDesktopModelImpl();
        this.isSpecialPackage = false;
        this.mHandler = new Handler();
    }

    /**
     * 保存快速码和账号信息后开始绑定
     */
    public void prepareBind(String miteBex, String username, String password) {
        // The fields are set before the chain starts because handlePayInfo, handleLoginType and
        // handleStartBind read miteBex and username from them.
        getView().showLoadingView();
        // The limit task started here is stopped by cancelTask. cancelTask runs in the success
        // doOnNext and in every error branch raised before the remote bind.
        getView().startLimitTask();
        this.username = username;
        this.password = password;
        this.miteBex = miteBex;
        // This overload passes only the account. It relies on miteBex already being stored above.
        prepareBind(username, password);
    }

    /**
     * 准备绑定
     */
    public void prepareBind(String username, String password) {
        // Only the account and password are set here; domain, keycode and fast code are filled
        // later by handleStartBind.
        BindParams bindParams = new BindParams();
        bindParams.setAccount(username);
        bindParams.setPassword(password);

        // No subscribeOn or observeOn is applied, so the steps and the view calls run on whatever
        // threads the model Flowables emit on.
        Flowable.just(bindParams)
                .flatMap(new Function<BindParams, Publisher<ServiceUsed>>() {
                    @Override
                    public Publisher<ServiceUsed> apply(@NonNull BindParams s) throws Exception {
                        return bindModel.getPayInfo(s.getAccount(),s.getPassword());
                    }
                })
                .flatMap(new Function<ServiceUsed, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull ServiceUsed serviceUsed) throws Exception {
                        // Either fails with the quota message or passes the stored fast code on as
                        // the next value.
                        return handlePayInfo(serviceUsed);
                    }
                })
                .flatMap(new Function<String, Publisher<Address>>() {
                    @Override
                    public Publisher<Address> apply(@NonNull String s) throws Exception {
                        // The string s here is the fast code from handlePayInfo; the account
                        // credentials come from the fields.
                        return bindModel.queryAddress(s, username,password);
                    }
                }).doOnNext(new Consumer<Address>() {
                    @Override
                    public void accept(@NonNull Address address) throws Exception {
                        addr = address.getAddress();
                    }
                }).flatMap(new Function<Address, Publisher<FastLoginType>>() {
                    @Override
                    public Publisher<FastLoginType> apply(@NonNull Address address) throws Exception {
                        // The lookup takes both the resolved address and its IP from the same
                        // Address object.
                        return bindModel.queryLoginType(address.getAddress(), address.getIp());
                    }
                }).flatMap(new Function<FastLoginType, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull FastLoginType fastLoginType) throws Exception {
                        // Continues only when the client is installed and not yet bound; otherwise
                        // it raises a named error.
                        return handleLoginType(fastLoginType);
                    }
                }).flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        // The string this emits becomes the keycode stored by handleStartBind.
                        return bindModel.onAddHost(s);
                    }
                }).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // The host has now been added, so the loading view and limit task end
                        // here. The popup and timer then cover the wait for the remote side, which
                        // is why the reject and bind-error branches below skip cancelTask.
                        getView().hideLoadingView();
                        cancelTask();
                        getView().showPop();
                        getView().updateText();
                        getView().startTimer();
                    }
                })
                .flatMap(new Function<String, Publisher<BindParams>>() {
                    @Override
                    public Publisher<BindParams> apply(@NonNull String s) throws Exception {
                        return handleStartBind(s);
                    }
                }).flatMap(new Function<BindParams, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull BindParams bindParams) throws Exception {
                        // Status comes back two ways: "on_bind_success" as an item, and rejection
                        // or failure as an error message.
                        return bindModel.bindRemoteHost(bindParams.getDomain(),
                                bindParams.getKeycode(),
                                bindParams.getAccount(),
                                bindParams.getMiteBex());
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Long.MAX_VALUE requests an unbounded number of items.
                        s.request(Long.MAX_VALUE);
                        // Kept so that cancelRequest can cancel this chain.
                        bindSubscription = s;
                    }

                    @Override
                    public void onNext(String s) {
                        // Items other than "on_bind_success" are ignored.
                        if (s.equals("on_bind_success")){
                            // 绑定成功
                            if (getView() != null) {
                                getView().bindSuccessNext();
                                // The final success callback waits 2000 ms and passes a null Host,
                                // whereas getRemoteHost passes the loaded Host.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                       getView().bindHostSuccess(keycode,null);
                                    }
                                },2000);
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        // The localized message is the only thing used to tell the failures apart.
                        String s = t.getLocalizedMessage();
                        if(getView()!=null){
                            // A String switch compares with equals; a message that matches no case
                            // produces no view call.
                            switch (s) {

                                /*
                                 * 获取付费版本等级失败
                                 */
                                case "get_pay_info_error":
                                    cancelTask();
                                    getView().showConfirmDialog(R.string.get_paylever_fail);
                                    break;

                                /*
                                 * 绑定的台数已经用完
                                 */
                                case ERROR_MESSAGE_PAY_INFO_USER_ERROR:
                                    cancelTask();
                                    // Example: with used 5 of amount 5, a special package shows
                                    // the toast, while any other package opens the buy dialog.
                                    if (isSpecialPackage) {
                                        getView().showToastMessage(R.string.guide_host_usedup);
                                    } else {
                                        getView().showBuyDialog();
                                    }
                                    break;

                                /*
                                 * 获取Address失败
                                 */
                                case "query_address_error":
                                    cancelTask();
                                    getView().showConfirmDialog(R.string.mitebex_hostoffline);
                                    break;

                                /*
                                 * 获取登录类型失败
                                 */
                                case "query_login_type_error":
                                    cancelTask();
                                    getView().showConfirmDialog(R.string.mitebex_hostoffline);
                                    break;

                                /*
                                 * 绿色客户端不能绑定
                                 */
                                case ERROR_MESSAGE_GREEN_BIND:
                                    getView().showConfirmDialog(R.string.greenClient);
                                    cancelTask();
                                    break;

                                /*
                                 * 已经绑定过了
                                 */
                                case ERROR_MESSAGE_ALREADY_BIND:
                                    getView().showConfirmDialog(R.string.host_have_been_bind);
                                    cancelTask();
                                    break;

                                /*
                                 * 添加Host到服务器端失败
                                 */
                                case "on_add_host_error":
                                    cancelTask();
                                    getView().showConfirmDialog(R.string.ServerError);;
                                    break;

                                /*
                                 * 被控端拒绝绑定
                                 */
                                case "on_bind_rejected_error":
                                    // The limit task was already cancelled after onAddHost, so
                                    // only the rejection itself is reported.
                                    getView().bindReject();
                                    break;

                                /*
                                 * 绑定失败
                                 */
                                case "on_bind_error":
                                    getView().bindHostError();
                                    break;


                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 停止限时任务并隐藏加载框
     */
    public void cancelTask() {
        // The null check makes this a no-op once the view has detached.
        if (getView() != null) {
            getView().cancelLimitTask();
            getView().hideLoadingView();
        }
    }

    /**
     * 取消绑定请求并删除主机
     */
    public void cancelRequest() {
        // Null when prepareBind has never subscribed.
        if (bindSubscription != null) {
            bindSubscription.cancel();
        }
        // The remote bind is cancelled before the host is deleted. keycode is still null if the
        // chain stopped before onAddHost emitted.
        bindModel.cancelBindRemoteHost();
        bindModel.deleteHost(keycode);
        cancelTask();
    }

    public void setSpecialPackage(boolean isSpecialPackage) {
        this.isSpecialPackage = isSpecialPackage;
    }

    /**
     * 移除监听
     */
    public void removeListener() {
        // Delegates listener cleanup to the bind model.
        bindModel.removeQueryListener();
    }

    /**
     * 手动进入绑定
     */
    public void startBind() {
        // A manual retry reuses the key code stored by the earlier automatic run, along with addr,
        // miteBex and username.
        Flowable.just(keycode)
                .flatMap(new Function<String, Publisher<BindParams>>() {
                    // Passing the field again rewrites keycode with the same value before the
                    // params are built.
                    @Override
                    public Publisher<BindParams> apply(@NonNull String s) throws Exception {
                        return handleStartBind(keycode);
                    }
                }).flatMap(new Function<BindParams, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull BindParams bindParams) throws Exception {
                        return bindModel.bindRemoteHost(bindParams.getDomain(),
                                bindParams.getKeycode(),
                                bindParams.getAccount(),
                                bindParams.getMiteBex());
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // This subscription is not stored, so cancelRequest cannot cancel a manual
                        // retry.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String s) {
                        if (s.equals("on_bind_success")){
                            // 绑定成功
                            if (getView() != null) {
                                getView().bindSuccessNext();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().bindHostSuccess(keycode,null);
                                    }
                                },2000);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        String s = t.getLocalizedMessage();
                        // Only the two outcomes of the remote bind are handled; other messages are
                        // ignored.
                        switch (s) {
                            case "on_bind_rejected_error":
                                if (getView() != null) {
                                    getView().bindReject();
                                }
                                break;
                            case "on_bind_error":
                                getView().bindHostError();
                                break;

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取绑定Host的信息
     */
    public void getRemoteHost() {
        // The Host request runs on the io scheduler, and its callbacks are delivered on the
        // Android main thread.
        remoteModel.getRemoteHost(keycode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Host>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Host host) {
                        // On success the loaded Host goes to the view together with the keycode.
                        getView().bindHostSuccess(keycode,host);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A lookup failure still reports a successful bind, only without Host
                        // details.
                        getView().bindHostSuccess(keycode,null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 生成绑定参数
     */
    public Flowable<BindParams> handleStartBind(final String keycode) {
        // The keycode is stored when this method is called, not when the returned Flowable is
        // subscribed.
        this.keycode = keycode;

        // Emits exactly one BindParams and completes, unless the emitter was cancelled first, in
        // which case nothing is sent.
        return Flowable.create(new FlowableOnSubscribe<BindParams>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<BindParams> e) throws Exception {
                if (!e.isCancelled()){
                    BindParams bind = new BindParams();
                    // These fields are read when the Flowable is subscribed, not when it is
                    // created. By then addr has been set by the earlier doOnNext, and miteBex and
                    // username by prepareBind.
                    bind.setDomain(addr);
                    bind.setMiteBex(miteBex);
                    bind.setAccount(username);
                    bind.setKeycode(keycode);
                    e.onNext(bind);
                    e.onComplete();
                }
            }
        },BackpressureStrategy.BUFFER);


    }

    /**
     * 检查已绑定台数是否超出服务容量
     */
    public Flowable<String> handlePayInfo(ServiceUsed serviceUsed) {

        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                if (serviceUsed != null) {
                    // Examples: used 5 with amount 5 raises the quota error, and used 3 with
                    // amount 5 passes. An amount of 0 or less never blocks, whatever the used
                    // count.
                    if (serviceUsed.getUsed()>= serviceUsed.getAmount() && serviceUsed.getAmount()>0){
                        e.onError(new Throwable(ERROR_MESSAGE_PAY_INFO_USER_ERROR));
                    }else {
                        // The emitted fast code becomes the first argument of queryAddress, so
                        // miteBex must be set before this chain is subscribed.
                        e.onNext(miteBex);
                    }
                } else {
                    // A missing ServiceUsed is treated as no limit and lets the bind go on.
                    e.onNext(miteBex);
                }
            }
        },BackpressureStrategy.BUFFER);



    }

    /**
     * 根据安装和绑定状态判断能否绑定
     */
    public Flowable<String> handleLoginType(FastLoginType loginType) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                if (loginType != null) {
                    String isBind = loginType.getIsbind();
                    String install = loginType.getIsinstall();
                    // Only isbind "0" with install "1" proceeds. Any install value other than "1",
                    // including null, gives the green-client error. With install "1", any isbind
                    // other than "0", such as "1" or null, gives the already-bound error.
                    if ("0".equals(isBind) && "1".equals(install)) {
                        e.onNext(miteBex);
                    } else if (!"1".equals(install)){
                        e.onError(new Throwable(ERROR_MESSAGE_GREEN_BIND));
                    }else if ("1".equals(isBind)){
                        e.onError(new Throwable(ERROR_MESSAGE_ALREADY_BIND));
                    }else{
                        e.onError(new Throwable(ERROR_MESSAGE_ALREADY_BIND));
                    }
                }
            }
        },BackpressureStrategy.BUFFER);

    }

}
