// Stand-in for Espressif ESPTouch v2 (com.espressif.iot.esptouch2.provision, not served here): runs ESPTouch v2 provisioning. The v2 encoding of the settings to unconfigured devices is not
// reproduced (no device can be configured here); the provisioner listens, until stopped, for devices answering on
// the v2 reply port (7001, 6 bytes of BSSID in the payload, the sender's address as the device) and reports each.
package com.espressif.iot.esptouch2.provision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class EspProvisioner implements Closeable {

    private static final int REPLY_PORT = 7001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile DatagramSocket socket;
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
            try (DatagramSocket s = new DatagramSocket(REPLY_PORT)) {
                socket = s;
                byte[] buffer = new byte[128];
                while (provisioning) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    s.receive(packet);
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 0; i < Math.min(6, packet.getLength()); i++) {
                        bssid.append(String.format("%02x", packet.getData()[i] & 0xff));
                    }
                    EspProvisioningResult result = new EspProvisioningResult(packet.getAddress(), bssid.toString());
                    handler.post(() -> listener.onResponse(result));
                }
            } catch (SocketException e) {
                if (provisioning) {
                    handler.post(() -> listener.onError(e));
                }
            } catch (Exception e) {
                handler.post(() -> listener.onError(e));
            } finally {
                socket = null;
                provisioning = false;
                handler.post(listener::onStop);
            }
        }, "EspProvisioner");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stopProvisioning() {
        provisioning = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void close() {
        stopProvisioning();
    }
}
