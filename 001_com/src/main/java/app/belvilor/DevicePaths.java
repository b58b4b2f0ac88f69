/*
 * Route keys that DeviceViewRouter maps, one each, to a device screen's class name.
 */
package app.belvilor;

public interface DevicePaths {
    String SOCKET_PATH = "sunloginControl/devices/socket";
    String POWER_STRIP_PATH = "sunloginControl/devices/briviTix";
    String PDU_MAIN_PATH = "sunloginControl/devices/pduMain";
    String HOST_FUNCTION_PATH = "sunloginControl/devices/hostFunction";
}
