/*
 * Drives the guided binding of a KVM host, from a button press to a success or error dialog on the
 * view. The prepare methods store their inputs in fields, start the view's limit task and launch
 * one of two RxJava chains. startBindKvm checks the quota, looks up the address and bind state,
 * fetches a verify password, adds the host, binds it and sets the KVM password. startBindKvm2
 * binds with an address and fast password it is given, then sets the password. Values produced
 * partway (addr, vertyPassword, keycode) are kept in fields because later steps read them instead
 * of the stream item, and each chain ends by cancelling the limit task and turning the result
 * string or error message into view feedback.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.BindParams;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.ui.guide.model.GuideKvmSetPasswordModelImpl;
import com.brivatia.sunlogin.ui.guide.model.IGuideKvmSetPasswordModel;
import com.brivatia.sunlogin.ui.guide.view.IGuideKvmSetPasswordView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Bind inputs and partial results live in fields rather than in the stream, and the chain steps
 * read them when each step runs, so they hold whatever the latest prepare call or earlier step
 * stored.
 */
public class GuideKvmSetPasswordPresenter extends BasePresenter<IGuideKvmSetPasswordView> {

    /**
     * Thrown by handlePayInfo when the quota is used up; onError shows the used-up dialog or the
     * buy dialog depending on isSpecialPackage.
     */
    public static final String ERROR_MESSAGE_PAY_INFO_USER_ERROR = "pay_info_user_error";
    /**
     * Thrown by handleLoginType when the host reports isbind "1"; onError shows the already-bound
     * dialog.
     */
    public static final String ERROR_MESSAGE_LOGIN_BIND = "error_message_login_bind";
    IGuideKvmSetPasswordModel setPasswordModel;
    private String kvmPassword;
    /**
     * Result of onAddHost; passed to bindKvmHost and handed to the view in onBindSuccess.
     */
    private String keycode;
    /**
     * Set directly by prepareBind2, or in startBindKvm from the address query; read later by
     * handleLoginType and bindKvmHost.
     */
    private String addr;
    private String miteBex;
    /**
     * Result of getVerfyPassword, held until bindKvmHost needs it two steps later.
     */
    private String vertyPassword;
    private String hostName;
    private String username;
    private String password;
    private String index;
    private String fastPwd;
    /**
     * Only changes which dialog the quota error shows; set through setSpecialPackage.
     */
    private boolean isSpecialPackage = false;

    public GuideKvmSetPasswordPresenter() {
        setPasswordModel = new GuideKvmSetPasswordModelImpl();
    }


    /**
     * Does nothing when no view is attached. The fields must be set before startBindKvm runs,
     * since its steps read miteBex, hostName, kvmPassword and index from them, not from arguments.
     */
    public void prepareBind(String username, String password, String pwd, String miteBex, String index,
                            String hostName){
        if (getView() != null) {
            getView().buttonPressed();
            getView().startLimitTask();
            this.username = username;
            this.password = password;
            this.kvmPassword = pwd;
            this.miteBex = miteBex;
            this.index = index;
            this.hostName = hostName;
            startBindKvm(username, password);
        }
    }

    /**
     * The address and fast password come from the caller, so this path skips the quota, address
     * and login-type queries; addr must be stored before startBindKvm2 reads it.
     */
    public void prepareBind2(String username, String password, String pwd,String index,String address,String fastPwd ){
        if (getView() != null) {
            getView().buttonPressed();
            getView().startLimitTask();
            this.username = username;
            this.password = password;
            this.kvmPassword = pwd;
            this.index = index;
            this.addr = address;
            this.fastPwd = fastPwd;
            startBindKvm2(username, password, fastPwd);
        }
    }

