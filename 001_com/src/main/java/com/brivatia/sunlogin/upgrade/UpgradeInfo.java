/*
 * Wraps a string-to-string map of upgrade fields and exposes them through typed getters. A missing
 * map or key reads as an empty string, and a non-numeric value reads as 0. The download id is
 * written into the same map as text, so toValue copies it along with the server fields when the
 * info is persisted.
 */
package com.brivatia.sunlogin.upgrade;

import java.util.Map;

public class UpgradeInfo {
	
	public static final int DOWNLOAD_AUTO = 0;
	public static final int DOWNLOAD_POP = DOWNLOAD_AUTO + 1;
	public static final int INSTALL_AUTO = 0;
	public static final int INSTALL_POP = INSTALL_AUTO + 1;
	
	private Map<String, String> mUpgradeInfo;
	
	public UpgradeInfo(Map<String, String> map) {
		mUpgradeInfo = map;
	}

	public String getUrl() {
		return value("url");
	}

	public int getVersionCode() {
		return valueInt("version_code");
	}

	public String getVersionName() {
		return value("version_name");
	}

	public String getChanges() {
		return value("changes");
	}

	public int getAutoDownload() {
		return valueInt("auto_download");
	}

	public int getAutoInstall() {
		// Reads the pop_install key.
		return valueInt("pop_install");
	}
	
	public boolean isUpgradable() {
		return valueInt("upgradable") != 0;
	}

	private String value(String key) {
		if (null == mUpgradeInfo)
			return "";
		String value = mUpgradeInfo.get(key);
		if (null == value)
			return "";
		return value;
	}

	private int valueInt(String key) {
		// The long is narrowed to int, which keeps only the low 32 bits; 4294967297 becomes 1.
		return (int) valueLong(key);
	}
	
	private long valueLong(String key) {
		String strValue = value(key);
		long value = 0;
		try {
			// A missing key or a non-numeric value such as "abc" throws here, so the result stays
			// 0 after the stack trace is printed.
			value = Long.parseLong(strValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void toValue(Map<String, String> map) {
		map.putAll(mUpgradeInfo);
	}

	public void setDownloadId(long downId) {
		mUpgradeInfo.put("download_id", String.valueOf(downId));
	}

	public long getDownloadId() {
		return valueLong("download_id");
	}

	public long getApkSize() {
		return valueLong("size");
	}

}
