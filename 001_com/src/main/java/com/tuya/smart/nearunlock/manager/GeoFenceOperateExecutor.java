/*
 * Keeps the device's geofence registrations with Google Play services in step with the lock
 * geofence settings, and keeps a local record of the request ids it has registered. A server fetch
 * removes every fence tied to the shared broadcast PendingIntent, builds a Geofence for each
 * enabled entry and registers them all in one request; a single fence can also be added directly
 * from a GeoFenceBean. Removal by entity, device, home or type has two stages: matching ids from
 * allGeoFenceRequestIdSet are gathered into deleteGeoFenceRequestIdSet, then deleteGeoFenceInfo
 * drops them from the record and asks the client to remove them. Enter and exit events reach
 * GeofenceBroadcastReceiver through that same PendingIntent.
 */
package com.tuya.smart.nearunlock.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.nearunlock.R;
import com.tuya.smart.nearunlock.business.NearUnlockBusiness;
import com.tuya.smart.nearunlock.receiver.GeofenceBroadcastReceiver;
import com.tuya.smart.nearunlock.util.LockGeoFenceUtil;
import com.tuya.smart.nearunlock.util.SettingValues;
import com.tuya.smart.nearunlockapi.bean.GeoFenceBean;
import com.tuya.smart.nearunlockapi.bean.LocationInfoBean;
import com.tuya.smart.nearunlockapi.callback.NearUnlockStatusCallBack;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地理围栏 - 操作管理类
 */
public class GeoFenceOperateExecutor {

    private static final String TAG = "GeoFenceOperateExecutor";

    // 地理围栏上限限制 20 个
    private static final int GEO_FENCE_LIMIT = 20;

    private GeofencingClient geofencingClient;
    private NearUnlockBusiness business;

    /**
     * Staging area for ids chosen by the deleteGeoFenceBy methods; deleteGeoFenceInfo empties it
     * after each removal request.
     */
    private static final Set<String> deleteGeoFenceRequestIdSet = new HashSet<>();
    /**
     * Request ids this class believes are registered; used both for filtering deletions and for
     * the size and limit queries.
     */
    private static final Set<String> allGeoFenceRequestIdSet = new HashSet<>();
    /**
     * Fences built from the last server fetch; only the fetch path fills it, so fences added
     * through addGeoFenceInfo are recorded in the id set but not here.
     */
    private static final List<Geofence> allGeofenceList = new ArrayList<>();

    /**
     * Null when no family service is found; getGeoFenceInfoList returns early in that case.
     */
    private AbsFamilyService absFamilyService;

