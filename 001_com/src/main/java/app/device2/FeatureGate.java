package app.device2;

import android.content.DialogInterface;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;

import android.text.TextUtils;

import app.dialog.ActionDialog;
import app.fragment.BaseFragment;

/**
 * The pages' enterprise permission checks. An enterprise account may have functions switched off
 * by its administrator: each check answers whether the function is allowed, and with showHint set
 * tells the user when it isn't. The rules and the account's state are EnterpriseFunctionUtils'
 * (one state for both page generations); this class only names them for the callers.
 */
public class FeatureGate {
    /** The upgrade page of the enterprise free tier, before the account's own link is known. */
    private static final String ENT_FREE_UPGRADE_URL = "http://url.example/upgrade";

    // ---------------------------------------------------------------- account kind

    /**
     * Whether the signed-in account is an enterprise account.
     */
    public static boolean isEnterprise() {
        return EnterpriseFunctionUtils.isEnterprise();
    }

    public static boolean isEnterpriseAccount() {
        return isEnterprise();
    }

    public static boolean isEnterpriseEdition() {
        return isEnterprise();
    }

    public static boolean isEnterpriseMode() {
        return isEnterprise();
    }

    public static boolean isEnabled() {
        return isEnterprise();
    }

    public static boolean isLocalMode() {
        return isEnterprise();
    }

    public static boolean isRestricted() {
        return isEnterprise();
    }

    public static boolean isRestrictedMode() {
        return isEnterprise();
    }

    public static boolean isUnsupported() {
        return isEnterprise();
    }

    public static boolean isLimited() {
        return isEnterprise();
    }

    public static boolean isLimitedAccount() {
        return isEnterprise();
    }

    public static boolean isSmartHardwareOnly() {
        return isEnterprise();
    }

    public static boolean isFeatureLocked() {
        return isEnterprise();
    }

    public static boolean isRedDotDisabled() {
        return isEnterprise();
    }

    public static boolean isPromotionHidden() {
        return isEnterprise();
    }

    public static boolean isAdFree() {
        return isEnterprise();
    }

    /**
     * The token now names an enterprise user (or no longer does).
     */
    public static void setPouidAvailable(boolean available) {
        EnterpriseFunctionUtils.setEnterprise(available);
    }

    /**
     * Sets the administrator's function rules; null (at logout) drops them.
     */
    public static void clearDeviceState(EnterpriseFunction function) {
        EnterpriseFunctionUtils.setEnterpriseFunction(function);
    }

    // ---------------------------------------------------------------- remote functions

    public static boolean canDesktopControl(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteDesktopControl(showHint);
    }

    public static boolean isDesktopEnabled(boolean showHint) {
        return canDesktopControl(showHint);
    }

    public static boolean canDesktopView(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteDesktopView(showHint);
    }

    public static boolean isDesktopViewEnabled(boolean showHint) {
        return canDesktopView(showHint);
    }

    public static boolean canCamera(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteCamera(showHint);
    }

    public static boolean isCameraEnabled(boolean showHint) {
        return canCamera(showHint);
    }

    public static boolean canRemoteFile(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteFile(showHint);
    }

    public static boolean isFileEnabled(boolean showHint) {
        return canRemoteFile(showHint);
    }

    public static boolean canCmd(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportCmdSSH(showHint);
    }

    public static boolean isCmdEnabled(boolean showHint) {
        return canCmd(showHint);
    }

    /** Remote restart (menu key 22). */
    public static boolean canRestart(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteRestart(showHint);
    }

    public static boolean isRestartEnabled(boolean showHint) {
        return canRestart(showHint);
    }

    public static boolean checkScreenOffAccess(boolean showHint) {
        return canRestart(showHint);
    }

    public static boolean checkFileTransferPermission(boolean showHint) {
        return canRestart(showHint);
    }

    /** Remote shutdown (menu key 23). */
    public static boolean canShutdown(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteShutdown(showHint);
    }

    public static boolean isShutdownEnabled(boolean showHint) {
        return canShutdown(showHint);
    }

    public static boolean checkPowerAccess(boolean showHint) {
        return canShutdown(showHint);
    }

    public static boolean checkToolPermission(boolean showHint) {
        return canShutdown(showHint);
    }

    public static boolean canShutdownRestart(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRestartShutdown(showHint);
    }

    /** Screenshots (menu key 28). */
    public static boolean canScreenshot(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteScreenshot(showHint);
    }

    public static boolean isScreenshotEnabled(boolean showHint) {
        return canScreenshot(showHint);
    }

    public static boolean isScreenshotSupported(boolean showHint) {
        return canScreenshot(showHint);
    }

    public static boolean checkScreenshotAccess(boolean showHint) {
        return canScreenshot(showHint);
    }

    public static boolean checkScreenshotPermission(boolean showHint) {
        return canScreenshot(showHint);
    }

    public static boolean isAdvancedControlEnabled(boolean showHint) {
        return canScreenshot(showHint);
    }

    /** Screen recording (menu key 17). */
    public static boolean canScreenRecord(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteRecording(showHint);
    }

