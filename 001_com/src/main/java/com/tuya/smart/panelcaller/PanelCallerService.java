package com.tuya.smart.panelcaller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.api.OnPanelOpenListener;
import com.tuya.smart.panelcaller.check.BaseClickDeal;
import com.tuya.smart.panelcaller.event.EventSender;
import com.tuya.smart.panelcaller.check.PanelInfoCheck;
import com.tuya.smart.panelcaller.check.RCTBundleSplitCheck;
import com.tuya.smart.panelcaller.check.RCTIntentDataCheck;
import com.tuya.smart.panelcaller.check.RNDownloadCheck;
import com.tuya.smart.panelcaller.check.UITypeH5Check;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.UiInfo;


/**
 * The panel caller: a click on a device or group runs the check chain. PanelInfoCheck makes sure
 * the product's schema and panel info are there; then an H5 panel goes through UITypeH5Check, and
 * an RN panel through RNDownloadCheck, RCTBundleSplitCheck and RCTIntentDataCheck, which opens it.
 * The chain of the last click is cancelled when a new click comes.
 */
public class PanelCallerService extends AbsPanelCallerService {

    private static final String TAG = "PanelCallerService";

    private BaseClickDeal<DeviceBean> currentChain;

    @Override
    public void goPanelWithCheckAndTip(Activity activity, String devId) {
        DeviceBean deviceBean = TextUtils.isEmpty(devId) ? null
                : BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
        if (deviceBean == null) {
            L.e(TAG, "no device " + devId);
            if (activity != null) {
                Toast.makeText(activity, "device " + devId + " not found", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        goPanel(activity, deviceBean);
    }

    @Override
    public void goPanel(Activity activity, DeviceBean deviceBean) {
        goPanel(activity, deviceBean, null);
    }

    @Override
    public void goPanel(Activity activity, DeviceBean deviceBean, Bundle gotoPanelBundle) {
        if (activity == null || deviceBean == null) {
            return;
        }
        start(deviceBean, new PanelInfoCheck(activity), new TypeDispatch(
                new UITypeH5Check(activity, null),
                rnChain(new RNDownloadCheck(activity, null), new RCTBundleSplitCheck(activity, null),
                        new RCTIntentDataCheck(activity, gotoPanelBundle, null, null))));
    }

    @Override
    public void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin) {
        goPanel(activity, groupBean, isAdmin, null);
    }

    /**
     * A group's panel is its product's panel, shown for one of the group's devices: the first device
     * of the cloud with the group's product.
     */
    @Override
    public void goPanel(Activity activity, GroupBean groupBean, boolean isAdmin, Bundle gotoPanelBundle) {
        if (activity == null || groupBean == null) {
            return;
        }
        DeviceBean member = null;
        for (DeviceBean d : BusinessInjectManager.getInstance().getDeviceCoreCache().getHomeCacheDataInstance()
                .getHomeDeviceList(groupBean.getHomeId())) {
            if (d.getProductId() != null && d.getProductId().equals(groupBean.getProductId())) {
                member = d;
                break;
            }
        }
        if (member == null) {
            L.e(TAG, "group " + groupBean.getId() + " has no device");
            return;
        }
        long groupId = groupBean.getId();
        start(member, new PanelInfoCheck(activity), new TypeDispatch(
                new UITypeH5Check(activity, groupId, null),
                rnChain(new RNDownloadCheck(activity, groupId, null), new RCTBundleSplitCheck(activity, null),
                        new RCTIntentDataCheck(activity, gotoPanelBundle, null, groupId, null))));
    }

    @Override
    public void cancel() {
        if (currentChain != null) {
            currentChain.cancel();
            currentChain = null;
        }
    }

    @Override
    public void registerPanelOpenListener(OnPanelOpenListener listener) {
        EventSender.register(listener);
    }

    @Override
    public void unregisterPanelOpenListener(OnPanelOpenListener listener) {
        EventSender.unregister(listener);
    }

    private void start(DeviceBean deviceBean, BaseClickDeal<DeviceBean> first, BaseClickDeal<DeviceBean> rest) {
        cancel();
        first.setNextDeal(rest);
        currentChain = first;
        first.deal(deviceBean);
    }

    private static BaseClickDeal<DeviceBean> rnChain(BaseClickDeal<DeviceBean> download, BaseClickDeal<DeviceBean> split,
                                                   BaseClickDeal<DeviceBean> open) {
        download.setNextDeal(split).setNextDeal(open);
        return download;
    }

    /** Sends an H5 panel to its check and every other panel down the RN chain. */
    private static final class TypeDispatch extends BaseClickDeal<DeviceBean> {
        private final BaseClickDeal<DeviceBean> h5;
        private final BaseClickDeal<DeviceBean> rn;

        TypeDispatch(BaseClickDeal<DeviceBean> h5, BaseClickDeal<DeviceBean> rn) {
            this.h5 = h5;
            this.rn = rn;
        }

        @Override
        public int onDeal(DeviceBean bean) {
            UiInfo uiInfo = bean.getProductBean() == null ? null : bean.getProductBean().getUiInfo();
            if (uiInfo == null) {
                return 4;
            }
            setNextDeal(TextUtils.equals("H5", uiInfo.getType()) ? h5 : rn);
            return 2;
        }

        @Override
        public void onCancel() {
            h5.cancel();
            rn.cancel();
        }
    }
}
