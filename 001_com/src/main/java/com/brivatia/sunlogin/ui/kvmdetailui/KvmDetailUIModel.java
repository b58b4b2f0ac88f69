/*
 * Converts the raw network-status reply for a device into a NetWorkInfo. RequestServerUtils
 * supplies a Flowable of result strings, and each string is parsed in a map step. Three optional
 * sections are read: wifi, ether and 4Gdongle. Each flag accepts either a Boolean or an Integer,
 * where only 1 counts as true. Detail fields are filled only when the matching link is up. Because
 * RxJava's map function may throw, a malformed reply reaches the subscriber as an error signal,
 * not as a NetWorkInfo.
 */
package com.brivatia.sunlogin.ui.kvmdetailui;

import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;

import io.reactivex.Flowable;

import org.json.JSONObject;

public class KvmDetailUIModel implements KvmDetailUIContract.IKvmDetailUIModel {

    private static final String TAG = KvmDetailUIModel.class.getSimpleName();

    public static final String ERROR_CODE = "ERROR_CODE";
    private static final String ERR_CODE = "err_no";//错误码key
    public static final String STATUS = "STATUS";
    private static final String HOST_AP = "hostap";//key值
    private static final String ENABLED = "enabled";//key值

    @Override
    public Flowable<NetWorkInfo> getWifiModel(RemoteDevice remoteDevice) {

        // Runs once per emitted reply and builds a fresh NetWorkInfo each time, so no state
        // carries over between replies.
        return RequestServerUtils.getWifiModel(remoteDevice).map(result -> {
            LogUtil.i(TAG, "result:" + result);
            NetWorkInfo networkInfo = new NetWorkInfo();
            // Throws JSONException for text that is not a JSON object, which ends the stream with
            // an error.
            JSONObject wifiInfos = new JSONObject(result);
            // Section guards are key lookups; the field guards are substring tests on the whole
            // raw text. get still throws if a field key is absent.
            if (wifiInfos.has("wifi")) {
                JSONObject wifi = wifiInfos.getJSONObject("wifi");
                if (wifi != null) {
                    if (result.contains("wifi_module")) {
                        Object wifi_module = wifi.get("wifi_module");
                        // A value of 1 gives true and 0 gives false; a string such as "1" matches
                        // neither branch and leaves the module flag at its default.
                        if (wifi_module instanceof Boolean) {
                            networkInfo.setWifiModule((Boolean) wifi_module);
                        } else if (wifi_module instanceof Integer) {
                            networkInfo.setWifiModule(((Integer) wifi_module) == 1);
                        }
                        // Nested inside the wifi_module check, so the connection state is read
                        // only when the module key appears in the reply.
                        if (result.contains("wifi_connect")) {
                            Object wifi_connect = wifi.get("wifi_connect");
                            boolean isWifiConnect = false;
                            if (wifi_connect instanceof Boolean) {
                                isWifiConnect = (boolean) wifi_connect;
                            } else if (wifi_connect instanceof Integer) {
                                isWifiConnect = ((int) wifi_connect) == 1;
                            }
                            networkInfo.setConnected(isWifiConnect);
                            // When not connected, ssid, mac, signal and wlan IP keep their
                            // defaults even if the reply contains them.
                            if (isWifiConnect) {
                                if (result.contains("wifi_ssid")) {
                                    networkInfo.setSsid(wifi.getString("wifi_ssid"));
                                }
                                if (result.contains("wifi_mac")) {
                                    networkInfo.setMac(wifi.getString("wifi_mac"));
                                }
                                if (result.contains("wifi_signal")) {
                                    networkInfo.setSignal(wifi.getString("wifi_signal"));
                                }
                                if (result.contains("wlan0_ip")) {
                                    networkInfo.setWlan_ip(wifi.getString("wlan0_ip"));
                                }
                            }
                        }
                    }
                }
            }

            if (wifiInfos.has("ether")) {
                JSONObject ether = wifiInfos.getJSONObject("ether");
                if (ether != null) {
                    // Follows the same Boolean-or-Integer rule as the WiFi flags; the ether IP is
                    // copied only when this resolves to true.
                    if (result.contains("ether_insert")) {
                        Object ether_insert = ether.get("ether_insert");
                        boolean isEthernet = false;
                        if (ether_insert instanceof Boolean) {
                            isEthernet = (boolean) ether_insert;
                        } else if (ether_insert instanceof Integer) {
                            isEthernet = ((int) ether_insert) == 1;
                        }
                        networkInfo.setEther_insert(isEthernet);
                        if (isEthernet) {
                            if (result.contains("ether_ip")) {
                                networkInfo.setEther_ip(ether.getString("ether_ip"));
                            }
                        }
                    }
                }
            }
            // Only the insertion flag is read from this section; no address or signal is taken.
            if (wifiInfos.has("4Gdongle")) {
                JSONObject gdongle = wifiInfos.getJSONObject("4Gdongle");
                if (gdongle != null) {
                    if (result.contains("dongle_insert")) {
                        Object dongle_insert = gdongle.get("dongle_insert");
                        if (dongle_insert instanceof Boolean) {
                            networkInfo.setMobileInsert((boolean) dongle_insert);
                        } else if (dongle_insert instanceof Integer) {
                            networkInfo.setMobileInsert(((int) dongle_insert) == 1);
                        }
                    }
                }
            }
            // Returned even when none of the three sections is present, in which case every field
            // keeps its default.
            return networkInfo;
        });
    }

}
