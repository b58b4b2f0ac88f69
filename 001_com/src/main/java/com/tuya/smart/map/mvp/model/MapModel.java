/*
 * Implements IMapModel without doing anything: every lifecycle and map action is a no-op, and
 * every query returns a placeholder. getMapView, getCurrentPosition, drawPolyline, addMarker and
 * fromScreenLocation return null, so callers must check for it. The list methods return a new
 * empty ArrayList on each call, and locationInfo returns a new LocationInfo each time, so nothing
 * written to these results is kept.
 */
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

import java.util.ArrayList;
import java.util.List;

public class MapModel<V> implements IMapModel<V> {
    @Override
    public V getMapView() {
        // Null for any type V, as there is no map view behind this model.
        return null;
    }

    @Override
    public boolean initMap() {
        // Both initMap overloads report false and ignore the config.
        return false;
    }

    @Override
    public boolean initMap(MapInitConfig config) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void positioning() {
    }

    @Override
    public void locateCurrentPosition() {
    }

    @Override
    public void showPlaceAddress(TuyaLatLonAddress result) {
    }

    @Override
    public void searchAddress(String address) {

    }

    @Override
    public void zoomTo(float amount) {

    }

    @Override
    public void zoomTo(float amount, boolean needAnimate) {

    }

    @Override
    public void manualPositioning() {
    }

    @Override
    public void moveCamera(TuyaMapLocation location, boolean needAnimate) {
    }

    @Override
    public double computeDistanceBetween(TuyaLatLonPoint tuyaLatLonPoint, TuyaLatLonPoint tuyaLatLonPoint2) {
        // Returns 0 for any pair of points, even points far apart.
        return 0;
    }

    @Override
    public boolean isLatLngVisibleInRegion(TuyaMapLocation tuyaLatLng) {
        // Returns false for any location, so callers treat every point as off screen.
        return false;
    }

    @Override
    public LocationInfo locationInfo() {
        // A new object on every call, so two calls never share state.
        return new LocationInfo();
    }

    @Override
    public LocationInfo getCurrentPosition() {
        return null;
    }

    @Override
    public void setGeoFences(LocationInfo geoFenceInfo) {
    }

    @Override
    public List<ITuyaMapMarker> addMarkers(List<TuyaMapMarkerOptions> options) {
        // Ignores the options; the returned list is empty and tied to no map.
        return new ArrayList<>();
    }

    @Override
    public List<ITuyaMapMarker> markers() {
        return new ArrayList<>();
    }

    @Override
    public ITuyaMapPolyline drawPolyline(TuyaMapPolylineOptions options) {
        return null;
    }

    @Override
    public ITuyaMapMarker addMarker(TuyaMapMarkerOptions options) {
        return null;
    }

    @Override
    public void clearMarkers() {
    }

    @Override
    public boolean isForeign() {
        // Always false, so any code that branches on this takes the non-foreign path.
        return false;
    }

    @Override
    public TuyaLatLonPoint fromScreenLocation(Point screenPos) {
        return null;
    }
}