    public static boolean isScreenRecordEnabled(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean isRecordEnabled(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean checkRecordAccess(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean checkRecordPermission(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean isSystemControlEnabled(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean isWolSupported(boolean showHint) {
        return canScreenRecord(showHint);
    }

    public static boolean checkKeyMappingPermission(boolean showHint) {
        return canScreenRecord(showHint);
    }

    // ---------------------------------------------------------------- remote files

    public static boolean canUpload(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteSendFile(showHint);
    }

    public static boolean canDownload(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteReceiveFile(showHint);
    }

    public static boolean canDelete(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteEditFile(showHint);
    }

    public static boolean canCreateFolder(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteNewFile(showHint);
    }

    public static boolean isNewFileEnabled(boolean showHint) {
        return canCreateFolder(showHint);
    }

    // ---------------------------------------------------------------- devices

    public static boolean canEditHost(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportManageRemote(showHint);
    }

    public static boolean canEditDevice(boolean showHint) {
        return canEditHost(showHint);
    }

    public static boolean isFeatureEnabled(boolean showHint) {
        return canEditHost(showHint);
    }

    public static boolean canDeleteHost(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteRemove(showHint);
    }

    /**
     * Adding and managing devices.
     */
    public static boolean isAllowed(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportAddManageDevice(showHint);
    }

    public static boolean isAdvertEnabled(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportAdvertise(showHint);
    }

    public static boolean isEnabled(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportFeedBack(showHint);
    }

    /** Powering a host on, also through the outlet it is plugged into. */
    public static boolean hasPermission(boolean showHint) {
        return EnterpriseFunctionUtils.isSupportRemoteTurnOn(showHint);
    }

    public static boolean canOpenSocket(boolean showHint) {
        return hasPermission(showHint);
    }

    public static boolean checkOpenAllowed(boolean showHint) {
        return hasPermission(showHint);
    }

    public static boolean allowOpenBoundHost(boolean showHint) {
        return hasPermission(showHint);
    }

    /** Cutting a host's power through its outlet counts as shutting it down. */
    public static boolean canCloseSocket(boolean showHint) {
        return canShutdown(showHint);
    }

    public static boolean checkCloseAllowed(boolean showHint) {
        return canShutdown(showHint);
    }

    public static boolean allowForceClose(boolean showHint) {
        return canShutdown(showHint);
    }

    // ---------------------------------------------------------------- upgrade links

    /**
     * The upgrade link for an enterprise free-tier account (its group link with the order source
     * appended, once known), else url.
     */
    public static String appendParams(String url, String source) {
        return EnterpriseFunctionUtils.getEntFreeJumpUrl(url, source);
    }

    public static String appendQuery(String url, String source) {
        return appendParams(url, source);
    }

    public static String buildLink(String url, String source) {
        return appendParams(url, source);
    }

    public static String buildUrlWithSource(String url, String source) {
        return appendParams(url, source);
    }

    /**
     * Opens an upgrade link in the app's web page.
     */
    public static void openUrl(String url, BaseFragment fragment) {
        if (fragment == null || TextUtils.isEmpty(url)) {
            return;
        }
        SLCC.jumpLocalUrl(1, url, fragment.getUserName(), fragment.getPassword(), fragment);
    }

    public static void openLink(String url, BaseFragment fragment) {
        openUrl(url, fragment);
    }

    public static void openTarget(String url, BaseFragment fragment) {
        openUrl(url, fragment);
    }

    /**
     * Tells the user the function is limited on the enterprise free tier, offering the upgrade
     * page with the order source.
     */
    public static void openUpgradeGuide(BaseFragment fragment, String source) {
        showEntFreeGuide(fragment, source);
    }

    public static void openServicePage(BaseFragment fragment, String source) {
        showEntFreeGuide(fragment, source);
    }

    public static void showEntFreeGuide(BaseFragment fragment, String source) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        ActionDialog dialog = new ActionDialog(fragment.getActivity());
        dialog.setTitleText(fragment.getString(R.string.g_dialog_title));
        dialog.setMessage(fragment.getString(R.string.ent_free_update_dialog_content));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ent_free_update_service,
                (DialogInterface d, int which) -> openUrl(appendParams(ENT_FREE_UPGRADE_URL, source), fragment));
        dialog.show();
    }

    /**
     * The order source of a limit on a remote function (limitType is the remote type: 8 camera,
     * 12 CMD, 13 SSH), from the host function page or elsewhere, on a mobile host or not.
     */
    public static String buildEntFreeGuide(int limitType, boolean fromHostFunction, boolean isMobileDevice) {
        String source = EnterpriseFunctionUtils.getOrderSource(limitType);
        if (TextUtils.isEmpty(source)) {
            source = getPayParam(limitType, fromHostFunction, false);
        }
        return isMobileDevice ? source + "&device=mobile" : source;
    }

    /**
     * The order source sent to the pay page for an upgrade from a trial of remote type.
     */
    public static String getPayParam(int type, boolean fromHostFunction, boolean isV2) {
        String source = EnterpriseFunctionUtils.getOrderSource(type);
        if (TextUtils.isEmpty(source)) {
            source = "source=SLCC&medium=" + (fromHostFunction ? "host_function" : "remote_plugin") + "&content=" + type;
        }
        return isV2 ? source + "&version=2" : source;
    }
}
