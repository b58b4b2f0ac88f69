/*
 * Static helpers that start UI package and i18n downloads, decide whether a product's translations
 * need fetching, and open a device panel through UrlRouter. needUpdateI18n combines three checks:
 * whether the i18n file exists, whether the current language region is inside that file, and a
 * per-product, per-timestamp, per-language preference flag written by setLangExsitStatus. Each
 * launcher builds a Bundle of extras and routes to "panel_rn", "rn_camera_panel" or "panel_h5".
 * The class keeps no state of its own; the state it reads and writes lives in preferences and
 * cached files.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.rctpackage.caller.api.CameraRCTPackageCallerService;
import com.tuya.smart.commonbiz.relation.api.AbsRelationService;
import com.tuya.smart.panelcaller.bean.PanelBean;
import com.tuya.smart.panelcaller.event.EventSender;
import com.tuya.smart.panelcaller.utils.ConfigUtil;
import com.tuya.smart.panelcaller.utils.DeviceCoreProxy;
import com.tuya.smart.panelcaller.utils.FileUtil;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.syteno.stencil.global.model.I18nUpdateModel;
import com.syteno.stencil.global.model.TuyaUIDownloadManager;
import com.syteno.stencil.utils.PreferencesGlobalUtil;
import com.syteno.stencil.utils.StorageUtil;
import com.syteno.stencil.utils.TYRCTFileUtil;

import java.io.File;
import java.util.List;

public final class PanelCallerUtils {

    /**
     * The class has only static members; the private constructor keeps it from being created.
     */
    private PanelCallerUtils() {
    }

    /**
     * A null PanelBean counts as not an extra UI, so callers fall back to the device's own product
     * UI.
     */
    static boolean isExtraUi(PanelBean panelBean) {
        return panelBean != null && panelBean.isExtraPanelUi();
    }

    public static void updateUi(DeviceBean deviceBean, long devGroupId, String uiId, String uiVersion) {
        // Each updateUi overload passes 1 as the count argument to startDownloader.
        TuyaUIDownloadManager.getInstance().startDownloader(deviceBean, devGroupId, 1, uiId, uiVersion);
    }

    public static void updateUi(String devGroupId, long i18nTime, UiInfo uiInfo) {
        // A null UiInfo means there is nothing to download, so the method returns without starting
        // a download.
        if (uiInfo == null) {
            return;
        }
        // getUiInfos is called once for each half of the pair: the first element is used as the ui
        // id and the second as the version.
        String uiId = ConfigUtil.getUiInfos(uiInfo).first;
        String uiVersion = ConfigUtil.getUiInfos(uiInfo).second;
        TuyaUIDownloadManager.getInstance().startDownloader(devGroupId, i18nTime, 1, uiId, uiVersion, uiInfo.getAppRnVersion(), uiInfo.getType(), uiInfo.getPhase());

    }

    public static void updateUi(UiInfo uiInfo) {
        if (uiInfo == null) {
            return;
        }
        // This overload carries neither a group id nor an i18n time, only the UI identity and its
        // RN version, type and phase.
        String uiId = ConfigUtil.getUiInfos(uiInfo).first;
        String uiVersion = ConfigUtil.getUiInfos(uiInfo).second;
        TuyaUIDownloadManager.getInstance().startDownloader(1, uiId, uiVersion, uiInfo.getAppRnVersion(), uiInfo.getType(), uiInfo.getPhase());

    }

    public static I18nUpdateModel updateI18n(Activity context, String productId, long i18nTime) {
        // The Activity argument is not used; the call simply delegates.
        return updateI18n(productId, i18nTime);
    }

    public static I18nUpdateModel updateI18n(String productId, long i18nTime) {
        // Each call builds a fresh I18nUpdateModel and returns it, so no model state is shared
        // between calls.
        I18nUpdateModel i18nUpdateModel = new I18nUpdateModel();
        i18nUpdateModel.updateI18nFromServer(productId, i18nTime);
        return i18nUpdateModel;
    }

    /**
     * Trace: an empty productId logs and returns false; an i18nTime of 0 or less returns false; if
     * there is no i18n file for the product and time, it returns true. If the file exists but
     * lacks the current language region, the result is true only while the downloaded-once flag is
     * unset, so the same download is not requested again.
     */
    public static boolean needUpdateI18n(String productId, long i18nTime) {
        if (TextUtils.isEmpty(productId)) {
            L.e("PanelCallerUtils", "-- ProductId is Null!! : " + productId);
            return false;
        }
        if (i18nTime <= 0) {
            return false;
        }
        if (!TYRCTFileUtil.isI18nExists(productId, i18nTime)) {
            return true;
        } else {
            boolean i18nRegionExist = existI18nRegions(productId, i18nTime);
            // Update only when the current language is missing and was not downloaded before
            return !i18nRegionExist && !getLangExsitStatus(productId, i18nTime);
        }
    }

    public static boolean needUpdateI18n(DeviceBean deviceBean) {
        // deviceBean must be non-null; it is dereferenced without a check.
        return needUpdateI18n(deviceBean.getProductId(), deviceBean.getI18nTime());
    }

    /**
     * Prefix of the preference key that records whether a language was already downloaded for a
     * product and i18n time.
     */
    private static final String I18N_DOWNLOADED_ONCE = "i18n_downloaded_";

    /**
     * Key = md5AsBase64(prefix + productId + i18nTime) with the current app language appended
     * unhashed. Each language therefore has its own flag, and a new i18nTime produces a fresh key.
     */
    private static boolean getLangExsitStatus(String productId, long i18nTime) {
        return PreferencesGlobalUtil.getBoolean(MD5Util.md5AsBase64(I18N_DOWNLOADED_ONCE + productId + i18nTime) + TuyaUtil.getLang(MicroContext.getApplication()));
    }

    public static void setLangExsitStatus(DeviceBean deviceBean, boolean isDownload) {
        setLangExsitStatus(deviceBean.getProductId(), deviceBean.getI18nTime(), isDownload);
    }

    public static void setLangExsitStatus(String productId, long i18nTime, boolean isDownload) {
        // The key must be built exactly as in getLangExsitStatus, or the flag written here is
        // never found on read.
        PreferencesGlobalUtil.set(MD5Util.md5AsBase64(I18N_DOWNLOADED_ONCE + productId + i18nTime) + TuyaUtil.getLang(MicroContext.getApplication()), isDownload);
    }

    public static boolean existI18nRegions(DeviceBean deviceBean) {
        return existI18nRegions(deviceBean.getProductId(), deviceBean.getI18nTime());
    }

    public static boolean existI18nRegions(String productId, long i18nTime) {
        // Looks for the current app language region inside the i18n file named for this product
        // and timestamp.
        return FileUtil.isLangJsonRegionExists(TYRCTFileUtil.getI18nFileName(productId, i18nTime), TuyaUtil.getLang(MicroContext.getApplication()));
    }

    public static void gotoRNActivity(Activity activity,
                                      DeviceBean panelDevice,
                                      long devGroupId,
                                      UiInfo uiInfo,
                                      String uiId,
                                      String uiVersion,
                                      boolean isSplitRN,
                                      Bundle bundle) {
        // The panel-open event is sent first, for the device id and group, before any extras are
        // built.
        EventSender.notifyPanelOpen(panelDevice.getDevId(), devGroupId);
        Bundle extras = new Bundle();
        // The caller's bundle is copied in first, so the fixed keys written below overwrite any
        // caller values with the same names.
        if (bundle != null) {
            extras.putAll(bundle);
        }
        // gwId and devId both carry the device id.
        extras.putString("gwId", panelDevice.getDevId());
        extras.putString("devId", panelDevice.getDevId());
        // uiPath is the RN directory name derived from ui id, ui version and the UiInfo's app RN
        // version, so uiInfo must be non-null here.
        extras.putString("uiPath", TYRCTFileUtil.generateRNFileDirName(uiId, uiVersion, uiInfo.getAppRnVersion()));
        extras.putBoolean("share", panelDevice.getIsShare());
        extras.putBoolean("is_split", isSplitRN);
        extras.putString("uiid", uiId);
        extras.putString("uiVERSION", uiVersion);
        // Only Bluetooth devices get ble_address, taken from the device uuid.
        if (panelDevice.isBluetooth()) {
            extras.putString("ble_address", panelDevice.getUuid());
        }
        // -1 means no group; any other value, including 0, is passed on as extra_group_id.
        if (-1L != devGroupId) {
            extras.putLong("extra_group_id", devGroupId);
        }
        // The relation service is used without a null check, so it must be registered before a
        // panel is opened.
        AbsRelationService sRelationService = (AbsRelationService) MicroServiceManager.getInstance().findServiceByInterface(AbsRelationService.class.getName());
        // With a current group id of 0, no mesh id is added and the panel is still opened.
        long currentGid = sRelationService.getCurrentGid();
        if (currentGid != 0) {
            List<BlueMeshBean> mshList = DeviceCoreProxy.getInjectorEntrance().getRelationCacheByGid().getMeshListByGid(currentGid);
            // Only the first mesh of the current group's list is passed as meshId.
            if (mshList != null && !mshList.isEmpty()) {
                extras.putString("meshId", mshList.get(0).getMeshId());
            }
        }
        // Camera devices go to the camera RN panel with needCamera set; all other devices go to
        // the plain RN panel.
        if (isIPC(panelDevice)) {
            extras.putBoolean("needCamera", true);
            UrlRouter.execute(UrlRouter.makeBuilder(activity, "rn_camera_panel").putExtras(extras));
        } else {
            UrlRouter.execute(UrlRouter.makeBuilder(activity, "panel_rn").putExtras(extras));
        }
    }

    /**
     * This variant has no device: it sends no open event, and instead carries productId, the
     * language timestamp and the whole UiInfo serialized with fastjson. It always routes to
     * panel_rn.
     */
    public static void gotoUniversalRNActivity(Activity activity,
                                               String productId,
                                               long langTimestamp,
                                               UiInfo uiInfo, Bundle bundle) {

        // getUiInfos is read once here, and the pair is split into ui id and version.
        Pair<String, String> uiInfos = ConfigUtil.getUiInfos(uiInfo);
        String uiId = uiInfos.first;
        String uiVersion = uiInfos.second;

        Bundle extras = new Bundle();
        if (bundle != null) {
            extras.putAll(bundle);
        }
        extras.putString("uiPath", TYRCTFileUtil.generateRNFileDirName(uiId, uiVersion, uiInfo.getAppRnVersion()));
        extras.putString("uiid", uiId);
        extras.putString("uiVERSION", uiVersion);
        extras.putString("uiInfo", JSON.toJSONString(uiInfo));
        extras.putString("productId", productId);
        extras.putLong("lang_timestamp", langTimestamp);
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "panel_rn").putExtras(extras));

    }

    private static boolean isIPC(DeviceBean panelDevice) {

        // Returns false when no camera service is registered, so without that service every device
        // opens the plain RN panel.
        CameraRCTPackageCallerService service = (CameraRCTPackageCallerService) MicroServiceManager.getInstance().findServiceByInterface(CameraRCTPackageCallerService.class.getName());
        if (service != null && service.isIPCCategory(panelDevice.devId)) {
            return true;
        }
        return false;
    }

    /**
     * Launches the H5 panel. Unlike the RN launcher, it takes no caller bundle, and productId
     * comes from the argument rather than from the device.
     */
    public static void gotoH5Activity(Activity activity,
                                      DeviceBean panelDevice,
                                      String productId,
                                      String uiId,
                                      long devGroupId) {
        EventSender.notifyPanelOpen(panelDevice.getDevId(), devGroupId);
        String gwId = panelDevice.getDevId();

        Bundle extras = new Bundle();
        extras.putString("Title", panelDevice.getName());
        extras.putBoolean("Refresh", false);
        extras.putBoolean("Toolbar", true);
        extras.putBoolean("from_pannel", true);
        extras.putString("gwId", gwId);
        extras.putString("devId", gwId);
        extras.putString("version", panelDevice.getVerSw());
        extras.putBoolean("supportGroup", panelDevice.isSupportGroup());
        extras.putString("productId", productId);
        extras.putBoolean("share", panelDevice.getIsShare());
        extras.putString("Uri", "file://" + StorageUtil.getTuyaDeletableCacheDirectory() + "/h5/" + uiId + File.separator + "index.html");
        // As in gotoRNActivity, -1 means no group and the key is left out.
        if (-1L != devGroupId) {
            extras.putLong("extra_group_id", devGroupId);
        }
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "panel_h5").putExtras(extras));

    }
}
