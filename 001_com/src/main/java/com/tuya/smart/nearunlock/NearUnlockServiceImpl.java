/*
 * Implements the near-unlock service. It checks device prerequisites and reports either one
 * numeric failure code or success through a status callback. It opens a map screen where the user
 * picks a geofence center and radius. It forwards geofence add, delete, status and limit requests
 * to the GeoFenceOperateExecutor singleton. openMapView stores the info callback in a field and
 * starts the map screen for a result; the host must then pass that result to onActivityResult,
 * which rebuilds a MapLocationBean from the returned extras and hands it to the stored callback.
 */
package com.tuya.smart.nearunlock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.nearunlock.manager.GeoFenceOperateExecutor;
import com.tuya.smart.nearunlock.util.BLEUtil;
import com.tuya.smart.nearunlock.util.GpsUtil;
import com.tuya.smart.nearunlock.util.PermissionUtil;
import com.tuya.smart.nearunlockapi.NearUnlockService;
import com.tuya.smart.nearunlockapi.bean.GeoFenceBean;
import com.tuya.smart.nearunlockapi.bean.MapLocationBean;
import com.tuya.smart.nearunlockapi.callback.GeoFenceEventCallBack;
import com.tuya.smart.nearunlockapi.callback.GeoFenceInfoCallBack;
import com.tuya.smart.nearunlockapi.callback.NearUnlockStatusCallBack;
import com.syteno.stencil.utils.CheckPermissionUtils;

