/*
 * Handles a click on a device whose panel is an H5 page, opening the page when its files exist
 * locally and otherwise downloading them and waiting. onDeal caches the bean and takes UI info and
 * product id from the panel bean when PanelCallerUtils.isExtraUi accepts it, else from the device.
 * It returns 4 when no UI is available, 1 after opening the page, or 0 after starting a download.
 * When loading ends, the manager's callback sends the cached bean through deal again.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.panelcaller.bean.PanelBean;
import com.tuya.smart.panelcaller.manager.PanelLoadManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.syteno.stencil.utils.TYRCTFileUtil;
import com.syteno.stencil.utils.WebViewUtils;

public class UITypeH5Check extends BaseClickDeal<DeviceBean> {
    private static final String TAG = "UITypeH5Check";
    private PanelLoadManager mPanelLoadManager;
    private DeviceBean mClickBeanCache;
    private Activity mActivity;
    /**
     * Stays -1 unless the group constructor is used; it is passed on both to the H5 page and to
     * the download.
     */
    private long mGroupId = -1;

    private PanelBean mPanelBean;

    public UITypeH5Check(Activity activity, PanelBean panelBean) {
        mActivity = activity;
        mPanelBean = panelBean;
        init(activity);
    }
    public UITypeH5Check(Activity activity, long groupId, PanelBean panelBean) {
       this(activity,panelBean);
        mGroupId = groupId;
    }


    private void init(Activity activity) {
        mPanelLoadManager = new PanelLoadManager(new PanelLoadManager.OnInfoPanelLoadListetener() {
            @Override
            public void startDownload(String productId,long groupId, UiInfo uiInfo) {
                PanelCallerUtils.updateUi(productId,groupId,uiInfo);
            }

            @Override
            public void startDownload(DeviceBean devId,long groupId, String productId, String uiId) {
            }

            @Override
            public boolean needDealWhenLoad(String devId, Long gId,int loadSource) {
                // Matches a finished load by device id alone, ignoring group id and load source,
                // and needs onDeal to have cached a bean first.
                return mClickBeanCache.getDevId().equals(devId);
            }

            @Override
            public void loadOverDeal() {
                deal(mClickBeanCache);
            }
        }, activity);
    }

    @Override
    public int onDeal(DeviceBean devId) {
        mClickBeanCache = devId;
        UiInfo uiDevInfo = devId != null && devId.getProductBean() != null ? devId.getProductBean().getUiInfo() : null;
        UiInfo uiInfo = PanelCallerUtils.isExtraUi(mPanelBean)? mPanelBean.getUiInfo(): uiDevInfo;
        String pid = PanelCallerUtils.isExtraUi(mPanelBean) ? mPanelBean.getPid() : devId.getProductId();
        if (uiInfo==null){
            return 4;
        }
        String ui = uiInfo.getUi();
        // A null UI string cannot be split, so it is logged and refused with 4.
        if(ui==null){
            L.e(TAG, "ui is null !!! can not open panel ");
            return 4;
        }

        // The UI string is expected as identifier_version, e.g. "lamp_2.1"; the two parts are
        // read, but only the full string is used below.
        String [] strings = ui.split("_");
        String appIdentifier = strings[0];
        String uiPkgVersion = strings[1];

        TYRCTFileUtil.checkTheUi(ui, false);

        // The full UI string serves both as the existence key and as what the H5 activity
        // receives.
        boolean isExist = WebViewUtils.isH5UIExists(ui);
        if(isExist){
            PanelCallerUtils.gotoH5Activity(mActivity,mClickBeanCache, pid,ui,mGroupId);
            return 1;
        }else{
            mPanelLoadManager.startDownload(devId.getDevId(),mGroupId,pid,uiInfo);
            return 0;
        }
    }

    @Override
    public void onCancel() {
       mPanelLoadManager.onCancel();
    }

}
