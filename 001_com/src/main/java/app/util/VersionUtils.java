package app.util;

import android.os.Build;

/**
 * Checks of the running Android version, each named after the feature or rule that depends on it.
 */
public class VersionUtils {

    private static boolean atLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isLollipopOrLater() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean supportsTranslucentStatus() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isFullScreen() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isHardwareLayerSupported() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean needDisableQuickScale() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isLegacyVersion() {
        return !atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isLockScreenVisibilitySupported() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean supportsInsetsListener() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean shouldConsumeWindowInsets() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Screen capture (MediaProjection) is available from Lollipop on.
     */
    public static boolean isIxroLinSupported() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isScreenRecordSupported() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isDarkModeSupported() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean supportsRuntimePermissions() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean shouldCheckLegacyPermissions() {
        return atLeast(Build.VERSION_CODES.M);
    }

    /**
     * Bluetooth scanning needs location services on from Marshmallow until the nearby-devices
     * permission of Android 12.
     */
    public static boolean requiresLocationService() {
        return atLeast(Build.VERSION_CODES.M) && !atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isLocationPermissionRequired() {
        return requiresLocationService();
    }

    public static boolean isAtLeastNougat() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isNougatOrLater() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isAndroidNOrLater() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isAboveN() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isAtLeastO() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isAndroidOOrLater() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isOreoOrAbove() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isOreoOrLater() {
        return atLeast(Build.VERSION_CODES.O);
    }

    /**
     * Notifications open an activity from Oreo on.
     */
    public static boolean shouldUseActivity() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean shouldUseActivityUi() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isShortcutSupported() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean supportsPinShortcut() {
        return atLeast(Build.VERSION_CODES.O);
    }

    /**
     * Reading the Wi-Fi name needs the location permission from Oreo MR1 on.
     */
    public static boolean needsLocationPermission() {
        return atLeast(Build.VERSION_CODES.O_MR1);
    }

    public static boolean isSupportedVersion() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isNewVersion() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isAtLeastQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroidQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroidQOrLater() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroidQOrAbove() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAboveAndroidQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroid10OrAbove() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAndroid10OrLater() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isScopedStorage() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isHighVersion() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isNewApiLevel() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isLegacyDevice() {
        return !atLeast(Build.VERSION_CODES.Q);
    }

    /**
     * From Android 10 on, apps can read neither the device ids nor shared storage, so the phone-state
     * and storage permissions are neither asked for nor explained.
     */
    public static boolean isPhoneStateNotRequired() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isUpgradeSuppressed() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isNewSystemVersion() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isPermissionTipRequired() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean needsOpen() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastS() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isSOrLater() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAndroidSOrAbove() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAndroidSOrLater() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAboveAndroid12() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAndroid12OrAbove() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAndroid12OrHigher() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isAndroid12OrLater() {
        return atLeast(Build.VERSION_CODES.S);
    }

    /**
     * Android 12 replaced the location rule for Bluetooth with the nearby-devices permissions.
     */
    public static boolean requiresBluetoothPermission() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isNearbyDevicesPermissionRequired() {
        return atLeast(Build.VERSION_CODES.S);
    }
}
