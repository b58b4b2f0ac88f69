// Stand-in for the app server's smart-home (IoT) routes, which can't be had here: the routes of StandInServer under
// /iot, shaped as their callers parse them. A device that joined the account's smart-home home is bound to the
// account when the pairing page asks for its record (RemoteControlSetNetworkFragment.applyDevice); the account is
// bound once it holds a device (HostAdapterUtils.getTuyaDevice). A device bound to another account is not found.
package com.brivatia.server;

import com.google.gson.JsonObject;

import static com.brivatia.server.StandInServer.error;
import static com.brivatia.server.StandInServer.ok;
import static com.brivatia.server.StandInServer.unauthorized;

final class IotApi {
    private IotApi() {
    }

    static void register(StandInServer s) {
        // IotDeviceBind: whether the account has a smart-home device bound
        s.on("GET", "/iot/bind", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonObject o = new JsonObject();
            synchronized (s.store) {
                o.addProperty("is_bind", !a.iotDevices.isEmpty());
            }
            return ok(o);
        });
        // IotDeviceInfoBean: the record of a device, bound to the account that asks first
        s.on("GET", "/iot/devices/*", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            String deviceId = c.var(0);
            synchronized (s.store) {
                StandInStore.Account owner = s.store.iotDeviceOwner(deviceId);
                if (owner != null && owner != a) {
                    return error(404, 404, "iot/device-not-found", "no device " + deviceId);
                }
                if (owner == null) {
                    a.iotDevices.add(deviceId);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("device_id", deviceId);
            return ok(o);
        });
    }
}
