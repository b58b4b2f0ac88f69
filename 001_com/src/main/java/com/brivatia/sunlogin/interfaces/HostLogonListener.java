package com.brivatia.sunlogin.interfaces;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.constants.SPKeyCode;
import com.brivatia.sunlogin.entity.SlapiEntity;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;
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

/**
 * 登录监听类，返回登录状态
 *
 */

public class HostLogonListener implements IHostManagerListener {


    /**
     * 登录Oray帐号，失败
     */
    public static final int WHAT_LOGIN_FAIL = 10001;

    /**
     * 登录成功
     */
    public static final int WHAT_LOGIN_SUCCESS = 10000;

    /**
     * 登录状态
     */
    public static final int WHAT_LOGIN_STATUS = 10002;

    /**
     * 初始化UI
     */
    private Handler mHandler;
    /**
     * 用户名
     */
    private String mUsername;
    /**
     * 密码
     */
    private String mPassword;

    private SunloginApplicationLike mApp;

    private Context context;

    private boolean autoLogin;

    public HostLogonListener(Context context, String username,
                             String password, Handler handler) {

        this(context, username, password, handler, true);
    }

    public HostLogonListener(Context context, String username,
                             String password, Handler handler, boolean isAutoLogin) {
        this.context = context;
        mApp = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        this.mUsername = username;
        this.mPassword = password;
        this.mHandler = handler;
        this.autoLogin = isAutoLogin;

        setSlApiUrl();

    }

    /**
     * 设置signalurl
     */
    private void setSlApiUrl() {

        if (TextUtils.isEmpty(mUsername) || mApp == null)
            return;

        SlapiEntity slapiEntity = mApp.getAccountManager()
                .getSlapiEntity(mUsername);

        if (slapiEntity != null
                && !TextUtils.isEmpty(slapiEntity.getSlapi())) {
            mApp.setSlapi(slapiEntity.getSlapi());

        }

    }

    @Override
    public void onStatusChanged(Object oHostManager, LoginInfoBean stInfo) {

        mHandler.sendEmptyMessage(WHAT_LOGIN_STATUS);

        if (stInfo.getError() != 0
                || stInfo.getStatus() != 0) {
            // 登录成功
            if (stInfo.getError() == 0
                    && 1 == stInfo.getStatus()) {

                LogUtil.i("success:", "loginSuccess");

                long loginTime = System.currentTimeMillis();

                mApp.getAccountManager().addAccount(mUsername, mPassword,
                        autoLogin, loginTime);
                mApp.setUserName(mUsername);
                mApp.setPassword(mPassword);
                SaveAccountUtil.saveAccount(mUsername, mPassword);

                Main.cookie = null;
                mApp.getAccountManager().addSlapi(mUsername, stInfo.getSlapisvr());
                mApp.setSlapi(stInfo.getSlapisvr());

                /*
                 * 在每次登录中，初始化帐号相关配置参数
                 */
                SPKeyCode.initAccountSPKeyCode(mUsername);

                SPUtils.putBoolean("isLogin", true, context);
                SPUtils.putBoolean("isLogout", false, context);
                //用户登录的时候，清除关闭服务到期广告
                SPUtils.putBoolean("close_service_expiring", false, context);
                Main.setCurrentService(DataFormatUtils.string2Int(stInfo
                        .getUserlevel()));
                Main.setCurrentServiceName(stInfo.getLevelname());
                Main.setDeviceNumber(DataFormatUtils.string2Int(stInfo.getRemotecount()));
                Main.setRecentHostNumber(DataFormatUtils.string2Int(stInfo
                        .getRecentcount()));
                MobclickAgent.onProfileSignIn(mUsername);
                Main.setAlias(stInfo.getUserid(), context);
                Main.setUserId(stInfo.getUserid());

                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", mUsername);
                MobclickAgent.onEvent(UIUtils.getContext(), "_login", map);

                RequestServerUtils.getServiceUsed(mUsername, mPassword)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()) // 指定主线程
                        .subscribe(new Consumer<ServiceUsed>() {
                            @Override
                            public void accept(@NonNull ServiceUsed serviceUsed) throws Exception {
                                Main.setCurrentService(serviceUsed.getServiceId());
                                Main.setCurrentServiceName(serviceUsed.getServiceName());
                                Main.setDeviceNumber(serviceUsed.getUsed());
                                Main.setServiceUsed(serviceUsed);
                                Main.setSkin(serviceUsed.getSkin());
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                Main.setServiceUsed(null);
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
                                }
                            }
                        });
            } else {
                String errMsg;
                switch (stInfo.getError()) {
                    case 1:
                        errMsg = context.getResources().getString(
                                R.string.login_failed_error_name_pwd);
                        break;
                    case 2:
                        errMsg = context.getResources().getString(
                                R.string.connect_server_failed);
                        break;
                    case 1028:
                        errMsg = context.getResources().getString(
                                R.string.custome_logon_error);
                        break;
                    default:
                        errMsg = context.getResources().getString(
                                R.string.unknow_error);
                        break;
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WHAT_LOGIN_FAIL);
                }
            }
        }
    }

    @Override
    public int onNewHost(Object oHostManager, Object oHost) {
        return 0;
    }

    @Override
    public void onRefreshHostsEnd(Object ahMgr, boolean bsucceed,
                                  boolean init) {

    }

}