public class NearUnlockServiceImpl extends NearUnlockService implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "NearUnlockServiceImpl";

    /**
     * Set by openMapView and read in onActivityResult; it holds only the latest caller's callback,
     * so a second openMapView before the first result replaces it.
     */
    private GeoFenceInfoCallBack geoFenceInfoCallBack;

    /**
     * Request code for the routed permission screen, matched again in onActivityResult.
     */
    public static final int PERMISSION_REQUEST_CORE = 10001;

    /**
     * Request code for the map screen; a result with this code carries the chosen location.
     */
    public static final int GEO_MAP_REQUEST_CORE = 1003;


    /**
     * Checks run in a fixed order and stop at the first failure, so the caller gets exactly one
     * onFail or one onSuc(true). The codes are 1001 for the feature switch, 1006 for the map
     * check, 1003 for location permission or location service, 1007 for systems below Android 8.0
     * and 1002 for Bluetooth. Because the version check comes after the permission and location
     * checks, an old device missing a permission reports 1003 rather than 1007.
     */
    @Override
    public void checkSystemServices(Activity activity, NearUnlockStatusCallBack statusCallBack) {
        if (!PermissionUtil.checkGeofenceSupportNgSwitch()) {
            statusCallBack.onFail(1001,"app不支持地理围栏");
        } else if(!PermissionUtil.isGoogleMapsInstalled()){
            statusCallBack.onFail(1006,"google map不存在");
        } else{
            // From Android 10 on, background location is a separate permission, so it is checked
            // instead of fine location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(!PermissionUtil.checkBackgroundLocationPermission(activity)) {
                    statusCallBack.onFail(1003,"位置权限错误");
                    return;
                }
            }else {
                CheckPermissionUtils gpsUtil = new CheckPermissionUtils(activity);
                if(!gpsUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                    statusCallBack.onFail(1003,"位置权限错误");
                    return;
                }
            }
            // Holding the permission is not enough: the device location service must also be on,
            // and this failure reuses code 1003.
            if(!GpsUtil.isOPen(activity)){
                statusCallBack.onFail(1003,"位置权限错误");
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                statusCallBack.onFail(1007,"Android系统版本过低");
                return;
            }
            if(!BLEUtil.checkBLEEnabled()){
                statusCallBack.onFail(1002,"蓝牙权限未开启");
                return;
            }
            statusCallBack.onSuc(true);
        }
    }

    /**
     * Opens the system app-details page for this app's package, where the user can grant
     * permissions; NEW_TASK lets the page start in its own task.
     */
    @Override
    public void openSystemSetting(Activity mActivity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    /**
     * Builds the map screen's arguments from the given bean, casting the radius to int (150.7
     * becomes 150), or, when the bean is null, from the executor's current home location.
     */
    @Override
    public void openMapView(Activity activity, MapLocationBean mapLocationBean,GeoFenceInfoCallBack geoFenceInfoCallBack1) {
        this.geoFenceInfoCallBack = geoFenceInfoCallBack1;

        Bundle bundle = new Bundle();
        if (mapLocationBean != null) {
            bundle.putDouble("lat", mapLocationBean.getCenter().getLatitude());
            bundle.putDouble("lng", mapLocationBean.getCenter().getLongitude());
            bundle.putString("address", mapLocationBean.getGeotitle());
            bundle.putInt("radius", (int) mapLocationBean.getRadius());
        }else{
            bundle = GeoFenceOperateExecutor.getInstance().getCurHomeLocation();
        }

        // A null or empty bundle starts nothing and never calls the callback. On Android 10+
        // without background location, the permission screen opens instead of the map, so the
        // caller must call again once permission is granted.
        if(bundle != null && bundle.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(!PermissionUtil.checkBackgroundLocationPermission(activity)){
                    UrlRouter.execute(UrlRouter.makeBuilder(activity, "request_permission_activity", new Bundle(), PERMISSION_REQUEST_CORE));
                }else {
                    UrlRouter.execute(UrlRouter.makeBuilder(activity, "map_geofence", bundle, GEO_MAP_REQUEST_CORE));
                }
            }else {
                UrlRouter.execute(UrlRouter.makeBuilder(activity, "map_geofence", bundle, GEO_MAP_REQUEST_CORE));
            }
        }
    }

    @Override
    public void checkBLELockSupported(NearUnlockStatusCallBack statusCallBack) {
        boolean isSupported = PermissionUtil.checkGeofenceSupportNgSwitch();
        if (isSupported) {
            statusCallBack.onSuc(true);
        } else {
            statusCallBack.onFail(1001,"app不支持地理围栏");
        }
    }

    /**
     * Reaching the limit is reported as failure 1004; not reaching it is reported as onSuc(false).
     */
    @Override
    public void isReachedGeofenceRegistrationsLimit(NearUnlockStatusCallBack statusCallBack) {
        if (GeoFenceOperateExecutor.getInstance().isReachedGeofenceRegistrationsLimit()) {
            statusCallBack.onFail(1004,"地理围栏达到上限");
        } else {
            statusCallBack.onSuc(false);
        }
    }

    @Override
    public int getGeofenceRegistrationsSize() {
        return GeoFenceOperateExecutor.getInstance().getGeofenceRegistrationsSize();
    }

    @Override
    public void addGeofenceForBLELock(Activity activity, GeoFenceBean geoFenceBean, NearUnlockStatusCallBack statusCallBack) {
        L.e(TAG, "addGeofenceForBLELock");
        GeoFenceOperateExecutor.getInstance().addGeoFenceInfo(activity, geoFenceBean, statusCallBack);
    }

    @Override
    public void deleteGeofenceForBLELock(Activity activity, String entityId, NearUnlockStatusCallBack statusCallBack) {
        L.e(TAG, "deleteGeofenceForBLELock");
        /**调用围栏删除接口**/
        GeoFenceOperateExecutor.getInstance().deleteGeoFenceByEntityId(entityId, statusCallBack);
    }

    /**
     * Passes an empty device id to the executor; the overload below takes an explicit one.
     */
    @Override
    public void changeGeofenceStatus(Activity activity, String entityId, boolean status, final NearUnlockStatusCallBack statusCallBack) {
        GeoFenceOperateExecutor.getInstance().changeGeofenceStatus("", entityId, status, statusCallBack);
    }

    @Override
    public void changeGeofenceStatus(Activity activity, String devId, String entityId, boolean status, final NearUnlockStatusCallBack statusCallBack) {
        GeoFenceOperateExecutor.getInstance().changeGeofenceStatus(devId, entityId, status, statusCallBack);
    }

    @Override
    public void addGeoFenceEventCallBack(GeoFenceEventCallBack callBack) {
    }

    /**
     * The host activity must forward its results here, because this service started the map and
     * permission screens for a result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case GEO_MAP_REQUEST_CORE:
                // Only result code 56789 counts as a confirmed selection; any other code leaves
                // the callback uncalled.
                if(resultCode == 56789){
                    if(data == null){
                        geoFenceInfoCallBack.onFail(1005,"参数不合法");
                        return;
                    }
                    String address = data.getStringExtra("address");
                    MapLocationBean mapLocationBean1 = new MapLocationBean();
                    mapLocationBean1.setGeotitle(address);
                    MapLocationBean.CenterBean centerBean = new MapLocationBean.CenterBean();
                    // Missing extras default to 0, so a result without coordinates gives a center
                    // at 0,0 with radius 0.
                    centerBean.setLatitude(data.getDoubleExtra("lat", 0));
                    centerBean.setLongitude(data.getDoubleExtra("lng", 0));
                    mapLocationBean1.setRadius(data.getIntExtra("radius", 0));
                    mapLocationBean1.setCenter(centerBean);
                    if (geoFenceInfoCallBack != null) {
                        geoFenceInfoCallBack.onSuc(mapLocationBean1);
                    }
                }
                break;
            case PERMISSION_REQUEST_CORE:
                // 权限申请返回结果
                if(resultCode == 4097){
                    L.i(TAG, "Permission ACCESS_BACKGROUND_PERMISSION granted.");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
