/*
 * Turns a device route key from DevicePaths into a loaded Class by looking up the fully qualified
 * name in a fixed sorted map and passing it to Class.forName.
 */
package app.belvilor;

import android.text.TextUtils;

import java.util.TreeMap;

public class DeviceViewRouter {
    public static final TreeMap<String, String> VIEW_CLASSES = new TreeMap<String, String>() {
        {
            put(DevicePaths.SOCKET_PATH, ViewClassNames.DeviceViewClassNames.SOCKET_VIEW);
            put(DevicePaths.POWER_STRIP_PATH, ViewClassNames.DeviceViewClassNames.POWER_STRIP_VIEW);
            put(DevicePaths.PDU_MAIN_PATH, ViewClassNames.DeviceViewClassNames.PDU_MAIN_VIEW);
            put(DevicePaths.HOST_FUNCTION_PATH, ViewClassNames.DeviceViewClassNames.HOST_FUNCTION_VIEW);
        }
    };

    public static Class<?> loadViewClass(String path) throws ClassNotFoundException {
        String className = VIEW_CLASSES.get(path);
        // An unknown key gets null from the map and becomes a ClassNotFoundException that carries
        // the key. A null key never gets this far, because the natural-ordering TreeMap throws
        // NullPointerException in get.
        if (TextUtils.isEmpty(className)) {
            throw new ClassNotFoundException(path);
        }
        return Class.forName(className);
    }
}
