/*
 * Handles upgrade-service events pushed over the websocket for a logged-in session.
 * attachUpgradeService registers a handler that opens the upgrade screen, reacts to a finished
 * service sync by storing flags and refreshing the game-skin flag and login data over two RxJava
 * requests, and, when an enterprise service expires, logs out and shows a renewal popup. UI work
 * goes through a shared main-looper Handler, and exit disposes both requests, drops that Handler
 * and unregisters the handler, so attach must run again before events are handled.
 */
package com.brivatia.sunlogin.websocket.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.service.PushIntentService;
import com.brivatia.sunlogin.ui.UpgradeServiceUI;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LinkHintUtils;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

import org.reactivestreams.Publisher;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;

import entity.LogoutProto;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class UserServiceBusiness {

    /**
     * Kept so exit can dispose the in-flight requests; each sync completion overwrites them with
     * new subscriptions.
     */
    private static Disposable getServiceUsedDisposable;
    private static Disposable getAccountInfoDisposable;
    /**
     * Main-looper Handler shared by the callbacks; null after exit, which makes them skip their
     * posted UI work.
     */
    private static Handler mHandler;

    /**
     * 升级服务业务处理
     */
    public static void attachUpgradeService(final Main main, final View view) {
        // Without a Main there is nothing to show, so no handler is registered.
        if(main == null) {
            return;
        }
        // Created once and reused across attaches until exit clears it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Both are captured at attach time, so the callbacks keep using this Main's manager and
        // application later on.
        final LocalManager localManager = main.getLocalManager();
        final SunloginApplication mAppLike = (SunloginApplication) main.getApplication();
        WebSocketManager.getInstance().attachUpgradeService(new IHandleMessage.IUpgradeService() {
            @Override
            public void onShowUpgradeServiceWeb() {
                if (localManager != null && localManager.getCurrentUI() != null) {
                    // Nothing opens while the current screen is a remote-control one.
                    if (!PushManagerUtils.isRemoteControl(localManager.getCurrentUI())) {
                        if (mHandler != null) {
                            mHandler.post(() -> {
                                // Checked again on the main thread because the current screen may
                                // change between posting and running.
                                if (localManager.getCurrentUI() != null
                                        && !PushManagerUtils.isRemoteControl(localManager.getCurrentUI())) {
                                    localManager.getCurrentUI().startFragment(UpgradeServiceUI.class, null, 0, false, false);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onServiceSyncCompleted() {
                // Marks the sync as finished in shared preferences before starting the refresh
                // requests.
                SPUtils.putBoolean("is_session", false, main);
                SPUtils.putBoolean("is_service_sync_completed", true, main);
                //更新是否游戏版本
                getServiceUsedDisposable = PayInfoUtils.getInstance()
                        .getServiceUsed(mAppLike.getUserName(), mAppLike.getPassword())
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(new Consumer<ServiceUsed>() {
                            @Override
                            public void accept(@NonNull ServiceUsed serviceUsed) {
                                // The game flag only changes when a non-empty skin arrives; any
                                // letter case of "game" turns it on, and any other skin turns it
                                // off.
                                if (serviceUsed != null && !TextUtils.isEmpty(serviceUsed.getSkin())) {
                                    StoreManager.isGameVersion = "game".equalsIgnoreCase(serviceUsed.getSkin());
                                }
                            }
                        }, new DefaultSuccessConsumer());

                //重新获取账户信息并异步更新登录信息
                getAccountInfoDisposable = RequestServerUtils.getAccountInfo(null).flatMap(new Function<String, Publisher<LoginInfoBean>>() {
                    @Override
                    public Publisher<LoginInfoBean> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        return LoginUtils.parseLoginInfo(s);
                    }
                }).compose(Subscribe.<LoginInfoBean>switchSchedulers())
                        .subscribe(new Consumer<LoginInfoBean>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull LoginInfoBean loginInfoBean) {
                                if (loginInfoBean != null) {
                                    LoginUtils.asyncServiceUpdateLoginInfo(loginInfoBean);
                                }
                            }
                        }, new DefaultSuccessConsumer());
                // Runs right away, without waiting for either request to finish.
                main.refreshStackUI();
                PushIntentService.sendNotification(main, main.getString(R.string.str_notification_service_sync_title),
                        main.getString(R.string.str_notification_service_sync_msg),
                        "", "", true);
            }

            @Override
            public void onEntServiceExpired(final LogoutProto.ExpiredLogout connection) {
                // A null message is ignored.
                if(connection != null){
                    final LogoutProto.ServiceContent serviceContent = connection.getServiceContent();
                    final LogoutProto.HighLight highLight = connection.getHighLight();
                    final String renewurl = connection.getRenewurl();
                    String service;
                    String highLightSting;
                    // Chooses texts by locale: simplified Chinese, then traditional Chinese, with
                    // US English for every other language.
                    if (LanguageUtils.isLangCN()) {
                        service = serviceContent.getZhCn();
                        highLightSting = highLight.getZhCn();
                    } else if (LanguageUtils.isLangTW()) {
                        service = serviceContent.getZhTw();
                        highLightSting = highLight.getZhTw();
                    } else {
                        service = serviceContent.getUsEn();
                        highLightSting = highLight.getUsEn();
                    }
                    final String finalService = service;
                    final String finalHighLightSting = highLightSting;
                    // After exit the handler is null, so neither the logout nor the popup happens.
                    if(mHandler != null){
                        mHandler.post(() -> {
                            // Logs out first, passing empty credentials when the application
                            // object is missing, then shows the renewal popup anchored on the
                            // attach-time view, with tracking parameters added to the renew URL.
                            PolicyDialogManagerUtils.exit(null, main, mAppLike != null ? mAppLike.getUserName() : "", mAppLike != null ? mAppLike.getPassword() : "");
                            LinkHintUtils.showLinkHintPop(main, view, finalService, finalHighLightSting, false, SLCC.addOrderTrace(renewurl,
                                    "source=向日葵控制端APP&medium=登录界面&content=续费提醒"));
                        });


                    }
                }


            }
        });
    }

    /**
     * Disposes both refresh requests, clears the Handler and registers null with WebSocketManager;
     * call attachUpgradeService again to resume handling.
     */
    public static void exit() {
        Subscribe.disposable(getServiceUsedDisposable, getAccountInfoDisposable);
        mHandler = null;
        WebSocketManager.getInstance().attachUpgradeService(null);
    }
}
