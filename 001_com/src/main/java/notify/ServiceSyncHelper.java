/*
 * Keeps the app in step with server-side service state by registering a three-callback listener on
 * the WebSocket manager's heartbeat channel. A start event opens the upgrade web page unless a
 * top-level fragment is showing, a data event switches account and shows a localized renewal tip,
 * and a stop event marks sync as done, refreshes the account and starts two requests whose results
 * update the skin flag and session data. Posted work goes through a shared main-looper Handler,
 * and stopServiceSync disposes the requests, drops the handler and unregisters the listener.
 */
package notify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.util.AccountHelper;
import app.util.AccountManager;
import app.util.FreeRemoteLimitManage;
import app.util.LocaleUtils;
import app.util.LoginHelper;
import app.util.MmkvPreferences;
import app.util.NotificationHelper;
import app.util.PayInfoUtils;
import app.util.PushHelper;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.TipPopupHelper;

import app.fragment.FragmentSwitcher;

import app.ixrolin.SessionState;

import me.UpgradeWebFragment;

import app.websocket.WebSocketManager;

import io.reactivex.disposables.Disposable;

import rx.support.LogValueConsumer;

import app.channel.listener.ChannelListeners;

import entity.LogoutProto;

public class ServiceSyncHelper {
    public static Handler getMainHandler() {
        return mainHandler;
    }
    /**
     * Created lazily by startServiceSync on the main looper and set to null by stopServiceSync;
     * callbacks check it before posting, so nothing new is posted after a stop.
     */
    public static Handler mainHandler;


    /**
     * Only the most recent request handles are kept, and those two are what stopServiceSync
     * disposes.
     */
    public static Disposable serviceUsedSubscription;
    public static Disposable loginInfoSubscription;
    public static void setLoginInfoSubscription(Disposable subscription) {
        loginInfoSubscription = subscription;
    }
    public static void setServiceUsedSubscription(Disposable subscription) {
        serviceUsedSubscription = subscription;
    }

    public static void sendAccountBroadcast(Context context, String action) {
        sendLocalBroadcast(context, action);
    }

