// Stand-in for Espressif ESPTouch v2 (com.espressif.iot.esptouch2.provision, not served here): the Wi-Fi settings to provision.
package com.espressif.iot.esptouch2.provision;

import android.content.Context;

public class EspProvisioningRequest {

    public final byte[] ssid;
    public final byte[] bssid;
    public final byte[] password;

    private EspProvisioningRequest(Builder builder) {
        ssid = builder.ssid;
        bssid = builder.bssid;
        password = builder.password;
    }

    public static class Builder {

        private byte[] ssid;
        private byte[] bssid;
        private byte[] password;

        public Builder(Context context) {
        }

        public Builder setSSID(byte[] ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setBSSID(byte[] bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setPassword(byte[] password) {
            this.password = password;
            return this;
        }

        public EspProvisioningRequest build() {
            return new EspProvisioningRequest(this);
        }
    }
}
