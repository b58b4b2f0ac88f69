package com.tuya.smart.map.mvp.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.ui.MapActivity;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The map page's presenter. It keeps the chosen place
 * (LocationInfo); positioning reads the device's last known location, and addresses are looked
 * up with the platform Geocoder off the main thread. There is no map view here.
 */
public class MapPresenter {
    private final MapActivity view;
    private final LocationInfo locationInfo = new LocationInfo();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public MapPresenter(MapActivity view) {
        this.view = view;
        locationInfo.setGeoFenceRadius(100);
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /** Takes over a place given by the caller (its radius too) and shows it. */
    public void setGeoFenceAddress(LocationInfo info) {
        locationInfo.setLat(info.getLat());
        locationInfo.setLng(info.getLng());
        locationInfo.setGeoFenceRadius(info.getGeoFenceRadius());
        locationInfo.setAddress(info.getAddress());
        if (info.getLat() != 0 || info.getLng() != 0) {
            showPlace();
        }
    }

    /** Moves the place to where the device was last located (GPS or network), then names it. */
    @SuppressLint("MissingPermission")
    public void manualPositioning() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) view.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException ignored) {
            // no location permission: nothing to position on
        }
        if (best == null) {
            view.showGpsOpenTip();
            return;
        }
        final double lat = best.getLatitude();
        final double lng = best.getLongitude();
        locationInfo.setLat(lat);
        locationInfo.setLng(lng);
        worker.execute(() -> {
            String address = reverse(lat, lng);
            post(() -> {
                locationInfo.setAddress(address);
                if (address == null) {
                    view.showAddress("");
                }
                showPlace();
            });
        });
    }

    /** Looks the text up as an address; the first match becomes the place. */
    public void searchAddress(final String text) {
        if (text == null || text.trim().isEmpty() || !Geocoder.isPresent()) {
            return;
        }
        worker.execute(() -> {
            try {
                List<Address> found = new Geocoder(view, Locale.getDefault()).getFromLocationName(text, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    post(() -> {
                        locationInfo.setLat(a.getLatitude());
                        locationInfo.setLng(a.getLongitude());
                        locationInfo.setAddress(text);
                        view.nextStatus(true);
                        view.showRadius(radiusText());
                    });
                }
            } catch (Exception ignored) {
                // no geocoder service or no network: the place stays as it was
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        worker.shutdownNow();
    }

    private void showPlace() {
        if (locationInfo.getAddress() != null) {
            view.showAddress(locationInfo.getAddress());
        }
        view.showRadius(radiusText());
        view.nextStatus(locationInfo.getAddress() != null && locationInfo.getGeoFenceRadius() != 0);
    }

    private String radiusText() {
        return locationInfo.getGeoFenceRadius() + "m";
    }

    private String reverse(double lat, double lng) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(view, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
            }
        } catch (Exception ignored) {
            // fall through
        }
        return null;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!destroyed) {
                r.run();
            }
        });
    }
}
