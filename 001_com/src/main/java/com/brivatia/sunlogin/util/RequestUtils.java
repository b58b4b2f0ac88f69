/*
 * Turns a host's network status reply, given as JSON text, into a NetWorkInfo. The request comes
 * from RequestServerUtils as a Flowable of strings, and each string is mapped to a new
 * NetWorkInfo. Up to three sections are read: wifi, ether and 4Gdongle.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.hostmanager.Host;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class RequestUtils {

	/**
	 * Log tag for the raw reply.
	 */
	private static final String TAG = RequestUtils.class.getSimpleName();

	/**
	 * 请求网络信息数据集合
	 *
	 * @param host 远程主机
	 * @return 网络信息集合
	 */
	public synchronized static Flowable<NetWorkInfo> getWifiModel(Host host) {
		// Fields missing from the reply keep their NetWorkInfo defaults. Sections are looked up by
		// key; the field contains checks search the raw text, and any JSONException thrown here
		// reaches the subscriber as a Flowable error.
		return RequestServerUtils.getWifiModel(host).map(new Function<String, NetWorkInfo>() {
			@Override
			public NetWorkInfo apply(@NonNull String content) throws Exception {
				// Parsing runs when the Flowable emits, outside this synchronized method, which
				// only guards building the chain.
				LogUtil.i(TAG, "result:" + content);
				NetWorkInfo netWorkInfo = new NetWorkInfo();
				JSONObject json = null;
				json = new JSONObject(content);
				if (json.has("wifi")) {
					JSONObject wifi = json.getJSONObject("wifi");
					if (wifi != null && content.contains("wifi_module")) {
						Object wifi_module = wifi.get("wifi_module");
						// Flags may arrive as JSON booleans or as integers. For integers, 1 means
						// true, and 0 or 2 mean false. Any other type, such as the string "1",
						// leaves the default.
						if (wifi_module instanceof Boolean) {
							netWorkInfo.setWifiModule((Boolean) wifi_module);
						} else if (wifi_module instanceof Integer) {
							netWorkInfo.setWifiModule((Integer) wifi_module == 1);
						}
						// wifi_connect is read only inside the wifi_module check, so it is ignored
						// when the reply text has no wifi_module key.
						if (content.contains("wifi_connect")) {
							Object wifi_connect = wifi.get("wifi_connect");
							boolean wifi_connect_instance = false;
							if (wifi_connect instanceof Boolean) {
								wifi_connect_instance = (boolean) wifi_connect;
							} else if (wifi_connect instanceof Integer) {
								if ((int) wifi_connect == 1) {
									wifi_connect_instance = true;
								}
							}
							netWorkInfo.setConnected(wifi_connect_instance);
							if (wifi_connect_instance) {
								// SSID, MAC and signal are read only when connected. Because the
								// contains checks search the whole text, a key that appears
								// elsewhere but not in this object makes getString throw.
								if (content.contains("wifi_ssid")) {
									String ssid = wifi.getString("wifi_ssid");
									netWorkInfo.setSsid(ssid);
								}
								if (content.contains("wifi_mac")) {
									String mac = wifi.getString("wifi_mac");
									netWorkInfo.setMac(mac);
								}

								if (content.contains("wifi_signal")) {
									String signal = wifi.getString("wifi_signal");
									netWorkInfo.setSignal(signal);
								}
							}
						}
					}
				}
				// The ether section reads the insert flag and, only when that flag is true, the
				// IP.
				if(json.has("ether")) {
					JSONObject ether = json.getJSONObject("ether");
					if(ether != null && content.contains("ether_insert")) {
						Object ether_insert = ether.get("ether_insert");
						boolean ether_insert_instance = false;
						if (ether_insert instanceof Boolean) {
							ether_insert_instance = (boolean) ether_insert;
						} else if (ether_insert instanceof Integer) {
							if ((int) ether_insert == 1) {
								ether_insert_instance = true;
							}
						}
						netWorkInfo.setEther_insert(ether_insert_instance);
						if(ether_insert_instance) {
							if (content.contains("ether_ip")) {
								String ip = ether.getString("ether_ip");
								netWorkInfo.setEther_ip(ip);
							}
						}
					}
				}
				// Only the insert flag is read here; for example {"4Gdongle":{"dongle_insert":1}}
				// sets mobile insert to true.
				if (json.has("4Gdongle")) {
					JSONObject yourdongle = json.getJSONObject("4Gdongle");
					if (yourdongle != null && content.contains("dongle_insert")) {
						Object dongle_insert = yourdongle.get("dongle_insert");
						if (dongle_insert instanceof Boolean) {
							netWorkInfo.setMobileInsert((Boolean) dongle_insert);
						} else if (dongle_insert instanceof Integer) {
							netWorkInfo.setMobileInsert((Integer) dongle_insert == 1);
						}
					}
				}
				// A reply with none of the three sections returns a NetWorkInfo that keeps all its
				// defaults.
				return netWorkInfo;
			}
		});
	}

}
