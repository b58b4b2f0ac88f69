package gamepad;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

/**
 * GATT layout and device checks of the Bluetooth gamepad. Input reports arrive on the notify
 * characteristic of the UART-style service and commands go out on its write characteristic; the
 * firmware version is read from the standard device information service.
 */
public final class BleUtils {
    /** Version of this gamepad driver. */
    public static final String VERSION = "1.0.0";

    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID VERSION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID VERSION_CHARACTERISTIC = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /** Advertised names of the supported gamepads start with this prefix. */
    public static final String NAME_PREFIX = "flydigi";
    /** BluetoothProfile.HID_HOST: a gamepad paired as an input device. */
    public static final int INPUT_DEVICE_PROFILE = 4;

    private BleUtils() {
    }

    public static boolean isGamepadName(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).startsWith(NAME_PREFIX);
    }

    /**
     * A gamepad name, and on Android 12 and later the permission to connect to Bluetooth devices.
     */
    public static boolean canConnect(Context context, String name) {
        return isGamepadName(name) && hasConnectPermission(context);
    }

    /**
     * True when an input device is already connected, so the gamepad is looked up through the
     * input-device profile instead of a scan.
     */
    public static boolean shouldUseProfileProxy(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && hasConnectPermission(context)
                && adapter.getProfileConnectionState(INPUT_DEVICE_PROFILE) == BluetoothProfile.STATE_CONNECTED;
    }

    private static boolean hasConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