    public static void startServiceSync(Main activity, View lastView) {
        if (activity == null) {
            return;
        }
        // A handler left from an earlier start is reused, so repeated starts share one handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // Page manager and application are captured once here and used by every later callback of
        // this listener.
        FragmentSwitcher pageManager = activity.getPageManager();
        SunloginApplication application = (SunloginApplication) activity.getApplication();
        WebSocketManager.getInstance().registerHeartbeatListener(new ChannelListeners.OnRemoteControlListener() {
            @Override
            public void onRemoteControlStart() {
                if (pageManager != null && pageManager.getCurrentFragment() != null) {
                    // When the current fragment passes the top-level check, the upgrade page is
                    // not opened.
                    if (PushHelper.isTopLevelFragment(pageManager.getCurrentFragment())) {
                        return;
                    }
                    if (getMainHandler() != null) {
                        getMainHandler().post(() -> openUpgradePage(pageManager));
                    }
                }
            }

            private void openUpgradePage(FragmentSwitcher pageManager) {
                // Uses whatever fragment is current when the posted task runs, not the one current
                // when the event arrived.
                pageManager.getCurrentFragment().startFragment(UpgradeWebFragment.class, null, 0, false, false);
            }

            @Override
            public void onRemoteControlData(LogoutProto.ExpiredLogout expiredLogout) {
                if (expiredLogout != null) {
                    LogoutProto.ServiceContent content = expiredLogout.getServiceContent();
                    LogoutProto.HighLight highLight = expiredLogout.getHighLight();
                    String renewurl = expiredLogout.getRenewurl();
                    String newServiceContent;
                    String newHighLight;
                    // Simplified Chinese, then Traditional Chinese, otherwise US English for both
                    // texts, so any other locale gets the English version.
                    if (LocaleUtils.isSimplifiedChinese()) {
                        newServiceContent = content.getZhCn();
                        newHighLight = highLight.getZhCn();
                    }  else if (LocaleUtils.isTraditionalChinese()) {
                        newServiceContent = content.getZhTw();
                        newHighLight = highLight.getZhTw();
                    } else {
                        newServiceContent = content.getUsEn();
                        newHighLight = highLight.getUsEn();
                    }
                    if (getMainHandler() != null) {
                        getMainHandler().post(() -> showRenewTip(activity, application, lastView, newServiceContent, newHighLight, renewurl));
                    }
                }
            }

            private void showRenewTip(Main activity, SunloginApplication application, View lastView, String newServiceContent, String newHighLight,String url) {
                // With a null application the token and device name fall back to empty strings;
                // the tip's link gets order-tracing parameters from SLCC.addOrderTrace before the
                // popup is anchored at lastView.
                AccountHelper.switchAccount(null, activity, application != null ? application.getSessionToken() : "" , application != null ? application.getDeviceName() : "");
                TipPopupHelper.showTipAtView(activity, lastView, newServiceContent, newHighLight, false, SLCC.addOrderTrace(url, "source=向日葵控制端APP&medium=登录页面&content=续费提醒"));
            }

            @Override
            public void onRemoteControlStop() {
                // Both flags are written to MMKV-backed preferences before the account refresh and
                // the requests below.
                MmkvPreferences.putBoolean2("is_session", false, activity);
                MmkvPreferences.putBoolean2("is_service_sync_completed", true, activity);
                AccountManager.getInstance().refresh();
                // Results arrive on the schedulers from RxUtils.applyMainSchedulers, and errors go
                // to LogValueConsumer.
                setServiceUsedSubscription(PayInfoUtils.getInstance().requestServiceUsed(application.getSessionToken(), application.getDeviceName())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(v -> {
                            handleServiceUsed(v);
                        }, new LogValueConsumer<>()));
                // Customize info is fetched and parsed into a LoginInfoBean before it reaches
                // handleLoginInfo.
                setLoginInfoSubscription(SunloginApi.fetchCustomizeInfo(null)
                        .flatMap(LoginHelper::parseLoginInfo)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(v -> {
                            handleLoginInfo(activity, v);
                        }, new LogValueConsumer<>()));
                // refreshPage and the notification run right away, without waiting for either
                // request.
                activity.refreshPage();
                NotificationHelper.sendNotification(activity, activity.getString(R.string.str_notification_service_sync_title),
                        activity.getString(R.string.str_notification_service_sync_msg), "", "", true);
            }

            private void handleLoginInfo(Main activity, LoginInfoBean v) throws Exception {
                if (v != null) {
                    LoginHelper.updateSessionFromBean(v);
                    // Local broadcast telling receivers that account data changed once service
                    // sync completed.
                    sendAccountBroadcast(activity, "com.brivatia.sunlogin.ACTION_ACCOUNT_UPDATE_WHEN_SERVICE_SYNC_COMPLETED");
                }
            }

            private void handleServiceUsed(ServiceUsed v) throws Exception {
                FreeRemoteLimitManage.getInstance().resetIfNotLoggedIn();
                // 保存皮肤值
                if (v != null && !TextUtils.isEmpty(v.getSkin())) {
                    // Skin "game" in any letter case sets the flag to true and any other non-empty
                    // skin sets it to false; an empty or missing skin leaves it as it was.
                    SessionState.customerFlagC = "game".equalsIgnoreCase(v.getSkin());
                }

            }
        });
    }

    public static void stopServiceSync() {
        // Order is dispose the requests, drop the handler, then pass null to the heartbeat
        // registration.
        RxUtils.disposeAll(serviceUsedSubscription, loginInfoSubscription);
        mainHandler = null;
        WebSocketManager.getInstance().registerHeartbeatListener(null);
    }

    public static void sendLocalBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // Sent through LocalBroadcastManager, so only receivers inside the app see it, and the
        // intent carries just the action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
