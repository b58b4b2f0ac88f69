/*
 * Answers enterprise-edition permission checks and holds the state behind them, all in static
 * fields without synchronization. The current EnterpriseFunction is wrapped in an
 * EnterPriseFunctionProxy, and each isSupport method forwards its hasDialog flag to the proxy's
 * IEnterpriseFunction; the proxy and that interface are built lazily together. Combined checks
 * (file, new file, restart/shutdown) ask two single checks with dialogs off and show at most one
 * denial hint themselves. For enterprise-free accounts an upgrade link is fetched once from the
 * server and cached, then used by the upgrade dialog. setEnterprise(false) installs a default
 * non-enterprise function, and setEnterpriseFunction replaces it and updates any existing proxy.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.app.Activity;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.enterprise.EnterPriseFunctionProxy;
import com.brivatia.sunlogin.util.enterprise.IEnterpriseFunction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 企业版权限相关
 */
public class EnterpriseFunctionUtils {
    /**
     * Key whose value is read from the server response as the upgrade link.
     */
    private static final String PARAM_JUMP_LINK = "jump_link";
    /**
     * Null until setEnterpriseFunction is called or getFunction installs a non-enterprise default.
     */
    private static EnterpriseFunction function;
    /**
     * Created together with iEnterpriseFunction in getEnterpriseFunction; if either is null both
     * are rebuilt.
     */
    private static EnterPriseFunctionProxy enterPriseFunctionProxy;
    private static IEnterpriseFunction iEnterpriseFunction;
    private static String entFreeJumpUrl;
    /**
     * Set true only in the success callback, so a failed request leaves it false and a later
     * setEnterprise call tries again.
     */
    private static boolean isLoadedFreeUrl;
    private static boolean enterprise;

    public static void setEnterpriseFunction(EnterpriseFunction enterpriseFunction) {
        EnterpriseFunctionUtils.function = enterpriseFunction;
        // Pushing the new function into the live proxy lets later checks use it without rebuilding
        // the proxy.
        if (enterPriseFunctionProxy != null) {
            enterPriseFunctionProxy.setFunction(enterpriseFunction);
        }
        // Clearing the function also drops the cached link and its loaded flag, so the next
        // qualifying setEnterprise call fetches the link again.
        if (EnterpriseFunctionUtils.function == null) {
            entFreeJumpUrl = "";
            isLoadedFreeUrl = false;
        }
    }


    /**
     * 获取企业版免费用户加群链接
     */
    private static void getEntFreeGroup() {
        // Asynchronous: until the response arrives getEntFreeJumpUrl keeps returning its fallback.
        // Errors are only logged and the cached state stays unchanged.
        Subscribe.On(RequestServerUtils.getEnterpriseFreeGroup(),
                response -> {
                    entFreeJumpUrl = JSONUtils.parseJsonString(response, PARAM_JUMP_LINK);
                    isLoadedFreeUrl = true;
                },
                throwable -> {
                    if (throwable != null)
                        LogUtil.i(LogUtil.TAG, "getEntFreeGroup err >>>>>>>>>>" + throwable.getLocalizedMessage());
                });
    }

