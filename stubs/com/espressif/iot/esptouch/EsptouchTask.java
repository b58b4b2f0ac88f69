// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): an ESPTouch (SmartConfig) run. The encoding that carries the SSID and password to an unconfigured
// device in UDP packet lengths is not reproduced (no radio here): the run sends its network's name and password to the
// devices in pairing mode near the phone (NearbyDevices) and, up to its time-out or until interrupted, reports each
// device that they reach (its BSSID and address), else a single unsuccessful result.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    private static final int TIMEOUT_MS = 60000;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private volatile boolean cancelled;
    private boolean broadcast = true;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        NearbyDevices.wake();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public IEsptouchResult executeForResult() {
        return executeForResults(1).get(0);
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!cancelled && results.size() < Math.max(1, expectTaskResultCount)) {
            NearbyDevices.Device device = NearbyDevices.join(apSsid, apPassword, deadline, () -> cancelled);
            if (device == null) {
                break;
            }
            results.add(new Result(true, device.bssid, device.address, false));
        }
        if (results.isEmpty()) {
            results.add(new Result(false, null, null, cancelled));
        }
        return results;
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final InetAddress address;
        private final boolean cancelled;

        Result(boolean suc, String bssid, InetAddress address, boolean cancelled) {
            this.suc = suc;
            this.bssid = bssid;
            this.address = address;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
