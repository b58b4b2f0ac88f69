// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): the outcome of an ESPTouch run for one device.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
