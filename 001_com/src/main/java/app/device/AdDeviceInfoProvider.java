package app.device;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * What the advertisement providers may know about this device.
 */
public interface AdDeviceInfoProvider {
    String getOaid();

    boolean isLimitAdTracking();

    /*
     * What the advertisement SDK may read besides the OAID. By default it may read nothing: each
     * permission answers false and each value null, unless a provider answers otherwise.
     */

    default boolean isCanUseOaid() {
        return !isLimitAdTracking();
    }

    default boolean isCanUseLocation() {
        return false;
    }

    default Location getLocation() {
        return null;
    }

    default boolean isCanUsePhoneState() {
        return false;
    }

    default String getDevImei() {
        return null;
    }

    default boolean isCanUseAndroidId() {
        return false;
    }

    default String getAndroidId() {
        return null;
    }

    default boolean isCanUseWifiState() {
        return false;
    }

    default boolean isCanUseMacAddress() {
        return false;
    }

    default String getMacAddress() {
        return null;
    }

    default boolean isCanUseWriteExternal() {
        return false;
    }

    default boolean isCanUseAppList() {
        return false;
    }

    default List<PackageInfo> getInstalledPackages() {
        return null;
    }

    default boolean isCanUsePermissionRecordAudio() {
        return false;
    }
}
