// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): an ESPTouch (SmartConfig) run. The encoding that carries the SSID and password to an unconfigured
// device in UDP packet lengths is not reproduced (no device can be configured here); the task waits, up to its
// time-out, for devices to answer on the ESPTouch reply port (18266, 6 bytes of BSSID then 4 of IP address) and
// reports each one that does, else a single unsuccessful result.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    private static final int REPLY_PORT = 18266;
    private static final int TIMEOUT_MS = 60000;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;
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
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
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
        try (DatagramSocket s = new DatagramSocket(REPLY_PORT)) {
            socket = s;
            byte[] buffer = new byte[64];
            while (!cancelled && results.size() < Math.max(1, expectTaskResultCount)) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                s.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                if (packet.getLength() >= 11) {
                    byte[] data = packet.getData();
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 1; i <= 6; i++) {
                        bssid.append(String.format("%02x", data[i] & 0xff));
                    }
                    InetAddress address = InetAddress.getByAddress(new byte[]{data[7], data[8], data[9], data[10]});
                    results.add(new Result(true, bssid.toString(), address, false));
                }
            }
        } catch (Exception e) {
            // no socket or closed by interrupt: reported below as an unsuccessful result
        } finally {
            socket = null;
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
