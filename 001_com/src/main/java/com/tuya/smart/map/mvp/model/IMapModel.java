package com.tuya.smart.map.mvp.model;

import android.graphics.Point;
import android.os.Bundle;
import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.bean.TuyaLatLonPoint;
import com.tuya.smart.map.inter.ITuyaMapMarker;
import com.tuya.smart.map.inter.ITuyaMapPolyline;
import com.tuya.smart.map.inter.MapInitConfig;
import com.tuya.smart.map.inter.TuyaMapLocation;
import com.tuya.smart.map.inter.TuyaMapMarkerOptions;
import com.tuya.smart.map.inter.TuyaMapPolylineOptions;
import java.util.List;

/** The map page's model: the map view of the map SDK, its markers, lines, camera and the device's position (MapModel is the base without a map). */
public interface IMapModel<T0> {
    ITuyaMapMarker addMarker(TuyaMapMarkerOptions options);
    List<ITuyaMapMarker> addMarkers(List<TuyaMapMarkerOptions> options);
    void clearMarkers();
    double computeDistanceBetween(TuyaLatLonPoint from, TuyaLatLonPoint to);
    ITuyaMapPolyline drawPolyline(TuyaMapPolylineOptions options);
    TuyaLatLonPoint fromScreenLocation(Point screenPoint);
    LocationInfo getCurrentPosition();
    T0 getMapView();
    boolean initMap();
    boolean initMap(MapInitConfig config);
    boolean isForeign();
    boolean isLatLngVisibleInRegion(TuyaMapLocation location);
    void locateCurrentPosition();
    LocationInfo locationInfo();
    void manualPositioning();
    List<ITuyaMapMarker> markers();
    void moveCamera(TuyaMapLocation location, boolean animate);
    void onCreate(Bundle bundle);
    void onDestroy();
    void onDestroyView();
    void onLowMemory();
    void onPause();
    void onResume();
    void onSaveInstanceState(Bundle bundle);
    void onStart();
    void onStop();
    void positioning();
    void searchAddress(String text);
    void setGeoFences(LocationInfo locationInfo);
    void showPlaceAddress(TuyaLatLonAddress value);
    void zoomTo(float zoom);
    void zoomTo(float zoom, boolean animate);
}
