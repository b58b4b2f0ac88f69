// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): lets the app restrict what the SDK may read; nothing reads it here.
package com.windmill.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WMCustomController {

    public boolean isCanUseLocation() {
        return false;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseOaid() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseMacAddress() {
        return false;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanUseAppList() {
        return false;
    }

    public List<PackageInfo> getInstalledPackages() {
        return null;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }
}
