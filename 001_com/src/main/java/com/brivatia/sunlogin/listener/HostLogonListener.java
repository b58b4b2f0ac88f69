/*
 * Receives host-manager login status callbacks and turns them into Handler messages for the
 * caller. Every status change first posts WHAT_LOGIN_STATUS. A successful login stores the account
 * in the application, shared preferences and the saved-account store, and fills the session
 * details in Main. It then posts WHAT_LOGIN_SUCCESS once a background service-usage request
 * returns or fails. A failure shows a toast chosen by error code and posts WHAT_LOGIN_FAIL. The
 * credentials and Handler come from the constructor and never change, so each instance reports for
 * one username and password.
 */
package com.brivatia.sunlogin.listener;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.RequestManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SaveAccountUtil;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class HostLogonListener implements IHostManagerListener {

    /**
     * Message codes are derived from one base: success is 10000, fail 10001 and status 10002.
     */
    public static final int WHAT_LOGIN_SUCCESS=10000;
    public static final int WHAT_LOGIN_FAIL=WHAT_LOGIN_SUCCESS+1;
    public static final int WHAT_LOGIN_STATUS=WHAT_LOGIN_SUCCESS+2;
    private String mUsername;
    private String mPassword;
    private boolean autoLogin;
    /**
     * The application object is fetched once, when the listener is constructed; its account
     * manager and user fields receive the credentials on success.
     */
    private SunloginApplicationLike mApp = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
    private Context context;
    private Handler mHandler;

    /**
     * Defaults autoLogin to true, which is what addAccount then receives on success.
     */
    public HostLogonListener(Context context,String username,String password,Handler handler){
        this(context,username,password,handler, true);
    }

    public HostLogonListener(Context context,String username,String password,Handler handler, boolean autoLogin){
        this.context=context;
        mUsername=username;
        mPassword=password;
        mHandler = handler;
        this.autoLogin = autoLogin;
    }

    /**
     * WHAT_LOGIN_STATUS is posted before the result is checked, so the caller hears of every
     * change. Error 0 with status 0 does nothing more. Error 0 with status 1 is success. Every
     * other pair falls into the failure branch, including error 0 with any other status.
     */
    @Override
    public void onStatusChanged(Object oHostManager,LoginInfoBean info) {
        mHandler.sendEmptyMessage(WHAT_LOGIN_STATUS);
        if ((0 == info.error) && (0 == info.status)) {
        } else if ((0 == info.error) && (1 == info.status)) {
            LogUtil.i("success:","loginSuccess");
            long sysTime=System.currentTimeMillis();
            mApp.getAccountManager().addAccount(mUsername, mPassword, autoLogin, sysTime);
            mApp.setUserName(mUsername);
            mApp.setPassword(mPassword);
            SaveAccountUtil.saveAccount(mUsername, mPassword);
            // Clearing the cached web cookie makes the next WebPreviewLoadPopup open its page
            // through the credential URL. Its page-finish handler then stores a fresh cookie for
            // the new account.
            Main.cookie = null;
            mApp.getAccountManager().addSlapi(mUsername, info.slapisvr);
            mApp.setSlapi(info.slapisvr);
            // Preference keys for this username are prepared first; the session is then marked
            // logged in, not logged out, and the expiring-service flag is reset.
            SPKeyCode.initAccountSPKeyCode(mUsername);
            SPUtils.putBoolean("isLogin", true, context);
            SPUtils.putBoolean("isLogout", false, context);
            SPUtils.putBoolean("close_service_expiring", false, context);
            final String login_success = context.getResources().getString(R.string.login_success);
            final String version = UIUtils.getAppVersionName();
            NotificationUtil.requestAllNotificationState(mUsername, mPassword, version);
            // Level and counts arrive as strings and are parsed by DataFormatUtils. These values
            // are provisional: the service id, name and device count are overwritten if
            // getServiceUsed succeeds.
            Main.setCurrentService(DataFormatUtils.string2Int(info.userlevel));
            LogUtil.i("loginInfo", "name:" + info.levelname + "info.level" + info.userlevel + "recent" +
                    ":" + info.recentcount + "devices:" + info.remotecount);
            Main.setCurrentServiceName(info.levelname);
            Main.setDeviceNumber(DataFormatUtils.string2Int(info.remotecount));
            Main.setRecentHostNumber(DataFormatUtils.string2Int(info.recentcount));
            MobclickAgent.onProfileSignIn(mUsername);
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("userid", mUsername);
            MobclickAgent.onEvent(UIUtils.getContext(), "_login", loginMap);
            Log.i("TAG", "MobclickAgent.onProfileSignIn : " + mUsername);
            // Service usage is fetched on the io scheduler and handled on the main thread. Both
            // the result path and the error path post WHAT_LOGIN_SUCCESS, so the caller sees
            // success only after this request ends. On error, Main's service usage is set to null
            // and the values parsed from LoginInfoBean stay.
            RequestServerUtils.getServiceUsed(mUsername, mPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServiceUsed>() {
                                   @Override
                                   public void accept(@NonNull ServiceUsed serviceUsed) throws Exception {
                                       Main.setCurrentService(serviceUsed.getServiceId());
                                       Main.setCurrentServiceName(serviceUsed.getServiceName());
                                       Main.setDeviceNumber(serviceUsed.getUsed());
                                       Main.setServiceUsed(serviceUsed);
                                       LogUtil.i("loginInfo", "serviceUsed" + serviceUsed.toString());
                                       if (mHandler!=null) mHandler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(@NonNull Throwable throwable) throws Exception {
                                       Main.setServiceUsed(null);
                                       if (mHandler!=null) mHandler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
                                   }
                               }
                    );
            // The advertisement requests start right after the subscription, without waiting for
            // the service-usage result.
            RequestManagerUtils.RequestRecentAdverInfo(mUsername, mPassword, context);
            RequestManagerUtils.RequestMemberAdverInfo(mUsername, mPassword, context);
        } else {
            String errmsg="";
            // Error 1 gives the name/password text, 2 the server-connection text and 1028 the
            // custom-logon text. Anything else gives the unknown-error text; for example, error 0
            // with status 3 shows unknown error.
            switch (info.error){
                case 1:
                    errmsg = context.getResources().getString(R.string.login_failed_error_name_pwd);
                break;
                case 2:
                    errmsg = context.getResources().getString(R.string.connect_server_failed);
                    break;
                case 1028:
                    errmsg = context.getResources().getString(R.string.custome_logon_error);
                    break;
                default:
                    errmsg = context.getResources().getString(R.string.unknow_error);
                    break;
            }
            Toast.makeText(context,errmsg,Toast.LENGTH_SHORT).show();
            if (mHandler!=null) mHandler.sendEmptyMessage(WHAT_LOGIN_FAIL);
        }
    }

    @Override
    public int onNewHost(Object oHostManager,Object oHost) {
        return 0;
    }

    @Override
    public void onRefreshHostsEnd(Object oHostManager,boolean bResult,boolean reloadApt) {

    }
}
