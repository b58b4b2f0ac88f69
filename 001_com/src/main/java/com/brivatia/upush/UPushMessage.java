/*
 * Static helpers that set up the push and analytics SDKs and wire their events to an app-supplied
 * UPushCallBack. Callers pick either full initialization or pre-initialization through
 * initUmengConfig. They then register the push service, whose token results and notification
 * clicks are relayed to the callback. Vendor channel registration runs only in the main process,
 * for all vendors at once or for one vendor per method. Message click tracking is reported
 * separately and swallows any error.
 */
package com.brivatia.upush;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 推送的工具
 */
public class UPushMessage {

    private static final String TAG = UPushMessage.class.getSimpleName();


    /**
     * With init true, performs full SDK initialization using the channel that
     * UMUtils.getChannelByXML reads and the message secret, then switches page statistics to
     * automatic collection. With init false, it only pre-initializes with the app key, and
     * messageSecret goes unused.
     */
    public static void initUmengConfig(Context context, boolean init, String appkey, String messageSecret) {
        if (init) {
            UMConfigure.init(context, appkey, UMUtils.getChannelByXML(context), UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
            //统计界面
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } else {
            UMConfigure.preInit(context, appkey, "");
        }
    }

    public static void initUmengService(Context context, UPushCallBack uPushCallBack) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Logging is disabled each time the service is set up.
        UMConfigure.setLogEnabled(false);
        // Points the SDK at this app's own package for resource lookup.
        mPushAgent.setResourcePackageName(context.getPackageName());
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            // The registration outcome is always logged and then relayed to the callback. With a
            // null callback, only the log line remains.
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "initUmengService deviceToken>>>" + deviceToken);
                if (uPushCallBack != null) {
                    uPushCallBack.onSuccess(deviceToken);
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.i(TAG, "onFailure>>>" + errCode + "s1>>>" + errDesc);
                if (uPushCallBack != null) {
                    uPushCallBack.onFailure(errCode, errDesc);
                }
            }
        });
        // Every click path first reports the click through PushAutoTrackHelper. launchApp and
        // openActivity then keep the SDK default behaviour, while openUrl and custom actions are
        // handed wholly to the callback. With a null callback, those two kinds of click do nothing
        // further.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                if (uPushCallBack != null) {
                    uPushCallBack.dealOpenUrl(context, msg);
                }
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                //处理自定义消息
                if (uPushCallBack != null) {
                    // Passing this handler lets the callback invoke the handler's other click
                    // actions, such as launchApp.
                    uPushCallBack.dealWithCustomAction(context, msg, this);
                }
            }
        });
    }

    /**
     * Registers five vendor channels in one pass. The first key/secret pair goes to MiPushRegistar
     * and the second pair to OppoRegister, while the Huawei, Honor and vivo registrars take only
     * the context. Nothing is registered outside the main process.
     */
    public static void registerDeviceChannel(Application context,
                                             String appKey,
                                             String appSecist,
                                             String oppoAppKey,
                                             String oppoAppSecist) {
        if (UMUtils.isMainProgress(context)) {
            //初始化小米推送，注册
            MiPushRegistar.register(context, appKey, appSecist);

            //初始化OPPO推送注册
            OppoRegister.register(context, oppoAppKey, oppoAppSecist);

            //初始化华为推送注册
            HuaWeiRegister.register(context);

            //初始化荣耀推送注册
            HonorRegister.register(context);

            //初始化vivo推送注册
            VivoRegister.register(context);
        }
    }

    /**
     * Single-vendor variant of registerDeviceChannel with the same main-process guard, using only
     * the MiPushRegistar key pair.
     */
    public static void registerMiPushChannel(Context context,
                                             String appKey,
                                             String appSecist) {
        if (UMUtils.isMainProgress(context)) {
            //初始化小米推送，注册
            MiPushRegistar.register(context, appKey, appSecist);
        }
    }

    /**
     * Registers only the HuaWeiRegister channel, again limited to the main process.
     */
    public static void registerHuaWeiDeviceChannel(Application application) {
        if (UMUtils.isMainProgress(application)) {
            //初始化华为推送注册
            HuaWeiRegister.register(application);
        }
    }

    /**
     * Registers only the VivoRegister channel, again limited to the main process.
     */
    public static void registerVivoRegisterChannle(Context application) {
        if (UMUtils.isMainProgress(application)) {
            //初始化vivo推送注册
            VivoRegister.register(application);
        }

    }

    /**
     * Registers only the OppoRegister channel with its own key pair, limited to the main process.
     */
    public static void registerOPPODeviceChannel(Context context,
                                                 String oppoAppKey,
                                                 String oppoAppSecist) {
        if (UMUtils.isMainProgress(context)) {
            //初始化OPPO推送注册
            OppoRegister.register(context, oppoAppKey, oppoAppSecist);
        }
    }

    /**
     * A null message is ignored. The tracker comes from the context held by ContextHolder, and any
     * Throwable is logged and swallowed, so a tracking failure never reaches the caller.
     */
    public static void handleMessageTrack(UMessage message) {
        if (message != null) {
            try {
                UTrack.getInstance(com.brivatia.sunlogin.util.ContextHolder.getContext()).trackMiPushMsgClick(message);
            } catch (Throwable throwable) {
                Log.e(TAG, "handleMessage>>>" + throwable.getMessage());
            }
        }
    }
}
