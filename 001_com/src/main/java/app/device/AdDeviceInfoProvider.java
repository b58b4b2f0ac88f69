package app.device;

/**
 * What the advertisement providers may know about this device.
 */
public interface AdDeviceInfoProvider {
    String getOaid();

    boolean isLimitAdTracking();
}
