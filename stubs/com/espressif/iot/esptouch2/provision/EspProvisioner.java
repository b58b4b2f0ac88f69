// Stand-in for Espressif ESPTouch v2 (com.espressif.iot.esptouch2.provision, not served here): runs ESPTouch v2 provisioning. The v2 encoding of the settings to unconfigured devices is not
// reproduced (no radio here): until stopped, the provisioner sends the request's network name and password to the
// devices in pairing mode near the phone (com.espressif.iot.esptouch.NearbyDevices) and reports each device that they
// reach (its address and BSSID).
package com.espressif.iot.esptouch2.provision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.espressif.iot.esptouch.NearbyDevices;

import java.io.Closeable;

public class EspProvisioner implements Closeable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean provisioning;

    public EspProvisioner(Context context) {
    }

    public synchronized void startProvisioning(EspProvisioningRequest request, EspProvisioningListener listener) {
        if (provisioning) {
            return;
        }
        provisioning = true;
        handler.post(listener::onStart);
        Thread thread = new Thread(() -> {
            try {
                while (provisioning) {
                    NearbyDevices.Device device = NearbyDevices.join(request.ssid, request.password, Long.MAX_VALUE,
                            () -> !provisioning);
                    if (device != null) {
                        EspProvisioningResult result = new EspProvisioningResult(device.address, device.bssid);
                        handler.post(() -> listener.onResponse(result));
                    }
                }
            } finally {
                provisioning = false;
                handler.post(listener::onStop);
            }
        }, "EspProvisioner");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stopProvisioning() {
        provisioning = false;
        NearbyDevices.wake();
    }

    @Override
    public void close() {
        stopProvisioning();
    }
}
