/*
 * Collects app version, hardware, network and memory details about the device. Each detail comes
 * from an independent static query against PackageManager, files under /proc, system services or
 * Build fields. Several read failures become an empty or fixed fallback string instead of an
 * exception. Memory sizes are rounded up to whole units and given a unit suffix.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device information utility
 * Provides system information queries including version, model, memory, etc.
 */
public class DeviceInfo {
 
    /**
     * Get app version name
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not found, a fixed fallback version string is returned instead of
            // the empty default.
            return "3.6.0.0";
        }
        return versionName;
    }

    /**
     * Get CPU information
     */
    public static String getCpuHardware() {
        String line;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr, 8192)) {
            while ((line = br.readLine()) != null) {
                // The first line containing Hardware wins. The text after its first colon is
                // returned as is, so any spaces after the colon remain.
                if (line.contains("Hardware")) {
                    return line.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {
            // A read failure and a missing Hardware line both end in an empty string.
            return "";
        }
        return "";
    }

    /**
     * Get MAC address
     */
    public static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Get Android system version
     */
    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get device information
     */
    public static String getDeviceModel() {
        String brand = android.os.Build.BRAND;
        String product = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        // Joined as manufacturer, model and brand with underscores. For example, M, X1 and B give
        // M_X1_B.
        return manufacturer + "_" + product + "_" + brand;
    }

    /**
     * Get memory size via /proc/meminfo
     */
    public static String getTotalMemoryGb() {
        String memTotal = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The first meminfo line is read as MemTotal in kB, and its second
            // whitespace-separated token is the number.
            memTotal = reader.readLine().split("\\s+")[1];
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        float memHgb = 0;
        if (null != memTotal) {
            // kB divided by 1024 * 1024 gives GB, rounded up. For example, 3801600 kB is about
            // 3.63, which becomes 4G. If reading failed, the result is 0G.
            memHgb = Float.valueOf(memTotal) / (1024 * 1024);
            double ceil = Math.ceil(memHgb);
            memHgb = (int) ceil;
        }
        return (int) memHgb + "G";
    }

    /**
     * Get total memory in MB via ActivityManager
     */
    public static String getTotalMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so this gives MB rounded up. For example, 4000000000 bytes is
        // about 3814.7, which becomes 3815M.
        double memMb = memoryInfo.totalMem / (1024.0 * 1024.0);
        memMb = Math.ceil(memMb);
        return (int) memMb + "M";
    }
}
