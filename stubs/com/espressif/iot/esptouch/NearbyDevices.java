// Stand-in for the radio side of ESPTouch (com.espressif.iot.esptouch, not served here; no device can hear the phone):
// the devices in pairing mode near the phone. Each waits for the settings of the Wi-Fi network it is near; an ESPTouch
// run (v1 or v2) that sends that network's name and password reaches it, and it joins the network and answers the run
// with its BSSID and its address on that network, as a device replies on the ESPTouch reply port. A run that sends
// another password reaches no device. A device that has answered leaves pairing mode.
package com.espressif.iot.esptouch;

import com.espressif.iot.esptouch.util.ByteUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class NearbyDevices {

    /** A device in pairing mode: the network it can join, and its BSSID (12 hex digits) and address once joined. */
    public static final class Device {
        final byte[] ssid;
        final byte[] password;
        public final String bssid;
        public final InetAddress address;

        Device(byte[] ssid, byte[] password, String bssid, InetAddress address) {
            this.ssid = ssid;
            this.password = password;
            this.bssid = bssid;
            this.address = address;
        }
    }

    private static final List<Device> PAIRING = new ArrayList<>();

    private NearbyDevices() {
    }

    /** A device put into pairing mode near the phone and near the network ssid, whose password is password. */
    public static void add(String ssid, String password, String bssid, InetAddress address) {
        synchronized (PAIRING) {
            PAIRING.add(new Device(ByteUtil.getBytesByString(ssid), ByteUtil.getBytesByString(password),
                    bssid.replace(":", "").toLowerCase(java.util.Locale.ROOT), address));
            PAIRING.notifyAll();
        }
    }

    /** No device in pairing mode near the phone. */
    public static void clear() {
        synchronized (PAIRING) {
            PAIRING.clear();
        }
    }

    /** Wakes the runs that wait for a device, so that they see that they were stopped. */
    public static void wake() {
        synchronized (PAIRING) {
            PAIRING.notifyAll();
        }
    }

    /**
     * Sends a network's name and password to the devices in pairing mode until one of them joins (it is returned),
     * the deadline (ms since the epoch) passes or stopped says so (null then).
     */
    public static Device join(byte[] ssid, byte[] password, long deadline, BooleanSupplier stopped) {
        synchronized (PAIRING) {
            while (!stopped.getAsBoolean()) {
                for (Device d : PAIRING) {
                    if (Arrays.equals(d.ssid, ssid) && Arrays.equals(d.password, password)) {
                        PAIRING.remove(d);
                        return d;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    PAIRING.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return null;
        }
    }
}
