package app.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.FeatureSupportBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.device2.LoginPresenter;
import app.parser.JsonRequests;
import io.reactivex.Flowable;

/**
 * Wake-on-LAN through the KVM that the host detail page has selected. The host page sets the KVM's
 * device id (and resets it for any other host); the KVM pages then ask it to wake the host, read its
 * feature flags and read or change the MAC address it wakes. Results arrive on the main thread.
 */
public class WolSupportManager {

    private static final WolSupportManager INSTANCE = new WolSupportManager();

    private String deviceId;

    public static WolSupportManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void reset() {
        deviceId = null;
    }

    private Flowable<RemoteDevice> device() {
        if (TextUtils.isEmpty(deviceId)) {
            return Flowable.error(new IllegalStateException("no KVM selected"));
        }
        return LoginPresenter.getRemoteDevice(deviceId);
    }

    public Flowable<String> wakeUpDevice() {
        return device().flatMap(SunloginApi::wakeUpByWol).compose(RxUtils.applyMainSchedulers());
    }

    public Flowable<FeatureSupportBean> getFeatureSupport() {
        return device().flatMap(SunloginApi::getFeatureSupport)
                .map(WolSupportManager::parseFeatureSupport)
                .compose(RxUtils.applyMainSchedulers());
    }

    /**
     * The MAC address the KVM wakes, as "AA:BB:CC:DD:EE:FF"; empty when none is set.
     */
    public Flowable<String> queryMac() {
        return device().flatMap(SunloginApi::getWolMac)
                .map(response -> JsonRequests.getStringFieldFromJson(response, "mac"))
                .compose(RxUtils.applyMainSchedulers());
    }

    public Flowable<String> sendMac(String mac) {
        return device().flatMap(device -> SunloginApi.setWolMac(device, mac)).compose(RxUtils.applyMainSchedulers());
    }

    public Flowable<String> clearResult() {
        return device().flatMap(SunloginApi::clearWolMac).compose(RxUtils.applyMainSchedulers());
    }

    private static FeatureSupportBean parseFeatureSupport(String response) {
        FeatureSupportBean bean = new FeatureSupportBean();
        bean.setWifiServiceSupport(JsonRequests.getBooleanField(response, "wifi_service_support"));
        bean.setWifiServiceEnable(JsonRequests.getBooleanField(response, "wifi_service_enable"));
        bean.setWolSupport(JsonRequests.getBooleanField(response, "wol_support"));
        bean.setBatchSupport(JsonRequests.getBooleanField(response, "batch_support"));
        return bean;
    }
}
