// Stand-in for Espressif ESPTouch v2 (com.espressif.iot.esptouch2.provision, not served here): the events of a provisioning run, on the main thread.
package com.espressif.iot.esptouch2.provision;

public interface EspProvisioningListener {

    void onStart();

    void onResponse(EspProvisioningResult result);

    void onStop();

    void onError(Exception e);
}
