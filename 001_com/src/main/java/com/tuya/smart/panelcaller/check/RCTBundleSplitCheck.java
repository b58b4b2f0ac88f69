/*
 * A chain step that decides whether an RN panel can run from a split bundle, and prepares it
 * through PanelSplitCallerService when it can. It takes the UiInfo and product id from the extra
 * panel when one is set, and otherwise from the device's product. Preparation is a staged state
 * kept in fields: isCreated, mIsLinkSuccess and mPreloadDone each start unset. An async callback
 * sets one field and calls deal again, and each re-entry moves one stage further. The final stage
 * returns 2 to let the flow go on, or 4 with a toast if linking failed. The fields are never
 * reset, so later deal calls on the same instance skip stages already done.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.panelcaller.bean.PanelBean;
import com.tuya.smart.panelsplitcaller.api.EnableSplitCallback;
import com.tuya.smart.panelsplitcaller.api.PanelSplitCallerService;
import com.tuya.smart.panelsplitcaller.api.SymlinkCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.utils.PreferencesGlobalUtil;
import com.syteno.stencil.utils.TYRCTFileUtil;

import java.util.HashMap;
import java.util.Map;

public class RCTBundleSplitCheck extends BaseClickDeal<DeviceBean> {


    /**
     * Set once the first split-server check has answered.
     */
    private boolean isCreated = false;
    private Activity mActivity;
    /**
     * null means linking has not been tried; true or false records its outcome.
     */
    private Boolean mIsLinkSuccess;
    /**
     * null until the second split-server check, made after linking, has answered.
     */
    private Boolean mPreloadDone;
    /**
     * Preference key for the RN debug flag; RCTIntentDataCheck reads the same key.
     */
    public static final String TYRCT_IS_RN_DEBUG = "tyrct_is_rn_debug";


    private PanelBean mPanelBean;

    public RCTBundleSplitCheck(Activity activity, PanelBean mPanelBean) {
        this.mActivity = activity;
        this.mPanelBean = mPanelBean;
    }

    private boolean isExtraUI() {
        return mPanelBean != null && mPanelBean.isExtraPanelUi();
    }

    @Override
    public int onDeal(final DeviceBean deviceBean) {

        ProductBean productBean = deviceBean.getProductBean();
        UiInfo productUiInfo = productBean == null ? null : productBean.getUiInfo();
        // An extra panel takes priority over the device's product for both the UiInfo and the
        // product id.
        UiInfo uiInfo = isExtraUI() ? mPanelBean.getUiInfo() : productUiInfo;
        String pId = isExtraUI() ? mPanelBean.getPid() : deviceBean.getProductId();

        if (uiInfo == null) {
            return 4;
        }
        // Only RN panels are split; any other UI type passes through with 2.
        if (!TextUtils.equals("RN", uiInfo.getType())) {
            return 2;
        }
        String uiId;
        String uiVersion;
        // The ui string is split on "_": part 0 is the id and part 1 the version. For example,
        // "abc_1.0.2" gives id "abc" and version "1.0.2". The string needs at least one
        // underscore.
        String[] uiStr = uiInfo.getUi().split("_");
        uiId = uiStr[0];
        uiVersion = uiStr[1];

        // The split flag lives in global preferences under uiId + phase + "split"; preLoad is
        // false whenever the debug flag is set.
        boolean localSplit = PreferencesGlobalUtil.getBoolean(uiId + uiInfo.getPhase() + "split");
        boolean preLoad = !PreferencesUtil.getBoolean(TYRCT_IS_RN_DEBUG, false);
        boolean isLocal = localSplit && preLoad;

        // Without a locally prepared split bundle (or in RN debug mode), continue with the normal flow
        if (!isLocal) {
            return 2;
        } else {
            PanelSplitCallerService rctBundleSplitService = (PanelSplitCallerService) MicroServiceManager.getInstance()
                    .findServiceByInterface(PanelSplitCallerService.class.getName());
            if (rctBundleSplitService == null) {
                return 2;
            }
            if (isCreated) {
                return create(deviceBean, pId, uiInfo, uiId, uiVersion, rctBundleSplitService);
            } else {
                // On the first pass, the step waits for the split server; 0 is returned until the
                // callback re-enters deal.
                rctBundleSplitService.checkEnableRunSplitServer(new EnableSplitCallback() {
                    @Override
                    public void onSuccess() {
                        // Split server is ready, run the check again
                        isCreated = true;
                        deal(deviceBean);
                    }
                });
                return 0;
            }
        }
    }


    private int create(final DeviceBean deviceBean, final String pId, final UiInfo uiInfo, final String uiId, final String uiVersion, PanelSplitCallerService service) {

        if (mIsLinkSuccess == null) {
            // The link path is built from the ui id and version plus the device's app RN version,
            // not the UiInfo's.
            service.linkCurrentPath(TYRCTFileUtil.rnUIStoragePath(TYRCTFileUtil.generateRNFileDirName(uiId, uiVersion, deviceBean.getAppRnVersion())), new SymlinkCallback() {
                @Override
                public void onSuccess() {
                    // Symlink created
                    mIsLinkSuccess = true;
                    deal(deviceBean);
                }

                @Override
                public void onFailed(int errorCode) {
                    // Symlink failed: report the failure, then run the check again
                    mIsLinkSuccess = false;
                    // String concatenation turns the id, version and code into strings for the
                    // event map.
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("uiId", uiId + "");
                    eventMap.put("uiVersion", uiVersion + "");
                    eventMap.put("rnVersion", uiInfo.getAppRnVersion());
                    eventMap.put("dId", deviceBean.getDevId());
                    eventMap.put("pId", pId);
                    eventMap.put("errorCode", errorCode + "");
                    // Reporting is skipped when no StatService is registered; deal runs either way
                    // and reaches the failure branch below.
                    StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
                    if (null != statService) {
                        statService.event("4A2U4ymHncOgG3fCxLTNN", eventMap);
                    }
                    deal(deviceBean);

                }
            });
            return 0;
        } else if (mIsLinkSuccess) {
            if (mPreloadDone == null) {
                // After a successful link, the server is checked again. Once it answers,
                // mPreloadDone is set and the next deal returns 2.
                service.checkEnableRunSplitServer(new EnableSplitCallback() {
                    @Override
                    public void onSuccess() {
                        mPreloadDone = true;
                        deal(deviceBean);
                    }
                });
                return 0;
            }
            return 2;
        } else {
            // Reached only when linking failed: a toast is shown and 4 is returned.
            ToastUtil.shortToast(mActivity.getBaseContext(), "split bundle no support");
        }
        return 4;
    }

    @Override
    public void onCancel() {

    }
}
