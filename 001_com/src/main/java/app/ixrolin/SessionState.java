/*
 * Holds login, account and UI session values as static fields shared across the process, without
 * synchronization. Most setters are plain assignments; setTabIndex can refuse a value, and
 * setUserPolicy also clears policyChanged. A few getters derive their answer from loginInfo or
 * location and return a fixed default while those are null.
 */
package app.ixrolin;

import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.LocationEntity;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.UserPolicy;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.util.HostConfig;

import java.util.List;
import java.util.Map;

/**
 * Every member is static, so values last until they are reassigned or the process ends.
 */
public class SessionState {

    /** Whether the takeover details of a host are not to be loaded. */
    public static boolean takeoverDisabled;

    public static boolean isTakeoverDisabled() {
        return takeoverDisabled;
    }

    /**
     * False while no login info has been set.
     */
    public static boolean hasGameKeyboardTrial() {
        return loginInfo != null && loginInfo.isGameKeyboardTrail();
    }

    /**
     * Read back through getToken and written by setToken; the accessor names differ from the field
     * name.
     */
    public static String userToken;
    public static String account;
    public static String serverName;
    public static String deviceName;
    public static AppUpgradeInfo upgradeInfo = null;
    public static ServiceUsed serviceUsed = null;
    public static int userRole;
    public static int hostCount;
    public static int userLevel;
    /**
     * -1 until setTabIndex stores a value.
     */
    public static int tabIndex = -1;
    public static boolean firstLaunch = false;
    public static UserPolicy userPolicy = null;
    /**
     * Cleared each time setUserPolicy stores a policy.
     */
    public static boolean policyChanged = false;
    public static HostFunctionTrialData trialData = null;
    public static LocationEntity location;
    public static LoginInfoBean loginInfo;
    public static Map<String, List<Map<String, String>>> hostGroups;

    public static int customerFlagB;

    public static boolean customerFlagE;

    public static boolean customerFlagD;

    public static boolean customerFlagC;

    public static boolean customerFlagG;

    public static boolean customerFlagH;

    public static boolean customerFlagI;

    public static boolean customerFlagJ;

    public static boolean customerFlagK;

    public static boolean customerFlagL;

    public static boolean customerFlagM;

    public static boolean customerFlagN;

    public static boolean customerFlagO;

    public static boolean customerFlagP;

    public static boolean customerFlagQ;

    public static boolean customerFlagR;

    public static boolean customerFlagS;

    public static boolean customerFlagT;

    public static boolean customerFlagU;

    public static boolean customerFlagV;

    public static boolean customerFlagW;

    public static String customerValueX;

    public static boolean customerFlagY;

    public static boolean customerFlagZ;

    /**
     * True while the device list page is in front.
     */
    public static boolean deviceListVisible;
    /**
     * Remote access state of this account as the server last reported it, with the name of the PC
     * that holds it while it is closed here.
     */
    public static boolean remoteOpen;
    public static boolean openStateSynced;
    public static String nowPcName;

    /**
     * Local time (yyyyMMdd_HHmmss) at which the current screen recording started; it also names
     * the video file.
     */
    public static String recordTime;

    /**
     * Plain store with no format check, so callers must pass the pattern described above.
     */
    public static void setRecordTime(String time) {
        recordTime = time;
    }
    public static String noticeName;
    public static int recalledProductId;
    public static boolean upgradeDialogShowing;
    public static boolean mouseConnectDialogShowing;
    public static boolean bluetoothPermissionDialogShowing;
    public static boolean tabInitFlag;
    public static boolean sunShareClick;
    public static boolean loggedIn;
    public static boolean autoLogin;
    public static boolean loginVerified;
    public static boolean loginSessionActive;
    public static boolean loginNoticeShown;
    public static boolean loginInfoSynced;
    public static boolean loginGuideShown;
    public static boolean bindStateChanged;
    /**
     * The bind-mobile guide is shown once a session.
     */
    public static boolean bindMobileGuideShown;
    /**
     * The member page reloads on its next resume while this is set.
     */
    public static boolean needReload;

