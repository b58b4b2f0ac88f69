/*
 * Static helpers that run the Umeng push and analytics SDK alongside a separate vendor push agent.
 * Each registration, alias and handler method wires both SDKs and forwards their callbacks to
 * app-level listeners. Incoming UMessage objects become app PushMessage objects tagged with a
 * PushMessageType. A single PushHandler's boolean result then decides whether the Umeng SDK's
 * default handling still runs. preInit only sets logging and pre-initialises Umeng, while initSdk
 * does the full Umeng init and also sets up the vendor agent.
 */
package push2;

import android.content.Context;
import android.util.Log;

import com.brivatia.vendorpush.bean.MessageInfo;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import config.PushConfig2;
import app.push2.ConnectionListener;
import app.push2.PushHandler;
import app.push2.PushListener;
import app.push.PushMessage;
import push.PushMessageType;

public class PushHelper {
    public static final String TAG = "c";

    /**
     * 推送通道sdk->MFR增强，SDK中接收数据上报方法。
     */
    public static void trackMessageClick(UMessage pushMessage) {
        // A null message is ignored. Any throwable from click tracking is caught and only logged,
        // so click handling goes on.
        if (pushMessage != null) {
            try {
                UTrack.getInstance().trackMfrPushMsgClick(pushMessage);
            } catch (Throwable e) {
                Log.e(TAG, "handleMessage>>>" + e.getMessage());
            }
        }
    }

    public static void initSdk(Context context, PushConfig2 config) {
        // Nothing is set up when an argument is null or init is disabled, and that includes the
        // vendor agent.
        if (context == null || config == null) {
            return;
        }
        if (!config.isInitEnabled()) {
            return;
        }
        // The channel is read from the app's XML configuration and passed to the full init.
        String channel = UMUtils.getChannelByXML(context);

        UMConfigure.init(context, config.getAppKey(), channel, UMConfigure.DEVICE_TYPE_PHONE, config.getPushSecret());

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // The vendor agent is set up only when the config supplies a vendor configuration.
        if (config.getVendorConfig() != null) {
            com.brivatia.vendorpush.PushAgent.getInstance().setup(config.getVendorConfig());
        }
    }

