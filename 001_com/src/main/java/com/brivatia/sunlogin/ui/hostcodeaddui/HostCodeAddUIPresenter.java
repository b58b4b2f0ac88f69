/*
 * Drives adding a host by code through one Rx pipeline: service check, address lookup, login-type
 * query, host add and bind request. It then maps the result, or any ApiException, onto view calls.
 * Fields captured along the way (domainAddress, originServerIp, mRemoteId, userName, miteBex) are
 * reused by resendRequest and cancelRequest, so those rely on sendRequest having reached the add
 * step. The single disposable field holds the latest subscription, which cancelRequest disposes.
 */
package com.brivatia.sunlogin.ui.hostcodeaddui;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 需要做的网络请求
 * step 0:  获取服务信息，检测付费情况
 * step 1:  使用快速码获取远程ip地址
 * step 2:  使用远程ip地址通过queryLoginType获取被控状态，若被控未安装向日葵客户端或者已被绑定，则不继续
 * step 3:  通过addhost获取该fastcode对应的remoteid值
 * step 4:  使用远程ip地址，remoteid向用户发送绑定请求
 *
 */
public class HostCodeAddUIPresenter extends HostCodeAddUIContract.AbdHostCodeAddUIPresenter<HostCodeAddUIContract.IHostCodeAddUIView> {

    /**
     * Set from the address lookup in sendRequest and read by both bind calls.
     */
    private String originServerIp;
    private String domainAddress;
    private String miteBex;
    private String userName;
    private HostCodeAddUIModel mModel;

    /**
     * The remoteId returned by addRemoteHost; it is used for the key code, the success dialog and
     * cancelling.
     */
    private String mRemoteId;
    /**
     * Replaced by each sendRequest and resendRequest, so only the most recent chain can be
     * disposed.
     */
    private Disposable disposable;
    private PackageConfig packageConfig;

    public HostCodeAddUIPresenter() {
        this.mModel = new HostCodeAddUIModel();
    }