    /**
     * 企业版免费用户,升级服务
     */
    public static void jumpEntFreeUrl(String url, FragmentUI fragmentUI) {
        if (fragmentUI == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Leaves the remote desktop before opening the link, using the fragment's user name and
        // password for the jump.
        RemoteTipsUtils.leaveDesktop(fragmentUI);
        SLCC.jumpLocalUrl(1, url, fragmentUI.getUserName(), fragmentUI.getPassword(), fragmentUI);
    }

    /**
     * 获取企业版免费用户加群链接
     */
    public static String getEntFreeJumpUrl(String freeUrl, String orderTrace) {
        String url;
        // Example: with a cached link and ExpireStatus.isEntFree() true, the result is the cached
        // link combined with orderTrace by SLCC.addOrderTrace; with no cached link, or a non-free
        // account, freeUrl is returned unchanged.
        if (!TextUtils.isEmpty(entFreeJumpUrl) && ExpireStatus.isEntFree()) {
            url = SLCC.addOrderTrace(entFreeJumpUrl, orderTrace);
        } else {
            url = freeUrl;
        }
        return url;
    }

    /**
     * 获取企业版权限
     */
    public static EnterpriseFunction getFunction() {
        // Only the non-enterprise case gets a default; when isEnterprise() is true and no function
        // was set, this returns null.
        if (function == null && !isEnterprise()) {
            setEnterpriseFunction(new EnterpriseFunction.Builder()
                    .setEnterPrise(false)
                    .build());
        }
        return function;
    }


    public static boolean isEnterprise() {
        return enterprise;
    }

    public static void setEnterprise(boolean enterprise) {
        EnterpriseFunctionUtils.enterprise = enterprise;
        // Called only for its side effect of installing the non-enterprise default when none is
        // set.
        if (!enterprise) {
            getFunction();
        }
        // Because isLoadedFreeUrl turns true only on success, calls made while a request is still
        // pending each start another request.
        if (ExpireStatus.isEntFree() && !isLoadedFreeUrl) {
            getEntFreeGroup();
        }
    }

    /**
     * 远程查看
     */
    public static boolean isSupportRemoteDesktopView(boolean hasDialog) {
        // Every single-permission check has this shape: the answer and any dialog come from the
        // proxy's interface, which is built on first use.
        return getEnterpriseFunction().isSupportRemoteDesktopView(hasDialog);
    }

    /**
     * 远程控制
     */
    public static boolean isSupportRemoteDesktopControl(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteDesktopControl(hasDialog);
    }

    /**
     * CMD远程控制
     */
    public static boolean isSupportCmdSSH(boolean hasDialog) {
        return getEnterpriseFunction().isSupportCmdSSH(hasDialog);
    }

    /**
     * 文件传输
     */
    public static boolean isSupportRemoteFile(boolean hasDialog) {
        // Sub-checks run with dialogs off so at most one hint appears. Example: receive false,
        // send true gives true and no dialog; both false with hasDialog true shows the hint once
        // and returns false.
        boolean support = isSupportRemoteReceiveFile(false) || isSupportRemoteSendFile(false);
        if (hasDialog && !support) {
            showPermissionDeniedDialog();
        }
        return support;
    }

    /**
     * 发送文件
     */
    public static boolean isSupportRemoteSendFile(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteSendFile(hasDialog);
    }

    /**
     * 接收文件
     */
    public static boolean isSupportRemoteReceiveFile(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteReceiveFile(hasDialog);
    }

    /**
     * 文件编辑
     */
    public static boolean isSupportRemoteEditFile(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteEditFile(hasDialog);
    }

    /**
     * 新建文件
     */
    public static boolean isSupportRemoteNewFile(boolean hasDialog) {
        // Same pattern: allowed if either receiving or editing files is allowed.
        boolean support = isSupportRemoteReceiveFile(false) || isSupportRemoteEditFile(false);
        if (!support && hasDialog) {
            showPermissionDeniedDialog();
        }
        return support;
    }

    /**
     * 远程录音
     */
    public static boolean isSupportRemoteRecording(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteRecording(hasDialog);
    }

    /**
     * 远程截屏
     */
    public static boolean isSupportRemoteScreenshot(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteScreenshot(hasDialog);
    }

    /**
     * 远程重启关机
     */
    public static boolean isSupportRestartShutdown(boolean hasDialog) {
        // Same pattern: allowed if either restart or shutdown is allowed.
        boolean support = isSupportRemoteRestart(false) || isSupportRemoteShutdown(false);
        if (!support && hasDialog) {
            showPermissionDeniedDialog();
        }
        return support;
    }

    /**
     * 远程关机
     */
    public static boolean isSupportRemoteShutdown(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteShutdown(hasDialog);
    }

    /**
     * 远程重启
     */
    public static boolean isSupportRemoteRestart(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteRestart(hasDialog);
    }

    /**
     * 远程开机
     */
    public static boolean isSupportRemoteTurnOn(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteTurnOn(hasDialog);
    }

    /***
     * 远程复制粘贴文本
     * */
    public static boolean isSupportRemoteCutPasteText(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteCutPasteText(hasDialog);
    }

    /***
     * 远程复制粘贴文件
     * */
    public static boolean isSupportRemoteCutPasteFile(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteCutPasteFile(hasDialog);
    }

    /**
     * 远程消息
     */
    public static boolean isSupportRemoteChat(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteChat(hasDialog);
    }

    /**
     * 远程打印
     */
    public static boolean isSupportRemotePrint(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemotePrint(hasDialog);
    }

    /**
     * 远程语音
     */
    public static boolean isSupportRemoteVoice(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteVoice(hasDialog);
    }

    /**
     * 远程摄像头
     */
    public static boolean isSupportRemoteCamera(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteCamera(hasDialog);
    }

    /**
     * 客户端升级续费提醒
     */
    public static boolean isSupportUpgradeRenewal(boolean hasDialog) {
        return getEnterpriseFunction().isSupportUpgradeRenewal(hasDialog);
    }

    /**
     * 高级特性
     */
    public static boolean isSupportAdvancedFeature(boolean hasDialog) {
        return getEnterpriseFunction().isSupportAdvancedFeature(hasDialog);
    }

    /**
     * 广告推送
     */
    public static boolean isSupportAdvertise(boolean hasDialog) {
        return getEnterpriseFunction().isSupportAdvertise(hasDialog);
    }

    /**
     * 绑定远程账号
     */
    public static boolean isSupportBindAccount(boolean hasDialog) {
        return getEnterpriseFunction().isSupportBindAccount(hasDialog);
    }

    /**
     * 自定义客户端设置
     */
    public static boolean isSupportClientSetting(boolean hasDialog) {
        return getEnterpriseFunction().isSupportClientSetting(hasDialog);
    }

    /**
     * 企业域名访问
     */
    public static boolean isSupportDomainVisit(boolean hasDialog) {
        return getEnterpriseFunction().isSupportDomainVisit(hasDialog);
    }

    /**
     * 意见反馈
     */
    public static boolean isSupportFeedBack(boolean hasDialog) {
        return getEnterpriseFunction().isSupportFeedBack(hasDialog);
    }

    /**
     * 独立硬件
     */
    public static boolean isSupportHardware(boolean hasDialog) {
        return getEnterpriseFunction().isSupportHardware(hasDialog);
    }

    /**
     * 远程监控
     */
    public static boolean isSupportMonitorWall(boolean hasDialog) {
        return getEnterpriseFunction().isSupportMonitorWall(hasDialog);
    }

    /**
     * 操控台
     */
    public static boolean isSupportPilotSeat(boolean hasDialog) {
        return getEnterpriseFunction().isSupportPilotSeat(hasDialog);
    }

    /**
     * 远程设备和远程
     */
    public static boolean isSupportRemoteAdd(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteAdd(hasDialog);
    }

    /**
     * The five checks below forward to the proxy in the same way as those above.
     */
    public static boolean isSupportRemoteLog(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteLog(hasDialog);
    }

    public static boolean isSupportRemoteManager(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteManager(hasDialog);
    }

    public static boolean isSupportRemoteRemove(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteRemove(hasDialog);
    }

    public static boolean isSupportRemoteShare(boolean hasDialog) {
        return getEnterpriseFunction().isSupportRemoteShare(hasDialog);
    }

    public static boolean isSupportAddManageDevice(boolean hasDialog) {
        return getEnterpriseFunction().isSupportAddManageDevice(hasDialog);
    }

    /**
     * 管理远程
     */
    public static boolean isSupportManageRemote(boolean hasDialog) {
        return getEnterpriseFunction().isSupportManageRemote(hasDialog);
    }

    /**
     * 远程受限提示Dialog
     */
    public static void showRemoteLimitDialog(FragmentUI fragmentUI, String arg) {
        // Without a fragment there is no activity to build the dialog on, so nothing is shown.
        if (fragmentUI == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog(fragmentUI.getActivity());
        customDialog.setTitleText(fragmentUI.getString(R.string.g_dialog_title));
        customDialog.setMessageText(fragmentUI.getString(R.string.ent_free_update_dialog_content));
        customDialog.setNegativeButton(R.string.cancel, null);
        // The positive button builds the upgrade URL from the cached link or the fixed fallback,
        // with arg as the order trace, then opens it and records the click for analytics.
        customDialog.setPositiveButton(R.string.ent_free_update_service, (dialog, which) -> {
            //企业免费版升级服务
            jumpEntFreeUrl(getEntFreeJumpUrl("http://url.example/upgrade", arg), fragmentUI);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    private static boolean hasIEnterpriseFunction() {
        return iEnterpriseFunction != null;
    }

    private static boolean hasEnterPriseFunctionProxy() {
        return enterPriseFunctionProxy != null;
    }

    /**
     * getEnterpriseFunction is called here only to make sure the proxy exists before it is used on
     * the next line.
     */
    public static void initPermissionDeniedDialog(Activity activity, String title, String content, String button) {
        if (!hasEnterPriseFunctionProxy()) {
            getEnterpriseFunction();
        }
        enterPriseFunctionProxy.initPermissionDeniedHint(activity, title, content, button);
    }

    private static void showPermissionDeniedDialog() {
        if (!hasEnterPriseFunctionProxy()) {
            getEnterpriseFunction();
        }
        // Reached only from the combined checks after their sub-checks were run with dialogs off.
        enterPriseFunctionProxy.showPermissionDeniedHint(false);
    }

    private static IEnterpriseFunction getEnterpriseFunction() {
        // The new proxy receives getFunction(), which in enterprise mode can still be null if
        // setEnterpriseFunction has not been called.
        if (!hasIEnterpriseFunction() || !hasEnterPriseFunctionProxy()) {
            enterPriseFunctionProxy = new EnterPriseFunctionProxy();
            enterPriseFunctionProxy.setFunction(getFunction());
            iEnterpriseFunction = enterPriseFunctionProxy.getProxy();
        }
        return iEnterpriseFunction;
    }

    /**
     * 远程服务权限订单来源
     */
    public static String getOrderSource(int remoteType) {
        // Types 8, 12 and 13 map to fixed query strings with source, medium and content parameters
        // that differ only in the content value.
        if (8 == remoteType) {
            return "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u8fdc\u7a0b\u63d2\u4ef6\u5165\u53e3&content=\u8fdc\u63a7\u6444\u50cf\u5934";
        } else if (12 == remoteType) {
            return "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u8fdc\u7a0b\u63d2\u4ef6\u5165\u53e3&content=\u8fdc\u7a0bCMD";
        } else if (13 == remoteType) {
            return "source=\u5411\u65e5\u8475\u63a7\u5236\u7aefAPP&medium=\u8fdc\u7a0b\u63d2\u4ef6\u5165\u53e3&content=\u8fdc\u7a0bSSH";
        }
        // Any other remote type gets an empty string.
        return "";
    }
}
