// Stand-in for Espressif ESPTouch v2 (com.espressif.iot.esptouch2.provision, not served here): a device that answered a provisioning run.
package com.espressif.iot.esptouch2.provision;

import java.net.InetAddress;

public class EspProvisioningResult {

    public final InetAddress address;
    public final String bssid;

    public EspProvisioningResult(InetAddress address, String bssid) {
        this.address = address;
        this.bssid = bssid;
    }
}