    public static void onAppStart2(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * 友盟推送：预初始化
     *
     * @param context 上下文
     */
    public static void preInit(Context context, PushConfig2 config) {
        if (context == null || config == null) {
            return;
        }
        // Unlike initSdk, preInit does not check isInitEnabled. It always applies the log flag and
        // pre-initialises when both arguments are non-null.
        UMConfigure.setLogEnabled(config.isLogEnabled());
        String channel = UMUtils.getChannelByXML(context);
        UMConfigure.preInit(context, config.getAppKey(), channel);
    }

    /**
     * 友盟推送注册
     */
    public static void register2(Context context, final PushListener pushListener) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The resource package is set to the app's own package name before registering.
        mPushAgent.setResourcePackageName(context.getPackageName());
        // 注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (pushListener != null) {
                    pushListener.onRegistered(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // A Umeng registration failure is reported through onAliasSet with the SDK's two
                // failure strings.
                if (pushListener != null) {
                    pushListener.onAliasSet(s, s1);
                }
            }
        });

        // Vendor registration runs independently of Umeng registration. Its success goes to
        // onPushSent and its failure to onPushReceived, each with the token and PushType, so one
        // listener may get results from both SDKs.
        com.brivatia.vendorpush.PushAgent.getInstance().register(new IRegisterCallBack() {
            @Override
            public void onSuccess(String token, PushType type) {
                if (pushListener != null) {
                    pushListener.onPushSent(token, type);
                }
            }

            @Override
            public void onFailed(String token, PushType type) {
                if (pushListener != null) {
                    pushListener.onPushReceived(token, type);
                }
            }
        });
    }

    /**
     * 友盟推送：设置别名
     */
    public static void addAlias3(Context context, final String newAlias, final String newAliasType, final ConnectionListener listener) {

        // 设置别名
        PushAgent.getInstance(context).addAlias(newAlias, newAliasType, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
                if (listener != null) {
                    listener.onConnectChanged(isSuccess, s);
                }
            }
        });


        // The same alias is set on the vendor agent. The Umeng result arrives through
        // onConnectChanged and the vendor result through onDeviceChanged, which lets the listener
        // tell them apart.
        com.brivatia.vendorpush.PushAgent.getInstance().setAlias(newAlias, newAliasType, new IAliasCallback() {

            @Override
            public void onMessage(boolean isSuccess, String s) {
                if (listener != null) {
                    listener.onDeviceChanged(isSuccess, s);
                }
            }
        });
    }

    public static String getDeviceToken2(Context context) {
        // Returns Umeng's registration id; the vendor token comes from getVendorDeviceToken
        // instead.
        return PushAgent.getInstance(context).getRegistrationId();
    }

    public static PushMessage createMessage(UMessage message, PushMessageType type) {
        return createMessageWithType(message, type);
    }

    /**
     * 创建推送消息的message类型
     *
     * @param uMessage UMessage
     * @param type     通知/透传区分以及各情况下的Click
     */
    public static PushMessage createMessageWithType(UMessage uMessage, PushMessageType type) {
        // A null message gives null, so a PushHandler may receive a null PushMessage.
        if (uMessage == null) {
            return null;
        }
        // Copies the UMessage fields one to one. The type records which callback path produced the
        // message.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(uMessage.title);
        pushMessage.setDescription(uMessage.text);
        pushMessage.setMessageId(uMessage.msg_id);
        pushMessage.setMessageType(type);
        pushMessage.setUrl(uMessage.url);
        pushMessage.setCustom(uMessage.custom);
        pushMessage.setAfterOpen(uMessage.after_open);
        pushMessage.setExtra(uMessage.extra);
        return pushMessage;
    }

    /**
     * 设置通知栏和消息监听
     */
    public static void setClickHandler(final Context context, final PushHandler pushHandler) {
        // Each override first reports the click to the analytics tracker, then asks the handler.
        // execute defaults to true, so with no handler the SDK's default action runs. A handler
        // that returns false suppresses it.
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                boolean execute = true;
                if (pushHandler != null) {
                    execute = pushHandler.handle(context, createMessage(msg, PushMessageType.UMENG_CLICK_DEAL_WITH_CUSTOM_ACTION));
                }
                if (execute) {
                    super.dealWithCustomAction(context, msg);
                }
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                boolean execute = true;

                if (pushHandler != null) {
                    execute = pushHandler.handle(context, createMessage(msg, PushMessageType.UMENG_CLICK_LAUNCH_APP));
                }
                if (execute) {
                    super.launchApp(context, msg);
                }
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                boolean execute = true;
                if (pushHandler != null) {
                    execute = pushHandler.handle(context, createMessage(msg, PushMessageType.UMENG_CLICK_OPEN_URL));
                }
                if (execute) {
                    super.openUrl(context, msg);
                }
            }

        };
        PushAgent.getInstance(context).setNotificationClickHandler(umengNotificationClickHandler);


        // Vendor clicks get no analytics tracking and no default action, and the handler's return
        // value is ignored.
        com.brivatia.vendorpush.PushAgent.getInstance().setMessageClickListener(new IMessageClick() {
            @Override
            public void onClick(MessageInfo messageInfo) {
                if (pushHandler != null) {
                    pushHandler.handle(context, new PushMessage(messageInfo, PushMessageType.VENDOR_CLICK_MESSAGE));
                }
            }
        });

    }

    /**
     * 设置消息监听
     */
    public static void setMessageHandler2(final Context context, final PushHandler pushHandler) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Umeng's default notification display runs only when there is no handler or the
                // handler returns true.
                if (pushHandler != null) {
                    if (pushHandler.handle(context,
                            createMessageWithType(msg, PushMessageType.UMENG_DEAL_WITH_NOTIFICATION))) {
                        super.dealWithNotificationMessage(context, msg);
                    }
                } else {
                    super.dealWithNotificationMessage(context, msg);
                }
            }
        };
        PushAgent.getInstance(context).setMessageHandler(messageHandler);

        // Vendor messages are only passed to the handler, with no default processing.
        com.brivatia.vendorpush.PushAgent.getInstance().setReceiverListener(new IReceiverMessageCallback() {

            @Override
            public void onMessage(MessageInfo messageInfo) {
                if (pushHandler != null) {
                    pushHandler.handle(context, new PushMessage(messageInfo, PushMessageType.VENDOR_MESSAGE));
                }
            }
        });
    }

    /**
     * 获取厂商推送token
     *
     * @return String token
     */
    public static String getVendorDeviceToken() {
        // The vendor push token, separate from the Umeng registration id returned by
        // getDeviceToken2.
        return com.brivatia.vendorpush.PushAgent.getInstance().getDeviceToken();
    }

}
