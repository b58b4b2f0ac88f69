/*
 * Reports Wi-Fi and location state and reads details of the current Wi-Fi connection. Static
 * helpers query ConnectivityManager, WifiManager and LocationManager from the Context passed in.
 * Instance methods use the WifiManager taken in the constructor to read the SSID and the gateway
 * address. On Android 8.1 and later, getSsidObservable reads the SSID only after the location
 * permission flowable emits. showLocationPermissionDialog offers to open the system location
 * settings, then calls back and reports the click to the analytics helper.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.reactivestreams.Publisher;

import app.dialog.ActionDialog;

import io.reactivex.Flowable;

public class WifiUtils {

    public WifiManager wifiManager;

    public Context context;

    public WifiUtils(Context context) {
        this.context = context;
        // The application context is used, so the manager does not keep the passed Activity alive.
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

    }

    /**
     * Reaches WifiInfo.getWifiSsid and its getOctets through reflection to get the raw SSID bytes.
     * A missing method, an access failure, an exception from the target or a null SSID object is
     * printed, and null is returned.
     */
    public static byte[] getWifiSsidBytes(WifiInfo wifiInfo) {
        try {
            Class<?> clzInfo = wifiInfo.getClass();
            Method method = clzInfo.getMethod("getWifiSsid");
            method.setAccessible(true);
            Object wifiSsid = method.invoke(wifiInfo);

            Class<?> clz = wifiSsid.getClass();
            Method getOctetsMethod = clz.getMethod("getOctets");
            getOctetsMethod.setAccessible(true);
            return (byte[]) getOctetsMethod.invoke(wifiSsid);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断当前连接的WiFi是否为2.4GHz
     */
    public static boolean is24GhzWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return false;
        String name = wifiManager.getConnectionInfo().getSSID();
        if (name != null && name.length() > 2) {
            // Drops the first and last characters, the quotes WifiManager puts around UTF-8 SSIDs,
            // so "\"Home\"" becomes Home before it is compared with the scan results.
            name = name.substring(1, name.length() - 1);
            for (ScanResult result : wifiManager.getScanResults()) {
                // Any scan result with the same SSID in 2412–2484 MHz counts, even if the current
                // connection uses another band of that network.
                if (result.SSID.equals(name) && result.frequency >= 2412 && result.frequency <= 2484) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Checks the Wi-Fi network info whichever network is active, unlike
            // isNetworkConnected.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnected();
        }
        return false;
    }

    public static boolean isNotFiveGhz(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return true;
        int mCurrentFreq = wifiManager.getConnectionInfo().getFrequency();
        // Returns true when the manager is missing or the frequency lies strictly between 4900 and
        // 5900 MHz. For example, 5180 gives true and 2437 gives false.
        return !(mCurrentFreq <= 4900 || mCurrentFreq >= 5900);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active Wi-Fi network that reports CONNECTED counts.
        NetworkInfo info = mConnectivity != null ? mConnectivity.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && NetworkInfo.State.CONNECTED == info.getState();
    }

    public final String getCurrentSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiSsid = wifiInfo != null ? wifiInfo.getSSID() : null;
        // Removes every double quote. A null or empty SSID is returned unchanged.
        return !TextUtils.isEmpty(wifiSsid) ? wifiSsid.replace("\"", "") : wifiSsid;
    }

    public Flowable<String> getSsidObservable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return PermissionUtils.locationObservable(activity)
                    .flatMap(success -> getSsidOnce(success));
        }
        return Flowable.just(getCurrentSsid());
    }

    public String getGatewayIp() {
        // The DHCP gateway arrives as an int with the first octet in its lowest byte.
        return intToIp(wifiManager.getDhcpInfo().gateway);
    }

    public final String intToIp(int i) {
        return ((i & 0xff) + "."
                + ((i >> 8) & 0xff) + "."
                + ((i >> 16) & 0xff) + "."
                + (i >> 24 & 0xff));
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Either the GPS provider or the network provider being on is enough.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    public final Publisher getSsidOnce(String s) throws Exception {
        return Flowable.just(getCurrentSsid());
    }

    public void showLocationPermissionDialog(final Activity activity, final Callback2 callback) {
        if (activity == null) return;
        ActionDialog dialog = new ActionDialog(activity);
        dialog.setTitleText(activity.getString(R.string.g_dialog_title));
        dialog.setMessage(activity.getString(R.string.get_wifi_info_permission_tip2));
        dialog.setPositiveButton(activity.getString(R.string.str_bluetooth_open),
                (dialogInterface, which) -> openLocationSettings(activity, callback, dialogInterface, which));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @SensorsDataInstrumented
    public static void openLocationSettings(Activity activity, Callback2 callback, DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen is started before the callback runs, and the click is passed to the
        // analytics helper last.
        activity.startActivity(intent);

        if (callback != null) {
            callback.onConfirm();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    public interface Callback2 {
        void onConfirm();
    }
}
