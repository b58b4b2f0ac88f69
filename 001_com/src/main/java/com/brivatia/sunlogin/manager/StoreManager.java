/*
 * Holds process-wide session and UI state in static fields that other code reads and writes,
 * either directly or through plain getters and setters. Nothing is locked or persisted. Storing a
 * user policy also resets isShowPolicyDialog, storing login info copies it into
 * app.ixrolin.SessionState, and setCurrentTab can refuse a tab that the package configuration
 * hides.
 */
package com.brivatia.sunlogin.manager;

import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.UserPolicy;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;

import java.util.List;
import java.util.Map;

public class StoreManager {

    private static String userId;
    private static UserPolicy userPolicy;
    public static String tracksrv;
    public static String logsrv;
    public static boolean updateUnReadeMsg;
    private static AppUpgradeInfo appUpgradeInfo;
    /**
     * Module info keyed by string, each value a list of string maps; public and mutable by any
     * caller.
     */
    public static Map<String, List<Map<String, String>>> moduleInfo;
    public static ServiceUsed mServiceUsed;
    public static LoginInfoBean loginInfo;
    /**
     * Public flags that other code sets and reads; they are not volatile, so a write made on one
     * thread has no visibility guarantee for another.
     */
    public static boolean PAY_SUCCESS;
    public static boolean DISCOVERY_CLICK;
    public static boolean UPDATE_ACCOUNT_MANAGER;
    public static boolean IS_BIND_SUCCESS;
    public static boolean UNBIND;
    public static boolean IS_LOGIN_SUCCESS;
    public static boolean isPrepareLogin;
    public static boolean isRequestRedPackageInfo;


    public static void setUserPolicy(UserPolicy policy) {
        userPolicy = policy;
        // Storing any policy, including null, resets the policy-dialog flag to false.
        isShowPolicyDialog = false;
    }

    public static UserPolicy getUserPolicy() {
        return userPolicy;
    }

    public static AppUpgradeInfo getAppUpgradeInfo() {
        return appUpgradeInfo;
    }

    public static void setAppUpgradeInfo(AppUpgradeInfo upgradeInfo) {
        appUpgradeInfo = upgradeInfo;
    }

    public static void setUserId(String user) {
        userId = user;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setLoginInfo(LoginInfoBean loginInfoBean) {
        // loginInfoBean must not be null, since its user id is read two lines below.
        StoreManager.loginInfo = loginInfoBean;
        // the app.* pages this one opens (host function, host login) read the same login from SessionState
        app.ixrolin.SessionState.setLoginInfo(loginInfoBean);
        // The token in SessionState is the user id taken from the login info.
        app.ixrolin.SessionState.setToken(loginInfoBean.getUserid());
    }

    public static void setTracksrv(String tracksrv1) {
        tracksrv = tracksrv1;
    }

    public static void setLogsrv(String logsrv1) {
        logsrv = logsrv1;
    }

    public static String videoTimeStampName;

    public static String getVideoTimeStampName() {
        return videoTimeStampName;
    }

    public static void setVideoTimeStampName(String videoTimeStampName) {
        StoreManager.videoTimeStampName = videoTimeStampName;
    }

    /**
     * Stays -1 until setCurrentTab accepts a tab.
     */
    private static int mCurrentTab = -1;

    public static int getCurrentTab() {
        return mCurrentTab;
    }

    private static int recentNumber;

    public static void setRecentHostNumber(int number) {
        recentNumber = number;
    }

    public static int getRecentHostNumber() {
        return recentNumber;
    }

    private static int mDeviceNumber;

    public static void setDeviceNumber(int ptNumber) {
        mDeviceNumber = ptNumber;
    }

    public static int getDeviceNumber() {
        return mDeviceNumber;
    }

    private static int userLevel;

    /**
     * The value is stored as userLevel and read back through getUserLevel.
     */
    public static void setCurrentService(int level) {
        userLevel = level;
    }

    public static int getUserLevel() {
        return userLevel;
    }


    public static void setServiceUsed(ServiceUsed serviceUsed) {
        mServiceUsed = serviceUsed;
    }

    public static ServiceUsed getServiceUsed() {
        return mServiceUsed;
    }

    /**
     * 免费试用期间，受限功能的数据缓存
     */
    public static HostFunctionTrialData hostFunctionTrialData;

    public static HostFunctionTrialData getHostFunctionTrialData() {
        return hostFunctionTrialData;
    }

    public static void setHostFunctionTrialData(HostFunctionTrialData hostFunctionTrialData) {
        StoreManager.hostFunctionTrialData = hostFunctionTrialData;
    }

    /**
     * 是否显示策略
     */
    public static boolean isShowPolicyDialog;

    /**
     * 黑金皮肤
     */
    public static boolean isDarkSkin = false;

    /**
     * 游戏版App
     */
    public static boolean isGameVersion = false;

    /**
     * 是否在远控界面
     */
    public static boolean isRemoteControl = false;

    /**
     * 是否显示AppUpgradeDialog
     */
    public static boolean isShowAppUpgradeDialog = false;

    /**
     * 是否显示智能助手-策略
     */
    public static boolean isShowSmartPolicyDialog = false;

    /**
     * 是否显示蓝牙录入界面
     */
    public static boolean isShowMainBlueToothPerTipDialog = false;
    public static boolean isShowMainBlueToothMouseConnectDialog = false;

    /**
     * 是否显示PowerStripDialog
     */
    public static boolean isShowBriviTixDialog = false;

    /**
     * 是否开启主机管理界面
     */
    public static boolean isEnableHostMange;

    public static boolean isLoadFrequency = false;

    /**
     * In customized packages, tab 0, 1 or 2 is ignored when the configuration hides it, and the
     * previous tab is kept. For example, with isShowTabRemote false, setCurrentTab(1) leaves
     * mCurrentTab unchanged. Other indexes, and every index in packages that are not customized,
     * are stored as given.
     */
    public static void setCurrentTab(int currentTab) {
        /**
         * 底部栏是否是白牌，是白牌的话需要控制底部跳转
         */
        if (PrivatizationApiUtils.getPackageConfig().isCustomed()) {
            switch (currentTab) {
                case 0:
                    if (!PrivatizationApiUtils.getPackageConfig().isShowTabHost()) return;
                    break;
                case 1:
                    if (!PrivatizationApiUtils.getPackageConfig().isShowTabRemote()) return;
                    break;
                case 2:
                    if (!PrivatizationApiUtils.getPackageConfig().isShowTabDiscover()) return;
                    break;
            }
        }
        mCurrentTab = currentTab;
    }
}
