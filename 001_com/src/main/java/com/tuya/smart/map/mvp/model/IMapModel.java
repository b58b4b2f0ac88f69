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

/** Part of its module that the tree lacks: the members its callers use. */
public interface IMapModel<T0> {
    default ITuyaMapMarker addMarker(TuyaMapMarkerOptions arg0) {
        return null;
    }
    default List<ITuyaMapMarker> addMarkers(List<TuyaMapMarkerOptions> arg0) {
        return new java.util.ArrayList<>();
    }
    default void clearMarkers() {
    }
    default double computeDistanceBetween(TuyaLatLonPoint arg0, TuyaLatLonPoint arg1) {
        return 0;
    }
    default ITuyaMapPolyline drawPolyline(TuyaMapPolylineOptions arg0) {
        return null;
    }
    default TuyaLatLonPoint fromScreenLocation(Point arg0) {
        return null;
    }
    default LocationInfo getCurrentPosition() {
        return null;
    }
    default T0 getMapView() {
        return null;
    }
    default boolean initMap() {
        return false;
    }
    default boolean initMap(MapInitConfig arg0) {
        return false;
    }
    default boolean isForeign() {
        return false;
    }
    default boolean isLatLngVisibleInRegion(TuyaMapLocation arg0) {
        return false;
    }
    default void locateCurrentPosition() {
    }
    default LocationInfo locationInfo() {
        return null;
    }
    default void manualPositioning() {
    }
    default List<ITuyaMapMarker> markers() {
        return new java.util.ArrayList<>();
    }
    default void moveCamera(TuyaMapLocation arg0, boolean arg1) {
    }
    default void onCreate(Bundle arg0) {
    }
    default void onDestroy() {
    }
    default void onDestroyView() {
    }
    default void onLowMemory() {
    }
    default void onPause() {
    }
    default void onResume() {
    }
    default void onSaveInstanceState(Bundle arg0) {
    }
    default void onStart() {
    }
    default void onStop() {
    }
    default void positioning() {
    }
    default void searchAddress(String arg0) {
    }
    default void setGeoFences(LocationInfo arg0) {
    }
    default void showPlaceAddress(TuyaLatLonAddress arg0) {
    }
    default void zoomTo(float arg0) {
    }
    default void zoomTo(float arg0, boolean arg1) {
    }
}
