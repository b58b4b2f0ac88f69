/*
 * A chain step that launches the RN panel for a device. It picks the UiInfo the same way
 * RCTBundleSplitCheck does and recomputes the split flag from the same preference keys. It then
 * wraps the launch and context bundles under fixed keys and passes everything to
 * PanelCallerUtils.gotoRNActivity, returning 1 once routing has been issued.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.panelcaller.bean.PanelBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.syteno.stencil.utils.PreferencesGlobalUtil;

public class RCTIntentDataCheck extends BaseClickDeal<DeviceBean> {

    private Bundle mLaunchExtraData;
    private Bundle mContextExtraData;
    private Activity mActivity;
    /**
     * -1 means no group; the four-argument constructor keeps it, so no extra_group_id is sent.
     */
    private long mGroupId = -1L;
    private PanelBean mPanelBean;

    public RCTIntentDataCheck(Activity activity, Bundle launchExtraData, Bundle contextExtra, PanelBean mPanelBean) {
        mLaunchExtraData = launchExtraData;
        mContextExtraData = contextExtra;
        mActivity = activity;
        this.mPanelBean = mPanelBean;
    }

    public RCTIntentDataCheck(Activity activity, Bundle launchExtraData, Bundle contextExtra, long mGroupId, PanelBean mPanelBean) {
        this(activity, launchExtraData, contextExtra, mPanelBean);
        this.mGroupId = mGroupId;
    }

    @Override
    public int onDeal(DeviceBean device) {

        // A null device or product yields null product UI; with no extra panel this ends in 4.
        // Reaching the launch requires a non-null device, because gotoRNActivity reads it.
        ProductBean productBean = device == null || device.getProductBean() == null ? null : device.getProductBean();
        UiInfo productUiInfo = productBean == null ? null : productBean.getUiInfo();
        UiInfo uiInfo = PanelCallerUtils.isExtraUi(mPanelBean) ? mPanelBean.getUiInfo() : productUiInfo;

        if (uiInfo == null) {
            return 4;
        }
        // Non-RN UI types are left to other steps with 2.
        if (!TextUtils.equals("RN", uiInfo.getType())) {
            return 2;
        }
        String uiId;
        String uiVersion;
        // Splits id and version the same way as RCTBundleSplitCheck, so the ui string needs an
        // underscore.
        String[] uiStr = uiInfo.getUi().split("_");
        uiId = uiStr[0];
        uiVersion = uiStr[1];

        // These keys must match RCTBundleSplitCheck's, so both steps agree on whether the split
        // bundle is used.
        boolean localSplit = PreferencesGlobalUtil.getBoolean(uiId + uiInfo.getPhase() + "split");
        boolean preLoad = !PreferencesUtil.getBoolean(RCTBundleSplitCheck.TYRCT_IS_RN_DEBUG, false);


        boolean isLocal = localSplit && preLoad;

        // The launch and context bundles are nested under their own keys rather than merged, so
        // their entries cannot overwrite the keys gotoRNActivity writes.
        Bundle extra = new Bundle();
        if (mLaunchExtraData != null) {
            extra.putBundle("extraInfo", mLaunchExtraData);
        }
        if (mContextExtraData != null) {
            extra.putBundle("panel_transmission", mContextExtraData);
        }
        PanelCallerUtils.gotoRNActivity(mActivity, device, mGroupId, uiInfo, uiId, uiVersion, isLocal, extra);
        // 1 is returned once routing has been issued; the chain does not call the next step.
        return 1;
    }

    @Override
    public void onCancel() {

    }
}