    /**
     * Each flatMap runs the next request on the previous step's item; an error at any step skips
     * every later step and goes straight to onError.
     */
    public void startBindKvm(String username, String password) {
        BindParams bindParams = new BindParams();
        bindParams.setAccount(username);
        bindParams.setPassword(password);


        Flowable.just(bindParams)
                .flatMap(new Function<BindParams, Publisher<ServiceUsed>>() {
                    @Override
                    public Publisher<ServiceUsed> apply(@NonNull BindParams bindParams) throws Exception {
                        // The BindParams item only carries the account and password into the quota
                        // query.
                        return setPasswordModel.getPayInfo(bindParams.getAccount(), bindParams.getPassword());
                    }
                })
                .flatMap(new Function<ServiceUsed, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull ServiceUsed serviceUsed) throws Exception {
                        return handlePayInfo(serviceUsed);
                    }
                })
                .flatMap(new Function<String, Publisher<Address>>() {
                    @Override
                    public Publisher<Address> apply(@NonNull String s) throws Exception {
                        // s is the miteBex that handlePayInfo let through; username and password
                        // are this method's parameters.
                        return setPasswordModel.queryAddress(s, username, password);
                    }
                })
                .doOnNext(new Consumer<Address>() {
                    @Override
                    public void accept(@NonNull Address address) throws Exception {
                        // Saved because the Address item is replaced by later steps, while
                        // handleLoginType and bindKvmHost still need the address.
                        addr = address.getAddress();
                    }
                })
                .flatMap(new Function<Address, Publisher<FastLoginType>>() {
                    @Override
                    public Publisher<FastLoginType> apply(@NonNull Address address) throws Exception {
                        // Queries bind state with both the address and IP of the resolved host.
                        return setPasswordModel.queryLoginType(address.getAddress(), address.getIp());
                    }
                })
                .flatMap(new Function<FastLoginType, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull FastLoginType fastLoginType) throws Exception {
                        return handleLoginType(fastLoginType);
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        // s is the addr that handleLoginType emitted after confirming the host is
                        // not already bound.
                        return setPasswordModel.getVerfyPassword(s);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        vertyPassword = s;
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        // The incoming verify password is ignored here; it was already saved in
                        // vertyPassword by the previous doOnNext.
                        return setPasswordModel.onAddHost(hostName);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        keycode = s;
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        // Every argument comes from fields; the incoming keycode item s is not
                        // used directly.
                        return setPasswordModel.bindKvmHost(addr, keycode, username, miteBex, vertyPassword);
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        // The old password is passed as an empty string and the new one is the
                        // kvmPassword from prepareBind.
                        return setPasswordModel.kvmChangePwd(index, "", kvmPassword);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // This result means the bind worked but the password change did not, so a
                        // toast is shown here and onNext still treats it as success.
                        if (!TextUtils.isEmpty(s) && s.equals("on_bind_success_change_password_error")
                                && getView() != null){
                            getView().showToastMessage(R.string.kvm_bind_set_password_fail);
                        }
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests an unbounded amount so every item is delivered as soon as it
                        // arrives.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String s) {
                        // Either success string cancels the limit task and reports keycode; any
                        // other string is ignored and leaves the limit task running.
                        if (!TextUtils.isEmpty(s) && s.equals("on_bind_success")
                                || s.equals("on_bind_success_change_password_error")) {
                            cancelTask();
                            if (getView() != null) {
                                getView().onBindSuccess(keycode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (getView() != null) {
                            cancelTask();
                            // A null message is mapped to an empty string because a switch on a
                            // null String throws. Unmatched messages show nothing, but the task is
                            // already cancelled and the button restored.
                            switch (t.getLocalizedMessage() == null ? "" : t.getLocalizedMessage()) {
                                case "get_pay_info_error":
                                    getView().showConfirmDialog(R.string.get_paylever_fail);
                                    break;
                                case "query_address_error":
                                    getView().showConfirmDialog(R.string.mitebex_hostoffline);
                                    break;
                                case "query_login_type_error":
                                    getView().showConfirmDialog(R.string.mitebex_hostoffline);
                                    break;
                                case "on_add_host_error":
                                    getView().showConfirmDialog(R.string.ServerError);
                                    break;
                                case "get_verfy_fail":
                                    getView().showConfirmDialog(R.string.kvm_bind_fail_message);
                                    break;
                                case "get_verfy_exception":
                                    getView().showConfirmDialog(R.string.guide_kvm_verfy_fail);
                                    break;
                                case "on_bind_error":
                                    getView().showConfirmDialog(R.string.guide_kvm_bind_fail);
                                    break;
                                case "on_used_up":
                                    getView().showConfirmDialog(R.string.guide_host_usedup);
                                    break;
                                case ERROR_MESSAGE_PAY_INFO_USER_ERROR:
                                    // Special packages get the used-up message instead of being
                                    // offered a purchase.
                                    if(isSpecialPackage ){
                                        getView().showConfirmDialog(R.string.guide_host_usedup);
                                    }else {
                                        getView().showBuyDialog();
                                    }
                                    break;
                                case ERROR_MESSAGE_LOGIN_BIND:
                                    getView().showConfirmDialog(R.string.host_have_been_bind);
                                    break;
                            }
                        }
                    }

                    // Finishing work happens in onNext and onError, so completion needs no
                    // handling.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The BindParams item only starts the chain; its fields are not read, and the bind step uses
     * the username, password and fastPwd parameters with the addr field.
     */
    public void startBindKvm2(String username, String password, String fastPwd) {
        BindParams bindParams = new BindParams();
        bindParams.setAccount(username);
        bindParams.setPassword(password);
        Flowable.just(bindParams)
                .flatMap(new Function<BindParams, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull BindParams bindParams) throws Exception {
                        return setPasswordModel.bindKvmHost2(addr, username, password, fastPwd);
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        return setPasswordModel.kvmChangePwd(index, "", kvmPassword);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        if (!TextUtils.isEmpty(s) && s.equals("on_bind_success_change_password_error")
                                && getView() != null){
                            getView().showToastMessage(R.string.kvm_bind_set_password_fail);
                        }
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s) && s.equals("on_bind_success")
                                || s.equals("on_bind_success_change_password_error")) {
                            cancelTask();
                            if (getView() != null) {
                                getView().onBindSuccess(keycode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (getView() != null) {
                            cancelTask();
                            switch (t.getLocalizedMessage() == null ? "" : t.getLocalizedMessage()) {
                                case "on_bind_error":
                                    // Only two error messages are handled here; bind errors use
                                    // the KVM2 variant of the confirm dialog, and any other
                                    // message shows nothing after cancelTask.
                                    getView().showKvm2ConfirmDialog(R.string.guide_kvm_bind_fail);
                                    break;
                                case "on_used_up":
                                    getView().showConfirmDialog(R.string.guide_host_usedup);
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
     * Quota gate. Passes miteBex on to the address query unless the quota is spent. A null
     * serviceUsed is let through.
     */
    public Flowable<String> handlePayInfo(final ServiceUsed serviceUsed) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                if (serviceUsed != null) {
                    // Both conditions are needed: used 5 of amount 5 raises the error, while
                    // amount 0 never does, so used 3 with amount 0 passes miteBex through.
                    if (serviceUsed.getUsed() >= serviceUsed.getAmount() && serviceUsed.getAmount() > 0) {
                        e.onError(new Throwable(ERROR_MESSAGE_PAY_INFO_USER_ERROR));
                    } else {
                        e.onNext(miteBex);
                    }
                } else {
                    e.onNext(miteBex);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


    /**
     * Emits the addr field, not anything from loginType, when isbind is not "1", and raises
     * ERROR_MESSAGE_LOGIN_BIND when it is. A null loginType emits nothing, so the later steps do
     * not run.
     */
    public Flowable<String> handleLoginType(final FastLoginType loginType) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                if (loginType != null) {
                    if (loginType.getIsbind().equals("1")) {
                        e.onError(new Throwable(ERROR_MESSAGE_LOGIN_BIND));
                    } else {
                        e.onNext(addr);
                    }
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


    /**
     * Stops the view's limit task and restores the button; both chains call it on success and on
     * error, and it does nothing without a view.
     */
    public void cancelTask() {
        if (getView() != null) {
            getView().cancelLimitTask();
            getView().buttonNormal();
        }
    }

    /**
     * Read only when the quota error reaches onError, so it must be set before that point to take
     * effect.
     */
    public void setSpecialPackage(boolean specialPackage) {
        isSpecialPackage = specialPackage;
    }
}
