/*
 * Turns a device's network-status reply into a NetWorkInfo bean. fetchNetWorkInfo requests the raw
 * reply string through fetchNetInfo and maps each emitted string through parseNetWorkInfoLogged,
 * which logs it and passes it to parseNetWorkInfo. The parser reads three optional sections,
 * "wifi", "ether" and "4Gdongle", independently of one another. Within each section it reads
 * further fields only after a presence or connection flag is found. A JSONException from malformed
 * input or an absent key ends the parse, and inside map it reaches subscribers as an error.
 */
package app.device3;

import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AppLog;
import app.util.SunloginApi;

import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches network information from remote device
 */
public class NetWorkInfoFetcher implements RemoteDeviceActions.NetWorkInfoLoader {
    /**
     * Log tag for the raw-response line that parseNetWorkInfoLogged writes.
     */
    public static final String TAG = "c";
    public static final String KEY_ERROR_CODE = "ERROR_CODE";
    public static final String KEY_STATUS = "STATUS";
    public static final String KEY_ERR_NO = "err_no";
    public static final String KEY_HOSTAP = "hostap";
    public static final String KEY_ENABLED = "enabled";

    public NetWorkInfoFetcher() {
    }

    /**
     * Fetch network information from device
     * @param remoteDevice remote device
     */
    @Override
    public Flowable<NetWorkInfo> fetchNetWorkInfo(RemoteDevice remoteDevice) {
        // An exception thrown by the parser inside map ends this Flowable with onError instead of
        // emitting a partly filled NetWorkInfo.
        return SunloginApi.fetchNetInfo(remoteDevice).map(resultStr -> parseNetWorkInfoLogged(resultStr));

    }


    /**
     * Declared to throw Exception so it fits as the RxJava map function. It logs the whole raw
     * reply before parsing, so the log shows the input even when parsing then fails.
     */
    public static NetWorkInfo parseNetWorkInfoLogged(String result) throws Exception {
            AppLog.info(TAG, "result:" + result);
            return parseNetWorkInfo(result);
    }

    public static NetWorkInfo parseNetWorkInfo(String result) throws JSONException {
        NetWorkInfo netWorkInfo = new NetWorkInfo();
        // Throws JSONException when the reply is not a JSON object, before any field is set.
        JSONObject jsonObject = new JSONObject(result);
        // The section checks are key lookups; the field checks below search the whole response
        // text. A field's get throws JSONException when its section lacks the key.
        boolean hasWifi = jsonObject.has("wifi");
        if (hasWifi) {
            JSONObject wifiObject = jsonObject.getJSONObject("wifi");
            if (wifiObject != null) {
                boolean wiFiEnabled = false;
                boolean hasWifiModule = result.contains("wifi_module");
                if (hasWifiModule) {
                    // Accepts a Boolean or an Integer, and an Integer counts as true only when it
                    // equals 1: for example, 1 gives true and 2 gives false. Any other type, such
                    // as the string "1" or the double 1.0, leaves the module flag unset.
                    Object id = wifiObject.get("wifi_module");
                    if (id instanceof Boolean) {
                        netWorkInfo.setWifiModule((Boolean) id);
                    } else if (id instanceof Integer) {
                        if ((int) id == 1) {
                            netWorkInfo.setWifiModule(true);
                        } else {
                            netWorkInfo.setWifiModule(false);
                        }
                    }
                    // Connection state is only read when the module key is present
                    boolean hasWifiInsert = result.contains("wifi_connect");
                    if (hasWifiInsert) {
                        // Decoded the same way as the module flag, but a value of any other type
                        // leaves wiFiEnabled false, and setConnected is still called with that
                        // false.
                        Object connectValue = wifiObject.get("wifi_connect");
                        if (connectValue instanceof Boolean) {
                            wiFiEnabled = (boolean) connectValue;
                        } else if (connectValue instanceof Integer) {
                            if ((int) connectValue == 1) {
                                wiFiEnabled = true;
                            } else {
                                wiFiEnabled = false;
                            }
                        }
                        netWorkInfo.setConnected(wiFiEnabled);
                        // SSID, MAC, signal and wlan0 IP are read only for a connected Wi-Fi. For
                        // {"wifi_module":1,"wifi_connect":0} connected is set false and none of
                        // these fields is touched.
                        if(wiFiEnabled){
                            if (result.contains("wifi_ssid")) {
                                String ssid = wifiObject.getString("wifi_ssid");
                                netWorkInfo.setSsid(ssid);
                            }
                            if (result.contains("wifi_mac")) {
                                String mac = wifiObject.getString("wifi_mac");
                                netWorkInfo.setMac(mac);
                            }
                            if (result.contains("wifi_signal")) {
                                // getString coerces non-string values, so a numeric signal such as
                                // -60 is stored as the text "-60".
                                String signal = wifiObject.getString("wifi_signal");
                                netWorkInfo.setSignal(signal);
                            }
                            if (result.contains("wlan0_ip")) {
                                String wlan_ip = wifiObject.getString("wlan0_ip");
                                netWorkInfo.setWlan_ip(wlan_ip);
                            }
                        }
                    }
                }
            }
        }
        boolean hasEther = jsonObject.has("ether");
        if (hasEther) {
            JSONObject etherObject = jsonObject.getJSONObject("ether");
            if (etherObject != null) {
                boolean ether_insert_status = false;
                boolean hasEthInsert = result.contains("ether_insert");
                if (hasEthInsert) {
                    Object id = etherObject.get("ether_insert");
                    if (id instanceof Boolean) {
                        ether_insert_status = (boolean) id;
                    } else if (id instanceof Integer) {
                        ether_insert_status = ((int) id == 1);
                    }
                    // Unlike the Wi-Fi module flag, this setter is called even when the value is
                    // neither Boolean nor Integer, and it then stores false.
                    netWorkInfo.setEther_insert(ether_insert_status);
                    if(ether_insert_status){
                        // The Ethernet IP is read only when a cable is reported inserted.
                        boolean existsEtherIP = result.contains("ether_ip");
                        if(existsEtherIP){
                            String ether_ip=etherObject.getString("ether_ip");
                            netWorkInfo.setEther_ip(ether_ip);
                        }
                    }
                }
            }
        }
        boolean has4Gdongle = jsonObject.has("4Gdongle");
        if (has4Gdongle) {
            JSONObject dongleObject = jsonObject.getJSONObject("4Gdongle");
            if (dongleObject != null) {
                // Only the insert flag is read from this section. When that flag is neither
                // Boolean nor Integer, setMobileInsert is not called.
                boolean hasDongleInsert = result.contains("dongle_insert");
                if (hasDongleInsert) {
                    Object id = dongleObject.get("dongle_insert");
                    if (id instanceof Boolean) {
                        netWorkInfo.setMobileInsert((boolean) id);
                    } else if (id instanceof Integer) {
                        netWorkInfo.setMobileInsert((int) id == 1);
                    }
                }
            }
        }

        // Sections absent from the reply leave their bean fields untouched.
        return netWorkInfo;
    }
}
