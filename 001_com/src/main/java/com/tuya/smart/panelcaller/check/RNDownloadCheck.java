/*
 * Handles a click on a device whose panel is a React Native bundle, deciding between opening,
 * downloading or refusing. onDeal caches the clicked bean and takes UI info, product id and i18n
 * time from the panel bean when it is marked as extra UI, else from the device. It returns 4 when
 * nothing can open, 0 after starting a bundle download or language update, and 2 otherwise, which
 * covers a ready RN bundle and any type other than RN or NA. The download callbacks and the update
 * listener read the cached bean and send it through deal again, so onDeal must run before them.
 * onCancel stops both pending jobs.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panelcaller.bean.PanelBean;
import com.tuya.smart.panelcaller.manager.PanelLoadManager;
import com.tuya.smart.panelsplitcaller.api.PanelSplitCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.upgrade.TYRCTUpdateUtil;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.global.model.I18nUpdateModel;
import com.syteno.stencil.utils.PreferencesGlobalUtil;
import com.syteno.stencil.utils.TYRCTFileUtil;

import java.util.HashMap;
import java.util.Map;

public class RNDownloadCheck extends BaseClickDeal<DeviceBean> {

    /**
     * UI type value that marks a native panel; onDeal turns such panels away with a toast and
     * returns 4.
     */
    private static final String UI_TYPE_NATIVE = "NA";

    private Activity mActivity;
    private PanelLoadManager mPanelLoadManager;
    /**
     * Bean from the last onDeal call; the load callbacks and the language update listener use it
     * to match finished downloads and to re-run deal.
     */
    private DeviceBean mClickBeanCache;
    /**
     * Stays -1 unless the group constructor is used; it is passed to every download start and
     * compared in group-sourced load checks.
     */
    private long mGroupId = -1;
    private PanelBean mPanelBean;
    /**
     * Set only when a language update starts, so onCancel checks it for null before destroying it.
     */
    private I18nUpdateModel mI18nUpdateModel;


    public RNDownloadCheck(Activity activity, PanelBean panelBean) {
        this.mActivity = activity;
        mPanelBean = panelBean;
        init(activity);
    }

    public RNDownloadCheck(Activity activity,long groudId, PanelBean panelBean) {
        this(activity, panelBean);
        mGroupId = groudId;
    }


    /**
     * Builds the load manager whose callbacks tie download events back to this check.
     */
    private void init(Activity activity) {
        mPanelLoadManager = new PanelLoadManager(new PanelLoadManager.OnInfoPanelLoadListetener() {
            @Override
            public void startDownload(String productId,long groupId, UiInfo uiInfo) {
                // The product-based download start forwards to PanelCallerUtils.updateUi, while
                // the device-based overload below does nothing.
                PanelCallerUtils.updateUi(productId,groupId,uiInfo);

            }

            @Override
            public void startDownload(DeviceBean devBean,long groupId, String productId, String uiId) {
            }

            @Override
            public boolean needDealWhenLoad(String devId, Long gId,int loadSource) {
                return panelDownloadPreDeal(devId,gId,loadSource);
            }

            @Override
            public void loadOverDeal() {
                // Once loading ends, the same cached bean goes through deal again, so the checks
                // run once more with the download's result in place.
                deal(mClickBeanCache);
            }
        }, activity);
    }

    /**
     * True only with a non-null panel bean that reports extra UI; then its UI info, pid and i18n
     * time override the device's.
     */
    private boolean isExtraPanelUi(){
        return mPanelBean!=null && mPanelBean.isExtraPanelUi();
    }

    @Override
    public int onDeal(DeviceBean devId) {
        this.mClickBeanCache = devId;

        // The product bean may be null, which leaves the device UI info null and ends in 4 unless
        // extra UI supplies one.
        ProductBean productBean = devId.getProductBean();
        UiInfo uiDevInfo=productBean!=null?productBean.getUiInfo():null;
        UiInfo uiInfo = isExtraPanelUi() ? mPanelBean.getUiInfo() : uiDevInfo;
        String pid = isExtraPanelUi() ? mPanelBean.getPid() : devId.getProductId();

        long i18Time = isExtraPanelUi() ? mPanelBean.getI18nTime() : devId.getI18nTime();

        if (uiInfo==null){
            return 4;
        }
        if(TextUtils.equals("RN",uiInfo.getType())){
            // An RN panel the app cannot find triggers the RN update check and a stat event, then
            // returns 4.
            if(!uiInfo.getRnFind()){
                TYRCTUpdateUtil.getInstance(mActivity).check();
                statRNNotFind(pid,uiInfo);
                return 4;
            }
            // getUi() is expected as identifier_version, e.g. "lamp_2.1" gives appIdentifier
            // "lamp" and uiPkgVersion "2.1"; only the first two parts are read.
            String [] strings = uiInfo.getUi().split("_");
            String appIdentifier = strings[0];
            String uiPkgVersion = strings[1];
            TYRCTFileUtil.checkRNsUI(appIdentifier);
            // Split mode is a stored flag keyed by identifier, phase and the word split, e.g.
            // "lamp" plus the phase plus "split"; when it is set, the split service builds its
            // base React context before the existence check.
            boolean isSplit = PreferencesGlobalUtil.getBoolean(appIdentifier + uiInfo.getPhase() + "split");
            if (isSplit) {
                PanelSplitCallerService panelSplitCallerService = (PanelSplitCallerService) MicroServiceManager.getInstance().findServiceByInterface(PanelSplitCallerService.class.getName());
                if (panelSplitCallerService != null) {
                    panelSplitCallerService.createBaseReactContext();
                }
            }
            // Split and whole bundles are looked up by different helpers, both given the same
            // identifier, version and app RN version.
            boolean existUi = isSplit ?
                    TYRCTFileUtil.isRNSplitUIExists(appIdentifier, uiPkgVersion, uiInfo.getAppRnVersion()) :
                    TYRCTFileUtil.isRNUIExists(appIdentifier, uiPkgVersion, uiInfo.getAppRnVersion());

            // A missing bundle starts a download and returns 0; loadOverDeal later sends the
            // cached bean through deal again.
            if (!existUi){
                mPanelLoadManager.startDownload(devId.getDevId(),mGroupId,pid,uiInfo);
                return 0;
            }

            final String finalProductId = pid;
            // With the bundle present, outdated language texts are fetched first; onSuccess
            // records the region status, hides the loading view and retries deal, while onFailure
            // only hides it and shows the error, without retrying.
            boolean needUpdateI18n = PanelCallerUtils.needUpdateI18n(pid, i18Time);
            if (needUpdateI18n) {
                final long finalI18nTime = i18Time;
                mI18nUpdateModel = PanelCallerUtils.updateI18n(mActivity, pid, i18Time);
                mI18nUpdateModel.setListener(new I18nUpdateModel.I18nUpdateListener() {
                    @Override
                    public void onSuccess() {
                        // The stored flag is the negation of existI18nRegions for the same product
                        // and time.
                        PanelCallerUtils.setLangExsitStatus(finalProductId, finalI18nTime, !PanelCallerUtils.existI18nRegions(finalProductId, finalI18nTime));
                        ProgressUtils.hideLoadingViewFullPage();
                        deal(mClickBeanCache);
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        ProgressUtils.hideLoadingViewFullPage();
                        NetworkErrorHandler.showErrorTip(mActivity, code, error);
                    }
                });
                return 0;
            }


        }else if(TextUtils.equals(UI_TYPE_NATIVE,uiInfo.getType())){
            ToastUtil.shortToast(mActivity.getBaseContext(),"native panel,version not support.");
            return 4;
        }
        return 2;
    }

    /**
     * Sends a stat event with the UI version, the product id and the UI info as JSON; nothing is
     * sent when UI info is null or the stat service is not registered.
     */
    private void statRNNotFind(String pid,UiInfo uiInfo){
        if (uiInfo == null) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("uiVersion", uiInfo.getUi());
        params.put("pId", pid);
        params.put("result", JSON.toJSONString(uiInfo));

        StatService statService = (StatService) MicroServiceManager.getInstance().findServiceByInterface(StatService.class.getName());

        if (statService != null) {
            statService.event("7fef56f9dfca91309ac0c114a84c1dc6", params);
        }
    }

    @Override
    public void onCancel() {
        // The update model exists only if a language update was started.
        if (mI18nUpdateModel!=null){
            mI18nUpdateModel.onDestroy();
        }
        mPanelLoadManager.onCancel();
    }


    // type 1 means the download was started for a device, otherwise for a group
    private boolean panelDownloadPreDeal(String devId,Long groupId,int type){
        if (type == 1) {
            return devId.equals(mClickBeanCache.getDevId());
        } else {
            return groupId.equals(mGroupId);
        }
    }
}
