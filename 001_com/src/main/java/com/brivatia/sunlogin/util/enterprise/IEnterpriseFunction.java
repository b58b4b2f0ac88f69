package com.brivatia.sunlogin.util.enterprise;

/**
 * Used only through EnterPriseFunctionProxy.getProxy, which answers every method by reflection.
 * Each methodName must name a public no-argument getter on EnterpriseFunction returning a boolean;
 * a misspelt name, or a method added without the annotation, silently returns false. Method names
 * here need not match the getter names, for example isSupportRemoteDesktopView reads
 * isSupportDesktopView. The boolean parameter is read as the first argument: passing true shows
 * the permission-denied hint when the feature is off. isEnterprise takes no argument and sets
 * needJudge to false, so it never shows the hint. The last four methods set fullScreen, which is
 * handed to the dialog's setRequestFullScreen.
 */
public interface IEnterpriseFunction {

    /**
     * 判断是否是企业版功能
     *
     * @return true  企业版
     * false 非企业版
     */
    @JudgeDialog(methodName = "isEnterPrise", needJudge = false)
    boolean isEnterprise();

    /**
     * 是否支持远程桌面查看
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportDesktopView")
    boolean isSupportRemoteDesktopView(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程桌面控制
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportDesktopControl")
    boolean isSupportRemoteDesktopControl(boolean isNeedDisplayDialog);

    /**
     * 是否支持客户端设置
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportClientSetting")
    boolean isSupportClientSetting(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程跨网访问
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportDomainVisit")
    boolean isSupportDomainVisit(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程接收文件
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteReceiveFile")
    boolean isSupportRemoteReceiveFile(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程文件剪切粘贴
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteCutPasteFile")
    boolean isSupportRemoteCutPasteFile(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程文字剪切粘贴
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteCutPasteText")
    boolean isSupportRemoteCutPasteText(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程声音
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteVoice")
    boolean isSupportRemoteVoice(boolean isNeedDisplayDialog);

    /**
     * 是否支持摄像头控制
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteCamera")
    boolean isSupportRemoteCamera(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程编辑文件
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteEditFile")
    boolean isSupportRemoteEditFile(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程共享
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteShare")
    boolean isSupportRemoteShare(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程终端
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportCmdSSH")
    boolean isSupportCmdSSH(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程打印
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemotePrint")
    boolean isSupportRemotePrint(boolean isNeedDisplayDialog);

    /**
     * 是否支持广告
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportAdvertise")
    boolean isSupportAdvertise(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程日志
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteLog")
    boolean isSupportRemoteLog(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程管理
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteManager")
    boolean isSupportRemoteManager(boolean isNeedDisplayDialog);

    /**
     * 是否支持升级续费
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportUpgradeRenewal")
    boolean isSupportUpgradeRenewal(boolean isNeedDisplayDialog);

    /**
     * 是否支持意见反馈
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportFeedBack")
    boolean isSupportFeedBack(boolean isNeedDisplayDialog);

    /**
     * 是否支持绑定账号
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportBindAccount")
    boolean isSupportBindAccount(boolean isNeedDisplayDialog);

    /**
     * 是否支持添加管理设备
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportAddManageDevice")
    boolean isSupportAddManageDevice(boolean isNeedDisplayDialog);

    /**
     * 是否支持硬件管理
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportHardware")
    boolean isSupportHardware(boolean isNeedDisplayDialog);

    /**
     * 是否支持监控墙
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportMonitorWall")
    boolean isSupportMonitorWall(boolean isNeedDisplayDialog);

    /**
     * 是否支持 PilotSeat 功能
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportPilotSeat")
    boolean isSupportPilotSeat(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程添加
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteAdd")
    boolean isSupportRemoteAdd(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程删除
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteRemove")
    boolean isSupportRemoteRemove(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程开机
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteTurnOn")
    boolean isSupportRemoteTurnOn(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程传文件
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportRemoteSendFile")
    boolean isSupportRemoteSendFile(boolean isNeedDisplayDialog);

    /**
     * 是否支持高级功能
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(methodName = "isSupportAdvancedFeature")
    boolean isSupportAdvancedFeature(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程重启
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(needJudge = true, fullScreen = true, methodName = "isSupportRemoteRestart")
    boolean isSupportRemoteRestart(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程屏幕截图
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(needJudge = true, fullScreen = true, methodName = "isSupportRemoteScreenshot")
    boolean isSupportRemoteScreenshot(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程关机
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(needJudge = true, fullScreen = true, methodName = "isSupportRemoteShutdown")
    boolean isSupportRemoteShutdown(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程录屏
     *
     * @return true  支持
     * false 不支持
     */
    @JudgeDialog(needJudge = true, fullScreen = true, methodName = "isSupportRemoteRecording")
    boolean isSupportRemoteRecording(boolean isNeedDisplayDialog);



    /**
     * 是否支持远程聊天
     */
    @JudgeDialog(methodName = "isSupportRemoteChat")
    boolean isSupportRemoteChat(boolean isNeedDisplayDialog);

    /**
     * 是否支持远程管理设备
     */
    @JudgeDialog(methodName = "isSupportManageRemote")
    boolean isSupportManageRemote(boolean isNeedDisplayDialog);
}
