/*
 * Answers the ad SDK's privacy and device-data questions by forwarding each one to an
 * AdDeviceInfoProvider. These cover whether location, phone state, OAID, MAC address, Wi-Fi state
 * or the app list may be used, and what their values are. When no provider is set, every override
 * returns the WMCustomController default, so a null provider leaves SDK behaviour unchanged.
 * AdManager.buildAdConfig creates one adapter per config and sets the provider before passing it
 * to the SDK.
 */
package ad.rewardbid;

import android.content.pm.PackageInfo;
import android.location.Location;

import com.windmill.sdk.WMCustomController;

import app.device.AdDeviceInfoProvider;

import java.util.List;

/**
 * 配置项适配器
 */
public class CustomControllerAdapter extends WMCustomController {

    /**
     * Read on every call rather than cached, so setting or replacing it on this adapter changes
     * the answers straight away.
     */
    public AdDeviceInfoProvider provider;

    public void setProvider(AdDeviceInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean isCanUseLocation() {
        return this.provider == null ? super.isCanUseLocation() : this.provider.isCanUseLocation();
    }

    @Override
    public List<PackageInfo> getInstalledPackages() {
        // Whatever the provider returns, null included, is handed to the SDK unchanged.
        return this.provider == null ? super.getInstalledPackages() : this.provider.getInstalledPackages();
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return this.provider == null ? super.isCanUseWriteExternal() : this.provider.isCanUseWriteExternal();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return this.provider == null ? super.isCanUsePhoneState() : this.provider.isCanUsePhoneState();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return this.provider == null ? super.isCanUseAndroidId() : this.provider.isCanUseAndroidId();
    }

    @Override
    public String getAndroidId() {
        return this.provider == null ? super.getAndroidId() : this.provider.getAndroidId();
    }

    @Override
    public String getDevImei() {
        return this.provider == null ? super.getDevImei() : this.provider.getDevImei();
    }

    @Override
    public Location getLocation() {
        return this.provider == null ? super.getLocation() : this.provider.getLocation();
    }

    @Override
    public boolean isCanUseOaid() {
        return this.provider == null ? super.isCanUseOaid() : this.provider.isCanUseOaid();
    }

    @Override
    public String getDevOaid() {
        // Maps to the provider's getOaid. This is the one override whose provider method has a
        // different name.
        return this.provider == null ? super.getDevOaid() : this.provider.getOaid();
    }

    @Override
    public boolean isCanUseWifiState() {
        return this.provider == null ? super.isCanUseWifiState() : this.provider.isCanUseWifiState();
    }

    @Override
    public String getMacAddress() {
        return this.provider == null ? super.getMacAddress() : this.provider.getMacAddress();
    }

    @Override
    public boolean isCanUseAppList() {
        return this.provider == null ? super.isCanUseAppList() : this.provider.isCanUseAppList();
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return this.provider == null ? super.isCanUsePermissionRecordAudio() : this.provider.isCanUsePermissionRecordAudio();
    }

    @Override
    public boolean isCanUseMacAddress() {
        return this.provider == null ? super.isCanUseMacAddress() : this.provider.isCanUseMacAddress();
    }

}
