/*
 * Queries Wi-Fi and location state: whether the active connection is Wi-Fi, the connected SSID,
 * the band of the current network, the raw SSID bytes and the DHCP gateway. It also shows a dialog
 * that sends the user to the location settings. Instance methods share the WifiManager that the
 * constructor takes from the application context, while the static checks fetch their own system
 * services from the Context they are given. getCurrentWifiInfo requests fine location permission
 * on Android 8.1 and later before reading the SSID through getCurrentWiFiName.
 */
package com.brivatia.sunlogin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * WiFi管理器
 */
public class WifiManagerUtils {
    /**
     * Shared by getCurrentWiFiName and getGateway.
     */
    private WifiManager mWifiManager;
    private Context context;


    public WifiManagerUtils(Context context) {
        this.context = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiEnabled(Context context) {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (conn != null && conn.getActiveNetworkInfo() != null
                && conn.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
                && conn.getActiveNetworkInfo().getState() != null) {
            NetworkInfo.State wifi = conn.getActiveNetworkInfo().getState();
            result = NetworkInfo.State.CONNECTED == wifi;
        }
        return result;
    }

    /**
     * Unlike isWifiEnabled, this reads the Wi-Fi network's own info, so it can be true while
     * another network is the active default.
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = null;
        if (connManager != null) {
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        return mWifi != null && mWifi.isConnected();
    }


    /**
     * From Android 8.1 reading the SSID needs fine location permission, so it is requested first
     * and the name is read after the permission Flowable emits, whatever Boolean it carries. Older
     * releases read the name at once.
     */
    public Flowable<String> getCurrentWifiInfo(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return PermissionUtils.
                    requestAccessFineLocationPermission(activity).
                    flatMap(aBoolean -> Flowable.just(getCurrentWiFiName()));

        } else {
            return Flowable.just(getCurrentWiFiName());
        }

    }

    @SuppressLint("MissingPermission")
    public String getCurrentWiFiName() {
        // Android wraps a UTF-8 SSID in double quotes, and all quotes are removed, e.g. "\"Home\""
        // becomes Home; null or empty values are returned as they are.
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String wifs = null;
        if (wifiInfo != null) {
            wifs = wifiInfo.getSSID();
        }
        return !TextUtils.isEmpty(wifs) ? wifs.replace("\"", "") : wifs;
    }


    /**
     * 检查是否是5G WIFI
     *
     * @param context 上下文对象
     * @return isWIF5G
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return true;
        // freq stays 0, which gives false, when the SSID is not found in the scan results.
        int freq = 0;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //android 5.0以上可以获取频率
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The frequency comes straight from the connection info only above Lollipop, because
            // the check is strict; Lollipop itself takes the scan path.
            freq = wifiInfo.getFrequency();
        } else {
            //获取wifi名称
            String ssid = wifiInfo.getSSID();
            if (ssid == null || ssid.length() <= 2) {
                return false;
            }
            // Removes the surrounding quotes to match ScanResult.SSID, e.g. "\"Home\"" becomes
            // Home; a length of 2 or less means there is no name inside the quotes.
            ssid = ssid.substring(1, ssid.length() - 1);
            //5g wifi频率在4900-5900之间，2.4g wifi频率在2412-2484之间
            List<ScanResult> list = wifiManager.getScanResults();
            for (ScanResult scan : list) {
                if (scan.SSID.equals(ssid)) {
                    //获取当前连接wifi对应扫描结果里的频率
                    freq = scan.frequency;
                    break;
                }
            }
        }
        // Both bounds are exclusive: 5180 MHz gives true, while 2437, 4900 and 5900 give false.
        return freq > 4900 && freq < 5900;
    }

    /**
     * 检查是否是2.4G WIFI
     *
     * @param context 上下文对象
     * @return 是否是2.4G WIFI
     */
    public static boolean is24Wifi(Context context) {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return false;
        // Unlike isWifi5G, this always matches against scan results, whatever the API level.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //获取wifi名称
        String ssid = wifiInfo.getSSID();
        if (ssid == null || ssid.length() <= 2) {
            return false;
        }

        // Removes the surrounding quotes so the name compares equal to ScanResult.SSID.
        ssid = ssid.substring(1, ssid.length() - 1);
        //2.4g wifi频率在2412-2484之间

        int freq;
        List<ScanResult> list = wifiManager.getScanResults();
        // Returns true at the first entry with the same SSID whose frequency lies in 2412–2484 MHz
        // inclusive, so when several access points share the name any 2.4 GHz one is enough, e.g.
        // 5200 then 2437 gives true.
        for (ScanResult scan : list) {
            if (scan.SSID.equals(ssid)) {
                //获取当前连接wifi对应扫描结果里的频率
                freq = scan.frequency;
                if (freq >= 2412 && freq <= 2484) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过反射获取原始的SSID字符串
     * <p>
     * 1.当名称修改后，通过WifiInfo的getSSID方法获取的是修改后的名称
     * <p>
     * 2.如果修改后的名称中含有汉字或者特殊字符，获得的可能性是乱码
     * <p>
     * 3.WifiInfo的getWifiSsid()获取的是原始SSID的字符数组
     *
     * @param wifiInfo
     * @return 原始名称数组
     */
    public static byte[] getOriginalSsidBytes(WifiInfo wifiInfo) {
        byte[] ouiBytes = null;
        Method method = null;
        try {
            // getWifiSsid and then getOctets are reached by reflection; a missing method, a failed
            // call or a null WifiInfo or WifiSsid is caught, and null is returned.
            method = wifiInfo.getClass().getMethod("getWifiSsid");
            method.setAccessible(true);
            Object wifiSsid = method.invoke(wifiInfo);
            Method methodWifiSsid = wifiSsid.getClass().getMethod("getOctets");
            methodWifiSsid.setAccessible(true);
            ouiBytes = (byte[]) methodWifiSsid.invoke(wifiSsid);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ouiBytes;
    }

    /**
     * 网关
     */
    public String getGateway() {
        DhcpInfo d = mWifiManager.getDhcpInfo();
        // The DHCP gateway int is turned into dotted form by intToIp.
        return intToIp(d.gateway);
    }

    private String intToIp(int i) {
        // The lowest byte is the first octet, and each shift is masked so sign extension cannot
        // leak in: 0x0101A8C0 becomes 192.168.1.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 判断定位开关是否打开
     * android 6.0 以上，地理位置没有打开则扫描不到wifi列表
     * 需要引导到定位的设置界面
     *
     * @param context 上下文对象
     * @return 结果
     */
    public boolean isOpenLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Location counts as on if either the GPS provider or the network provider is enabled;
            // a missing service gives false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * 提示打开定位
     *
     * @param activity 上下文对象
     */
    public void showOpenLocationTipDialog(final Activity activity,
                                          final OnOpenLocationListener listener) {
        // Each call builds a new dialog. Its positive button opens the system location settings
        // first and then notifies the listener, which may be null.
        if (activity == null)
            return;
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleText(activity.getString(R.string.g_dialog_title));
        dialog.setMessageText(activity.getString(R.string.get_wifi_info_permission_tip2));
        dialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open), (dialog1, which) -> {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            if (listener != null) {
                listener.isOpenLocationSetting();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });

        // A freshly built dialog is not yet showing, so it is shown here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Called after the location settings screen has been launched from the dialog.
     */
    public interface OnOpenLocationListener {
        void isOpenLocationSetting();
    }

}
