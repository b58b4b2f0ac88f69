/*
 * A chain step that makes sure a device's product schema and panel info are loaded before the next
 * step runs. When the schema is missing, it fetches the expanded product properties and passes the
 * fetched device on. Otherwise it returns 2 at once if the panel info is in memory, or if the
 * device is offline with a local copy. In every other case it requests the panel info and, on
 * success, replaces the device's ProductBean with the one from the core cache. While a request is
 * pending it shows a full-page loader and returns 0. The callbacks then either call the next
 * step's deal or show a network error tip.
 */
package com.tuya.smart.panelcaller.check;

import android.app.Activity;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.businessinject.BusinessInjectManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panelcaller.model.PanelCallerDeviceInfoModel;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;
import com.tuya.smart.uispecs.component.ProgressUtils;

public class PanelInfoCheck extends BaseClickDeal<DeviceBean> {

    private PanelCallerDeviceInfoModel panelCallerDeviceInfoModel;

    private Activity mActivity;

    /**
     * Stored so the async callbacks can pass the same device on; it is overwritten on each onDeal
     * call.
     */
    private DeviceBean deviceBean;

    public PanelInfoCheck(Activity activity) {
        this.mActivity = activity;
        panelCallerDeviceInfoModel = new PanelCallerDeviceInfoModel(mActivity);
    }

    @Override
    public int onDeal(final DeviceBean device) {
        // A missing device or product bean stops this step with 4.
        if (device == null || device.getProductBean() == null) {
            return 4;
        }
        deviceBean = device;
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (deviceBean.getProductBean() != null
                && deviceBean.getProductBean().getsSchema() == null) {
            L.d("PanelInfoCheck", "deviceBean.getProductBean().getsSchema():" + deviceBean.getProductBean().getsSchema());
            // The schema fetch runs behind a full-page loader and returns 0. The callback passes
            // on the device it receives, not the stored one.
            ProgressUtils.showLoadingViewFullPage(mActivity);
            panelCallerDeviceInfoModel.getProductExpandProperties(deviceBean, new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    ProgressUtils.hideLoadingViewFullPage();
                    // A null result only hides the loader: the chain does not continue and no tip
                    // is shown.
                    if (result != null) {
                        if (getNextDeal() != null) {
                            getNextDeal().deal(result);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    ProgressUtils.hideLoadingViewFullPage();
                    // On error the chain stops and only the error tip is shown.
                    NetworkErrorHandler.showErrorTip(mActivity, errorCode, errorMessage);
                }
            });
            return 0;
        }
        // Panel info already in memory means there is nothing to fetch.
        if (devicePlugin.getTuyaDeviceInstance().getDeviceProductPanelInfoBean(device.getProductId()) != null) {
            return 2;
        }

        boolean isHasLocalCache = devicePlugin.getTuyaDeviceInstance().getDeviceProductPanelInfoBeanLocal(deviceBean.getProductId()) != null;

        boolean networkAvailable = NetworkUtil.networkAvailable(mActivity);
        // Offline with a local copy, the step proceeds on cached data. Offline without a copy, the
        // request is still issued, but with no loader, and its error callback shows the tip.
        if (!networkAvailable && isHasLocalCache) {
            return 2;
        }
        if (networkAvailable) {
            ProgressUtils.showLoadingViewFullPage(mActivity);
        }
        devicePlugin.getTuyaDeviceInstance().getProductPanelInfoBean(device.getProductId(), new ITuyaDataCallback<ProductPanelInfoBean>() {
            @Override
            public void onSuccess(ProductPanelInfoBean productPanelInfoBean) {
                ProgressUtils.hideLoadingViewFullPage();
                if (productPanelInfoBean != null) {
                    L.d("TAG", "getDevicePanelInfoBean：" + productPanelInfoBean.toString());
                    // Swaps in the product bean now held in the core cache for this product id, so
                    // later steps read its UiInfo.
                    ProductBean productBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getProductBean(deviceBean.getProductId());
                    L.d("TAG", "getDevicePanelInfoBean productBean getUiInfo：" + productBean.getUiInfo());
                    deviceBean.setProductBean(productBean);
                }
                // The next step runs even when productPanelInfoBean is null, with the device left
                // unchanged.
                if (getNextDeal() != null) {
                    getNextDeal().deal(deviceBean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                ProgressUtils.hideLoadingViewFullPage();
                // On error, a local copy lets the chain continue with existing data; only without
                // one is the error tip shown.
                if (isHasLocalCache) {
                    if (getNextDeal() != null) {
                        getNextDeal().deal(deviceBean);
                    }
                } else {
                    NetworkErrorHandler.showErrorTip(mActivity, errorCode, errorMessage);
                }
            }
        });
        return 0;
    }

    @Override
    public void onCancel() {

    }
}
