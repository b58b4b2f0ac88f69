/*
 * Static helpers over ConnectivityManager, WifiManager and system settings for checking
 * connectivity and keeping Wi-Fi on. The checks handle failure differently. getActiveNetworkType
 * returns -1 and isWifiConnected returns false when no usable active network exists, while
 * isNetworkAvailable treats an exception as available. hasUsableTransport reads
 * NetworkCapabilities rather than NetworkInfo, and requestNetwork registers a caller-supplied
 * callback with the platform.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * 网络工具类
 */
public final class NetworkUtils {
    /**
     * 系统设置项：WiFi休眠策略
     */
    private static final String WIFI_SLEEP_POLICY = "wifi_sleep_policy";
    /**
     * WiFi休眠策略：永不休眠
     */
    private static final int WIFI_SLEEP_POLICY_NEVER = 2;

    /**
     * 使设备中的无线局域网在锁屏后保持可用状态
     *
     * @param context 上下文
     */
    public static void keepWifiAwake(Context context) {
        // Writes only when the current value differs, and a missing setting reads as 0.
        // Settings.System writes need the WRITE_SETTINGS permission, and the platform throws a
        // SecurityException without it.
        ContentResolver contentResolver = context.getContentResolver();
        if (WIFI_SLEEP_POLICY_NEVER != Settings.System.getInt(contentResolver, WIFI_SLEEP_POLICY, 0)) {
            Settings.System.putInt(contentResolver, WIFI_SLEEP_POLICY, WIFI_SLEEP_POLICY_NEVER);
        }
    }

    /**
     * 启用Wi-Fi
     *
     * @param context 上下文
     * @return 成功启用Wi-Fi
     */
    public static boolean enableWifi(Context context) {
        // setWifiEnabled's result is returned only when Wi-Fi was off; Wi-Fi already on counts as
        // success.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    /**
     * 获取网络连接类型
     *
     * @param context 上下文
     * @return 网络连接类型
     */
    public static int getActiveNetworkType(Context context) {
        // Returns a ConnectivityManager type constant such as TYPE_WIFI, or -1 for a null context
        // or when no available active network exists.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }
        return -1;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) return null;
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context means unavailable, while an exception thrown during the query is reported
        // as available.
        if (context == null) return false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && connectivity.getActiveNetworkInfo() != null) {
                    return connectivity.getActiveNetworkInfo().isAvailable();
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * 查询是否存在可用网络接口 调用此方法前确保启用的网络权限{@link android.Manifest.permission#ACCESS_NETWORK_STATE}
     *
     * @param context 上下文
     * @return 当{@code true}则存在可用网络接口，否者{@code false}
     */
    public static boolean hasUsableTransport(Context context) {
        // The context must not be null here, and getActiveNetwork requires API 23.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = connectivityManager.getActiveNetwork();
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(nw);
        if (nc == null) {
            return false;
        } else {
            //是否支持运营商网络
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Cellular, Wi-Fi, Wi-Fi Aware or Ethernet each count as usable. A network with
                // only other transports, such as Bluetooth, gives false.
                return true;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                //是否支持wifi或WIFI_AWARE
                return true;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                //是否支持以太网
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 使用默认的{@link NetworkRequest}请求网络，结果通过{@code networkCallback}回调
     *
     * @param context         上下文
     * @param networkCallback 网络状态回调
     */
    public static void requestNetwork(@NonNull Context context, @NonNull ConnectivityManager.NetworkCallback networkCallback) {
        // The request stays registered until the callback is unregistered through
        // ConnectivityManager. Failures such as a missing permission are printed and swallowed.
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        try {
            if (connectivityManager != null) {
                //默认情况下允许互联网功能
                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断WIFI网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        // A Wi-Fi network that is still connecting counts as connected; exceptions are swallowed
        // and give false.
        if (context == null) return false;
        boolean isWifi = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            if (info != null && info.isConnectedOrConnecting()) {
                isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Exception e) {
        }
        return isWifi;
    }
}
