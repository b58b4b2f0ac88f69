package com.brivatia.sunlogin.system;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks this device last saw (network names), for the camera Wi-Fi setup.
 */
public class WIFIManager {

    /**
     * Names of the networks in the last Wi-Fi scan, without blanks or repeats; empty when Wi-Fi is
     * off or location permission is missing.
     */
    public List<String> getWifiList(Context context) {
        List<String> names = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                return names;
            }
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (!TextUtils.isEmpty(result.SSID) && !names.contains(result.SSID)) {
                        names.add(result.SSID);
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission: no scan results
        }
        return names;
    }
}