    /**
     * Registration was reached from a web page.
     */
    public static boolean fromWebJump;
    /**
     * The stored accounts changed; the account list reloads on its next resume.
     */
    public static boolean accountsChanged;
    /**
     * A security or control event came from the server in this session.
     */
    public static boolean securityEventReceived;

    public static boolean isBindMobileGuideShown() {
        return bindMobileGuideShown;
    }

    public static AppUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static int getTabIndex() {
        return tabIndex;
    }

    public static int getHostCount() {
        return hostCount;
    }

    public static HostFunctionTrialData getTrialData() {
        return trialData;
    }

    public static int getUserLevel() {
        return userLevel;
    }

    public static ServiceUsed getServiceUsed() {
        return serviceUsed;
    }

    public static String getToken() {
        return userToken;
    }

    public static int getUserRole() {
        return userRole;
    }

    public static UserPolicy getUserPolicy() {
        return userPolicy;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static boolean isOverseas() {
        // False while no location is known.
        return location != null && location.isIs_overseas();
    }

    public static boolean isPersonal() {
        // With no login info this counts as personal and returns true; otherwise the login info
        // decides.
        return loginInfo == null || loginInfo.isPersonalService();
    }

    public static void setUpgradeInfo(AppUpgradeInfo upgradeInfo) {
        SessionState.upgradeInfo = upgradeInfo;
    }

    public static void setUserRole(int userRole) {
        SessionState.userRole = userRole;
    }

    public static void setTabIndex(int tabIndex) {
        // For a customized package, indexes 0, 1 and 2 are ignored while the host, remote or
        // discover tab is hidden, which leaves the old value. Any other value, such as -1 or 3, is
        // stored regardless. For example, in a customized build that hides discover,
        // setTabIndex(2) keeps tabIndex and setTabIndex(3) stores 3. Builds that are not
        // customized store any value.
        if (HostConfig.getPackageConfig().isCustomed()) {
            switch (tabIndex) {
                case 0:
                    if (!HostConfig.getPackageConfig().isShowTabHost()) {
                        return;
                    }
                    break;
                case 1:
                    if (!HostConfig.getPackageConfig().isShowTabRemote()) {
                        return;
                    }
                    break;
                case 2:
                    if (!HostConfig.getPackageConfig().isShowTabDiscover()) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached when the value passed the check for its tab, or when no check applies.
        SessionState.tabIndex = tabIndex;
    }

    public static void setHostCount(int hostCount) {
        SessionState.hostCount = hostCount;
    }

    public static void setTrialData(HostFunctionTrialData trialData) {
        SessionState.trialData = trialData;
    }

    public static void setLocation(LocationEntity location) {
        // isOverseas reads this; null makes it false.
        SessionState.location = location;
    }

    public static void setLoginInfo(LoginInfoBean loginInfo) {
        // hasGameKeyboardTrial and isPersonal read this; null makes them false and true.
        SessionState.loginInfo = loginInfo;
    }

    public static void setAccount(String account) {
        SessionState.account = account;
    }

    public static void setUserLevel(int userLevel) {
        SessionState.userLevel = userLevel;
    }

    public static void setServiceUsed(ServiceUsed serviceUsed) {
        SessionState.serviceUsed = serviceUsed;
    }

    public static void setServerName(String serverName) {
        SessionState.serverName = serverName;
    }

    public static void setToken(String token) {
        SessionState.userToken = token;
    }

    public static void setUserPolicy(UserPolicy userPolicy) {
        // Storing a policy, even null, resets policyChanged.
        SessionState.userPolicy = userPolicy;
        policyChanged = false;
    }

    public static void setDeviceName(String deviceName) {
        SessionState.deviceName = deviceName;
    }

}