    private GeoFenceOperateExecutor() {
        // Uses the application context, so the client does not hold on to any activity;
        // TuyaSdk.getApplication() must already be set when the instance is first created.
        geofencingClient = LocationServices.getGeofencingClient(TuyaSdk.getApplication().getApplicationContext());
        business = new NearUnlockBusiness();
        absFamilyService = (AbsFamilyService) MicroContext.findServiceByInterface(AbsFamilyService.class.getName());
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
     * creation happen once even across threads.
     */
    private static class GeoFenceOperateExecutorHolder {
        private static final GeoFenceOperateExecutor INSTANCE = new GeoFenceOperateExecutor();
    }

    public static GeoFenceOperateExecutor getInstance() {
        return GeoFenceOperateExecutorHolder.INSTANCE;
    }

    /**
     * 从服务端获取用户设置下发的地理围栏信息
     */
    public void getGeoFenceInfoList() {
        if (absFamilyService == null) return;
        L.e(TAG, "getGeoFenceInfoList");
        long homeId = absFamilyService.getCurrentHomeId();
        // A home id of -1 means no current home, so nothing is fetched.
        if (homeId == -1) {
            return;
        }
        getCurUserGeofenceList();
    }

    private void getCurUserGeofenceList() {
        L.i(TAG, "getCurUserGeofenceList");
        business.getCurUserGeoFenceInfo(new Business.ResultListener<ArrayList<LocationInfoBean>>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<LocationInfoBean> locationInfoBeans, String s) {
                L.e(TAG, "getCurUserGeoFenceInfo_onFailure");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<LocationInfoBean> locationInfoBeans, String s) {
                L.e(TAG, "getCurUserGeoFenceInfo_onSuccess");
                // Clears every fence registered with the shared PendingIntent and both local
                // caches before rebuilding, so fences that are disabled or deleted on the server
                // do not survive a reload.
                clearAllGeoFenceByListener(TuyaSdk.getApplication().getApplicationContext());
                for (LocationInfoBean locationInfoBean : locationInfoBeans) {
                    // Only entries whose status is on are registered; disabled ones are simply
                    // left out after the clear above.
                    if (locationInfoBean.isStatus()) {
                        tmpSaveAllGeoFenceInfo(locationInfoBean.getOwnerId(), locationInfoBean);
                    }
                }
                // Runs even when no entry was enabled; addAllGeoFenceInfo then returns early
                // because both caches are empty.
                addAllGeoFenceInfo();
            }
        });
    }

    private void tmpSaveAllGeoFenceInfo(long ownerId, LocationInfoBean locationInfoBean) {
        // The owner id fills the same slot that addGeoFenceInfo fills with the current home id, so
        // filterRequestIdByHomeId can match fences from either path.
        String allGeoFenceId = LockGeoFenceUtil.getRequestId("blelock", ownerId, locationInfoBean.getDevId(), String.valueOf(locationInfoBean.getId()), locationInfoBean.getUid());
        allGeoFenceRequestIdSet.add(allGeoFenceId);
        L.e(TAG, "tmpSaveAllGeoFenceInfo-- is: " + allGeoFenceId + ", lng: " + locationInfoBean.getCenterLng() + ", lat: " + locationInfoBean.getCenterLat() + ", radius: " + locationInfoBean.getRadius());

        // 地理围栏信息
        Geofence geofence = new Geofence.Builder()
                // Set the request ID, string to identify the geofence. 设置地理围栏区域的唯一标识
                .setRequestId(allGeoFenceId)
                .setCircularRegion(locationInfoBean.getCenterLat(), locationInfoBean.getCenterLng(), locationInfoBean.getRadius())
                // Set the expiration duration of the geofence. This geofence gets automatically removed after this period of time. 设置此地理围栏过期时间
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                // Set the transition types of interest. Alerts are only generated for these transition. We track entry and exit transitions.
                .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER|
                        Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        // The set removes duplicate ids but the list does not, so the list can end up longer than
        // the set.
        allGeofenceList.add(geofence);
    }

    private void addAllGeoFenceInfo() {
        L.e(TAG, "addAllGeoFenceInfo-- allGeoFenceId: " + allGeoFenceRequestIdSet.size() + ", allGeoFence: " + allGeofenceList.size());

        // Registering an empty list is skipped; with no fences there is nothing to send to the
        // client.
        if (allGeoFenceRequestIdSet.size() == 0 || allGeofenceList.size() == 0) {
            L.e(TAG, "addAllGeoFenceInfo-- all size is 0");
            return;
        }
        // Removes any fence that still uses one of these ids before the new request, so each id is
        // registered with its fresh region rather than an old one.
        geofencingClient.removeGeofences(new ArrayList<>(allGeoFenceRequestIdSet));
        // Add the geofences to be monitored by geofencing service.
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                // 触发方式
                .setInitialTrigger(0)
                // Add the geofences to be monitored by geofencing service. 待监控的地理区域
                .addGeofences(allGeofenceList)
                .build();
        geofencingClient.addGeofences(geofencingRequest, getGeoFenceBroadcastIntent(TuyaSdk.getApplication().getApplicationContext()))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                L.e(TAG, "addAllGeoFenceInfo_suc");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                L.e(TAG, "addAllGeoFenceInfo_fail: " + e.getMessage());
                                // A failed bulk registration has no caller callback, so the user
                                // is told through a notification instead.
                                FindNotifyInstance.getInstance().showNotify(TuyaSdk.getApplication().getString(R.string.ty_ble_unlock_geofence_list_register_failed));
                            }
                        });

    }


    /**
     * Builds a Bundle with lat, lng, address and a fixed radius of 100 for the current home, or an
     * empty Bundle when there is no current home.
     */
    public Bundle getCurHomeLocation() {
        final Bundle bundle = new Bundle();
        long homeId = absFamilyService.getCurrentHomeId();
        if (homeId == -1) {
            L.e(TAG, "getGeoFenceInfoList-- homeId == -1");
            return bundle;
        }
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(homeId).getHomeBean();
        if (homeBean != null) {
            // A zero latitude or longitude is treated as an unset location: coordinates become 0
            // and the address a single space rather than a possibly empty geo name.
            if (homeBean.getLat() == 0 || homeBean.getLon() == 0) {
                bundle.putDouble("lat", 0);
                bundle.putDouble("lng", 0);
                bundle.putString("address", " ");
            } else {
                bundle.putDouble("lat", homeBean.getLat());
                bundle.putDouble("lng", homeBean.getLon());
                bundle.putString("address", homeBean.getGeoName());
            }
            bundle.putInt("radius", 100);
        } else {
            // The Bundle is returned right away in this branch; the callback writes into the same
            // object later, when the home detail arrives, and an error leaves it empty.
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {

                    if (bean.getLat() == 0 || bean.getLon() == 0) {
                        bundle.putDouble("lat", 0);
                        bundle.putDouble("lng", 0);
                        bundle.putString("address", " ");
                    } else {
                        bundle.putDouble("lat", bean.getLat());
                        bundle.putDouble("lng", bean.getLon());
                        bundle.putString("address", bean.getGeoName());
                    }
                    bundle.putInt("radius", 100);

                }

                @Override
                public void onError(String errorCode, String errorMsg) {

                }
            });
        }
        return bundle;
    }

    /**
     * 添加地理围栏
     */
    public void addGeoFenceInfo(Context context, GeoFenceBean geoFenceBean, final NearUnlockStatusCallBack statusCallBack) {
        L.e(TAG, "geotitle: " + geoFenceBean.getGeofenceInfo().getGeotitle() + ", lon: " + geoFenceBean.getGeofenceInfo().getCenter().getLongitude() + ", lat: " + geoFenceBean.getGeofenceInfo().getCenter().getLatitude());
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // Without a logged-in user there is no uid for the request id, so the call fails with code
        // 1000.
        if (user == null) {
            statusCallBack.onFail(1000, "未知错误");
            return;
        }
        String uid = user.getUid();
        long homeId = absFamilyService.getCurrentHomeId();

        // A radius of 0 is rejected with code 1005 before any settings are written.
        if (geoFenceBean.getGeofenceInfo().getRadius() == 0) {
            statusCallBack.onFail(1005, "参数不合法");
            return;
        }
        SettingValues geoFenceSettingValues = SettingValues.newInstance(geoFenceBean.getDevId());
        // An active time of 0 is stored as Integer.MAX_VALUE, for example a bean with activeTime 0
        // saves 2147483647, while any other value is kept as given.
        geoFenceSettingValues.setActiveTime(geoFenceBean.getActiveTime()==0?Integer.MAX_VALUE:geoFenceBean.getActiveTime());
        geoFenceSettingValues.setRssi(geoFenceBean.getRssi());
        // Request ids are built from the prefix, home, device, entity and uid, so adding the same
        // entity again for the same user and home gives the same id.
        final String geoFenceId = LockGeoFenceUtil.getRequestId("blelock", homeId, geoFenceBean.getDevId(), geoFenceBean.getGeofenceInfo().getEntityId(), uid);
        L.e(TAG, "Geofence: requestId: " + geoFenceId + ", activeTime: " + geoFenceBean.getActiveTime() + ", rssi: " + geoFenceBean.getRssi());

        // 如有相同围栏 id 则先删除
        List<String> deleteId = new ArrayList<>();
        deleteId.add(geoFenceId);
        // Recorded before registration finishes, so the id stays in the set even if addGeofences
        // later fails.
        allGeoFenceRequestIdSet.add(geoFenceId);
        // Any fence already registered under this id is removed first, so re-adding an entity
        // replaces its old region.
        geofencingClient.removeGeofences(deleteId);

        Geofence geofence = new Geofence.Builder()
                .setRequestId(geoFenceId)
                .setCircularRegion(geoFenceBean.getGeofenceInfo().getCenter().getLatitude(), geoFenceBean.getGeofenceInfo().getCenter().getLongitude(), (float) geoFenceBean.getGeofenceInfo().getRadius())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        // Wraps the single fence in its own request; the fences from the server fetch are not
        // resent here.
        List<Geofence> geofenceList = new ArrayList<>();
        geofenceList.add(geofence);
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofences(geofenceList)
                .build();

        // 注册地理围栏
        geofencingClient.addGeofences(geofencingRequest, getGeoFenceBroadcastIntent(TuyaSdk.getApplication().getApplicationContext()))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                L.e(TAG, "addGeoFenceInfo_suc = " + geoFenceId);
                                // Reported only after the geofencing client confirms registration,
                                // not when the request is sent.
                                statusCallBack.onSuc(true);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                L.e(TAG, "addGeoFenceInfo_fail: " + e.getMessage());
                                // Registration failures reach the caller as code 1008; the
                                // exception is only logged.
                                statusCallBack.onFail(1008, "添加地理围栏失败");
                            }
                        });
    }

    /**
     * 根据 EntityId 删除地理围栏
     */
    public void deleteGeoFenceByEntityId(String entityId, NearUnlockStatusCallBack statusCallBack) {
        // Matches are only staged here; removing from allGeoFenceRequestIdSet during this loop
        // would break the iteration, so deleteGeoFenceInfo removes them after the loop.
        for (String allRequestId : allGeoFenceRequestIdSet) {
            if (LockGeoFenceUtil.filterRequestIdByEntityId(allRequestId, entityId)) {
                tmpSaveDeleteGeoFenceInfo(allRequestId);
            }
        }
        deleteGeoFenceInfo(statusCallBack);
    }

    /**
     * 根据 devId 删除地理围栏
     */
    public void deleteGeoFenceByDevId(String devId) {
        for (String allRequestId : allGeoFenceRequestIdSet) {
            if (LockGeoFenceUtil.filterRequestIdByDevId(allRequestId, devId)) {
                tmpSaveDeleteGeoFenceInfo(allRequestId);
            }
        }
        // No callback is passed, so an empty match ends silently instead of reporting code 1010.
        deleteGeoFenceInfo(null);
    }

    /**
     * 根据 homeId 删除地理围栏
     */
    public List<String> deleteGeoFenceByHomeId(long homeId) {
        List<String> deleteDevIdList = new ArrayList<>();
        for (String allRequestId : allGeoFenceRequestIdSet) {
            if (LockGeoFenceUtil.filterRequestIdByHomeId(allRequestId, homeId)) {
                Map splitMap = LockGeoFenceUtil.splitRequestId(allRequestId);
                String devId = (String) splitMap.get("DEV_ID_KEY");
                // Ids whose split gives no device id are still removed but leave nothing in the
                // returned list.
                if (!TextUtils.isEmpty(devId)) {
                    deleteDevIdList.add(devId);
                }
                tmpSaveDeleteGeoFenceInfo(allRequestId);
            }
        }
        deleteGeoFenceInfo(null);
        return deleteDevIdList;
    }

    /**
     * 遍历所有地理围栏，将所有的蓝牙锁地理围栏删除
     */
    public void deleteGeoFenceByType() {
        for (String allRequestId : allGeoFenceRequestIdSet) {
            // filterRequestId picks the lock fences from the full set, which are then staged like
            // the other delete paths.
            if (LockGeoFenceUtil.filterRequestId(allRequestId)) {
                tmpSaveDeleteGeoFenceInfo(allRequestId);
            }
        }
        deleteGeoFenceInfo(null);
    }

    private void tmpSaveDeleteGeoFenceInfo(String deleteGeoFenceIdItem) {
        deleteGeoFenceRequestIdSet.add(deleteGeoFenceIdItem);
    }

    private void deleteGeoFenceInfo(final NearUnlockStatusCallBack statusCallBack) {
        // If nothing is recorded or nothing was staged there is nothing to remove; a caller with a
        // callback gets code 1010, one without gets no signal.
        if (allGeoFenceRequestIdSet.size() == 0 || deleteGeoFenceRequestIdSet.size() == 0) {
            if (statusCallBack != null) {
                L.e(TAG, "deleteGeoFenceInfo_fail_1");
                statusCallBack.onFail(1010, "没有地理围栏数据");
            }
            return;
        }
        // The local record is updated before the client confirms, so a later failure reported as
        // 1009 leaves ids out of the set that may still be registered.
        allGeoFenceRequestIdSet.removeAll(deleteGeoFenceRequestIdSet);
        // The staged ids are copied into a new list first, which keeps the request intact when the
        // staging set is cleared right after.
        geofencingClient.removeGeofences(new ArrayList<>(deleteGeoFenceRequestIdSet))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (statusCallBack != null) {
                            statusCallBack.onSuc(true);
                        }
                        L.e(TAG, "deleteGeoFenceInfo_onSuccess");

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (statusCallBack != null) {
                            statusCallBack.onFail(1009, "删除地理围栏失败");
                        }
                        L.e(TAG, "deleteGeoFenceInfo_onFailure msg: " + e.getMessage());

                    }
                });
        // Emptied at once rather than in the listeners, so the next delete call starts with a
        // clean staging set even while this removal is still running.
        deleteGeoFenceRequestIdSet.clear();
    }

    /**
     * 更改地理围栏开关状态
     */
    public void changeGeofenceStatus(String devId, String geoFenceId, boolean status, final NearUnlockStatusCallBack callBack) {
        // Turning the switch on reloads every enabled fence from the server; turning it off only
        // stores the flag and leaves registered fences in place.
        if (status){
           getGeoFenceInfoList();
        }
        SettingValues.newInstance(devId).setOpenGeoFence(status);
        // Success is reported at once, before the reload from getGeoFenceInfoList has finished or
        // failed.
        callBack.onSuc(true);

    }

    /**
     * 清空所有监听
     */
    private void clearAllGeoFenceByListener(Context context) {
        // Removes by PendingIntent rather than by id, so it also removes fences whose ids were
        // never recorded in the local set.
        geofencingClient.removeGeofences(getGeoFenceBroadcastIntent(context));
        allGeoFenceRequestIdSet.clear();
        allGeofenceList.clear();
    }

    /**
     * Every call builds the same broadcast intent with request code 0, so the PendingIntent
     * matches earlier ones and removal by PendingIntent finds fences added before.
     */
    private PendingIntent getGeoFenceBroadcastIntent(Context context) {
        // From Android 12 a PendingIntent must state its mutability; it has to be mutable so the
        // geofencing service can add the event details to the intent it delivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_MUTABLE | FLAG_UPDATE_CURRENT
            Intent intent2 = new Intent(context, GeofenceBroadcastReceiver.class);
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent mGeofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(mGeofencePendingIntent, context, 0, intent2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            return mGeofencePendingIntent;
        }

        // Before Android 12 the mutability flag is left out and FLAG_UPDATE_CURRENT alone is used.
        Intent intent2 = new Intent(context, GeofenceBroadcastReceiver.class);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent mGeofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(mGeofencePendingIntent, context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * Clears only the local records; fences already registered with the client stay active until
     * removed through the PendingIntent or by id.
     */
    public void clearAllSaveDataSource(){
        deleteGeoFenceRequestIdSet.clear();
        allGeoFenceRequestIdSet.clear();
        allGeofenceList.clear();
    }

    public boolean isReachedGeofenceRegistrationsLimit() {
        return allGeoFenceRequestIdSet.size() > GEO_FENCE_LIMIT;
    }

    public int getGeofenceRegistrationsSize() {
        // Counts recorded ids, which can include ids whose registration failed, as addGeoFenceInfo
        // records them before the result.
        return allGeoFenceRequestIdSet.size();
    }
}
