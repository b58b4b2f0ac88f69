/*
 * Adapts the base controller to a BleMouseManager that shares the base PacketBuilder. Sessions,
 * text sending, listeners, the device list, connection state and release are forwarded to that
 * manager. Reading the two identification characteristics uses the base readValue subscription.
 * isConnected asks the manager, so the base writeData check and the Handler's message gate follow
 * the manager's state instead of the connected field.
 */
package ble.control;

import android.app.Activity;
import android.content.Context;

import com.clj.fastble.data.BleDevice;

import app.util.AppLog;

import app.ble.BleUtils;
import app.ble.BleMouseManager;

import app.listener.AuthCallback;
import app.listener.BleListener;
import app.listener.DefaultStateListener;

import app.packet.PacketListener;

import com.clj.fastble.exception.BleException;

import app.util.HexCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DelegatingBleController extends BaseBleController {
    public final BleMouseManager controller = new BleMouseManager(protocol);

    @Override
    public void onNetworkInfo(BleListener listener) {
        if (controller != null) {
            controller.setListener(listener);
        }
    }

    @Override
    public void handleEvent(DefaultStateListener listener) {
        if (controller != null) {
            controller.addCallback(listener);
        }
    }

    @Override
    public void sendText(String msg) {
        if (controller != null) {
            controller.sendToAll(msg);
        }
    }

    @Override
    public void startSession() {
        if (controller != null) {
            controller.refresh();
        }
    }

    @Override
    public boolean canConnect(BleDevice device) {
        // True only when the manager already counts this device as connected.
        return controller != null && controller.containsConnected(device);
    }

    @Override
    public void connect(BleDevice device, BleCallback callback) {
        super.connect(device, callback);
    }

    @Override
    public void disconnect(BleDevice device) {
        // A null device is ignored; otherwise the device is passed to the manager's queueDevice
        // instead of being disconnected here.
        if (device == null) return;
        if (controller != null) {
            controller.queueDevice(device);
        }
    }

    @Override
    public void requestMouseMode(BleDevice device, AuthCallback listener) {
        // On data, reports success with the bytes decoded as UTF-8; on error, reports false with
        // the exception description, or an empty string when the exception is null. Both use the
        // SUNLOGIN_MOUSE_MARKING key.
        readValue(device, "0000ffe6-0000-1000-8000-00805f9b34fb", "0000ffe7-0000-1000-8000-00805f9b34fb", new PacketListener() {
            @Override
            public void onData(byte[] data) {
                if (listener != null) {
                    listener.onAuthResult(true, "SUNLOGIN_MOUSE_MARKING", new String(data, StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onError(BleException exception) {
                AppLog.info(AppLog.tag, "getBleMouseMarking error>>>>>>>>" + (exception != null ? exception.toString() : ""));
                if (listener != null) {
                    listener.onAuthResult(false, "SUNLOGIN_MOUSE_MARKING", exception != null ? exception.getDescription() : "");
                }
            }
        });
    }

    @Override
    public void requestMouseSn(BleDevice device, AuthCallback listener) {
        // Same pattern as requestMouseMode, but the bytes are reported as a hex string under the
        // SUNLOGIN_MOUSE_SN key.
        readValue(device, "0000FFD0-0000-1000-8000-00805f9b34fb", "0000FFD1-0000-1000-8000-00805f9b34fb", new PacketListener() {
            @Override
            public void onData(byte[] data) {
                if (listener != null) {
                    listener.onAuthResult(true, "SUNLOGIN_MOUSE_SN", HexCodec.bytesToHex(data));
                }
            }

            @Override
            public void onError(BleException exception) {
                AppLog.info(AppLog.tag, "getBleMouseSN error>>>>>>>>" + (exception != null ? exception.toString() : ""));
                if (listener != null) {
                    listener.onAuthResult(false, "SUNLOGIN_MOUSE_SN", exception != null ? exception.getDescription() : "");
                }
            }
        });
    }

    @Override
    public List<BleDevice> getDevices() {
        if (controller != null) {
            return controller.getConnectedDeviceList();
        }
        return new ArrayList<>();
    }

    @Override
    public void init(Activity activity) {
        if (controller != null) {
            controller.start(activity);
        }
    }

    @Override
    public boolean isConnected() {
        return controller != null && controller.isConnected();
    }

    @Override
    public boolean checkPermissions(Context context) {
        // The answer comes from BleUtils.hasConnectedMouseDevice for the given context.
        return BleUtils.hasConnectedMouseDevice(context);
    }

    @Override
    public void stopScan() {
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void setListener(DefaultStateListener listener) {
        if (controller != null) {
            // Detaches the given listener from the manager through removeCallback.
            controller.removeCallback(listener);
        }
    }
}