    @Override
    void sendRequest(String userName,String password,String miteBex,PackageConfig packageConfig){
        this.userName = userName;
        this.miteBex = miteBex;
        this.packageConfig = packageConfig;

        // Validation stops before the loading view is shown. An 8-character code such as
        // "12345678" gets fast_code_error, while 9 or more characters pass.
        if (TextUtils.isEmpty(miteBex)) {
            if (getView() != null){
                getView().showDialogConfirm(R.string.fast_code_empty);
            }
            return;
        }
        if (miteBex.length() < 9) {
            if (getView() != null){
                getView().showDialogConfirm(R.string.fast_code_error);
            }
            return;
        }
        if (getView() != null){
            getView().showLoadingView();
        }
        // Each step waits for the previous one. Any error skips the rest and lands in
        // handleThrowable, so a failed pay check never triggers the address lookup.
        disposable = mModel.getPayInfo(userName,password)
                .flatMap(new Function<Integer, Flowable<RemoteAddrInfo>>() {
                    @Override
                    public Flowable<RemoteAddrInfo> apply(@NonNull Integer integer) throws Exception {
                        return mModel.requestAddress(miteBex,userName,password);
                    }
                })
                .flatMap(new Function<RemoteAddrInfo, Flowable<Integer>>() {
                    @Override
                    public Flowable<Integer> apply(@NonNull RemoteAddrInfo info) throws Exception {
                        domainAddress = info.getRemoteAddr();
                        originServerIp = info.getOriginServerIp();
                        // With no origin server IP, the remote server IP is recorded in the
                        // OkHttpDns cache for domainAddress before the query runs.
                        if (TextUtils.isEmpty(originServerIp)){
                            OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(domainAddress, info.getRemoteServerIp());
                        }
                        return mModel.queryLoginType(info.getRemoteAddr(),info.getRemoteServerIp(),miteBex,info.getOriginServerIp());
                    }
                })

                .flatMap(new Function<Integer, Flowable<String>>() {
                    @Override
                    public Flowable<String> apply(@NonNull Integer integer) throws Exception {
                        return mModel.addRemoteHost(miteBex);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) {
                        if (getView() == null){
                            return;
                        }
                        getView().hideLoadingView();
                        getView().showLoadingPopup();
                        getView().startTimer();
                    }
                })
                .flatMap(new Function<String, Flowable<Integer>>() {
                    @Override
                    public Flowable<Integer> apply(String s) {
                        mRemoteId = s;
                        // The key code comes from the locally stored device entry for this
                        // remoteId.
                        String keyCode = RemoteDeviceUtils.getKeyCode(RemoteDeviceStore.getRemoteDevice(s));
                        return mModel.bindRemoteHost(domainAddress,keyCode,userName,miteBex,originServerIp);
                    }
                })
                .compose(Subscribe.<Integer>switchSchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        handleBindSuccess(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleThrowable(throwable);
                    }
                });
    }

    /**
     * Stops the popup timer, shows the success text and opens the success dialog for the stored
     * mRemoteId.
     */
    private void handleBindSuccess(int status){
        if (getView() == null){
            return;
        }
        getView().cancelTimer();
        getView().updateLoadingText(R.string.host_add_success);
        getView().showSuccessDialog(mRemoteId);
    }

    /**
     * Errors that are not ApiException only hide the loading view. Codes 8 and 9 come from the
     * bind step while the popup is up, so they stop its timer and offer resend instead of a
     * dialog. Codes with no case, such as 1, show nothing further.
     */
    private void handleThrowable(Throwable throwable){
       if (getView() == null){
           return;
       }
       HostCodeAddUIContract.IHostCodeAddUIView ui = getView();
       ui.hideLoadingView();
       if (throwable instanceof ApiException){
           int errorCode = ((ApiException) throwable).getErrorCode();
           switch (errorCode){
               case HostCodeAddUIModel.ERROR_CODE_QUERY_LOGIN_TYPE:
               case HostCodeAddUIModel.ERROR_CODE_QUERY_ADDRESS:
               case 150626313:
                   ui.showDialogConfirm(R.string.mitebex_hostoffline);
                   break;
               case HostCodeAddUIModel.GET_PAY_INFO_LIMIT_CODE://已有数量达到上限,需要付费,errorCode ==2
                   // When isPackage returns true the buy dialog is not shown, so the user gets a
                   // toast instead.
                   if (isPackage(packageConfig)){
                       ui.showToastMessage(R.string.add_host_limit);
                   } else {
                       ui.showBuyDialog();
                   }
                   break;
               case HostCodeAddUIModel.ERROR_CODE_GREEN_CLIENT://被控端未安装或者未安装SunloginClient,errorCode ==5
                   ui.showDialogConfirm(R.string.greenClient);
                   break;
               case HostCodeAddUIModel.ERROR_CODE_HAVE_BIND://被控端已被绑定,errorCode ==6
                   ui.showDialogConfirm(R.string.host_have_been_bind);
                   break;
               case HostCodeAddUIModel.ERROR_CODE_ON_ADD_HOST://添加主机失败,errorCode ==7
                   ui.showDialogConfirm(R.string.ServerError);
                   break;
               case HostCodeAddUIModel.ERROR_BIND_HOST_FAIL://绑定主机失败,errorCode ==8
                   ui.cancelTimer();
                   ui.showResendView();
                   ui.updateLoadingText(R.string.host_add_fail);
                   break;
               case HostCodeAddUIModel.ERROR_BIND_HOST_REJECT://绑定主机拒绝,errorCode ==9
                   ui.cancelTimer();
                   ui.showResendView();
                   ui.updateLoadingText(R.string.host_add_refuse);
                   break;
               case HostCodeAddUIModel.ERROR_PAY_INFO_APPLY://需要申请后才能添加主机,errorCode ==10
                   ui.showApplyDialog();
                   break;
               case HostCodeAddUIModel.ERROR_DISABLE_REMOTE_BIDN://主机是移动设备或者不支持快速码绑定,errorCode ==11
                   ui.showDialogConfirm(R.string.client_no_support_bind_mitebex);
                   break;
               case 1001:
                   ui.showDialogConfirm(R.string.get_paylever_fail);
                   break;
              default:
                  break;
           }
       }
    }

    @Override
    void resendRequest(){
        if (getView() != null){
            getView().startTimer();
        }
        String keyCode = RemoteDeviceUtils.getKeyCode(RemoteDeviceStore.getRemoteDevice(mRemoteId));
        disposable = mModel.bindRemoteHost(domainAddress,keyCode,userName,miteBex,originServerIp)
                .compose(Subscribe.<Integer>switchSchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        handleBindSuccess(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleThrowable(throwable);
                    }
                });
    }

    @Override
    void cancelRequest(){
        // The model is told to cancel unconditionally, and disposing afterwards drops any
        // remaining callbacks to the view.
        mModel.cancelBindRemoteHost(mRemoteId);
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * 如果是套餐   需要判断isAddHost    isUpgradeService为true时不展示
     * @return true 表示不展示，false表示展示
     */
    private boolean isPackage(PackageConfig packageConfig){
        // Returns false only when both isAddHost and isUpgradeService are true. For example,
        // isAddHost true with isUpgradeService false returns true, so the limit case shows a
        // toast.
        return !(packageConfig.isAddHost() && packageConfig.isUpgradeService());
    }
}
