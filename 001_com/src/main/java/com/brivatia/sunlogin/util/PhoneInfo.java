/*
 * Static helpers that read device and app facts: model strings, total memory in two units, the CPU
 * hardware line, the Wi-Fi MAC address, the app's version name and the OS release.
 */
package com.brivatia.sunlogin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 类描述：实现对手机信息的获取
 */
public class PhoneInfo {

	
	/**
	 * @return 返回型号信息
	 */
	public static String getPhoneInfo() {
		String model = Build.MODEL;
		String brand = Build.BRAND;

		// Joined with underscores as manufacturer_model_brand, e.g. maker X, model Y, brand Z
		// gives "X_Y_Z".
		return Build.MANUFACTURER + "_" + model + "_" + brand;
	}

	/**
	 * 获取总内存
	 */
	public static String getTotalMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		// totalMem is in bytes; dividing by 1024 twice and rounding up gives whole mebibytes, e.g.
		// 4,000,000,000 bytes → 3814.7 → "3815M".
		return (int) Math.ceil(((memoryInfo.totalMem /1024.0/1024.0))) + "M";
	}
	/**
	 *
	 * @return 获取物理内存
	 */
	public static  String getTotalMemory(){
		String memInfoPath = "/proc/meminfo";		  //系统内存信息文件
		String firstLine;

		String[] fields;
		String totalMemory = null;
		try
		{
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// The first line of /proc/meminfo reads like "MemTotal: 3887612 kB"; splitting on
			// whitespace puts the kB figure in fields[1].
			firstLine = bufferedReader.readLine();//读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");

			totalMemory = fields[1];
			bufferedReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// kB divided by 1024*1024 and rounded up gives whole gibibytes: 3887612 kB → 3.71 → "4G".
		// If reading or parsing failed, totalMemory stays null and the result is "0G".
		return (totalMemory != null ? (int) Math.ceil(new Float(Float.valueOf(totalMemory) / (1024.0f * 1024.0f)).doubleValue()):0) + "G";
	}
	
	/**
	 * 深度检测hardware cpu信息
	 * 
	 * */
	
	public static String getCpuName()
	{
		try (FileReader fr = new FileReader("/proc/cpuinfo");
			 BufferedReader br = new BufferedReader(fr, 8192)) {
			String text;
			while ((text = br.readLine()) != null)
			{
				if (text.contains("Hardware"))
				{
					// Returns the text after the first colon (up to any second one), untrimmed,
					// from the first line containing "Hardware": "Hardware\t: abc" → " abc". No
					// such line, or a read error, gives "".
					return text.split(":")[1];

				}
			}
			return "";
		} catch (IOException e) {
		}
				
		return "";
	}

	/**
	 *
	 * @return设备的 Mac地址
	 */
	public static String getMacAddress(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wiinfo = wifiManager.getConnectionInfo();
		// 获取mac地址
		return wiinfo.getMacAddress();
	}
	/**
	 * @return 返回app 当前版本信息
	 */
	public static String getAppVersion(Context context) {
		String namme = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			String pName = context.getPackageName();

			PackageInfo info = packageManager.getPackageInfo(pName, 0);
			namme = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to a fixed version string when the app's own package cannot be found.
			namme = "3.6.0.0";
			e.printStackTrace();
		}
		return namme;
	}
	/**
	 * @return 返回系统版本
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
